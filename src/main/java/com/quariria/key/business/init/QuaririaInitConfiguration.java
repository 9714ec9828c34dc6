/*
 * Holds the SDK's start-up settings as an immutable value made through its nested Builder. The
 * builder collects each setting through chained setters, and build copies all eight into final
 * fields at once, so a configuration never changes afterwards. Neither the setters nor build
 * validate their input, so any setting left unset is null.
 */
package com.quariria.key.business.init;

/** What the SDK is initialised with: the app and user ids, the key server and the user's phone. */
public class QuaririaInitConfiguration {

    private final String appId;
    private final String companyId;
    private final String appToken;
    private final String session;
    private final String userId;
    private final String baseUrl;
    private final String path;
    private final String mobile;

    /**
     * Copies every builder field at construction, so later setter calls on the same builder do not
     * change configurations already built.
     */
    private QuaririaInitConfiguration(Builder builder) {
        appId = builder.appId;
        companyId = builder.companyId;
        appToken = builder.appToken;
        session = builder.session;
        userId = builder.userId;
        baseUrl = builder.baseUrl;
        path = builder.path;
        mobile = builder.mobile;
    }

    public String getAppId() {
        return appId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getSession() {
        return session;
    }

    public String getUserId() {
        return userId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getPath() {
        return path;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * A mutable, reusable collector. Each setter returns the builder for chaining, and calling the
     * same setter again replaces the earlier value.
     */
    public static class Builder {

        private String appId;
        private String companyId;
        private String appToken;
        private String session;
        private String userId;
        private String baseUrl;
        private String path;
        private String mobile;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCompanyId(String companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public Builder setSession(String session) {
            this.session = session;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        /**
         * Each call makes a new snapshot of the current values; calling it twice gives two
         * separate configurations with equal contents.
         */
        public QuaririaInitConfiguration build() {
            return new QuaririaInitConfiguration(this);
        }
    }
}
