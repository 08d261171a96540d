package com.quasavex.wing.pvrauth2.login;

import com.quasavex.network.api.usercenter.response.RefreshResponse;

/**
 * Holds the response of a token refresh.
 */
public class RefreshResult {
  /**
   * Holds the given response as is; nothing is copied or checked here.
   */
  private RefreshResponse response;

  public RefreshResult(RefreshResponse response) {
    this.response = response;
  }

  public RefreshResponse getResponse() {
    return response;
  }
}
