package com.obtafen.platformapi.bean;

/** One registered warranty; expired_time is in seconds since the epoch. */
public class WarrantyBean {
    private String product_name;
    private String expired_time;

    public String getProduct_name() {
        return product_name;
    }

    public String getExpired_time() {
        return expired_time;
    }
}
