// Stand-in for the Google Mobile Ads SDK class of the same name; this build has no ads network.
package com.google.android.gms.ads;

/**
 * An error from loading an ad. The stand-in loads never fail, so none is ever created by them.
 */
public class LoadAdError extends AdError {
}
