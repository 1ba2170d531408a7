package com.cyratia.stock.master.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.entities.UserMessage;
import com.cyratia.stock.master.fragments.BaseFragment;
import com.cyratia.stock.master.fragments.HomeFragment;
import com.cyratia.stock.master.fragments.OptionalFragment;
import com.cyratia.stock.master.fragments.SubscribeFragment;
import com.cyratia.stock.master.message.MessageClient;
import com.cyratia.stock.master.message.MessageService;
import com.cyratia.stock.master.message.PacketListener;
import com.cyratia.stock.master.message.parser.NotifyExtension;
import com.cyratia.stock.master.message.parser.Packet;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.PathUtil;
import com.cyratia.stock.master.utils.ToastUtil;
import com.cyratia.stock.master.utils.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends CustomTitleActivity implements View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.fragment_content)
    FrameLayout mFragmentContent;
    @BindView(R.id.btn_home)
    RadioButton mRbHome;
    @BindView(R.id.btn_subscribe)
    RadioButton mRbSubscribe;
    @BindView(R.id.btn_optional)
    RadioButton mRbOptional;
    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.view_dot_tab2)
    ImageView mMsgDot;
    @BindView(R.id.view_dot_tab3)
    ImageView mOptionDot;

    private BaseFragment mHomeFragment;
    private BaseFragment mSubscribeFragment;
    private BaseFragment mOptionalFragment;

    private long mLastTouchTime;
    private boolean mExitPending;

    private SharedPreferences mPrefs;
    private boolean mSubTabRequested;


    private Handler mMessageHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                showMessage((UserMessage) message.obj);
                setMessageDotVisible(true);
            }
        }
    };


    private String mCurrentTag = null;

    // 当前显示的fragment
    private Fragment mShownFragment = new Fragment();

    private void handleBackPress() {
        if (!mExitPending) {
            mExitPending = true;
            ToastUtil.showLong(this, "再按一次退出程序");
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mExitPending = false;
                }
            }, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    private void switchTab(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mShownFragment != fragment) {
            transaction.hide(mShownFragment);
            mShownFragment = fragment;
            if (!fragment.isAdded()) {
                transaction.add(R.id.fragment_content, fragment, tag).show(fragment).commit();
            } else {
                transaction.show(fragment).commit();
            }
        }
    }

    private void showMessage(UserMessage message) {
        if (message != null) {
            if (mSubscribeFragment != null) {
                mSubscribeFragment.handleUserMessage(message);
            } else {
                mPrefs.edit().putInt("massage_type", message.type).apply();
                mPrefs.edit().putString("massage_content", message.content).apply();
            }
        }
    }

    private void updateTabState(BaseFragment fragment) {
        if (TextUtils.equals(mCurrentTag, "home_tag")) {
            setTitleText("取金");
            if (fragment != null) {
                showUserAvatar(fragment.getTitleSafe());
                setRightIcon(R.drawable.icon_search_selector);
                setRightImage(R.drawable.player_animlist);
            }
        } else if (TextUtils.equals(mCurrentTag, "subscribe_tag")) {
            setTabTexts("订阅", "推荐");
            if (fragment != null) {
                showUserAvatar(fragment.getTitleSafe());
                setRightIcon(R.drawable.icon_search_selector);
                hideRightImage();
                if (mSubTabRequested) {
                    mSubTabRequested = false;
                    ((SubscribeFragment) fragment).markNeedRestore();
                }
            }
        } else if (TextUtils.equals(mCurrentTag, "optional_tag")) {
            setTabTexts("自选股","模拟盘");
            setLeftIcon(R.drawable.icon_quotation);
            setRightIcon(R.drawable.icon_search_selector);
            hideRightImage();
        }
    }

    private void handleStartIntent(Intent intent) {
        String extra = intent.getStringExtra("extra_key_start_main");
        if (TextUtils.equals(extra, "set sub tab")) {
            mSubTabRequested = true;
            mRadioGroup.check(R.id.btn_subscribe);
        }
    }

    private void checkForUpdate() {
        new UpdateManager(this).loadUpdateInfo();
    }

    @AfterPermissionGranted(123)
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(this, permissions)) {
            checkForUpdate();
        } else {
            EasyPermissions.requestPermissions(this, "如果想要下载最新版本到本地，请授予应用存储权限", 123,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    private void registerMessageListener() {
        MessageClient.getInstance().addListener(new PacketListener() {

            @Override
            public void onPacket(Packet packet, String s) {
                if (packet.body instanceof NotifyExtension) {
                    NotifyExtension notify = (NotifyExtension) packet.body;
                    UserMessage message = toUserMessage(notify);
                    Message msg=new Message() ;
                    msg.obj=message;
                    msg.what=1;
                    mMessageHandler.sendMessage(msg);
                }
            }
        }, "notify");
    }

    private String buildAppTag() {
        String packageName = getPackageName();
        int versionCode = 0;
        String umengChannel = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            umengChannel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringBuffer sb = new StringBuffer();
        sb.append("AA");
        sb.append("_");
        sb.append(umengChannel);
        sb.append("_");
        sb.append(versionCode);
        return sb.toString();
    }

    private void scrollCurrentTabToTop() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    private BaseFragment getCurrentFragment() {
        BaseFragment baseFragment = null;

        if (TextUtils.equals("home_tag", mShownFragment.getTag())) {
            baseFragment =  (HomeFragment) getSupportFragmentManager().findFragmentByTag("home_tag");
        } else if (TextUtils.equals("subscribe_tag", mShownFragment.getTag())) {
            return  (SubscribeFragment) getSupportFragmentManager().findFragmentByTag("subscribe_tag");
        } else if (TextUtils.equals("optional_tag", mShownFragment.getTag())) {
            baseFragment =  (OptionalFragment) getSupportFragmentManager().findFragmentByTag("optional_tag");
        }
        return baseFragment;
    }

    private void refreshMessageDot() {
        int type = mPrefs.getInt("massage_type", 6);
        // 未知类型的消息按未读处理
        boolean isRead = false;
        switch (type) {
            case 5:
            case 6:
                isRead = mPrefs.getBoolean("msg_sys_status", true);
                break;
            case 7:
                isRead = mPrefs.getBoolean("msg_subs_status", true);
                break;
            case 8:
                isRead = mPrefs.getBoolean("msg_column_status", true);
                break;
            default:
                break;
        }
        if (!isRead) {
            setMessageDotVisible(true);
        } else {
            setMessageDotVisible(false);
        }
    }

    public UserMessage toUserMessage(NotifyExtension extension) {
        if (extension != null) {
            return new UserMessage(extension.content, extension.createtime, extension.extend, extension
                    .is_read, extension.type);
        }
        return null;
    }

    @Override
    public void onNetworkStateChanged(int status) {
        super.onNetworkStateChanged(status);
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.setNetStateVisibility(status);
        }
    }

    public void setMessageDotVisible(boolean show) {
        if (mMsgDot != null) {
            mMsgDot.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 切换子tab的回调
     *
     * @param position
     */
    public void onSubTabSelected(int position) {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (mShownFragment.getTag().equals("home_tag") || mShownFragment.getTag().equals("subscribe_tag")) {
                showUserAvatar(fragment.getTitle());
            } else if (mShownFragment.getTag().equals("optional_tag")){
                if (position==0){
                    setLeftIcon(R.drawable.icon_quotation);
                }if (position==1){
                    setLeftIcon(R.drawable.icon_rate_list_selector);
                }
            }
        }
        checkTab(position);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        BaseFragment target = null;
        switch (checkedId) {
            case R.id.btn_home:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                }
                mCurrentTag = "home_tag";
                switchTab(mHomeFragment, mCurrentTag);
                target = mHomeFragment;
                break;
            case R.id.btn_subscribe:
                if (mSubscribeFragment == null) {
                    mSubscribeFragment = new SubscribeFragment();
                }
                mCurrentTag = "subscribe_tag";
                switchTab(mSubscribeFragment, mCurrentTag);
                target = mSubscribeFragment;
                break;
            case R.id.btn_optional:
                if (mOptionalFragment == null) {
                    mOptionalFragment = new OptionalFragment();
                }
                mCurrentTag = "optional_tag";
                switchTab(mOptionalFragment, mCurrentTag);
                target = mOptionalFragment;
                break;
            default:
                break;
        }
        updateTabState(target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        if (UserSession.getInstance().getAppTag() == null) {
            UserSession.getInstance().setAppTag(buildAppTag());
        }
        MobclickAgent.enableEncrypt(true);
        mPrefs = getSharedPreferences("read_status", MODE_PRIVATE);
        mRadioGroup.setOnCheckedChangeListener(this);
        mRbHome.setOnTouchListener(this);
        mRbOptional.setOnTouchListener(this);
        mRbSubscribe.setOnTouchListener(this);
        if (savedInstanceState == null) {
            mRadioGroup.check(R.id.btn_home);
        } else {
            Logcat.e("mRadioGroup");
            mHomeFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("home_tag");
            mSubscribeFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("subscribe_tag");
            mOptionalFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("optional_tag");
        }
        handleStartIntent(getIntent());
        PathUtil.getInstance().initDirs(this);
        Intent intent = new Intent(this, MessageService.class);
        startService(intent);
        MessageClient.getInstance().markDisconnected();
        registerMessageListener();
        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onLeftButtonClick(v);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleStartIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (mShownFragment.getTag().equals("home_tag") || mShownFragment.getTag().equals("subscribe_tag")) {
                showUserAvatar(fragment.getTitle());
            } else {
                setLeftIcon(R.drawable.icon_quotation);
            }
        }
        refreshMessageDot();
    }

    @Override
    public void onRightClick(View v) {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onRightButtonClick(v);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long curTime = System.currentTimeMillis();
            final int minClickInterval = 500;
            if (curTime - mLastTouchTime < minClickInterval) {
                scrollCurrentTabToTop();
            } else {
                mLastTouchTime = curTime;
            }
        }
        return false;
    }

    @Override
    public void onRightRadioClick() {
        super.onRightRadioClick();
        if (TextUtils.equals("subscribe_tag",mShownFragment.getTag())){
            SubscribeFragment fragment =  (SubscribeFragment) getSupportFragmentManager().findFragmentByTag("subscribe_tag");
            fragment.showRightTab();
        }else if (TextUtils.equals("optional_tag",mShownFragment.getTag())){
            OptionalFragment fragment =  (OptionalFragment) getSupportFragmentManager().findFragmentByTag("optional_tag");
            fragment.showRightTab();
        }
    }

    @Override
    public void onLeftRadioClick() {
        super.onLeftRadioClick();
        if (TextUtils.equals("subscribe_tag",mShownFragment.getTag())){
            SubscribeFragment fragment =  (SubscribeFragment) getSupportFragmentManager().findFragmentByTag("subscribe_tag");
            fragment.showLeftTab();
        }else if (TextUtils.equals("optional_tag",mShownFragment.getTag())){
            OptionalFragment fragment =  (OptionalFragment) getSupportFragmentManager().findFragmentByTag("optional_tag");
            fragment.showLeftTab();
        }
    }
}
