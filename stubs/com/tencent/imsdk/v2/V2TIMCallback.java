/*
 * Stand-in for the vendor SDK interface of the same name (not the real SDK). It keeps the two
 * result methods that the library implements.
 */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
