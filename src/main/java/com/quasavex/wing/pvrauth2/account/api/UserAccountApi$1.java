package com.quasavex.wing.pvrauth2.account.api;

import com.quasavex.network.api.usercenter.ResponseSubscriber;
import com.quasavex.network.api.usercenter.response.BaseResponse;

final class UserAccountApi$1 extends ResponseSubscriber<BaseResponse> {

      @Override
      public void onSuccess(BaseResponse response) {

      }

      @Override
      public void onFailure(Exception e) {

      }

      @Override
      public void onCompleted() {

      }
    }
