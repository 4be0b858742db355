package com.obtafen.platformapi.bean;

/** A social sign-in as sent to the platform: user_type 1 is Google, 2 is Facebook. */
public class ThirdPartyUserInfo {
    public String open_id;
    public int user_type;
    public String nickname;
    public String locale;
    public String email;
}
