/*
 * Stand-in for the ad service's request description, not the real library: the GoogleAdView
 * stand-in shows no ad, so the settings that MaiMenu chains here are taken and not kept.
 */
package com.google.ads;

public class AdSenseSpec
{
	public enum AdType { TEXT }

	public AdSenseSpec(String clientId)
	{
	}

	public AdSenseSpec setCompanyName(String companyName) { return this; }

	public AdSenseSpec setAppName(String appName) { return this; }

	public AdSenseSpec setKeywords(String keywords) { return this; }

	public AdSenseSpec setChannel(String channel) { return this; }

	public AdSenseSpec setAdType(AdType adType) { return this; }

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) { return this; }
}
