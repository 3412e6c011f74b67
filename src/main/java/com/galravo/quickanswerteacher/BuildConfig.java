package com.galravo.quickanswerteacher;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
