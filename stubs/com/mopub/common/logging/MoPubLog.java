// Stand-in for the MoPub ads SDK: MoPubLog, only its log levels.
package com.mopub.common.logging;

public class MoPubLog {

    private MoPubLog() {
    }

    public enum LogLevel {
        NONE,
        INFO,
        DEBUG
    }
}
