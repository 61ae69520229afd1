/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). The library reads none of
 * its fields; it keeps which group field changed and the new value.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupChangeInfo {
    final String key;
    final String value;

    V2TIMGroupChangeInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
