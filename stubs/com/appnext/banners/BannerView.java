/* Stand-in for the Appnext ad SDK, which cannot be had here: no ad is ever served. */
package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * The banner's place in a layout; it stays empty.
 */
public class BannerView extends View {
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(BannerAdRequest request) {
        Log.i("BannerView", "loadAd");
    }
}
