/*
 * Shows the VIP package chosen earlier and starts a WeChat Pay payment for it. onCreateView copies
 * the package name, time, cost and id from the host activity's intent extras and creates one
 * IWXAPI per fragment instance. Pressing submit sends a UnifiedOrderRequest for that id. The JSON
 * reply is unpacked into a PayReq and handed to the WeChat app, or a toast is shown when the app
 * is missing. Request failures show the error message as a toast.
 */
package com.quasavex.wing.mvp.payment.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.request.UnifiedOrderRequest;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.glide.AvatarTransform;
import com.quasavex.tools.util.JsonUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.payment.PaymentActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment {

    /**
     * Value of the "id" extra; it is sent as the product id of the order request.
     */
    String orderId;
    private Button submitButton;
    private ImageView avatarView;
    private TextView accountNameView;

    private TextView packageNameView;
    private TextView packageTimeView;

    private TextView costView;
    /**
     * Created in onCreateView only while null, so a rebuilt view on the same fragment instance
     * reuses the registered API object.
     */
    IWXAPI wxApi;


    public static PaymentFragment newInstance() {
        return new PaymentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);

        // All four extras come from the launching intent, so it must carry an extras Bundle; if
        // getExtras() returns null the lines below throw NullPointerException.
        Intent intent = hostActivity.getIntent();
        avatarView = (ImageView) view.findViewById(R.id.movie2d_account_icon);
        accountNameView = (TextView) view.findViewById(R.id.account_name);
        submitButton = (Button) view.findViewById(R.id.submit_button);
        packageNameView = (TextView) view.findViewById(R.id.vip_package_name);
        packageTimeView = (TextView) view.findViewById(R.id.vip_package_time);
        costView = (TextView) view.findViewById(R.id.vip_package_cost);

        packageNameView.setText(intent.getExtras().getString("tag-package-name"));
        packageTimeView.setText(intent.getExtras().getString("tag-package-time"));
        costView.setText(intent.getExtras().getString("tag-package-cost"));
        orderId = intent.getExtras().getString("id");

        if(wxApi == null){
            wxApi = WXAPIFactory.createWXAPI(getContext(),"YOUR_WECHAT_APP_ID",true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        return view;
    }

    /**
     * The host must be a PaymentActivity or the cast throws; a null baseActivity makes this a
     * no-op.
     */
    public void showLoading(boolean isLoading) {
        if (baseActivity != null) {
            ((PaymentActivity) baseActivity).setLoading(isLoading);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (AccountUtils.isLoggedIn(getActivity())) {
            Glide.with(avatarView.getContext())
                    .load(AccountUtils.getUserData2(getActivity(), "extra-avatar"))
                    .transform(new AvatarTransform(avatarView.getContext()))
                    .into(avatarView);
            accountNameView.setText(AccountUtils.getUserData2(getActivity(), "extra-username"));
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator stays up until the order reply or error arrives; on success it is
                // hidden before parsing, so a bad reply leaves no spinner behind.
                showLoading(true);
                ApiClient.getInstance(getContext()).createRequest(UnifiedOrderRequest.class)
                        .setProductId(orderId)
                        .withCallback(new ResultListener<Object>(){
                            @Override
                            public void onResult(Object result) {
                                showLoading(false);
                                JSONObject jsonObject = null;
                                try {
                                    // The result is cast to String and parsed as a JSON object; a
                                    // malformed body raises JSONException, which the catch below
                                    // only logs, so no payment starts.
                                    jsonObject = new JSONObject((String) result);
                                    JsonUtils.optString(jsonObject,"trade_no");
                                    // Each value is read with JsonUtils.optString and copied into
                                    // the matching PayReq field unchanged.
                                    String prepayId = JsonUtils.optString(jsonObject,"prepayid");
                                    String appId = JsonUtils.optString(jsonObject,"appid");
                                    String partnerId = JsonUtils.optString(jsonObject,"partnerid");
                                    String packageValue = JsonUtils.optString(jsonObject,"package");
                                    String nonceStr = JsonUtils.optString(jsonObject,"noncestr");
                                    String timeStamp = JsonUtils.optString(jsonObject,"timestamp");
                                    String sign = JsonUtils.optString(jsonObject,"sign");
                                    PayReq req = new PayReq();
                                    req.appId = appId;
                                    req.partnerId = partnerId;
                                    req.prepayId = prepayId;
                                    req.packageValue = packageValue;
                                    req.nonceStr = nonceStr;
                                    req.timeStamp = timeStamp;
                                    req.sign = sign;
                                    // The request goes out only when the WeChat app is installed;
                                    // otherwise a toast is shown and the user stays on this
                                    // screen.
                                    if (wxApi.isWXAppInstalled()){
                                        wxApi.sendReq(req);
                                    }else{
                                        hostActivity.showToast("请先安装微信APP");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .withErrorHandler(new ErrorListener(){
                            @Override
                            public void onError(Exception e) {
                                // Failure shows the error text from ErrorMessageHelper and hides
                                // the indicator; the button stays usable for another attempt.
                                hostActivity.showToast(ErrorMessageHelper.getInstance(getContext()).getErrorMessage(e));
                                showLoading(false);
                            }
                        }).execute();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page reports as "CashFragment", the same label onPause ends.
        NestAgent.onPageStart("CashFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        NestAgent.onPageEnd("CashFragment");
    }
}
