// Stand-in for the ads SDK's LoadAdError: the answer to every load (see MobileAds).
package com.google.android.gms.ads;

public class LoadAdError {

    @Override
    public String toString() {
        return "LoadAdError: no ad service in this build";
    }
}
