/*
 * Wraps one RecyclerView row and gives adapters chainable helpers that find child views by id and
 * set text, images, visibility, backgrounds, colors and click listeners. Every helper goes through
 * getView, which looks up each id under rootView once and caches it, so later binds of a recycled
 * row skip the tree search. Images load through Glide, optionally with an extra transformation
 * applied after a center crop.
 */
package com.cyratia.stock.master.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class CommonViewHolder extends RecyclerView.ViewHolder{
    private final SparseArray<View> viewCache = new SparseArray<>() ;
    private final LinkedHashSet<Integer> selectedIds = new LinkedHashSet<Integer>() ;
    private final LinkedHashSet<Integer> expandedIds = new LinkedHashSet<Integer>() ;
    private final HashSet<Integer> hiddenIds = new HashSet<Integer>() ;
    /**
     * The row's root view; getView searches only beneath it.
     */
    public  View rootView ;

    public CommonViewHolder(View view) {
        super(view);
        this.rootView = view ;
    }

    /**
     * 设置监听事件
     */
    public CommonViewHolder setClickListener(int viewId , View.OnClickListener listener){
        View view = getView(viewId) ;
        view.setOnClickListener(listener);
        return this ;
    }

    /**
     * 设置文本内容
     */
    public CommonViewHolder setText(int viewId , CharSequence charSequence){
        // The id must name a TextView under rootView, or the cast or the call fails.
        TextView textView = getView(viewId) ;
        textView.setText(charSequence);
        return this ;
    }

    /**
     * 设置图片加载内容
     */
    public CommonViewHolder loadImage(int viewId, String url , Transformation transformation , int placeHolder) {
        ImageView imageView = getView(viewId) ;
        // The application context ties the request to the app's lifetime rather than to the screen
        // showing the row.
        DrawableRequestBuilder<String> requestBuilder = Glide.with(imageView.getContext().getApplicationContext())
                .load(url).placeholder(placeHolder);

        if (transformation!=null){
            // bitmapTransform replaces Glide's default cropping, so CenterCrop is listed first and
            // the caller's transformation then runs on the cropped bitmap.
            requestBuilder.bitmapTransform(new Transformation[]{new CenterCrop(imageView.getContext()) , transformation}) ;
        }else {
            requestBuilder.centerCrop() ;
        }

        requestBuilder.into(imageView);
        return this;
    }

    /**
     * 设置图片加载内容
     */
    public CommonViewHolder loadImageWithError(int viewId, String url , Transformation transformation , int placeHolder, int errorHolder) {
        ImageView imageView = getView(viewId);
        DrawableRequestBuilder<String> requestBuilder = Glide.with(imageView.getContext().getApplicationContext())
                .load(url).placeholder(placeHolder);
        if (transformation!=null){
            requestBuilder.bitmapTransform(new Transformation[]{new CenterCrop(imageView.getContext()) , transformation});
        }else {
            requestBuilder.centerCrop();
        }
        // errorHolder is shown if the URL fails to load; loadImage sets no such image.
        requestBuilder.error(errorHolder);
        requestBuilder.into(imageView);
        return this;
    }

    /**
     * 设置图片资源
     */
    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    /**
     * view取值
     */
    public <T extends View> T getView(int viewId){
        // A miss searches the tree and stores the result, even null, so a missing id is searched
        // again next time. The cast is unchecked: asking for the wrong view type fails where the
        // result is assigned.
        View view = viewCache.get(viewId) ;
        if(view == null){
            view = rootView.findViewById(viewId) ;
            viewCache.put(viewId,view );
        }
        return (T) view ;
    }

    /**
     * 设置View是否可显示
     */
    public CommonViewHolder setVisible(int viewId , boolean isVisiable){
        View view = getView(viewId) ;
        // Unlike the other setters, a missing view is skipped here; false means GONE, so the view
        // also gives up its space.
        if (view!=null){
            view.setVisibility(isVisiable?View.VISIBLE:View.GONE);
        }
        return this ;
    }

    /**
     * 设置View背景资源
     */
    public CommonViewHolder setBackgroundResource(int viewId , int resId){
        View view = getView(viewId) ;
        view.setBackgroundResource(resId);
        return this ;
    }

    /**
     * 设置View文字颜色
     */
    public CommonViewHolder setTextColor(int viewId , int color){
        TextView view = getView(viewId) ;
        view.setTextColor(color);
        return this ;
    }
}
