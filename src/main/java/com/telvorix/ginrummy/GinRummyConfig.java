/*
 * Sets up the app configuration on the shared base, with tracking off and ads on.
 */
package com.telvorix.ginrummy;

import android.content.Context;

import com.telvorix.ginrummyandroid.BaseGinRummyConfig;

public class GinRummyConfig extends BaseGinRummyConfig {
	public GinRummyConfig(Context context) {
		super(context);
		setTrackingEnabled(false);
		setAdsEnabled(true);
	}
}
