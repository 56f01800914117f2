package com.js.guide.nyc;

import android.text.TextUtils;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * The parts with the separator between them: {"3", "1"} and "," give "3,1".
     */
    public static String join(String[] parts, String separator) {
        return TextUtils.join(separator, parts);
    }
}
