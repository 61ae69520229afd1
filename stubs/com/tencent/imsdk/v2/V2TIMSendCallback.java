/*
 * Stand-in for the vendor SDK interface of the same name (not the real SDK). It keeps the
 * progress method that a send reports on top of the value callback.
 */
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
