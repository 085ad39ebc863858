package com.norvalia.common;

/**
 * Settings the launcher screen (LoginActivity) hands the helper layer: base URL of the web
 * service, app name, icon, version, package and the two configuration values.
 */
public class AppSettings {

    private static String baseUrl = "";
    private static String appName = "";
    private static int appIcon = 0;
    private static String version = "";
    private static String packageName = "";
    private static String primaryConfig = "";
    private static String secondaryConfig = "";

    /** Base URL of the web service, ending in /mRechargeWSA/. */
    public static String getBaseUrl() { return baseUrl; }
    public static void setBaseUrl(String value) { baseUrl = value; }

    public static String getAppName() { return appName; }
    public static void setAppName(String value) { appName = value; }

    public static void setAppIcon(int value) { appIcon = value; }
    /** The app icon, shown on the app's message dialogs. */
    public static int getDialogIcon() { return appIcon; }

    public static String getVersion() { return version; }
    public static void setVersion(String value) { version = value; }

    public static void setPackageName(String value) { packageName = value; }
    /** Folder under the storage root where the app keeps its files, named after the app. */
    public static String getDirectoryName() {
        return appName.isEmpty() ? packageName : appName.replaceAll("[^A-Za-z0-9]", "");
    }

    public static void setPrimaryConfig(String value) { primaryConfig = value; }
    public static void setSecondaryConfig(String value) { secondaryConfig = value; }
}
