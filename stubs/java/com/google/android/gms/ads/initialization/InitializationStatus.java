// Stand-in for the ads SDK's InitializationStatus (see MobileAds).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
