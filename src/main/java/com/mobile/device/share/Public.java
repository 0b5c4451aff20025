/*
 * Carries one shared channel's data. Every field except imageUrl has a getter and no setter, while
 * imageUrl can be set but is never read back by this class.
 */
package com.mobile.device.share;

/**
 * A channel shared with this user.
 */
public class Public {
    private String hostId;
    private int channelNum;
    private String userName;
    private String password;
    private String shareName;
    private String imageUrl;

    public String getHostId() {
        return hostId;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getShareName() {
        return shareName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
