/*
 * Builds endpoint URLs from a static environment string. The modes e2e, sit and replica, compared
 * case-insensitively, each pick their own host, and any other value keeps the default host. Most
 * endpoints use the https base, and only the network check uses the plain http base.
 * setEnvironment must run before any getter, because both base-URL builders call equalsIgnoreCase
 * on the field.
 */
package com.galsavik.media.sdk.sso;

import com.galsavik.media.sdk.sso.network.request.RequestHeaders;

public final class ApiUrls {

  private static String environment;

  public static void setEnvironment(String mode) {
    environment = mode;
  }

  private static final String getHttpBaseUrl() {
    String baseUrl = "http://api.example";
    // The chain stops at the first match: "SIT" yields the sit host, while an unknown mode such as
    // "prod" keeps the default.
    if (environment.equalsIgnoreCase("e2e")) {
      baseUrl = "http://api-e2e.example:8443";
    } else if (environment.equalsIgnoreCase("sit")) {
      baseUrl = "http://api-sit.example";
    } else if (environment.equalsIgnoreCase("replica")) {
      baseUrl = "http://api-replica.example";
    }

    return baseUrl;
  }


  private static final String getHttpsBaseUrl() {

    String baseUrl = "https://api.example";
    if (environment.equalsIgnoreCase("e2e")) {
      baseUrl = "https://api-e2e.example:8443";
    } else if (environment.equalsIgnoreCase("sit")) {
      baseUrl = "https://api-sit.example";
    } else if (environment.equalsIgnoreCase("replica")) {
      baseUrl = "https://api-replica.example";
    }

    return baseUrl;
  }

  public static String getUnpwVerifyUrl() {
    String url = getHttpsBaseUrl() + "/v3/dip/user/unpw/verify";
    return url;
  }

  public static final String getAuthTokenVerifyUrl() {
    return getHttpsBaseUrl() + "/v3/dip/user/authtoken/verify";
  }

  public static final String getUserInfoUrl() {
    return getHttpsBaseUrl() + "/v2/users/me";
  }

  /**
   * Returns exactly the same URL as getAuthTokenVerifyUrl.
   */
  public static final String getAuthTokenCheckUrl() {
    return getHttpsBaseUrl() + "/v3/dip/user/authtoken/verify";
  }

  public static final String getSessionInvalidateUrl() {
    return getHttpsBaseUrl() + "/v3/dip/session/invalidate";
  }

  public static final String getNetworkCheckUrl() {
    String appName = RequestHeaders.getAppName();
    // With no app name set on RequestHeaders the query falls back to the fixed name ExampleSSO;
    // otherwise the name is appended as given, without URL encoding.
    if (appName == null) {
      return getHttpBaseUrl() + "/v1/network/check?app_name=ExampleSSO";
    } else {
      return getHttpBaseUrl() + "/v1/network/check?app_name=" + appName;
    }
  }
}
