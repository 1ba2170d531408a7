/*
 * Feeds the home screen's RecyclerView one long list built from five data sets: a banner row, a
 * headline block, the column list, a pair of authors and the article list, separated by title rows
 * and "more" rows and ending in a load-more footer. getItemViewType and bindItem each map an
 * adapter position to a row by the same arithmetic on N = columns.size() and M = articles.size(),
 * so any layout change has to be made in both and in getItemCount. Most taps become calls on the
 * OnLoadMoreListener set by setHomeListener, while headline and author-avatar taps start
 * activities directly. Load-more state lives in a LoadMoreFooter that enableLoadMore builds around
 * the single footer view inflated in the constructor.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.activities.ProfileAuthorActivity;
import com.cyratia.stock.master.activities.ViewDetailActivity;
import com.cyratia.stock.master.listener.LoadMoreFooter;
import com.cyratia.stock.master.listener.OnLoadMoreListener;
import com.cyratia.stock.master.entities.ArticleDetail;
import com.cyratia.stock.master.entities.Author;
import com.cyratia.stock.master.entities.Banner;
import com.cyratia.stock.master.entities.Column;
import com.cyratia.stock.master.entities.HeadLine;
import com.cyratia.stock.master.utils.DataHelper;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.views.BannerViewPager;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {
    private List<Column> columns;
    private List<Banner> banners;
    private List<HeadLine> headLines;
    private List<Author> authors;
    /**
     * Public and stored as given; getItemCount and the row mapping read its size on every call, so
     * adding articles moves every row from N+10 on.
     */
    public List<ArticleDetail> articles;
    private OnLoadMoreListener homeListener;
    private Context context;
    private LoadMoreFooter refreshHelper;
    /**
     * Holds the adapter from the latest bind of row 0; each bind replaces it with a new one.
     */
    public BannerPagerAdapter bannerAdapter;
    // 专栏图片转换
    private RoundedCornersTransformation columnImageOptions;
    /**
     * Inflated once in the constructor; the footer row's holder wraps this same view, and
     * enableLoadMore hands it to LoadMoreFooter.
     */
    private View footerView;//尾视图
    private CropCircleTransformation avatarImageOptions;
    /**
     * Only the ordinals are used, as the int view types passed from getItemViewType to
     * createItemHolder. TIP marks the headline row at 2, and BOTTOM marks the three "more" rows at
     * 3, N+5 and N+8.
     */
    private enum ItemType {
        ITEM_TYPE_BANNER,
        ITEM_TYPE_TIP,
        ITEM_TYPE_COLUMN,
        ITEM_TYPE_AUTHOR,
        ITEM_TYPE_TITLE,
        ITEM_TYPE_NORMAL,
        ITEM_TYPE_BOTTOM,
        ITEM_TYPE_LOADING_FOOTER
    }
    public HomeAdapter(List<Banner> banners, List<HeadLine> headLines, List<Column> columns, List<Author> authors, List<ArticleDetail> articles, Context c) {
        this.banners = banners;
        this.context = c;
        this.columns = columns;
        this.headLines = headLines;
        this.authors = authors;
        this.articles = articles;
        // Column images get rounded corners of radius 15 with no margin; both transformations are
        // built once and shared by every bind.
        columnImageOptions = new RoundedCornersTransformation(context, 15, 0);
        avatarImageOptions = new CropCircleTransformation(context);
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_swipe_refresh_footer, null);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder returns a CommonViewHolder for every view type.
        bindItem((CommonViewHolder)holder, position);
    }

    /**
     * 注册刷新
     */
    public void enableLoadMore(RecyclerView recyclerView, HeaderFooterAdapter.LoadMoreListener onLoadMoreListener) {
        // With either argument null this returns without creating refreshHelper, so showLoadEnd
        // and showLoadFailed then have no helper to call.
        if (recyclerView == null || onLoadMoreListener == null) {
            return;
        }
        refreshHelper = new LoadMoreFooter(recyclerView, onLoadMoreListener, this, footerView);
    }

    /**
     * 绑定子条目
     */
    public void bindItem(final CommonViewHolder holder, final int position) {
        // Row map with N columns and M articles: 0 banner, 1 title, 2 headlines, 3 more-articles,
        // 4 title, 5..N+4 columns, N+5 more-columns, N+6 title, N+7 authors, N+8 more-authors, N+9
        // title, N+10..N+9+M articles, N+10+M footer. For example, N=2 and M=3 put the columns at
        // 5–6, the authors at 9, the articles at 12–14 and the footer at 15.
        if (position == 0) {
            bindBanner(holder);
        } else if (position == 1) {
            holder.setText(R.id.tv_home_title, "取金头条");
            holder.setVisible(R.id.tv_free, true);
        } else if (position == 2) {
            bindHeadLines(holder);
        } else if (position == 3 || position == columns.size() + 5 || position == columns.size() + 8) {
            bindSpecialClick(holder, position);
        } else if (position == 4) {
            holder.setText(R.id.tv_home_title, "热门专栏");
            holder.setVisible(R.id.tv_free, false);
        } else if (position > 4 && position < 5 + columns.size()) {
            bindColumn(holder, getColumnIndex(position));
        } else if (position == 6 + columns.size()) {
            holder.setText(R.id.tv_home_title, "推荐作者");
            holder.setVisible(R.id.tv_free, false);
        } else if (position == 7 + columns.size()) {
            bindAuthors(holder);
        } else if (position == 9 + columns.size()) {
            holder.setText(R.id.tv_home_title, "限免观点");
            holder.setText(R.id.tv_free, "免费");
        } else if (position > columns.size() + 9 && position < 10 + columns.size() + articles.size()) {
            bindArticle(holder, getArticleIndex(position));
            // Only the last article, at N+9+M, hides its divider; every other article sets it
            // visible again, which also resets reused holders.
            if (position == 10 + columns.size() + articles.size() - 1) {
                holder.setVisible(R.id.view_driver, false);
            } else {
                holder.setVisible(R.id.view_driver, true);
            }
        } else if (position == getItemCount() - 1) {
            // The footer holder was created from footerView, so recording its itemView keeps
            // footerView pointing at the footer that is on screen.
            footerView = holder.itemView;
        }
    }

    public void setHomeListener(OnLoadMoreListener homeListener) {
        this.homeListener = homeListener;
    }

    public CommonViewHolder createItemHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder;
        // Each view type inflates its own layout against parent; ITEM_TYPE_NORMAL matches no
        // branch and gets the article layout in the final else.
        if (ItemType.ITEM_TYPE_BANNER.ordinal() == viewType) {
            holder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_banner, parent, false));
        } else if (ItemType.ITEM_TYPE_TITLE.ordinal() == viewType) {
            holder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_title_item, parent, false));
        } else if (ItemType.ITEM_TYPE_BOTTOM.ordinal() == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_bottom_item, parent, false);
            holder = new CommonViewHolder(view);
        } else if (ItemType.ITEM_TYPE_TIP.ordinal() == viewType) {
            holder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_top, parent, false));
        } else if (ItemType.ITEM_TYPE_COLUMN.ordinal() == viewType) {
            holder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_column, parent, false));
        } else if (ItemType.ITEM_TYPE_AUTHOR.ordinal() == viewType) {
            holder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_author, parent, false));
        } else if (ItemType.ITEM_TYPE_LOADING_FOOTER.ordinal() == viewType) {//加载底部
            // The footer reuses the view from the constructor instead of inflating one, so it
            // stays the view LoadMoreFooter works on.
            holder = new CommonViewHolder(footerView);
        } else {
            holder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_item, parent, false));
        }
        return holder;
    }

    /**
     * Requires enableLoadMore to have run with both arguments non-null.
     */
    public void showLoadEnd() {
        refreshHelper.showLoadEnd();

    }

    /**
     * Like showLoadEnd, this needs refreshHelper, which only enableLoadMore sets.
     */
    public void showLoadFailed() {
        refreshHelper.showLoadFailed();
    }

    /**
     * 专栏index
     */
    private int getColumnIndex(int position) {
        // Column rows start at position 5, so position 5 maps to columns.get(0) and 6 maps to
        // index 1.
        return  position - 5;
    }

    /**
     * 观点index
     */
    private int getArticleIndex(int position) {
        // Articles start right after the title at N+9; with N=2, position 12 gives index 0 and 14
        // gives index 2.
        return  position - 10 - columns.size();
    }

    @Override
    public int getItemCount() {
        // Eleven fixed rows (0–4, N+5 to N+9 and the footer) plus one row per column and one per
        // article; N=2 and M=3 give 16.
        return 11 + columns.size() + articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, so the article range is tested before the footer;
        // positions 3, N+5 and N+8 match no branch and fall through to ITEM_TYPE_BOTTOM.
        if (position == 0) {
            return ItemType.ITEM_TYPE_BANNER.ordinal();
        } else if (position == 2) {
            return ItemType.ITEM_TYPE_TIP.ordinal();
        } else if (position > 4 && position < columns.size() + 5) {
            return ItemType.ITEM_TYPE_COLUMN.ordinal();
        } else if (position == columns.size() + 7) {
            return ItemType.ITEM_TYPE_AUTHOR.ordinal();
        } else if (position > columns.size() + 9 && position < columns.size() + 10 + articles.size()) {
            return ItemType.ITEM_TYPE_NORMAL.ordinal();
        } else if (position == 1 || position == 4 || position == columns.size() + 6 || position == columns.size() + 9) {
            return ItemType.ITEM_TYPE_TITLE.ordinal();
        } else if (position == getItemCount() - 1) {//最后一个条目是底部
            return ItemType.ITEM_TYPE_LOADING_FOOTER.ordinal();
        }
        return ItemType.ITEM_TYPE_BOTTOM.ordinal();//其余返回底部
    }

    /**
     * 绑定作者
     */
    private void bindAuthors(final CommonViewHolder holder) {
        // Shows at most two authors; with a null or empty list no image is loaded and no click is
        // set.
        if (authors != null && !authors.isEmpty()) {
            holder.loadImageWithError(R.id.iv_author_left, authors.get(0).cover, null, R.mipmap.icon_home_author_def, R.mipmap.icon_home_author_def);
            holder.setClickListener(R.id.iv_author_left, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeListener != null) {
                        // The listener receives the author's slot (0 for left, 1 for right), the
                        // holder and the Author object.
                        homeListener.onItemChildClick(0, holder, authors.get(0));
                    }
                }
            });
            if (authors.size() >= 2) {
                holder.loadImage(R.id.iv_author_right, authors.get(1).cover, null, R.mipmap.icon_home_author_def);
                holder.setClickListener(R.id.iv_author_right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (homeListener != null) {
                            homeListener.onItemChildClick(1, holder, authors.get(1));
                        }
                    }
                });
            }
        }
    }

    /**
     * 头条详情
     *
     * @param headLine
     */
    private void openHeadLine(HeadLine headLine) {
        // A null headline is ignored; otherwise the detail screen gets its hid as the "hid" extra.
        // NEW_TASK is what Android requires to start an activity from a context that is not an
        // Activity.
        if (headLine != null) {
            Intent intent = new Intent(context, ViewDetailActivity.class); //跳转到文章详情
            intent.putExtra("hid", headLine.hid);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Logs the uid, then opens the author profile with it as the "uid" extra; a null context does
     * nothing.
     */
    private void openAuthorProfile(Context context, long uid) {
        Logcat.d("aid    " + uid);
        if (context != null) {
            Intent intent = new Intent(context, ProfileAuthorActivity.class);
            intent.putExtra("uid", uid);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Subscription is handed to the listener as pid, tid and price; nothing happens when no
     * listener is set.
     */
    private void purchaseColumn(Context context, long pid, long tid, double price) {
        if (homeListener != null) {
            homeListener.onSubscribeClick(pid, tid, price);
        }
    }

    private void bindHeadLines(final CommonViewHolder holder) {
        LinearLayout titleLin = holder.getView(R.id.ll_title_contention);
        // Headlines go to the child TextViews of ll_title_contention by index. getChildAt returns
        // null past the last child, so extra headlines are skipped, and children beyond the
        // headline count keep whatever state they had.
        for (int i = 0; i < headLines.size(); i++){

            // A final copy for each iteration, so each click listener opens its own headline.
            final HeadLine headLine = headLines.get(i);
            TextView childView = (TextView)titleLin.getChildAt(i);
            if(childView != null){
                childView.setVisibility(View.VISIBLE);
                childView.setText(headLines.get(i).title);

                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHeadLine(headLine);
                    }
                });
            }

        }
        holder.setClickListener(R.id.iv_icon_media, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeListener != null) {
                    homeListener.onHeaderClick(v);
                }
            }
        });


    }

    /**
     *  限免观点
     */
    private void bindArticle(final CommonViewHolder holder, final int position) {
        // position is the article index from getArticleIndex, not the adapter position, and the
        // listener receives the same index.
        final ArticleDetail article = articles.get(position);
        holder.loadImage(R.id.iv_views_icon, article.head_img, avatarImageOptions, R.mipmap.icon_user_center_def);
        holder.setText(R.id.tv_item_name, article.uname);
        holder.setText(R.id.tv_views_des, article.title);
        holder.setClickListener(R.id.iv_views_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthorProfile(context, article.uid);
            }
        });
        // A plain tap on the row is reported through onItemLongClick, with the article index,
        // holder and article.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeListener != null) {
                    homeListener.onItemLongClick(position, holder, article);
                }
            }
        });
    }

    private void bindBanner(CommonViewHolder holder) {
        // Each bind configures the indicator and auto-play again and installs a fresh
        // BannerPagerAdapter over banners.
        BannerViewPager vpBanner = holder.getView(R.id.vp_banner);
        // 设置选中指示器
        vpBanner.setIndicatorDrawableChecked(R.drawable.banner_dot_shape_select)
                .setIndicatorDrawableUnchecked(R.drawable.bander_dot_shape_noselect)
                .setAutoPlay(true).setDisplayIndicator(true)
                .setIndicatorGravity(GravityCompat.END);
        bannerAdapter = new BannerPagerAdapter(banners, context);
        vpBanner.setAdapter(bannerAdapter);
    }

    /**
     * 绑定专栏
     */
    private void bindColumn(final CommonViewHolder holder, final int position) {

        // 最后列不显示分割线
        holder.setVisible(R.id.view_driver, columns.size() - 1 != position);
        // position is the column index from getColumnIndex; the divider above is hidden only for
        // the last index, N-1.
        final Column column = columns.get(position);

        holder.loadImage(R.id.iv_column_image, column.image, columnImageOptions, R.mipmap.icon_column_def);
        holder.setText(R.id.tv_item_name, column.uname);
        holder.setText(R.id.tv_column_title, column.title);
        holder.setText(R.id.tv_column_des, column.articleTitle);
        holder.setVisible(R.id.btn_to_subscribe, true);
        // isDesert values 0, 1 and 2 each set their own background selector and label; any other
        // value leaves both as they were.
        if (column.isDesert == 0) {
            holder.setBackgroundResource(R.id.btn_to_subscribe, R.drawable.subscribe_bg_selector_red);
            holder.setText(R.id.btn_to_subscribe, "订阅");
        } else if (column.isDesert == 1) {
            holder.setBackgroundResource(R.id.btn_to_subscribe, R.drawable.subscribe_bg_selector_gray);
            holder.setText(R.id.btn_to_subscribe, "已订");
        } else if (column.isDesert == 2) {
            holder.setBackgroundResource(R.id.btn_to_subscribe,  R.drawable.subscribe_bg_selector);
            holder.setText(R.id.btn_to_subscribe, "续订");
        }

        // A column owned by the current user hides its button with INVISIBLE, which keeps its
        // space in the layout. This line needs getCurrentUser() to return a user.
        if(column.uid == UserSession.getInstance().getCurrentUser().uid){
            holder.getView(R.id.btn_to_subscribe).setVisibility(View.INVISIBLE);
        }

        holder.setText(R.id.tv_update_time, DataHelper.getLastUpdateTime(column.articleUpdateTime) );
        holder.setText(R.id.tv_subs_num, String.valueOf(column.desertCount));
        holder.setClickListener(R.id.btn_to_subscribe, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a column that is already subscribed do nothing; otherwise pid, tid and
                // price go to purchaseColumn.
                if (!column.isSubscribe()) {
                    purchaseColumn(context, column.pid, column.tid, column.price);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeListener != null) {
                    homeListener.onItemAction(position, holder, columns.get(position));
                }
            }
        });
    }

    private void bindSpecialClick(final CommonViewHolder holder, final int position) {
        // Rows 3, N+5 and N+8 call onMoreArticlesClick, onMoreColumnsClick and onMoreAuthorsClick in that order. Nothing
        // happens without a listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeListener != null) {
                    if (position == 3) {
                        homeListener.onMoreArticlesClick();
                    }
                    if (position == columns.size() + 5) {
                        homeListener.onMoreColumnsClick();
                    }
                    if (position == columns.size() + 8) {
                        homeListener.onMoreAuthorsClick();
                    }
                }
            }
        });
    }


}
