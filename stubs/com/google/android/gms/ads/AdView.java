/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Banner: a plain, empty view that takes no height, as no ad loads into it. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void setAdUnitId(String unitId) {
    }

    public void setAdSize(AdSize size) {
    }

    /** Nothing loads. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void destroy() {
    }
}
