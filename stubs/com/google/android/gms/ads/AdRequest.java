// Stand-in for the AdMob SDK, which no registry here serves: nothing loads, nothing shows.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
