/*
 * Callbacks handed to GmpSdk.showPrimaryBanner for the banner dialog to report through.
 */
package com.RALVONO;

public interface BannerListener {

    public void onPrimaryBannerNoAd();
    public void onPrimaryBannerClosed();
    public void onPrimaryBannerNoMoreToday();
}
