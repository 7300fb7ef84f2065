// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): initialising completes at
// once, and every ad load fails (see AdView, InterstitialAd), so the app's failure paths run.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
