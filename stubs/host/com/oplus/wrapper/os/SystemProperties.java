package com.oplus.wrapper.os;

/**
 * Stand-in of the device's system-property wrapper: reads JVM system properties, so a test can set
 * one with System.setProperty.
 */
public final class SystemProperties {
    private SystemProperties() {
    }

    public static int getInt(String key, int def) {
        return Integer.getInteger(key, def);
    }
}
