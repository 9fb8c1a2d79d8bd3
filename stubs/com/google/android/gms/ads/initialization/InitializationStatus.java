// Stand-in for the ad service's start-up status; callers only receive it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
