// Stand-in for the StartApp ad SDK's banner, which no registry here serves; there is no ad network
// here. It is a plain empty view: once it is attached to a window with a listener set, it reports
// a received (empty) ad. loadAd() asks for one more, which is received a second later.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    /** How many ads loadAd() has asked for so far. */
    public static int adsAsked;

    private BannerListener listener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        adsAsked++;
        postDelayed(this::reportReceived, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportReceived();
    }

    private void reportReceived() {
        if (listener != null) {
            listener.onReceiveAd(this);
        }
    }
}
