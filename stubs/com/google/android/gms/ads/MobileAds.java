// Stand-in for the AdMob SDK, which no registry here serves: nothing loads, nothing shows.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
