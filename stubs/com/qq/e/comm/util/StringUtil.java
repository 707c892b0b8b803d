package com.qq.e.comm.util;

/**
 * Stand-in for the string helper of an ad SDK, which no registry serves.
 */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
