// Stand-in for the StartApp ad SDK's medium rectangle ad: a banner of another size (see Banner).
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;

public class Mrec extends Banner {
    public Mrec(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
