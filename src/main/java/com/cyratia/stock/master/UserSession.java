/*
 * Holds the signed-in user's profile, auth token and session flags for the process, storing the
 * profile and token in the UserCenter SharedPreferences file. initialize must be called with a
 * context before getInstance returns non-null. The profile is cached in memory: updateUser copies
 * a fresh User into the cache and writes it to disk, while getCurrentUser rebuilds the cache from
 * stored values on first use, where a uid of 0 marks a guest. Per-user preference flags use keys
 * prefixed with the uid.
 */
package com.cyratia.stock.master;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyratia.stock.master.entities.User;

import java.util.ArrayList;

public class UserSession {

    private static UserSession instance;

    private static String prefsName = "UserCenter";
    private static String imageUrlKey = "image_url";
    private static String clickUrlKey = "click_url";
    /**
     * Preference key under which the auth token string is stored.
     */
    private static String tokensKey = "tokens";

    private Context context;
    private String appTag;
    private String token;

    private SharedPreferences preferences;

    private User currentUser = null;
    private User defaultUser = null;

    private boolean showGuide = true;
    private boolean refreshing = false;
    private boolean tradeMade = false;
    private boolean autoLogin = true;
    private boolean syncPending = false;

    /**
     * Kept in memory only and never persisted; duplicates are allowed, and containsId scans the
     * list linearly.
     */
    ArrayList<Long> ids = new ArrayList<>();

    private UserSession() {
    }

    public static UserSession getInstance() {
        return instance;
    }

    /**
     * Only the first call's context is stored; later calls return the existing instance unchanged.
     */
    public static UserSession initialize(Context context) {
        if (instance == null) {
            instance = new UserSession();
            instance.context = context;
            instance.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * Keys must match those read in loadUser; gender is stored under "genders", which loadUser
     * reads back with a default of 2.
     */
    private void saveUser(User user) {
        preferences
                .edit()
                .putInt("auth", user.auth)
                .putString("desc", user.desc)
                .putInt("fallowcount", user.fallowcount)
                .putInt("fanscount", user.fanscount)
                .putString("identity", user.identity)
                .putInt("genders", user.gender)
                .putString("sign", user.sign)
                .putString("status", user.status)
                .putString("type", user.type)
                .putInt("ptype", user.ptype)
                .putLong("uid", user.uid)
                .putLong("cid", user.cid)
                .putString("uname", user.uname)
                .putString("headImg", user.headImg)
                .putString("vInfo", user.vInfo)
                .putInt("v_code", user.v_code)
                .putFloat("foundmoney", user.foundmoney)
                .putString("phone", user.phone)
                .apply();
    }

    /**
     * Opens the same UserCenter file as preferences. apply writes to disk in the background but
     * updates the in-memory map at once, so loadToken sees the value immediately.
     */
    private void saveToken(String token) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(tokensKey, token).apply();
    }

    private String loadToken() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(tokensKey, null);
    }

    /**
     * Missing keys fall back to defaults: 0 for numbers (so uid 0 means guest), empty strings, and
     * gender 2. A new User is always returned, never null.
     */
    private User loadUser() {
        User user = new User();
        user.auth = preferences.getInt("auth", 0);
        user.desc = preferences.getString("desc", "");
        user.fallowcount = preferences.getInt("fallowcount", 0);
        user.fanscount = preferences.getInt("fanscount", 0);
        user.identity = preferences.getString("identity", "");
        user.sign = preferences.getString("sign", "");
        user.status = preferences.getString("status", "");
        user.type = preferences.getString("type", "");
        user.uid = preferences.getLong("uid", 0);
        user.ptype = preferences.getInt("ptype", 0);
        user.cid = preferences.getLong("cid", 0);
        user.gender = preferences.getInt("genders", 2);
        user.uname = preferences.getString("uname", "");
        user.headImg = preferences.getString("headImg", "");
        user.phone = preferences.getString("phone", "");
        user.vInfo = preferences.getString("vInfo", "");
        user.v_code = preferences.getInt("v_code", 0);
        user.foundmoney = preferences.getFloat("foundmoney", 0);
        return user;
    }

    public void addId(long id) {
        ids.add(id);
    }

    /**
     * Copies field by field into the cached object instead of replacing it, so any reference to
     * the cached User held elsewhere sees the new values; the result is then persisted.
     */
    public void updateUser(User user) {
        if (currentUser == null) {
            currentUser = new User();
        }
        currentUser.auth = user.auth;
        currentUser.desc = user.desc;
        currentUser.fallowcount = user.fallowcount;
        currentUser.fanscount = user.fanscount;
        currentUser.gender = user.gender;
        currentUser.identity = user.identity;
        currentUser.sign = user.sign;
        currentUser.status = user.status;
        currentUser.type = user.type;
        currentUser.ptype = user.ptype;
        currentUser.uid = user.uid;
        currentUser.cid = user.cid;
        currentUser.uname = user.uname;
        currentUser.headImg = user.headImg;
        currentUser.phone = user.phone;
        currentUser.v_code = user.v_code;
        currentUser.vInfo = user.vInfo;
        currentUser.foundmoney = user.foundmoney;
        saveUser(currentUser);
    }

    public void setToken(String token) {
        this.token = token;
        saveToken(token);
    }

    /**
     * The key is the uid followed by the suffix; for example, uid 42 gives "42optional_leftspec"
     * and a guest gives "0optional_leftspec".
     */
    public void setOptionalLeftSpec(boolean status) {
        preferences.edit().putBoolean(getCurrentUser().uid + "optional_leftspec", status).apply();
    }

    /**
     * Reads storage only while the field is null, so a token that was never stored is looked up
     * again on every call.
     */
    public String getToken() {
        if (token == null) {
            token = loadToken();
        }
        return token;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    public void setSubsLeftSpec(boolean status) {
        preferences.edit().putBoolean(getCurrentUser().uid + "subs_leftspec", status).apply();
    }

    public boolean containsId(long id) {
        return ids.contains(id);
    }

    /**
     * The context argument is not used; a guest is uid 0, which is also what loadUser yields when
     * no uid is stored.
     */
    public boolean isGuest(Context context) {
        return getCurrentUser().uid == 0;
    }

    public String getAppTag() {
        return appTag;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Loads from preferences on the first call; later calls return the same cached object that
     * updateUser mutates.
     */
    public User getCurrentUser() {
        if (currentUser == null) {
            currentUser = loadUser();
            if (currentUser == null) {
                throw new IllegalStateException("CurrentUser has not been initialized");
            }
        }
        return currentUser;
    }

    public void setTradeMade(boolean tradeMade) {
        this.tradeMade = tradeMade;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * Defaults to false when the flag was never set for this uid.
     */
    public boolean isOptionalLeftSpec() {
        return preferences.getBoolean(getCurrentUser().uid + "optional_leftspec", false);
    }

    public boolean isSubsLeftSpec() {
        return preferences.getBoolean(getCurrentUser().uid + "subs_leftspec", false);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isTradeMade() {
        return tradeMade;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean hasIds() {
        return !ids.isEmpty();
    }
}
