package com.obtafen.chipCorefactory;

/** The address of the camera the phone's WiFi is joined to (its DHCP server), "" when none. */
public class ConnectProvider {
    public static String ipString = "";

    public static String getIpString() {
        return ipString;
    }

    public static void release() {
        ipString = "";
    }
}
