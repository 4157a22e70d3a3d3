/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads;

/** Ad request. */
public class AdRequest {
    /** The test device name of an emulator. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String device) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
