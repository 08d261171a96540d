/*
 * Builds a checkout screen for the VIP package passed in the launching Intent and sends a WeChat
 * order request when the user submits. onCreate fills in the account name, avatar, package
 * duration and price, and wires the three payment rows. The rows act as a radio group by setting
 * the three ToggleButtons in onClick. The submit button is disabled while an order is pending and
 * enabled again by onStart, or at once when WeChat cannot pay. The unifiedOrder reply goes to
 * payCallback, which holds this activity.
 */
package com.quasavex.wing.pcenter;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.HttpResponseCallback;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.component.CircleImageView;
import com.quasavex.wing.model.VIPAsProductDetail;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Calendar;

/**
 * Checkout screen for the VIPAsProductDetail passed under "open_vip_type". Only the WeChat branch sends an
 * order request; the Alipay and e-bank values have no case in the switch below.
 */
public class PAccountOpenVIPPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Its httpClient carries the unifiedOrder request built in onClick.
     */
    private VideoWebAPI networkRequester = new VideoWebAPI();
    private TextView accountNameView;
    private TextView packageNameView;
    private TextView packageTimeView;
    private TextView packageCostView;
    /**
     * Must be supplied by the launching Intent, because onCreate reads vipType.period and the
     * prices with no null check.
     */
    private VIPAsProductDetail vipType;
    private CircleImageView avatarView;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Captured once in onCreate and used by the expiry-date test in onClick.
     */
    private int currentYear;
    private ToggleButton wechatToggle;
    private ToggleButton alipayToggle;
    private ToggleButton ebankToggle;
    private View wechatPayLayout;
    private View alipayPayLayout;
    private View ebankPayLayout;

    /**
     * The other pay types are the bare literals 2 (Alipay toggle) and 3 (e-bank toggle) in
     * onClick.
     */
    private static final int PAY_TYPE_WECHAT = 1;

    /**
     * Built with this activity at construction, so every submit shares one callback instance.
     */
    private HttpResponseCallback payCallback = new OpenVipPayCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_vip_pay);

        mLayoutBGDrawableId = R.drawable.bg_c;
        setTitle(R.string.checkstand);
        initCustomTitle();
        mGoBack.setVisibility(View.VISIBLE);
        mGoToSearchActivity.setVisibility(View.GONE);
        vipType = (VIPAsProductDetail) getIntent().getSerializableExtra("open_vip_type");

        accountNameView = (TextView) findViewById(R.id.account_name);
        // Renders a bold colon followed by the account name in orange through Html.fromHtml.
        String latestPhoneNumber = "<B>:</B>&nbsp&nbsp<font color='#f07d0a'>" + UserSession.getAccountName() + "</font>";
        accountNameView.setText(Html.fromHtml(latestPhoneNumber));
        packageNameView = (TextView) findViewById(R.id.vip_package_name);
        packageTimeView = (TextView) findViewById(R.id.vip_package_time);
        packageCostView = (TextView) findViewById(R.id.vip_package_cost);
        avatarView = (CircleImageView) findViewById(R.id.movie2d_account_icon);

        // Loads the avatar only for a non-empty URL; otherwise the layout's own image stays.
        if (UserSession.getAvatarUrl() != null && UserSession.getAvatarUrl().length() > 0) {
            WingApp.getInstance().imageLoader.displayImage(UserSession.getAvatarUrl(), avatarView);
        }

        packageNameView.setText(R.string.vip_diamond);
        packageTimeView.setText(NetworkUtil.formatDuration(vipType.period, this));
        // the sale price wins unless it is zero (or missing)
        double cost = vipType.price != null ? vipType.price : 0.0;
        // Example: price 0.0 and originalPrice 30 give cost 30.0, while price 25.0 gives
        // 25.0 whatever the original price is.
        if (cost == 0.0) {
            // The unboxing needs originalPrice to be non-null whenever price is missing or zero.
            cost = vipType.originalPrice.doubleValue();
        }
        // The R.string.price format receives a double, so it must hold a floating-point specifier.
        String price = String.format(getResources().getString(R.string.price), cost);
        packageCostView.setText(price);

        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        wechatToggle = (ToggleButton) findViewById(R.id.wechat_toggle);
        alipayToggle = (ToggleButton) findViewById(R.id.alipay_toggle);
        ebankToggle = (ToggleButton) findViewById(R.id.ebank_toggle);

        wechatPayLayout = findViewById(R.id.wechat_pay_layout);
        wechatPayLayout.setOnClickListener(this);

        alipayPayLayout = findViewById(R.id.alipay_pay_layout);
        alipayPayLayout.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so setClickable(false) has to come after it
        // to keep these rows inert.
        alipayPayLayout.setClickable(false);

        ebankPayLayout = findViewById(R.id.ebank_pay_layout);
        ebankPayLayout.setOnClickListener(this);
        ebankPayLayout.setClickable(false);

        currentYear = calendar.get(Calendar.YEAR);
    }

    /**
     * Cleared on submit and set again by onStart or by the WeChat-unavailable branch.
     */
    Button submitButton;

    /**
     * Fetched again from WingApp on each WeChat submit.
     */
    IWXAPI wxApi;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_button) {
            // Substring test on the stored expiry text: if the current year is Y, any expiry
            // string containing the digits of Y+20 blocks the purchase with a toast.
            if (UserSession.getVipExpireDate().contains("" + (currentYear + 20))) {
                ToastUtil.showToast(this, R.string.err_code_effective_period_too_long, R.drawable.point_bg);
            } else {
                // Disabled before the dialog so a second tap cannot send a duplicate order.
                submitButton.setClickable(false);
                showDialog();

                // With no toggle checked this stays WeChat; otherwise the first checked toggle
                // wins, in the order WeChat, Alipay, e-bank.
                int payType = PAY_TYPE_WECHAT;
                if (wechatToggle.isChecked()) {
                    payType = PAY_TYPE_WECHAT;
                } else if (alipayToggle.isChecked()) {
                    payType = 2;
                } else if (ebankToggle.isChecked()) {
                    payType = 3;
                }

                // For payType 2 or 3 nothing runs, and the button stays unclickable until the next
                // onStart.
                switch (payType) {
                    case PAY_TYPE_WECHAT:
                        wxApi = WingApp.getInstance().getWxApi();
                        // Paying needs a WeChat API object, an installed app, and an API level at
                        // least PAY_SUPPORTED_SDK_INT.
                        if (wxApi != null && wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                            String token = UserSession.getToken();
                            String productId = "" + vipType.id;
                            RequestParams params = new RequestParams();
                            params.put("apikey", WebDefine.API_KEY);
                            params.put("pid", productId);
                            params.put("token", token);
                            new StringBuilder("unifiedOrder params : ").append(params.toString());
                            new StringBuilder("unifiedOrder params : ").append(params.toString());
                            // The reply is delivered to payCallback together with the
                            // "WECHAT_PAY_KEY" tag.
                            networkRequester.httpClient.sendRequest(WebDefine.BASE_URL + "unifiedOrder", params,
                                    "WECHAT_PAY_KEY", payCallback);
                        } else {
                            ToastUtil.showToast(this, R.string.third_party_wechat_not_installed, R.drawable.point_bg);
                            // Nothing was sent, so the button is enabled again here instead of
                            // waiting for onStart.
                            submitButton.setClickable(true);
                        }
                        break;
                }
            }
        } else if (view.getId() == R.id.wechat_pay_layout) {
            // Each row checks its own toggle and clears the other two, so at most one stays
            // checked.
            wechatToggle.setChecked(true);
            alipayToggle.setChecked(false);
            ebankToggle.setChecked(false);
        } else if (view.getId() == R.id.alipay_pay_layout) {
            wechatToggle.setChecked(false);
            alipayToggle.setChecked(true);
            ebankToggle.setChecked(false);
        } else if (view.getId() == R.id.ebank_pay_layout) {
            wechatToggle.setChecked(false);
            alipayToggle.setChecked(false);
            ebankToggle.setChecked(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, such as on return from the payment app,
        // and restores the submit button.
        submitButton.setClickable(true);
    }
}
