/*
 * A base activity that wraps each screen in a shared title bar. onCreate installs
 * activity_custom_title, and the overridden setContentView then inflates each subclass layout into
 * the bar's content area. All title widgets start invisible, and subclasses show the pieces they
 * need through setters such as setTitleText, setLeftIcon, setTabTexts and showUserAvatar. Clicks
 * on the title widgets go through onClick to overridable hooks; the left button and the avatar
 * both default to finish(). A subclass must call super.onCreate before its own setContentView, so
 * that contentLayout and the title views already exist.
 */
package com.cyratia.stock.master.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.views.ClearEditText;

public class CustomTitleActivity extends BaseActivity implements View.OnClickListener {
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private RadioGroup tabGroup;
    private ClearEditText searchEditText;
    private RadioButton leftRadio;
    private RadioButton rightRadio;
    private ImageView rightImage;
    private ViewGroup contentLayout;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private ImageView userIcon;
    /**
     * These are the visibility modes for the right button's text and icon. The button is hidden
     * only when neither of them is VISIBLE.
     */
    private int iconMode = View.GONE;
    private int textMode = View.GONE;
    private String rightText;

    protected void setSearchHint(String text){
        searchEditText.setHint(text);
    }

    /**
     * Switches the title to two tabs and hides the text title. It does nothing unless both radio
     * buttons were found.
     */
    protected void setTabTexts(String leftTab, String rightTab){
        if(leftRadio!=null&&rightRadio!=null){
            titleView.setVisibility(View.GONE);
            tabGroup.setVisibility(View.VISIBLE);
            leftRadio.setVisibility(View.VISIBLE);
            rightRadio.setVisibility(View.VISIBLE);
            rightRadio.setText(rightTab);
            leftRadio.setText(leftTab);
        }
    }

    /**
     * Shows the text title and hides the tab group, which undoes setTabTexts.
     */
    protected void setTitleText(String text){
        titleView.setVisibility(View.VISIBLE);
        tabGroup.setVisibility(View.GONE);
        titleView.setText(text);
    }

    /**
     * Replaces the left button with the user's avatar, loaded from url by Glide and cropped to a
     * circle. Tapping the avatar still calls onLeftClick.
     */
    public void showUserAvatar(String url){
        leftButton.setVisibility(View.GONE);
        userIcon.setVisibility(View.VISIBLE);
        CropCircleTransformation circleTransformation = new CropCircleTransformation(getAppContext());
        Glide.with(getApplicationContext()).load(url)
                .placeholder(R.mipmap.icon_user_title_def)
                .bitmapTransform(new Transformation[]{circleTransformation})
                .into(userIcon);
    }

    /**
     * Index 0 selects the left tab and any other value selects the right tab. The group is looked
     * up first if it is still null.
     */
    protected void checkTab(int index){
        if(tabGroup==null){
            tabGroup = (RadioGroup) findViewById(R.id.title_rg);
        }
        if(index==0){
            tabGroup.clearCheck();
            tabGroup.check(R.id.title_rb_left);
        }else{
            tabGroup.clearCheck();
            tabGroup.check(R.id.title_rb_right);
        }
    }

    /**
     * A null or empty text becomes an empty label.
     */
    public void setRightText(String text){
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(TextUtils.isEmpty(text)?"":text);
    }

    /**
     * Shows the drawable at the start of the left button with no text and hides the avatar, which
     * undoes showUserAvatar.
     */
    public void setLeftIcon(@DrawableRes int resId){
        leftButton.setVisibility(View.VISIBLE);
        userIcon.setVisibility(View.GONE);
        leftButton.setText("");
        leftDrawable = ContextCompat.getDrawable(this,resId);
        leftButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,null,null,null);
    }

    /**
     * The text is cleared first, so only the icon shows at the button's end.
     */
    protected void setRightIcon(@DrawableRes int resId){
        rightButton.setVisibility(View.VISIBLE);
        setRightText("");
        Drawable drawable = ContextCompat.getDrawable(this,resId);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Applies one mode to both text and icon; for example, setRightState(View.GONE) hides the
     * button.
     */
    protected void setRightState(int mode) {
        applyTextMode(mode);
        applyIconMode(mode);
    }

    /**
     * With text GONE and icon VISIBLE, the button stays visible but shows an empty label.
     */
    protected void applyTextMode(int mode) {
        textMode = mode;
        if (rightButton != null) {
            if (textMode != View.VISIBLE && iconMode != View.VISIBLE) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
            }

            if (textMode == View.VISIBLE && rightText != null) {
                rightButton.setText(rightText);
            } else {
                rightButton.setText("");
            }
        }
    }

    protected void applyIconMode(int mode) {
        iconMode = mode;
        // Without a right drawable, the mode is recorded but nothing on screen changes.
        if (rightDrawable != null && rightButton != null) {
            if (textMode != View.VISIBLE && iconMode != View.VISIBLE) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
            }
            if (rightDrawable != null && iconMode == View.VISIBLE) {
                // Unlike setRightIcon, this uses setCompoundDrawables, which draws the drawable
                // with whatever bounds it already has.
                rightButton.setCompoundDrawables(null, null, rightDrawable, null);
            } else {
                rightButton.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    protected void setRightImage(@DrawableRes int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        if (drawable != null) {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageDrawable(drawable);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v){
        // The left button and the user avatar both lead to onLeftClick.
        switch(v.getId()){
            case R.id.title_btn_left:
                onLeftClick(v);
                break;
            case R.id.title_user_icon:
                onLeftClick(v);
                break;
            case R.id.title_btn_right:
                onRightClick(v);
                break;
            case R.id.title_rb_left:
                onLeftRadioClick();
                break;
            case R.id.title_rb_right:
                onRightRadioClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through the overridden setContentView, whose else branch sets the frame on the
        // window and finds contentLayout.
        setContentView(R.layout.activity_custom_title);
        initTitleViews();
    }

    private void initTitleViews() {
        Toolbar mUserToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mUserToolbar != null) {
            setSupportActionBar(mUserToolbar);
        }
        titleView = (TextView)findViewById(R.id.title_title);
        leftButton = (Button)findViewById(R.id.title_btn_left);
        rightButton = (Button)findViewById(R.id.title_btn_right);
        tabGroup = (RadioGroup) findViewById(R.id.title_rg);
        leftRadio = (RadioButton) findViewById(R.id.title_rb_left);
        rightRadio = (RadioButton) findViewById(R.id.title_rb_right);
        rightImage = (ImageView) findViewById(R.id.title_image_right);
        userIcon = (ImageView) findViewById(R.id.title_user_icon);
        searchEditText = (ClearEditText) findViewById(R.id.title_search_edit_text);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftRadio.setOnClickListener(this);
        rightRadio.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        // Every widget starts INVISIBLE, keeping its space, until a setter shows it; some setters
        // use GONE to collapse a widget instead.
        titleView.setVisibility(View.INVISIBLE);
        leftButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
        tabGroup.setVisibility(View.INVISIBLE);
        rightImage.setVisibility(View.INVISIBLE);
        leftRadio.setVisibility(View.INVISIBLE);
        rightRadio.setVisibility(View.INVISIBLE);
        userIcon.setVisibility(View.INVISIBLE);
    }

    protected void onLeftClick(View v){
        finish();
    }

    /**
     * These are empty hooks for subclasses; only the left click has a default action, closing the
     * screen.
     */
    protected void onRightClick(View v){

    }

    protected void showSearch(){
        findViewById(R.id.title_search).setVisibility(View.VISIBLE);
    }

    protected void onRightRadioClick() {
    }

    protected void onLeftRadioClick() {
    }

    public ImageView getRightImage(){
        return rightImage;
    }

    /**
     * Any layout other than the frame is added into contentLayout instead of replacing the window
     * content, so contentLayout must already be set. For example, ColumnListActivity's
     * activity_column_list ends up inside layout_content. The frame itself goes to the real
     * window, and its content area is emptied.
     */
    @Override
    public void setContentView(@LayoutRes int id) {

        if(id!= R.layout.activity_custom_title){

            // contentLayout is passed as the parent so the layout params resolve, but with
            // attachToRoot false; the view is then added explicitly on the next line.
            View inflate = LayoutInflater.from(this).inflate(id, contentLayout,false);
            contentLayout.addView(inflate);

        }else{
            super.setContentView(R.layout.activity_custom_title);
            contentLayout = (ViewGroup) findViewById(R.id.layout_content);
            contentLayout.removeAllViews();
        }

    }

    protected void hideRightImage(){
        rightImage.setVisibility(View.GONE);
    }

}
