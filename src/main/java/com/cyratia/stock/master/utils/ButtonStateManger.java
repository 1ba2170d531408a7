/*
 * Drives a TextView that toggles between two registered states, each with its own background, text
 * and text color. A caller gets a fresh manager from getInstance, adds states with addState, binds
 * the view, and then calls setCurrentState to paint the starting state. That order matters because
 * setCurrentState looks states up in the lists and writes to the bound view. A click moves from
 * the first added state to the second and back, either at once or after the user confirms in a
 * ConfirmDialog, and reports the move through onDefStateClick.
 */
package com.cyratia.stock.master.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cyratia.stock.master.views.ConfirmDialog;

import java.util.ArrayList;

public class ButtonStateManger implements View.OnClickListener {
    /**
     * The four lists run in parallel: index i in each belongs to the i-th addState call, and
     * stateList.indexOf maps a state value to that index.
     */
    private ArrayList<Integer> stateList;
    private ArrayList<Integer> resIdList;
    private ArrayList<String> textList;
    private ArrayList<Integer> textColorIdList;

    /**
     * Holds a state value, not a list index; it is 0 until setCurrentState or a click changes it.
     */
    private int currentState;
    private TextView managerView;
    /**
     * Always the manager from the latest getInstance call; getInstance never hands back an earlier
     * one.
     */
    private static ButtonStateManger mButtonStateManger;

    private ButtonStateManger() {
        stateList = new ArrayList<>();
        resIdList = new ArrayList<>();
        textList = new ArrayList<>();
        textColorIdList = new ArrayList<>();
    }

    public static ButtonStateManger getInstance() {
        // Each setup gets a manager of its own, so no screen's states add to another's.
        mButtonStateManger = new ButtonStateManger();
        return mButtonStateManger;
    }

    /**
     * 添加状态+资源id+text
     */
    public ButtonStateManger addState(int state, int backgroundResId, String text, int textColorId) {
        stateList.add(state);
        resIdList.add(backgroundResId);
        textList.add(text);
        textColorIdList.add(textColorId);
        return this;
    }

    /**
     * 绑定View
     */
    public ButtonStateManger bindView(TextView textView) {
        this.managerView = textView;
        this.managerView.setOnClickListener(this);
        return this;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Only the first two added states take part. Index 0 moves to the state at index 1, and index
     * 1 moves back to index 0; a current state that is unregistered or at any other index makes
     * the click do nothing. Without a confirm dialog, the callback fires before the repaint. With
     * one, both the move and the callback wait for the dialog's left button.
     */
    @Override
    public void onClick(View v) {
        //如果当前状态为0，点击后进入状态1
            if (stateList.indexOf(currentState) == 0){
                if(!isShowConfirmOneDialog){
                    //如果不显示dialog的时候进行跳转状态
                    if(mOnDefStateClick!=null){
                        // onState1Click fires on the way into the second state, while currentState
                        // still holds the first.
                        mOnDefStateClick.onState1Click();
                    }
                    currentState = stateList.get(1);
                    switchState(currentState);
                }else {
                    //如果显示dialog的时候就先进行dialog显示
                    setShowConfirmDialog(mActivity,dialogText,stateList.get(1)).show();
                }
            }else if(stateList.indexOf(currentState) == 1){
                if(!isShowConfirmTwoDialog){
                    //如果不显示dialog的时候进行跳转状态
                    if(mOnDefStateClick!=null){
                        mOnDefStateClick.onState2Click();
                    }
                    currentState = stateList.get(0);
                    switchState(currentState);
                }else {
                    //如果显示dialog的时候就先进行dialog显示
                    setShowConfirmDialog(mActivity,dialogTwoText,stateList.get(0)).show();
                }
            }
    }

    /**
     * Expects the state to be registered and a view to be bound. Example: after addState(5, bgA,
     * "A", colorA) and addState(7, ...), setCurrentState(5) finds index 0 and paints "A" with bgA
     * and colorA. An unregistered state gives indexOf -1, and get(-1) throws.
     */
    public ButtonStateManger setCurrentState(int currentState) {
        int indexOf = stateList.indexOf(currentState);
        int resId = resIdList.get(indexOf);

        String text = textList.get(indexOf);
        int textColorId = textColorIdList.get(indexOf);
        this.currentState = currentState;
        managerView.setText(text);
        // textColorId is a color resource id resolved through the view's Resources, not a raw ARGB
        // value.
        managerView.setTextColor(managerView.getResources().getColor(textColorId));
        managerView.setBackgroundResource(resId);
        return this;
    }

    /**
     * State1 means entering the second registered state; State2 means returning to the first.
     */
    public interface onDefStateClick{
        //进入第一个状态
        void onState1Click();
        //进入第二个状态
        void onState2Click();
    }
    private onDefStateClick mOnDefStateClick;
    public void setOnDefStateClick(onDefStateClick onDefStateClick){
        this.mOnDefStateClick = onDefStateClick;
    }
    /**
     * Both flags stay false unless the matching setShowState method is called, and nothing here
     * sets them back to false.
     */
    private boolean isShowConfirmOneDialog = false;
    private boolean isShowConfirmTwoDialog = false;
    private Activity mActivity;
    private String dialogText;
    private String dialogTwoText;

    /**
     * Builds the dialog but does not show it. The left button dismisses, moves to state, repaints
     * and then fires the matching callback. The right button only dismisses and leaves the state
     * as it was. Example: with states 5 and 7, a click in 5 targets 7, and the left button sets 7
     * and fires onState1Click because 7 sits at index 1.
     */
    public ConfirmDialog setShowConfirmDialog(final Activity mActivity, String dialogText, final int state) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setOnLeftOnclickListener(new ConfirmDialog.onLeftOnclickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
                currentState = state;
                switchState(currentState);
                if(mOnDefStateClick!=null){
                    //进入第二个状态时为状态1的回调，回到第一个状态时为状态2的回调
                    if (stateList.indexOf(state) == 1) {
                        mOnDefStateClick.onState1Click();
                    } else {
                        mOnDefStateClick.onState2Click();
                    }
                }

            }
        });
        dialog.setOnRightOnclickListener(new ConfirmDialog.OnRightOnclickListener() {
            @Override
            public void onRightClick() {
                dialog.dismiss();
            }
        });
        dialog.setTitle(dialogText);

        return dialog;
    }

    /**
     * 显示dialog的状态1，即从状态1切换到状态2显示
     */
    public ButtonStateManger setShowStateOneDialog(Activity mActivity, String dialogText) {
        // The activity is kept for building the ConfirmDialog on click; both dialog setters write
        // this same field, so the last call decides which activity is used.
        this.mActivity = mActivity;
        this.dialogText = dialogText;
        this.isShowConfirmOneDialog = true;
        return this;
    }

    /**
     * 显示dialog的状态2，即从状态 2切换到状态1显示
     */
    public ButtonStateManger setShowStateTwoDialog(Activity mActivity, String dialogText) {
        this.mActivity = mActivity;
        this.dialogTwoText = dialogText;
        this.isShowConfirmTwoDialog = true;
        return this;
    }

    /**
     * Identical to setCurrentState; the click and dialog paths repaint through it.
     */
    public ButtonStateManger switchState(int currentState){
        setCurrentState(currentState);
        return this;
    }
}
