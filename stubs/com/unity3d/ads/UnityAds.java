// Stand-in for the Unity Ads SDK, which no registry here serves: nothing loads, nothing shows.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static boolean isReady() {
        // Always false, unlike Unity Ads, once an ad is ready.
        return false;
    }

    public static void show(Activity activity) {
    }
}
