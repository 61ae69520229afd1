/*
 * Stand-in for the vendor SDK offline-push settings of a send (not the real SDK). No push service
 * exists here; the library only passes null.
 */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
