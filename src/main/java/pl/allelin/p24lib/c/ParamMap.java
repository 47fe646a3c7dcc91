/*
 * Raw HashMap whose putIfNotEmpty skips null or empty values and returns the map itself.
 */
package pl.allelin.p24lib.c;

import android.text.TextUtils;

import java.util.HashMap;

@SuppressWarnings("serial")
public class ParamMap extends HashMap {
    public Object putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value))
            put(key, value);
        return this;
    }
}
