// Stand-in for the StartApp ad SDK, which this project cannot have: an ad, as listeners are told of it.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
