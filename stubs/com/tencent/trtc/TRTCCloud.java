/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps only the members
 * that this library calls; there is no audio or video, so volumes and render settings are accepted
 * and not kept.
 */
package com.tencent.trtc;

public class TRTCCloud {
    private static TRTCCloud sharedCloud;

    /** The one TRTCCloud of the process. */
    public static synchronized TRTCCloud sharedInstance(android.content.Context context) {
        if (sharedCloud == null) sharedCloud = new TRTCCloud();
        return sharedCloud;
    }

    /**
     * These three drop their arguments in this stub, while the real TRTCCloud applies the capture
     * volume, the playout volume and the local render settings.
     */
    public void setAudioCaptureVolume(int volume) {
    }

    public void setAudioPlayoutVolume(int volume) {
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
    }

    /**
     * Takes {"api": name, "params": {...}}. "TuikitLog" writes params.message to the Android log at
     * params.level (0 info, 1 warn, 2 error); other names are ignored.
     */
    public String callExperimentalAPI(String json) {
        try {
            org.json.JSONObject call = new org.json.JSONObject(json);
            if ("TuikitLog".equals(call.optString("api"))) {
                org.json.JSONObject params = call.getJSONObject("params");
                int level = params.optInt("level");
                int priority = level >= 2 ? android.util.Log.ERROR : level == 1 ? android.util.Log.WARN : android.util.Log.INFO;
                android.util.Log.println(priority, params.optString("module"),
                        params.optString("file") + ": " + params.optString("message"));
            }
        } catch (org.json.JSONException e) {
            return e.toString();
        }
        return "";
    }
}
