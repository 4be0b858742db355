package com.obtafen.platformapi.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obtafen.frame.ContextHolder;
import com.obtafen.platformapi.bean.UserInfo;

/**
 * Holds the signed-in user and the session token, kept in the app's preferences so a login lasts
 * across restarts; nobody is signed in until a login or registration saves one.
 */
public class UserManager implements IUserManager {
    private static final UserManager instance = new UserManager();
    private static final String TOKEN = "token", USER = "user";
    private final Gson gson = new Gson();
    private SharedPreferences preferences;
    private UserInfo user;
    private String token;

    public static UserManager getInstance() {
        return instance;
    }

    private synchronized SharedPreferences preferences() {
        if (preferences == null) {
            preferences = ContextHolder.INSTANCE.getContext().getSharedPreferences("platform_user", Context.MODE_PRIVATE);
            token = preferences.getString(TOKEN, null);
            user = gson.fromJson(preferences.getString(USER, null), UserInfo.class);
        }
        return preferences;
    }

    @Override
    public boolean isLogin() {
        preferences();
        return token != null && user != null;
    }

    @Override
    public UserInfo getUser() {
        preferences();
        return user;
    }

    @Override
    public String getUserAccount() {
        UserInfo u = getUser();
        return u == null ? null : u.account;
    }

    public String getToken() {
        preferences();
        return token;
    }

    /** Signs the user in (token null keeps the current one) or refreshes the stored account. */
    public synchronized void saveUser(String token, UserInfo user) {
        preferences();
        if (token != null) this.token = token;
        this.user = user;
        preferences.edit().putString(TOKEN, this.token).putString(USER, gson.toJson(user)).apply();
    }

    public synchronized void cleanUserInfo() {
        preferences().edit().clear().apply();
        user = null;
        token = null;
    }
}
