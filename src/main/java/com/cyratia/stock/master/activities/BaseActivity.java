/*
 * Adds shared screen behavior on top of AppCompatActivity. Each instance is pushed onto
 * ActivityStack in onCreate and removed in onDestroy, pause and resume are reported to
 * MobclickAgent, and permission results are routed through EasyPermissions back to the two
 * callbacks here. A lazily created StateLayout gives loading, retry and content states, and its
 * retry clicks go to the onRetry hook. Touches outside a focused EditText or RecyclerView hide the
 * soft keyboard. On API 23 and above, onCreate makes the status bar either translucent or light
 * with dark icons, and also tries two vendor-specific reflection hooks.
 */
package com.cyratia.stock.master.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cyratia.stock.master.ActivityStack;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.views.StateLayout;
import com.umeng.analytics.MobclickAgent;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements StateLayout.OnRetryClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Read in onCreate and in getStateLayout, so a subclass must call setTranslucent before
     * super.onCreate for the status bar setting to take effect.
     */
    private boolean translucent = false;
    private StateLayout stateLayout;

    private NetworkInfo networkInfo;
    private ConnectivityManager connectivityManager;
    /**
     * Maps connectivity broadcasts to a visibility constant for onNetworkStateChanged: VISIBLE
     * when no network is active or available, GONE otherwise, so a subclass can pass it straight
     * to an offline indicator.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    onNetworkStateChanged(View.VISIBLE);
                } else {
                    onNetworkStateChanged(View.GONE);
                }
            }
        }
    };

    /**
     * Defaults to true; setHideKeyboardOnTouch(false) turns off the keyboard hiding in
     * dispatchTouchEvent.
     */
    private boolean hideKeyboardOnTouch = true;
    private Context appContext;


    /**
     * Returns true only when hiding is on and the focused view is an EditText or RecyclerView
     * whose window bounds do not contain the touch. Example: a view at (0, 100) sized 300 by 50
     * spans y 100 to 150, so a touch at y 120 is inside and one at y 200 is outside. The
     * comparisons are strict, so a touch exactly on an edge counts as outside, and any other
     * focused view type gives false.
     */
    private boolean isTouchOutsideEditor(View view, MotionEvent event) {
        boolean outside = false;
        if (hideKeyboardOnTouch && view != null) {
            if (view instanceof EditText || view instanceof RecyclerView) {
                int[] loc = {0, 0};
                view.getLocationInWindow(loc);
                int left = loc[0];
                int up = loc[1];
                int down = up + view.getHeight();
                int right = left + view.getWidth();
                outside = !(event.getX() > left
                        && event.getX() < right
                        && event.getY() > up
                        && event.getY() < down);
            }
        }
        return outside;
    }

    /**
     * 通过反射设置魅族（Flyme）状态栏字体图标为深色
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setStatusBarDarkMeizu(Window window, boolean dark) {

        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Reads a static bit and the instance flags field through reflection, sets or
                // clears the bit, and writes the params back. Example: flags 0101 with bit 0010
                // become 0111 when dark, and clearing the bit restores 0101. A missing field or an
                // access error returns false instead of throwing.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 通过反射设置小米（MIUI）状态栏字体图标为深色
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setStatusBarDarkMiui(Window window, boolean dark) {
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag value comes from a static field of a hidden class, and setExtraFlags is
                // looked up on the window's runtime class. A dark request passes the flag as both
                // arguments; a light one passes 0 together with the flag.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                // Any reflection failure, including an absent class, returns false; true is
                // reached only after the invoke completed.
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public void hideKeyboard(IBinder token) {
        // A null token is ignored, so callers can pass a view's window token even when that view
        // is detached.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        imm.showSoftInput(view, 0);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the app-settings dialog; an ordinary denial does
        // nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            String rationale = getString(R.string.rationale_ask_again);
            new AppSettingsDialog.Builder(this, rationale)
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.confirm))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .build()
                    .show();
        }
    }



    // Activity has a hidden boolean setTranslucent(boolean) since API 30; this one only records the flag.
    public boolean setTranslucent(boolean translucent) {
        this.translucent = translucent;
        return true;
    }

    /**
     * Created on the first call only, so the toolbar and translucent values of that call stick and
     * later arguments are ignored; retry clicks on it reach onRetryClick.
     */
    public StateLayout getStateLayout(boolean toolbar) {
        if (stateLayout == null) {
            stateLayout = StateLayout.inject(this, toolbar, translucent);
            stateLayout.setOnRetryClickListener(this);
        }

        return stateLayout;
    }

    public void onNetworkStateChanged(int state) {

    }

    public void setHideKeyboardOnTouch(boolean hide) {
        hideKeyboardOnTouch = hide;
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Only ACTION_DOWN is checked, so the keyboard is hidden once per gesture, before the
        // touch reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = this.getCurrentFocus();
            boolean isOutsize = this.isTouchOutsideEditor(view, ev);
            if (isOutsize && view != null) {
                this.hideKeyboard(view.getWindowToken());
            }
        }
        // An exception from normal dispatch is logged, and the event is then reported as not
        // handled (false) instead of propagating.
        try {
            ret = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logcat.e(e.getMessage());
        }

        return ret;
    }

    /**
     * Always returns this activity, which onCreate also assigns.
     */
    public Context getAppContext() {
        if (appContext == null) {
            appContext = this;
        }

        return appContext;
    }

    /**
     * showLoading, showRetry and showContent do nothing until getStateLayout has created the
     * layout.
     */
    public void showLoading() {
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
    }

    public void showRetry() {
        if (stateLayout != null) {
            stateLayout.showRetry();
        }
    }

    public void showContent() {
        if (stateLayout != null) {
            stateLayout.showContent();
        }
    }

    public void onRetry() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        // Paired with the remove in onDestroy, so ActivityStack holds each activity from creation
        // until destruction.
        ActivityStack.getInstance().push(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When translucent is true, the translucent-status flag is added to the window
            // attributes; otherwise the light status bar appearance is requested, which draws dark
            // icons.
            if (translucent) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            // Both vendor calls are tried on every device; each returns false where its fields or
            // methods are absent.
            setStatusBarDarkMiui(getWindow(), true);
            setStatusBarDarkMeizu(getWindow(), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding with this activity as the callback is what delivers results to
        // onPermissionsGranted and onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onRetryClick() {
        // Default retry path: subclasses can override onRetry, and those that override
        // onRetryClick must call super to keep it.
        onRetry();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
}
