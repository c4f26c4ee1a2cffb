/*
 * Immutable holder of one sync-profile string, made only through its builder. The builder's value,
 * null unless set, is copied at build.
 */
package com.lansano.otpublishers.headless.Public.DataModel;

/**
 * Profile sync settings passed to startSDK through OTSdkParams.
 */
public class OTProfileSyncParams {
    private final String syncProfile;

    private OTProfileSyncParams(OTProfileSyncParamsBuilder builder) {
        this.syncProfile = builder.syncProfile;
    }

    public String getSyncProfile() {
        return syncProfile;
    }

    public static class OTProfileSyncParamsBuilder {
        private String syncProfile;

        public static OTProfileSyncParamsBuilder newInstance() {
            return new OTProfileSyncParamsBuilder();
        }

        /**
         * Returns the builder so setters chain; calling it again replaces the value.
         */
        public OTProfileSyncParamsBuilder setSyncProfile(String syncProfile) {
            this.syncProfile = syncProfile;
            return this;
        }

        /**
         * Each build makes a new instance; later setter calls do not change it.
         */
        public OTProfileSyncParams build() {
            return new OTProfileSyncParams(this);
        }
    }
}
