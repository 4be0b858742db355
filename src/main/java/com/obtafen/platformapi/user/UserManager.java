package com.obtafen.platformapi.user;

import com.obtafen.platformapi.bean.UserInfo;

/** Holds the signed-in user of this process; nobody is signed in until a login sets one. */
public class UserManager implements IUserManager {
    private static final UserManager instance = new UserManager();
    private UserInfo user;

    public static UserManager getInstance() {
        return instance;
    }

    @Override
    public boolean isLogin() {
        return user != null;
    }

    @Override
    public UserInfo getUser() {
        return user;
    }

    @Override
    public String getUserAccount() {
        return user == null ? null : user.account;
    }

    public void cleanUserInfo() {
        user = null;
    }
}
