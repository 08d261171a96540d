/*
 * Receives responses from the WeChat open SDK: the activity registers the API and hands each
 * incoming intent to handleIntent, and the SDK calls back onResp. A successful authorization
 * response is passed to the injected ThirdPartyAuthHelper, while error codes other than cancel are
 * shown as a toast. The activity closes after every response.
 */
package com.quasavex.wing.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quasavex.wing.auth.ThirdPartyAuthHelper;
import com.quasavex.wing.di.Injection;
import com.quasavex.wing.mvp.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    ThirdPartyAuthHelper authCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // authCallback must be set before any response reaches onResp, which reads it on success.
        Injection.get().inject(this);

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
            wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        }
        wxApi.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance receives later SDK intents here instead of in onCreate, so they are
        // dispatched the same way.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Code -2, marked as user cancel, closes silently; 0 is success; any other code is shown
        // with its number.
        switch (baseResp.errCode) { //根据需要的情况进行处理

            case -2://用户取消
                break;

            case 0:
                if (baseResp instanceof SendAuth.Resp) {
                    authCallback.setAuthResponse((SendAuth.Resp) baseResp);
                } else if (baseResp.getType() == 5) { // 支付结果
                    if (baseResp.errCode == 0) {
                        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, baseResp.errStr, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                Toast.makeText(this, "WxErrorCode:" + baseResp.errCode, Toast.LENGTH_LONG).show();
                break;
        }

        finish();
    }
}
