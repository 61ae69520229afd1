/*
 * Stand-in for the vendor SDK reaction-change class (not the real SDK). The library only passes it
 * through a listener, so it keeps nothing.
 */
package com.tencent.imsdk.v2;

public class V2TIMMessageReactionChangeInfo {
}
