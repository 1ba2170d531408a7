/*
 * Binds Column rows for a GenericAdapter. Each row gets a cropped, rounded image, a subscribe
 * button whose look and state follow isDesert, the text fields and two click handlers. A row click
 * opens one of two detail activities through openColumnDetail, and a button click goes to an
 * optional OnProgressListener. subscribeEnabled and subscribeListener are only stored by their
 * setters and are read on each bind or click, so rows already shown change only when rebound.
 */
package com.cyratia.stock.master.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.SubColumnDetailActivity;
import com.cyratia.stock.master.listener.OnProgressListener;
import com.cyratia.stock.master.entities.Column;
import com.cyratia.stock.master.utils.DataHelper;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class ProfileColumnAdapter extends GenericAdapter<Column> {

    /**
     * Null until setSubscribeListener is called; button taps are ignored meanwhile.
     */
    private OnProgressListener subscribeListener;
    private final RoundedCornersTransformation roundedCorners;
    private final CenterCrop centerCrop;
    /**
     * Defaults to false, so the subscribe button stays hidden until setSubscribeEnabled(true).
     */
    private boolean subscribeEnabled;

    public ProfileColumnAdapter(Context context, int layoutRes, List<Column> datas) {
        super(context, layoutRes, datas);
        // Both image transformations are built once per adapter and reused for every row instead
        // of per bind.
        this.roundedCorners = new RoundedCornersTransformation(context, 15, 0);
        this.centerCrop = new CenterCrop(context);
    }

    /**
     * Opens the detail screen for a column; the choice of screen depends on subscription and
     * authorship, and only pid is passed on.
     */
    private void openColumnDetail(Context context, long pid, boolean isSubscribe, long uid) {
        Intent intent;
        // Subscribers and the column's own author get the full detail page
        if (isSubscribe || uid == UserSession.getInstance().getCurrentUser().uid) {
            intent = new Intent(context, SubColumnDetailActivity.class);
        } else {
            intent = new Intent(context, DisSubColumnDetailActivity.class);
        }

        intent.putExtra("pid", pid);
        // Needed because the adapter's context may not be an Activity, and starting an activity
        // from a non-Activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, final Column column) {
        String firstImage = column.image;
        String title = column.title;
        String name = column.uname;
        String articleTitle = column.articleTitle;
        long articleTime = column.articleUpdateTime;
        String updateCount = column.updateCount;
        // Loading with the application context ties the request to the app's lifecycle, not to the
        // screen holding the list.
        Glide.with(context.getApplicationContext())
                .load(firstImage)
                .bitmapTransform(new Transformation[]{centerCrop, roundedCorners})
                .placeholder(R.mipmap.icon_column_def)
                .into((ImageView) holder.getView(R.id.iv_column_image));

        // Runs on every bind so a recycled row starts from the adapter-wide setting before the
        // per-column rules below.
        holder.setVisible(R.id.btn_to_subscribe, subscribeEnabled);
        // Only values 0, 1 and 2 restyle the button; any other value leaves the background, text
        // and enabled state a recycled row already had.
        if (column.isDesert == 0) {
            holder.setBackgroundResource(R.id.btn_to_subscribe, R.drawable.subscribe_bg_selector_red);
            holder.setText(R.id.btn_to_subscribe, "订阅");
            holder.getView(R.id.btn_to_subscribe).setEnabled(true);
        } else if (column.isDesert == 1) {
            holder.setBackgroundResource(R.id.btn_to_subscribe, R.drawable.subscribe_bg_selector_gray);
            holder.setText(R.id.btn_to_subscribe, "已订");
            // Disabling the button keeps a tap in this state from reaching the click listener set
            // below.
            holder.getView(R.id.btn_to_subscribe).setEnabled(false);
        } else if (column.isDesert == 2) {
            holder.setBackgroundResource(R.id.btn_to_subscribe, R.drawable.subscribe_bg_selector);
            holder.setText(R.id.btn_to_subscribe, "续订");
            holder.getView(R.id.btn_to_subscribe).setEnabled(true);
        }
        // Must come after setVisible above, which would otherwise show it again; INVISIBLE keeps
        // the button's space so the row layout doesn't shift.
        if (column.uid == UserSession.getInstance().getCurrentUser().uid) {
            holder.getView(R.id.btn_to_subscribe).setVisibility(View.INVISIBLE);
        }
        holder.setText(R.id.tv_column_title, title);
        holder.setText(R.id.tv_item_name, name);
        holder.setText(R.id.tv_column_des, articleTitle);
        holder.setText(R.id.tv_update_time, DataHelper.getLastUpdateTime(articleTime));
        // A null or empty updateCount falls back to the fixed default frequency text.
        holder.setText(R.id.tv_last_update, TextUtils.isEmpty(updateCount) ? "更新频率：1 天 1 次" : updateCount);
        // A new listener replaces the previous one on every bind, capturing this row's final
        // column.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColumnDetail(context, column.pid, column.isSubscribe(), column.uid);
            }
        });
        // Hides the divider under the last row only; e.g. with 5 items, position 4 has none.
        holder.setVisible(R.id.view_driver, holder.getPosition() != getCount() - 1);
        // The button listener is also replaced on every bind, so a recycled row always forwards
        // its current column's pid, tid and price.
        holder.setOnClickListener(R.id.btn_to_subscribe, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; taps do nothing until one is set, and the first
                // argument is always -1L.
                if (subscribeListener != null)
                    subscribeListener.onSubscribeClick(-1L, column.pid, column.tid, column.price);
            }
        });
    }

    /**
     * Can be set at any time; the listener is looked up at tap time, not at bind time.
     */
    public void setSubscribeListener(OnProgressListener subscribeListener) {
        this.subscribeListener = subscribeListener;
    }

    /**
     * Takes effect for each row on its next bind through setVisible.
     */
    public void setSubscribeEnabled(boolean subscribeEnabled) {
        this.subscribeEnabled = subscribeEnabled;
    }
}
