/*
 * Keeps the ad app id and the interstitial ad unit id as private constants, reachable only through
 * two static getters.
 */
package com.lannedex.max.util;

public class AdUtils {
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String INTERSTITIAL_AD = "ca-app-pub-0000000000000000/0000000000";

    public static String getAppId(){
        return APP_ID;
    }

    public static String getInterstitialAd(){
        return INTERSTITIAL_AD;
    }
}
