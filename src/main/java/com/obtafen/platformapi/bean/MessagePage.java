package com.obtafen.platformapi.bean;

import com.google.gson.JsonObject;

import java.util.List;

/** One page of the user's messages, newest first; next is the cursor of the following page, -1 when none is left. */
public class MessagePage {
    public List<JsonObject> list;
    public int next;
}
