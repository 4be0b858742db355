package com.obtafen.platformapi.bean;

/** What a login or a registration returns: the session token and the account. */
public class LoginBean {
    public String token;
    public UserInfo user;
}
