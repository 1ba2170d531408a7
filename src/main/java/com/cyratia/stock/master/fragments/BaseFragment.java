package com.cyratia.stock.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.UserMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base for pages in this package. Subclasses must supply scrollToTop, the two title-button handlers
 * and setNetStateVisibility; permission results arrive through the EasyPermissions callbacks below.
 */
public abstract class BaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    public BaseFragment() {
    }

    @Override
    public void onPermissionsGranted(int requestCode,List<String> perms) {

    }

    public abstract void scrollToTop();

    public Context context;
    private FragmentManager fragmentManager;
    //供子类重写的空钩子
    public void showLeftTab(){};
    //供子类重写的空钩子
    public void showRightTab(){};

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

    public abstract void setNetStateVisibility(int visibility);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calls super first, then passes the results to EasyPermissions.onRequestPermissionsResult
        // with this fragment as the callback target.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to the permission library
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // fragmentManager is filled only once. The same null check in onCreate(Bundle) means whichever of
        // the two runs first sets it.
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume reports the simple class name to onPageStart and onPause reports it to onPageEnd.
        // Subclasses that override either must call super to keep the pair.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This overwrites the context stored in onAttach(Context) with the value of getActivity().
        context = getActivity();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // The settings dialog is shown only when somePermissionPermanentlyDenied returns true; otherwise
        // the denial is not acted on here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            String des = getString(R.string.rationale_ask_again);
            new AppSettingsDialog.Builder(this, des)
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.confirm))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .build()
                    .show();
        }
    }
}
