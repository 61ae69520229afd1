/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps one user's
 * one-to-one receive option (2 = receive without notification).
 */
package com.tencent.imsdk.v2;

public class V2TIMReceiveMessageOptInfo {
    private final int c2CReceiveMessageOpt;

    V2TIMReceiveMessageOptInfo(int c2CReceiveMessageOpt) {
        this.c2CReceiveMessageOpt = c2CReceiveMessageOpt;
    }

    public int getC2CReceiveMessageOpt() {
        return c2CReceiveMessageOpt;
    }
}
