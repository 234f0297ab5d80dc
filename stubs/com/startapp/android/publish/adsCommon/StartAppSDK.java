// Stand-in for the StartApp ad SDK, which this project cannot have: there is no ad service to set up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean option) {
    }
}
