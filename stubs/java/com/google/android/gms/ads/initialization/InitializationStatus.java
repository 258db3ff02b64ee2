// Stand-in for the ad SDK's InitializationStatus (play-services-ads is not served here).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
