/*
 * Names the three in-house ad formats; a click report carries the chosen format's name.
 */
package adcore;

public enum AdFormat {
    Interstitial,
    Rewarded,
    MRect
}
