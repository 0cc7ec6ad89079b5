/*
 * Holds the key strings shared by remote config fetching and stored preferences, plus a numeric
 * index and two flags. The fields are public static and not final, so any code can reassign them
 * at runtime and every reader then sees the new value.
 */
package com.android.adshelper;

public class AdConstants {

    public static String NATIVE_HOMESMALL = "native_homesmall";
    public static String NATIVE_LANGUAGE = "native_language";
    public static String APP_OPEN = "app_open";
    public static String APP_ID = "app_id";
    public static String INTERSTITIAL_MIDDLE = "interstitial_middle";
    public static String INTERSTITIAL_CUSTOM = "interstitial_custom";
    public static String INTERSTITIAL_SPLASH = "interstitial_splash";
    public static String BANNER = "banner";
    /**
     * The value fetched under this key is stored under NATIVE_BUTTON_COLOR, not under this key.
     */
    public static String NATIVE_BUTTON_COLOR_V_1_48= "native_button_color_v_1_48";
    public static String NATIVE_BUTTON_COLOR = "native_button_color";
    public static String INTERSTITIAL_MIDDLE_CLICKCOUNTER= "interstitial_middle_clickcounter";
    /**
     * Unlike the other keys this string is upper case, so the remote parameter name and preference
     * key must match that case exactly.
     */
    public static String URL_FILTER= "URL_FILTER";
    public static String INTERSTITIAL_COUNTER_TIME_HOME_SCREEN= "interstitial_counter_time_home_screen";
    public static String SPLASH_ADS_TYPE= "splash_ads_type";
    public static String INTERSTITIAL_TYPE= "interstitial_type";
    public static int ADP_ADS_INDEX= 5;
    public static boolean isLinkAds= true;
    public static boolean isFromLinkAdClick= false;
}
