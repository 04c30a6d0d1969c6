/* Stand-in for the Appnext ad SDK, which cannot be had here: no ad is ever served. */
package com.appnext.banners;

public class BannerAdRequest {
}
