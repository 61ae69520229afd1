/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). There is no native side:
 * an object's address is its identity hash, stable for the object's life.
 */
package com.tencent.cloud.tuikit.engine.impl.call;

public class TUICallEngineJni {
    public static long getJObjectAddress(Object object) {
        return System.identityHashCode(object);
    }
}
