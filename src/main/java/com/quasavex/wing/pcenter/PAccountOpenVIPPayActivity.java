package com.quasavex.wing.pcenter;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.net.ApiConfig;
import com.quasavex.unitylib.net.HttpClient;
import com.quasavex.unitylib.net.ResponseCallback;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.DrawableIds;
import com.quasavex.wing.IdRes;
import com.quasavex.wing.LayoutIds;
import com.quasavex.wing.StringIds;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.component.RoundImageView;
import com.quasavex.wing.model.VipProduct;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Calendar;

/**
 * Checkout screen for the VipProduct passed under "open_vip_type". Only the WeChat branch sends an
 * order request; the Alipay and e-bank values have no case in the switch below.
 */
public class PAccountOpenVIPPayActivity extends BaseActivity implements View.OnClickListener {
    private HttpClient networkRequester = new HttpClient();
    private TextView accountNameView;
    private TextView packageNameView;
    private TextView packageTimeView;
    private TextView packageCostView;
    private VipProduct vipType;
    private RoundImageView avatarView;
    private Calendar calendar = Calendar.getInstance();
    private int currentYear;
    private ToggleButton wechatToggle;
    private ToggleButton alipayToggle;
    private ToggleButton ebankToggle;
    private View wechatPayLayout;
    private View alipayPayLayout;
    private View ebankPayLayout;

    private static final int PAY_TYPE_WECHAT = 1;

    private ResponseCallback payCallback = new OpenVipPayCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_open_vip_pay);

        mLayoutBGDrawableId = DrawableIds.bg_c;
        setTitle(StringIds.checkstand);
        initCustomTitle();
        mGoBack.setVisibility(View.VISIBLE);
        mGoToSearchActivity.setVisibility(View.GONE);
        // The caller must supply this extra. Its duration, prices and id are read below without a
        // null check.
        vipType = (VipProduct) getIntent().getSerializableExtra("open_vip_type");

        accountNameView = (TextView) findViewById(IdRes.account_name);
        String latestPhoneNumber = "<B>:</B>&nbsp&nbsp<font color='#f07d0a'>" + UserSession.getAccountName() + "</font>";
        accountNameView.setText(Html.fromHtml(latestPhoneNumber));
        packageNameView = (TextView) findViewById(IdRes.vip_package_name);
        packageTimeView = (TextView) findViewById(IdRes.vip_package_time);
        packageCostView = (TextView) findViewById(IdRes.vip_package_cost);
        avatarView = (RoundImageView) findViewById(IdRes.movie2d_account_icon);

        if (UserSession.getAvatarUrl() != null && UserSession.getAvatarUrl().length() > 0) {
            WingApp.getInstance().imageLoader.displayImage(UserSession.getAvatarUrl(), avatarView);
        }

        packageNameView.setText(StringIds.vip_diamond);
        packageTimeView.setText(NetworkUtil.formatDuration(vipType.duration, this));
        // the discount price wins unless it is zero
        double cost = vipType.discountPrice;
        // Example: discountPrice 0.0 and price 30 give cost 30.0, while discountPrice 25.0 gives
        // 25.0 whatever the price is.
        if (cost == 0.0) {
            cost = vipType.price.doubleValue();
        }
        String price = String.format(getResources().getString(StringIds.price), cost);
        packageCostView.setText(price);

        submitButton = (Button) findViewById(IdRes.submit_button);
        submitButton.setOnClickListener(this);

        wechatToggle = (ToggleButton) findViewById(IdRes.wechat_toggle);
        alipayToggle = (ToggleButton) findViewById(IdRes.alipay_toggle);
        ebankToggle = (ToggleButton) findViewById(IdRes.ebank_toggle);

        wechatPayLayout = findViewById(IdRes.wechat_pay_layout);
        wechatPayLayout.setOnClickListener(this);

        alipayPayLayout = findViewById(IdRes.alipay_pay_layout);
        alipayPayLayout.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call has to come after it to take
        // effect. Tapping this row then does not select Alipay.
        alipayPayLayout.setClickable(false);

        ebankPayLayout = findViewById(IdRes.ebank_pay_layout);
        ebankPayLayout.setOnClickListener(this);
        // Same ordering as above; this row cannot select e-bank by tapping.
        ebankPayLayout.setClickable(false);

        // Captured once here, so the expiry check on submit uses the year in which the screen was
        // created.
        currentYear = calendar.get(Calendar.YEAR);
    }

    Button submitButton;

    IWXAPI wxApi;

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.submit_button) {
            // Substring test on the expiry text: if it contains the current year plus 20 anywhere,
            // no further purchase is allowed.
            if (UserSession.getVipExpireDate().contains("" + (currentYear + 20))) {
                ToastUtil.showToast(this, StringIds.err_code_effective_period_too_long, DrawableIds.point_bg);
            } else {
                // Disabled to stop duplicate orders. It is enabled again when WeChat is
                // unavailable, or in onStart when the screen becomes visible again.
                submitButton.setClickable(false);
                showDialog();

                // With no toggle checked, payment falls back to WeChat.
                int payType = PAY_TYPE_WECHAT;
                if (wechatToggle.isChecked()) {
                    payType = PAY_TYPE_WECHAT;
                } else if (alipayToggle.isChecked()) {
                    payType = 2;
                } else if (ebankToggle.isChecked()) {
                    payType = 3;
                }

                switch (payType) {
                    case PAY_TYPE_WECHAT:
                        wxApi = WingApp.getInstance().getWxApi();
                        // The request is sent only when a WeChat API object exists, the app is
                        // installed and it supports the API.
                        if (wxApi != null && wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
                            String token = UserSession.getToken();
                            String productId = "" + vipType.id;
                            RequestParams params = new RequestParams();
                            params.put("apikey", ApiConfig.API_KEY);
                            params.put("pid", productId);
                            params.put("token", token);
                            new StringBuilder("unifiedOrder params : ").append(params.toString());
                            new StringBuilder("unifiedOrder params : ").append(params.toString());
                            // Tagged "WECHAT_PAY_KEY"; the reply is handled by payCallback.
                            networkRequester.client.sendRequest("https://video.example/pay/unifiedOrder", params,
                                    "WECHAT_PAY_KEY", payCallback);
                        } else {
                            ToastUtil.showToast(this, StringIds.third_party_wechat_not_installed, DrawableIds.point_bg);
                            submitButton.setClickable(true);
                        }
                        break;
                }
            }
        } else if (view.getId() == IdRes.wechat_pay_layout) {
            // The three toggles are kept mutually exclusive by hand, so each row must clear the
            // other two.
            wechatToggle.setChecked(true);
            alipayToggle.setChecked(false);
            ebankToggle.setChecked(false);
        } else if (view.getId() == IdRes.alipay_pay_layout) {
            wechatToggle.setChecked(false);
            alipayToggle.setChecked(true);
            ebankToggle.setChecked(false);
        } else if (view.getId() == IdRes.ebank_pay_layout) {
            wechatToggle.setChecked(false);
            alipayToggle.setChecked(false);
            ebankToggle.setChecked(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lets the user retry after returning to this screen, for example coming back from WeChat.
        submitButton.setClickable(true);
    }
}
