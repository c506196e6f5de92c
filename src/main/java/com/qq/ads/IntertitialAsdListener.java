/*
 * Callbacks for an interstitial ad being received, failing and dismissed.
 */
package com.qq.ads;

public interface IntertitialAsdListener {
	void onAdReceive();
	void onFail();
	void onBack();
}
