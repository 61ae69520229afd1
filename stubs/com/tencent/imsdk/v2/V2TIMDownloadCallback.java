/*
 * Stand-in for the vendor SDK interface of the same name (not the real SDK). It keeps the three
 * methods that the library's download callbacks implement.
 */
package com.tencent.imsdk.v2;

public interface V2TIMDownloadCallback {
    void onProgress(V2TIMElem.V2ProgressInfo progressInfo);

    void onSuccess();

    void onError(int code, String desc);
}
