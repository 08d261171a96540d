/*
 * Hosts the VIP package screen: after dependency injection and view binding it registers row
 * binders and asks the presenter to load packages. The presenter drives it back through the
 * VIPTypeListView methods, which switch between the list and the warning page and toggle the
 * loading view. A tap on the warning page reloads, and onItemClick maps a row's position to a
 * code, score or cash payment.
 */
package com.quasavex.wing.mvp.vip;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quasavex.nest.NestAgent;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.di.Injection;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.main.user.usercenter.EmptyBlockAdapter;
import com.quasavex.wing.mvp.main.user.usercenter.OnItemClickListener;
import com.quasavex.wing.mvp.main.user.usercenter.TopPadding;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterAdapter;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterItem;
import com.quasavex.wing.mvp.vip.label.LabelBinder;
import com.quasavex.wing.mvp.vip.label.LabelModel;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.List;

/**
 * Screen listing VIP packages plus the code and score activation rows. Row clicks are routed by
 * position in onItemClick.
 */
public class VIPTypeListActivity extends BaseActivity
        implements OnItemClickListener, VIPTypeListView {

    @BindView(R.id.multi_type_main_content)
    PicoMultiTypeView mPicoMultiTypeView;
    @BindView(R.id.waring_page_view)
    WarnPageView mWarnPageView;
    @BindView(R.id.loading)
    LoadingView loadingView;

    VIPTypeListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multitype);

        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b, R.string.title_activity_vip,
                TitleBarType.TYPE_BACK_NORMAL);

        // Injection must run first so presenter is set before loadPackages; binding must precede
        // the register calls because it assigns mPicoMultiTypeView.
        Injection.activityBuilder(this).inject(this);
        ButterKnife.bind(this);

        // The three registered classes match the item types that buildItems puts in the list:
        // TopPadding, UserCenterItem and LabelModel.
        mPicoMultiTypeView.getAdapter().register(TopPadding.class, new EmptyBlockAdapter(this));
        mPicoMultiTypeView.getAdapter().register(UserCenterItem.class, new UserCenterAdapter(this, this));
        mPicoMultiTypeView.getAdapter().register(LabelModel.class, new LabelBinder(this));

        // Runs last because the presenter's callbacks use the bound views.
        presenter.loadPackages();
    }

    @Override
    public void showItems(List<?> items) {
        mPicoMultiTypeView.setContents(items);
    }

    @Override
    public void updateItem(UserCenterItem item) {
        mPicoMultiTypeView.refreshItem(item);
    }

    @Override
    public void setLoading(boolean bLoading) {
        setLoadingOnUi(bLoading);
    }

    /**
     * Posts instead of setting the visibility directly, so callers on any thread can use it; the
     * change happens later, when the UI thread runs the runnable.
     */
    public void setLoadingOnUi(boolean bLoading) {
        runOnUiThread(ActivityLoadingRunnable.create(this, bLoading));
    }

    @Override
    public void showList() {
        mWarnPageView.setVisibility(View.GONE);
        mPicoMultiTypeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadError() {
        mWarnPageView.setVisibility(View.VISIBLE);
        mPicoMultiTypeView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row each time the screen resumes.
        mPicoMultiTypeView.getAdapter().notifyDataSetChanged();
        NestAgent.onResume(this);
        NestAgent.onPageStart(this.className);
    }

    @OnClick(R.id.waring_page_view)
    public void onRefreshRequest(View v) {
        presenter.loadPackages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd(this.className);
    }

    @Override
    public void onItemClick(int position, UserCenterItem item) {
        // Position of the "activate by code" row; the "activate by score" row follows it.
        int codeIndex;
        if (presenter.getItemCount() == 0) {
            codeIndex = presenter.getItemCount() + 2;
        } else {
            codeIndex = presenter.getItemCount() + 3;
        }

        int scoreIndex = codeIndex + 1;
        // Example: with three packages the rows are label 0, padding 1, packages 2 to 4 and
        // padding 5, so codeIndex is 6 and scoreIndex is 7; with no packages codeIndex is 2. Every
        // other position is treated as a package row and opened as a cash payment.
        if (position == codeIndex) {
            presenter.openCodePayment();
        } else if (position == scoreIndex) {
            presenter.openScorePayment();
        } else {
            presenter.openCashPayment(item);
        }
    }
}
