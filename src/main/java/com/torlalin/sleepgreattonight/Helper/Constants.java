/*
 * Static values shared across the app: a splash delay, an ad limit with its mutable counter, and
 * key strings.
 */
package com.torlalin.sleepgreattonight.Helper;

public class Constants {

    public static final int SPLASH_INTERVAL = 3000;

    // ads
    public static final int MAX_AD_COUNTER = 3;
    /**
     * The only non-final field here; it starts at 0 and any class can change it.
     */
    public static int AD_COUNTER;

    public static final String FILE_MEDIA_SOURCE = "mediaSource";
    public static final String FILE_NAME = "fileName";

    public static final String NOT_FIRST_TIME = "notFirstTime";

}
