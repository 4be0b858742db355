package com.obtafen.platformapi.user;

import com.obtafen.platformapi.bean.UserInfo;

/** What screens ask of the signed-in user. */
public interface IUserManager {
    boolean isLogin();

    UserInfo getUser();

    String getUserAccount();
}
