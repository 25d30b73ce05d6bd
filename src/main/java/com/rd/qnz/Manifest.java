/*
 * Holds permission name strings as constants: one under the app's own package and one platform
 * APN-settings permission.
 */
package com.rd.qnz;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.rd.qnz.permission.JPUSH_MESSAGE";
        public static final String WRITE_APN_SETTINGS="android.permission.WRITE_APN_SETTINGS";
    }
}
