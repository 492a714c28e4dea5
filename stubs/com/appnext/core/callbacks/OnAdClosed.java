// Stand-in for the Appnext SDK, which no registry here serves: nothing loads, nothing shows.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
