/*
 * Two fixed integer constants, 0 and 1, kept together for shared use.
 */
package com.galravo.quickanswerteacher.utils;

public class ViewUtil {
    public static final int RUNTOANSWER = 0;
    public static final int ACCOUNT = 1;
}
