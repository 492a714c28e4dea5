// Stand-in for the AdMob SDK, which no registry here serves: nothing loads, nothing shows.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
