// Stand-in for the ad service's mediation adapter; callers use the class only as an extras key.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
