package com.obtafen.platformapi.bean;

/** A camera model the platform supports (warranty and feedback forms pick from these). */
public class SupportProduct {
    private String name;

    public String getName() {
        return name;
    }
}
