/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK): the view a video stream
 * renders into. Nothing is rendered here.
 */
package com.tencent.cloud.tuikit.engine.common;

import android.content.Context;
import android.view.View;

public class TUIVideoView extends View {
    public TUIVideoView(Context context) {
        super(context);
    }
}
