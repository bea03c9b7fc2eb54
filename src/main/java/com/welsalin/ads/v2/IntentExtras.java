/*
 * Extra keys that AdManager.showAd writes and FullscreenActivity.onCreate reads back.
 */
package com.welsalin.ads.v2;

class IntentExtras {
    public static String packageName = "extra_pkg";
    public static String videoUrl = "extra_video_url";
    public static String format= "extra_format";
    public static String campaign = "extra_campaign";
}
