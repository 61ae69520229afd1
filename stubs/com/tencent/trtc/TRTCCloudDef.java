/*
 * Stand-in for the vendor RTC SDK class of the same name (not the real SDK). It keeps only the
 * constants and nested types that this library uses: the local render parameters and mirror types.
 */
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_VIDEO_MIRROR_TYPE_AUTO = 0;
    public static final int TRTC_VIDEO_MIRROR_TYPE_ENABLE = 1;
    public static final int TRTC_VIDEO_MIRROR_TYPE_DISABLE = 2;

    public static class TRTCRenderParams {
        public int mirrorType = TRTC_VIDEO_MIRROR_TYPE_AUTO;
    }
}
