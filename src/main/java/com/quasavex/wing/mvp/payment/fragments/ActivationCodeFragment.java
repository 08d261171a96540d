/*
 * Lets a signed-in user redeem an activation code for VIP access. onCreateView binds the views and
 * keeps the submit button enabled only while the code field holds text. onViewCreated shows the
 * avatar and name of a logged-in account and wires the button to send an ActivateVipByCodeRequest.
 * Both outcomes hide the host's loading indicator. Success shows a toast, finishes the
 * PaymentActivity with RESULT_OK and then sends an AuthService command, while failure shows the
 * error message and leaves the screen open.
 */
package com.quasavex.wing.mvp.payment.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.quasavex.network.api.common.request.ActivateVipByCodeRequest;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.glide.AvatarTransform;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.payment.PaymentActivity;
import com.quasavex.wing.pvrauth2.framework.AuthService;
import com.quasavex.wing.widget.component.autocomplete.AutoCompleteEditText;

/**
 * The view fields are only assigned in onCreateView, so they stay null until it runs, and
 * onViewCreated and the click handler depend on that order.
 */
public class ActivationCodeFragment extends BaseFragment {

    ImageView avatarView;
    TextView accountNameView;
    Button submitButton;
    AutoCompleteEditText codeInput;

    public static ActivationCodeFragment newInstance() {
        return new ActivationCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_code, container, false);
        avatarView = (ImageView) view.findViewById(R.id.movie2d_account_icon);
        accountNameView = (TextView) view.findViewById(R.id.account_name);
        submitButton = (Button) view.findViewById(R.id.submit_activation_code_btn);

        codeInput = (AutoCompleteEditText) view.findViewById(R.id.activation_code_edittext);
        codeInput.isClearEnabled();

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included, so clearing the field to length 0
                // disables the button again and typing a single character enables it.
                submitButton.setEnabled(s.length() != 0);

            }
        });
        return view;
    }

    /**
     * The host must be a PaymentActivity or the cast throws ClassCastException; when baseActivity
     * is null the call does nothing, so a reply handled without a host just skips the indicator.
     */
    public void showLoading(boolean isLoading) {
        if (baseActivity != null) {
            ((PaymentActivity) baseActivity).setLoading(isLoading);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Avatar and name come from the stored account data; for a logged-out user these views
        // keep whatever the layout gives them.
        if (AccountUtils.isLoggedIn(getActivity()) == true) {
            Glide.with(avatarView.getContext())
                    .load(AccountUtils.getUserData2(getActivity(), "extra-avatar"))
                    .transform(new AvatarTransform(avatarView.getContext()))
                    .into(avatarView);
            accountNameView.setText(AccountUtils.getUserData2(getActivity(), "extra-username"));
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read at click time and passed to setCode exactly as typed, with no
                // trimming.
                final String code = codeInput.getText().toString();
                // Kept for the reply, which may arrive after the fragment is detached.
                final Activity activity = getActivity();
                showLoading(true);
                ApiClient.getInstance(getContext()).createRequest(ActivateVipByCodeRequest.class)
                        .setCode(code)
                        .withCallback(new ResultListener() {
                            @Override
                            public void onResult(Object result) {
                                // The toast is skipped when hostActivity is null, but the finish
                                // and the AuthService call below go through the activity captured
                                // at click time instead.
                                if (hostActivity != null) {
                                    hostActivity.showToast("激活成功!");
                                }
                                // Order on success: hide loading, finish the captured
                                // PaymentActivity with RESULT_OK, then send AuthService command 80
                                // with that same activity.
                                showLoading(false);

                                ((PaymentActivity) activity).finishWithResult(Activity.RESULT_OK);
                                AuthService.sendCommand(80, activity);

                            }
                        }).withErrorHandler(new ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        if (hostActivity != null) {
                            // On failure ErrorMessageHelper turns the exception into the toast
                            // text, and the screen stays open so the user can edit the code and
                            // submit again.
                            hostActivity.showToast(ErrorMessageHelper.getInstance(getContext()).getErrorMessage(e));
                        }
                        showLoading(false);
                    }
                })
                        .execute();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-tracking label; onPause ends the same "CodeFragment" page, so the two calls pair
        // up.
        NestAgent.onPageStart("CodeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        NestAgent.onPageEnd("CodeFragment");
    }
}
