/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.zenrivan.guniaoteacher;

public final class Manifest {
    public static final class permission {
        // 接收push消息
        public static final String MIPUSH_RECEIVE="com.zenrivan.guniaoteacher.permission.MIPUSH_RECEIVE";
    }
}
