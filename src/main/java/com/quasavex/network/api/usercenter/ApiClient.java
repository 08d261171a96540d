package com.quasavex.network.api.usercenter;

/**
 * Entry to the user centre (accounts, sign-in, verification codes): holds its base URL, set by
 * the application at start.
 */
public final class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    private String baseUrl;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void setEnvironment(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static UserCenterService createService() {
        return new UserCenterService(INSTANCE.baseUrl);
    }
}
