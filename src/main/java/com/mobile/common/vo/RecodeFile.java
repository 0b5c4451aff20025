package com.mobile.common.vo;

import java.io.Serializable;

/**
 * A recorded video or picture that the app keeps in its own folder.
 */
public class RecodeFile implements Serializable {
    private String path;
    private String name;
    private long time;

    public RecodeFile(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }
}
