package com.teltano.ad;

import android.app.Activity;

import ads.AdConfig;

/**
 * The game's ad manager: it keeps the game screen and the ad config. The ad networks behind it
 * are outside services and are not part of this project.
 */
public class AdManager {
  private final Activity activity;
  private final AdConfig config;

  public AdManager(Activity activity, AdConfig config) {
    this.activity = activity;
    this.config = config;
  }
}
