/* Stand-in for the Facebook Audience Network SDK (ads), which cannot be had here: no ad is ever served. */
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
