/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK): a friendship
 * operation result, of which the library reads nothing.
 */
package com.tencent.imsdk.v2;

/**
 * The SDK class reports each operation's user ID, result code and info; this stub holds nothing.
 */
public class V2TIMFriendOperationResult {
}
