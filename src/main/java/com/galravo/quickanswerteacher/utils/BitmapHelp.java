/*
 * Lazily creates one xUtils BitmapUtils on the first call and returns that same instance
 * afterwards; the Context passed in later calls is ignored.
 */
package com.galravo.quickanswerteacher.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp
{

    private BitmapHelp()
    {};

    private static BitmapUtils bitmapUtils;

    public static BitmapUtils getBitmapUtils(Context appContext)
    {
        if (bitmapUtils == null)
        {
            bitmapUtils = new BitmapUtils(appContext);
        }
        return bitmapUtils;
    }
}
