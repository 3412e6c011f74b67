/*
 * Holds the app's own permission name for receiving push messages.
 */
package com.galravo.quickanswerteacher;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.galravo.quickanswerteacher.permission.JPUSH_MESSAGE";
    }
}
