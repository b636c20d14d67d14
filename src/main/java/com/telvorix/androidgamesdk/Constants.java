package com.telvorix.androidgamesdk;

public class Constants {

    /**
     * Two string literals are compared, so isDebug is always false.
     */
    public static final boolean isDebug;

    static {
        // The build type is fixed at compile time
        isDebug = "release".equals("debug");
    }
}
