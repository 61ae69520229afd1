/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It hands out the
 * application context that the caller gave at login; there is no native side to initialize from.
 */
package com.tencent.liteav.base;

import android.content.Context;

import com.tencent.cloud.tuikit.engine.common.ContextProvider;

public class ContextUtils {
    public static Context getApplicationContext() {
        return ContextProvider.getApplicationContext();
    }

    public static void initContextFromNative(String libraryName) {
    }
}
