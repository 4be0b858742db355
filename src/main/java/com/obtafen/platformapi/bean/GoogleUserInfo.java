/*
 * Holds four account strings as final public fields, set once by the constructor in its argument
 * order.
 */
package com.obtafen.platformapi.bean;

/** The Google account a sign-in returned. */
public class GoogleUserInfo {
    public final String id, name, locale, email;

    public GoogleUserInfo(String id, String name, String locale, String email) {
        this.id = id;
        this.name = name;
        this.locale = locale;
        this.email = email;
    }
}
