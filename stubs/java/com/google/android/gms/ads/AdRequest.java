/* Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads v20 API, not served at a version whose
 * resources link here): an empty request built by AdRequest.Builder. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
