// Stand-in for the MoPub SDK's error codes, which no registry serves: the two the custom banner reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    UNSPECIFIED
}
