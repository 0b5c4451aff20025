package com.mobile.common.youmeng;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics event attributes naming the screen an event comes from.
 */
public class ViewMap {

    public static Map<String, String> view(Class<?> clazz) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("view", clazz.getSimpleName());
        return map;
    }
}
