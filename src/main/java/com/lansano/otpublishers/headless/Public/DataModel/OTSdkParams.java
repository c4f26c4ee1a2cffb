/*
 * Immutable set of four optional start settings, filled through a chained builder whose values are
 * copied into final fields at build. Any value never set stays null.
 */
package com.lansano.otpublishers.headless.Public.DataModel;

/**
 * Optional startSDK settings: profile creation, API version, country and profile sync.
 */
public class OTSdkParams {
    private final String createProfile;
    private final String apiVersion;
    private final String otCountryCode;
    /**
     * Held by reference, so the same OTProfileSyncParams object is shared with the builder.
     */
    private final OTProfileSyncParams profileSyncParams;

    /**
     * Private so instances come only from SdkParamsBuilder.build.
     */
    private OTSdkParams(SdkParamsBuilder builder) {
        this.createProfile = builder.createProfile;
        this.apiVersion = builder.apiVersion;
        this.otCountryCode = builder.otCountryCode;
        this.profileSyncParams = builder.profileSyncParams;
    }

    public String getCreateProfile() {
        return createProfile;
    }

    public String getAPIVersion() {
        return apiVersion;
    }

    public String getOTCountryCode() {
        return otCountryCode;
    }

    public OTProfileSyncParams getProfileSyncParams() {
        return profileSyncParams;
    }

    public static class SdkParamsBuilder {
        private String createProfile;
        private String apiVersion;
        private String otCountryCode;
        private OTProfileSyncParams profileSyncParams;

        /**
         * Starts with every field null.
         */
        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        /**
         * Takes the value as a string, not a boolean, and stores it unchecked.
         */
        public SdkParamsBuilder shouldCreateProfile(String createProfile) {
            this.createProfile = createProfile;
            return this;
        }

        public SdkParamsBuilder setAPIVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public SdkParamsBuilder setOTCountryCode(String otCountryCode) {
            this.otCountryCode = otCountryCode;
            return this;
        }

        public SdkParamsBuilder setProfileSyncParams(OTProfileSyncParams profileSyncParams) {
            this.profileSyncParams = profileSyncParams;
            return this;
        }

        /**
         * Snapshots the current builder values; the builder can be changed and built again.
         */
        public OTSdkParams build() {
            return new OTSdkParams(this);
        }
    }
}
