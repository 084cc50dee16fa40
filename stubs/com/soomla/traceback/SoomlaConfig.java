// Stand-in for Soomla Traceback's configuration.
package com.soomla.traceback;

public class SoomlaConfig {
    final boolean testMode;
    final boolean collectAdvertisingId;
    final String userId;

    SoomlaConfig(Builder builder) {
        testMode = builder.testMode;
        collectAdvertisingId = builder.collectAdvertisingId;
        userId = builder.userId;
    }

    public static class Builder {
        private boolean testMode;
        private boolean collectAdvertisingId;
        private String userId;

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setCollectAdvertisingId(boolean collectAdvertisingId) {
            this.collectAdvertisingId = collectAdvertisingId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public SoomlaConfig build() {
            return new SoomlaConfig(this);
        }
    }
}
