/*
 * Hosts the payment screen. onCreate sets the layout and title bar, finds the loading view, builds
 * the three payment fragments, then shows the one chosen by the launching intent's PAYMENT_TYPE
 * extra. finishWithResult sets a result code and closes the screen, and setLoading toggles the
 * loading view from any thread. Resume and pause are forwarded to NestAgent.
 */
package com.quasavex.wing.mvp.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.quasavex.nest.NestAgent;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.payment.fragments.ActivationCodeFragment;
import com.quasavex.wing.mvp.payment.fragments.IntegrationFragment;
import com.quasavex.wing.mvp.payment.fragments.PaymentFragment;
import com.quasavex.wing.widget.component.LoadingView;

import java.util.ArrayList;

public class PaymentActivity extends BaseActivity {

    /**
     * Protected rather than private, which gives package access, so LoadingVisibilityRunnable in
     * this package can reach it.
     */
    protected LoadingView loadingView9;
    private ArrayList<BaseFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.title_activity_payment, TitleBarType.TYPE_BACK_NORMAL);

        loadingView9 = (LoadingView) findViewById(R.id.loading);

        // The fragments must exist before handleIntent runs, because showFragment indexes into the
        // list.
        initFragments();
        handleIntent(getIntent());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 处理跳转过来的Intent Extras
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // A missing or unmatched type shows no fragment and leaves the content area empty.
        String type = intent.getExtras().getString("PAYMENT_TYPE");
        if ("TAG_CODE".equals(type)) {
            showFragment(1);
        } else if ("TAG_INTERATION".equals(type)) {
            showFragment(2);
        } else if ("TYPE_CASH".equals(type)) {
            showFragment(0);
        }
    }


    // the list order matches the indices used by handleIntent
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(PaymentFragment.newInstance());
        fragments.add(ActivationCodeFragment.newInstance());
        fragments.add(IntegrationFragment.newInstance());
    }

    /**
     * The index must be 0 to 2, matching the list built in initFragments.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content, fragments.get(index));
        transaction.commit();
    }

    public void finishWithResult(int paymentSucessCode) {
        setResult(paymentSucessCode);
        finish();
    }

    public void setLoading(boolean loading) {
        // Wrapped in runOnUiThread so callers on background threads can change the view; on the UI
        // thread it runs at once.
        runOnUiThread(LoadingVisibilityRunnable.create(this, loading));
    }

    @Override
    public void onBackPressed() {
        // Result 0 is set before the default back handling finishes the activity, so the caller
        // receives 0 when the user backs out.
        setResult(0);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        NestAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NestAgent.onPause(this);
    }
}
