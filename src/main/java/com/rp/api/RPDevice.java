/*
 * A plain mutable holder for one device, pairing its connection details (uid, password, sid, ip,
 * port) with status values such as firmware version, recording and photo flags, and storage sizes.
 * The constructor sets the connection fields and fixes the starting status values. Every other
 * member is a getter or setter that stores or returns its field unchanged, with no checks.
 */
package com.rp.api;

public class RPDevice {
    private String uid;
    private String password;
    private int sid;
    private String ip;
    /**
     * The -1 default never survives construction, because the only constructor always assigns the
     * passed port.
     */
    private int port = -1;
    /**
     * The constructor leaves producttype and chipid alone, so a new device starts as "Dv" and
     * "V316", equal to PRODUCT_TYPE_V5 and CHIP_ID_V316.
     */
    private String producttype = "Dv";
    private String chipid = "V316";
    /**
     * Stays null, and the two sizes stay 0, until their setters are called.
     */
    private String firmware_version;
    private int record_switch;
    private int slowgraphy;
    private long size_left;
    private long size_total;
    private int dev_type;
    private int take_photo;

    public void setTake_photo(int take_photo) {
        this.take_photo = take_photo;
    }

    /**
     * Arguments are stored as given, nulls included. dev_type starts at 1, while the three other
     * status flags are set to 0, the value Java would give them anyway.
     */
    public RPDevice(String uid, String password, int sid, String ip, int port)
    {
        record_switch=0;
        slowgraphy=0;
        dev_type=1;
        take_photo=0;
        this.uid = uid;
        this.password = password;
        this.sid = sid;
        this.ip = ip;

        this.port = port;
    }
    /**
     * Product-type and chip-id values that the producttype and chipid fields can hold.
     */
    public static final String PRODUCT_TYPE_V5="Dv";
    public static final String PRODUCT_TYPE_V5_TP="Dv-Tp";

    public static final String CHIP_ID_V316="V316";
    public static final String CHIP_ID_V5="V5";

    public static final String DEFAULT_PWD="12345";

    public int getTake_photo() {
        return take_photo;
    }

    public String getChipid() {
        return chipid;
    }

    public int getDev_type() {
        return dev_type;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public String getIp() {
        return ip;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public String getProducttype() {
        return producttype;
    }

    public int getRecord_switch() {
        return record_switch;
    }

    public int getSid() {
        return sid;
    }

    public long getSize_left() {
        return size_left;
    }

    public long getSize_total() {
        return size_total;
    }

    public int getSlowgraphy() {
        return slowgraphy;
    }

    public String getUid() {
        return uid;
    }

    public void setChipid(String chipid) {
        this.chipid = chipid;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProducttype(String producttype) {
        this.producttype = producttype;
    }

    public void setRecord_switch(int record_switch) {
        this.record_switch = record_switch;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setSize_left(long size_left) {
        this.size_left = size_left;
    }

    public void setSize_total(long size_total) {
        this.size_total = size_total;
    }

    public void setSlowgraphy(int slowgraphy) {
        this.slowgraphy = slowgraphy;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints only the five connection fields, with the password as stored, and leaves out
        // every status field.
        return "RPDevice [uid=" + uid + ", password=" + password + ", sid="
                + sid + ", ip=" + ip + ", port=" + port + "]";
    }

}
