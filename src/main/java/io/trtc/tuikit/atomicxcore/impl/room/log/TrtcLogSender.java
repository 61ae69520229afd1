/*
 * Packs each log message with its level, module and the file name given at construction into JSON,
 * and passes it to the shared TRTC SDK instance.
 */
package io.trtc.tuikit.atomicxcore.impl.room.log;

import android.content.Context;
import android.util.Log;

import com.tencent.liteav.base.ContextUtils;
import com.tencent.trtc.TRTCCloud;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrtcLogSender {
    public final String fileName;

    public TrtcLogSender(String fileName) {
        this.fileName = fileName;
    }

    // Forwards a log line to the TRTC SDK through its experimental "TuikitLog" API.
    public final void sendLog(int level, String message) {
        Context context = ContextUtils.getApplicationContext();
        // With no application context yet, asks ContextUtils to set one up from native code, then
        // reads it again.
        if (context == null) {
            ContextUtils.initContextFromNative("liteav");
            context = ContextUtils.getApplicationContext();
        }

        // If there is still no context, the message is dropped without notice.
        if (context == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("level", level);
            jsonObject.put("message", message);
            jsonObject.put("module", "AtomicXCore");
            jsonObject.put("file", this.fileName);
            // The line number is always sent as 0.
            jsonObject.put("line", 0);

            JSONObject logParam = new JSONObject();
            logParam.put("api", "TuikitLog");
            logParam.put("params", jsonObject);

            TRTCCloud.sharedInstance(context).callExperimentalAPI(logParam.toString());
        } catch (JSONException e) {
            Log.e("Logger", e.toString());
        }
    }
}
