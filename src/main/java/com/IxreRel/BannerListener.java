/*
 * Callback methods for banner load, failure, readiness, display and click events.
 */
package com.ixrerel;

public interface BannerListener {
  void onBannerClicked();
  void onBannerFailed();
  void onBannerLoaded();
  void onBannerHidden();
  void onBannerShown();
  void onBannerReady();
}
