/*
 * Stand-in for the vendor SDK read-receipt class (not the real SDK). The library only passes it
 * through a listener, so it keeps nothing.
 */
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}
