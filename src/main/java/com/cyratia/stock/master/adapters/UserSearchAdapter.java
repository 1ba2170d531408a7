/*
 * GenericAdapter subclass that fills each user search row with the name, the identity text, a
 * verified marker shown when v_code is 1, and a circle-cropped avatar loaded by Glide over a
 * default placeholder. The follow button is not wired here. When an AttentionListener is set, it
 * receives the row's button and data on every bind.
 */
package com.cyratia.stock.master.adapters;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.entities.UserResult;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.List;

/**
 * 用户搜索
 *
 */
public class UserSearchAdapter extends GenericAdapter<UserResult> {
    private Activity activity;

    public UserSearchAdapter(Activity activity, int layoutid, List<UserResult> data) {
        super(activity, layoutid, data);
        this.activity = activity;
    }

    @Override
    protected void bindViewHolder(ViewHolder vh, UserResult data) {
        vh.setText(R.id.tv_search_name, data.uname);
        vh.setText(R.id.tv_search_desc, data.identity);
        // getCurrentUser() is dereferenced on every bind, so this line needs the session to hold a
        // current user.
        if (data.uid == UserSession.getInstance().getCurrentUser().uid) {
            vh.setVisible(R.id.iv_search_icon_v, data.v_code == 1);
            // Glide is given the application context, so the request follows the app's lifecycle
            // rather than this activity's.
            Glide.with(activity.getApplicationContext()).load(data.headImg).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CropCircleTransformation(activity.getApplicationContext())}).placeholder(R.mipmap.icon_user_center_def).into((ImageView) vh.getView(R.id.iv_search_icon));
        } else {

            vh.setText(R.id.tv_search_name, data.uname);
            vh.setText(R.id.tv_search_desc, data.identity);
            vh.setVisible(R.id.iv_search_icon_v, data.v_code == 1);
            Glide.with(activity.getApplicationContext()).load(data.headImg).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CropCircleTransformation(activity.getApplicationContext())}).placeholder(R.mipmap.icon_user_center_def).into((ImageView) vh.getView(R.id.iv_search_icon));
        }

        // Runs on each bind with a possibly recycled button, so any state the listener sets on it
        // carries over to whatever row the button is reused for.
        if (attentionListener != null) {
            Button button = vh.getView(R.id.btn_search_attention);
            attentionListener.onAttentionClick(button, data);
        }
    }

    private AttentionListener attentionListener;

    public void setAttentionListener(AttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    public interface AttentionListener {
        void onAttentionClick(Button button, UserResult data);
    }
}
