/* Stand-in for the Google Mobile Ads SDK (can't be compiled against here): no ad service, no network. */
package com.google.android.gms.ads;

/**
 * Carries no code or response info, unlike the SDK's LoadAdError.
 */
public class LoadAdError extends AdError {
}
