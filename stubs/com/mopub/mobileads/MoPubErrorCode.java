// Stand-in for the MoPub ads SDK: MoPubErrorCode, the errors this stand-in reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
