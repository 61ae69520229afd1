/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps the outcome of a
 * member operation for one user (1 done).
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberOperationResult {
    String memberID;
    int result;

    V2TIMGroupMemberOperationResult(String memberID, int result) {
        this.memberID = memberID;
        this.result = result;
    }
}
