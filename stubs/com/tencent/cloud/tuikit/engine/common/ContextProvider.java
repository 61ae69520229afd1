/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It hands out the
 * application context that the caller gave at the room engine's login.
 */
package com.tencent.cloud.tuikit.engine.common;

import android.content.Context;

public class ContextProvider {
    private static volatile Context context;

    public static Context getApplicationContext() {
        return context;
    }

    public static void setApplicationContext(Context applicationContext) {
        context = applicationContext == null ? null : applicationContext.getApplicationContext();
    }
}
