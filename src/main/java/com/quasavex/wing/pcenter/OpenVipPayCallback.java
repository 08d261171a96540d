package com.quasavex.wing.pcenter;

import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.unitylib.web.HttpResponseCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;

/**
 * Answer of the VIP order: hands the order's WeChat pay fields to WeChat, which does the payment;
 * a failed order is reported and the submit button can be pressed again.
 */
class OpenVipPayCallback implements HttpResponseCallback {

    private final PAccountOpenVIPPayActivity activity;

    OpenVipPayCallback(PAccountOpenVIPPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject result) {
        PayReq req = new PayReq();
        req.appId = result.optString("appid");
        req.partnerId = result.optString("partnerid");
        req.prepayId = result.optString("prepayid");
        req.packageValue = result.optString("package");
        req.nonceStr = result.optString("noncestr");
        req.timeStamp = result.optString("timestamp");
        req.sign = result.optString("sign");
        IWXAPI wxApi = WingApp.getInstance().getWxApi();
        if (wxApi == null || !wxApi.sendReq(req)) {
            failed();
        }
    }

    @Override
    public void onFailure(int decode_status_code, Throwable error) {
        failed();
    }

    @Override
    public boolean isCanceled() {
        return activity.isFinishing();
    }

    @Override
    public void onResultFailed(int statusCode, JSONObject result) {
        failed();
    }

    @Override
    public void onResultError(int statusCode, JSONObject result) {
        failed();
    }

    @Override
    public void onResultInvalid(int statusCode, JSONObject result) {
        failed();
    }

    @Override
    public void onDecodeFailure(int decode_status_code, Throwable error) {
        failed();
    }

    private void failed() {
        ToastUtil.showToast(activity, R.string.vip_order_failed_legacyuser, R.drawable.point_bg);
        activity.submitButton.setClickable(true);
    }
}
