package com.norvalia;

/**
 * App-wide settings shared by the screens: request timeout and form field name, the service type
 * of the screen in use, the message language, the user's level and the saved theme.
 */
public class AppConfig {

    public enum Language { ENG, HI }

    /** Timeout in ms for every server request. */
    public static final int REQUEST_TIMEOUT = 30000;
    /** Name of the form field that carries the MRREQ in form posts (ValidateOTP). */
    public static final String REQUEST_PARAM = "strRequest";

    /** Service type (SPTP) of the money-transfer screen in use. */
    public static String serviceType = "";
    public static Language language = Language.ENG;

    /** The logged-in member's level and the number of levels; the last level is the retailer. */
    public static int memberLevel = 0;
    public static int levelCount = 0;

    public static String themeName = "";
}
