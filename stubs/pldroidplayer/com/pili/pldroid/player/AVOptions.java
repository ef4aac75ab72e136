// Stand-in for PLDroidPlayer's AVOptions: the player options the app sets, by key.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Object> options = new HashMap<>();

    public void setString(String key, String value) {
        options.put(key, value);
    }

    public void setInteger(String key, int value) {
        options.put(key, value);
    }
}
