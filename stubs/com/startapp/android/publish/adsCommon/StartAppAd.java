// Stand-in for the StartApp ad SDK, which this project cannot have: an interstitial that loadAd() makes
// ready and showAd() uses up; it closes on the main looper's next turn. No ids, keys or network.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    private final Handler handler;
    private boolean ready;

    public StartAppAd(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void loadAd() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(final AdDisplayListener listener) {
        if (!ready) {
            listener.adNotDisplayed(this);
            return;
        }
        ready = false;
        listener.adDisplayed(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adHidden(StartAppAd.this);
            }
        });
    }
}
