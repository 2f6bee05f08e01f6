/*
 * Stand-in for the ad service's view, not the real library: a plain view that shows no ad.
 * It holds just the members that MaiMenu calls.
 */
package com.google.ads;

import android.content.Context;
import android.view.View;

public class GoogleAdView extends View
{
	public GoogleAdView(Context context)
	{
		super(context);
	}

	/** Asks for no ad: this stand-in has no service to ask. */
	public void showAds(AdSenseSpec spec)
	{
	}
}
