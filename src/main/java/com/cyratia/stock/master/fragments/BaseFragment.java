package com.cyratia.stock.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.o;
import android.support.v4.app.s;
import android.text.TextUtils;
import android.view.View;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.UserMessage;

import java.util.List;

/**
 * Base for pages in this package. Subclasses must supply initData, the two title-button handlers
 * and onPageSelected2; permission results arrive through the a/b callbacks below.
 */
public abstract class BaseFragment extends o implements e.a.a.c_2.a_2 {

    public BaseFragment() {
    }

    @Override
    public void a(int requestCode,List<String> perms) {

    }

    public abstract void initData();

    public Context context;
    private s fragmentManager;
    //供子类重写的空钩子
    public void onPreload(){};
    //供子类重写的空钩子
    public void onPostLoad(){};

    public void handleUserMessage(UserMessage userMessage) {

    }

    public String getTitle(){
        return null;
    }

    /**
     * Never returns null. A null or empty title from getTitle() becomes "", so callers can use the
     * result directly.
     */
    public String getTitleSafe(){
        String title = getTitle();
        if(TextUtils.isEmpty(title)){
            title = "";
        }
        return title;
    }

    public abstract void onLeftButtonClick(View view);   //左titel按钮的点击事件

    public abstract void onRightButtonClick(View view);   //又titel按钮的点击事件

    public abstract void onPageSelected2(int position);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calls super first, then passes the results to e.a.a.c_2.a with this fragment as the
        // callback target.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to the permission library
        e.a.a.c_2.a(requestCode, permissions, grantResults, this);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;
        // fragmentManager is filled only once. The same null check in a(Bundle) means whichever of
        // the two runs first sets it.
        if (fragmentManager == null) {
            fragmentManager = m();
        }

    }

    @Override
    public void s() {
        super.s();
        // s reports the simple class name to com.b.b.b_2.a and t reports it to com.b.b.b_2.b.
        // Subclasses that override either must call super to keep the pair.
        com.b.b.b_2.a(getClass().getSimpleName());
    }

    @Override
    public void t() {
        super.t();
        com.b.b.b_2.b(getClass().getSimpleName());
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // This overwrites the context stored in a(Context) with the value of j().
        context = j();
    }

    @Override
    public void u() {
        super.u();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (fragmentManager == null) {
            fragmentManager = m();
        }
    }

    @Override
    public void b(int requestCode, List<String> perms) {

        // The settings dialog is shown only when e.a.a.c_2.a(this, perms) returns true; otherwise
        // the denial is not acted on here.
        if (e.a.a.c_2.a(this, perms)) {
            String des = a(R.string.rationale_ask_again);
            new e.a.a.b_2.a_2(this, des)
                    .a(a(R.string.title_settings_dialog))
                    .b(a(R.string.confirm))
                    .a(a(R.string.cancel), null)
                    .a()
                    .a();
        }
    }
}
