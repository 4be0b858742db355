package com.landerex.actioncamera.datamodel;

/** One page of the connect help: its picture (played as a GIF when isGif), a title and a text. */
public class ConnectHelpDataModel {
    public int guild_resId;
    public boolean isGif;
    public String title;
    public String content;

    public ConnectHelpDataModel(int guild_resId, boolean isGif, String title, String content) {
        this.guild_resId = guild_resId;
        this.isGif = isGif;
        this.title = title;
        this.content = content;
    }
}
