package com.obtafen.platformapi.bean;

/** The signed-in user's account. */
public class UserInfo {
    public String account;
    public String nickname;
    public String photo;
}
