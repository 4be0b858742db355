package com.obtafen.platformapi.bean;

/** A signed, time-limited download address of a file the user uploaded. */
public class UserFileEntity {
    public String url;
}
