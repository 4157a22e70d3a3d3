/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Banner: a plain, empty view that takes no height, as no ad loads into it. */
public class h extends View {
    public h(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    /** Sets the ad unit. */
    public void a(String unitId) {
    }

    /** Sets the size. */
    public void a(g size) {
    }

    /** A load request: nothing loads. */
    public void a(f_2 request) {
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
    }

    /** Destroys the banner. */
    public void a() {
    }
}
