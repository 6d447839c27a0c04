// Stand-in for the ad service (not rebuilt here): only the members this app calls. No ad is ever fetched or shown.
package com.google.android.gms.ads;

/** Receives ad events; the stand-in never calls it. */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
