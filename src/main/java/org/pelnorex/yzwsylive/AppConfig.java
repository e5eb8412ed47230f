/*
 * Compile-time build constants; LiveApp sends VERSION_CODE and APP_TYPE as default parameters of
 * every update check.
 */
package org.pelnorex.yzwsylive;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.android.livetvapp";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "ldkds";
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "1.0";

    public static final boolean ENABLE_STATS = false;

    public static final Integer APP_TYPE = 2;
    public static final Integer CHANNEL_TYPE = 1;
    /**
     * Refers to the same Integer as APP_TYPE, so both hold 2.
     */
    public static final Integer DEFAULT_APP_TYPE = APP_TYPE;
}
