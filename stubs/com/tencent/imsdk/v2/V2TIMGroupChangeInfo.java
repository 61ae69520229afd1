/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK): a group
 * change, of which the library reads nothing.
 */
package com.tencent.imsdk.v2;

/**
 * The SDK class carries each change's type, key and value; this stub holds nothing.
 */
public class V2TIMGroupChangeInfo {
}
