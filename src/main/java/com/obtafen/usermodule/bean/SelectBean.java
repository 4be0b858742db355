package com.obtafen.usermodule.bean;

/** One row of the list dialog: its text and whether it is the chosen one. */
public class SelectBean {
    private String name;
    private boolean status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
