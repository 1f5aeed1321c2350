// Stand-in for the StartApp ad SDK, which no registry here serves: there are no splash or
// interstitial ads here to turn off.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }
}
