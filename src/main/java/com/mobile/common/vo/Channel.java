/*
 * Serializable holder of one channel's number, caption, online status and click flag. It has no
 * logic, and values are whatever callers set.
 */
package com.mobile.common.vo;

import java.io.Serializable;

/**
 * One channel (camera input) of a host.
 */
public class Channel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Channel number, from 0. */
    private int iNum;
    /**
     * Display text; null until set.
     */
    private String strCaption;
    /** 1 online, 0 offline. */
    private int status;
    /**
     * A flag set by callers; nothing in this class derives it from status.
     */
    private boolean clickEnable;

    public int getiNum() {
        return iNum;
    }

    public void setiNum(int iNum) {
        this.iNum = iNum;
    }

    public String getStrCaption() {
        return strCaption;
    }

    public void setStrCaption(String strCaption) {
        this.strCaption = strCaption;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
    }
}
