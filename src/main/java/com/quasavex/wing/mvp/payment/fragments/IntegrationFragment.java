/*
 * Lists VIP products that can be bought with points and exchanges points for the one the user
 * confirms. onViewCreated registers a binder for each row type on the PicoMultiTypeView, then
 * loads the products of category "1" and appends a label, a padding block and one UserCenterItem
 * per product. Tapping a row opens a payment-confirm dialog built from that product's score and
 * id. onConfirm hands the dialog's two payloads to exchangeIntegration, which sends a
 * ScoreVipByProductRequest. On success it posts a ResultCode on the event bus, sends an
 * AuthService command and finishes the PaymentActivity with RESULT_OK.
 */
package com.quasavex.wing.mvp.payment.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.request.ScoreVipByProductRequest;
import com.quasavex.network.api.product.Product;
import com.quasavex.network.api.request.GetProductListRequest;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.format.TimeTextUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.main.user.usercenter.EmptyBlockAdapter;
import com.quasavex.wing.mvp.main.user.usercenter.OnItemClickListener;
import com.quasavex.wing.mvp.main.user.usercenter.TopPadding;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterAdapter;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterItem;
import com.quasavex.wing.mvp.payment.PaymentActivity;
import com.quasavex.wing.mvp.vip.label.LabelBinder;
import com.quasavex.wing.mvp.vip.label.LabelModel;
import com.quasavex.wing.pvrauth2.event.EventBusProvider;
import com.quasavex.wing.pvrauth2.event.result.ResultCode;
import com.quasavex.wing.pvrauth2.framework.AuthService;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.ArrayList;
import java.util.List;

public class IntegrationFragment extends BaseFragment implements OnItemClickListener {

    PicoMultiTypeView listView;
    /**
     * Set in onViewCreated before the product request starts; showLoading and both reply handlers
     * read it, so it is null until then.
     */
    PaymentActivity paymentActivity;

    private int selectedIndex = -1;
    /**
     * Product rows built from the product-list reply; they are appended after the label and
     * padding and get the corner and divider settings.
     */
    List<UserCenterItem> items = new ArrayList<>();

    public static IntegrationFragment newInstance() {
        return new IntegrationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_multitype, container, false);
        listView = (PicoMultiTypeView) view.findViewById(R.id.multi_type_main_content);
        return view;
    }

    public void showLoading(boolean isLoading) {
        if (paymentActivity != null) {
            paymentActivity.setLoading(isLoading);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // These three registrations cover every item type this fragment appends: TopPadding,
        // UserCenterItem and LabelModel. UserCenterAdapter gets this fragment as its
        // OnItemClickListener, which routes row taps to onItemClick.
        listView.getAdapter().register(TopPadding.class, new EmptyBlockAdapter(getActivity()));
        listView.getAdapter().register(UserCenterItem.class, new UserCenterAdapter(getActivity(),this));
        listView.getAdapter().register(LabelModel.class, new LabelBinder(getActivity()));
        // The host is cast to PaymentActivity and stored before showLoading(true), so the loading
        // call below already reaches the activity.
        paymentActivity = (PaymentActivity) getActivity();
        showLoading(true);
        ApiClient.getInstance(getContext()).createRequest(GetProductListRequest.class)
                .setProductCategoryId("1")
                .withCallback(new ResultListener<ArrayList<Product>>() {
                    @Override
                    public void onResult(ArrayList<Product> products) {
                        showLoading(false);
                        // Raw list because it mixes LabelModel, TopPadding and UserCenterItem
                        // objects.
                        List listItems = new ArrayList();
                        // 顶层Label
                        LabelModel top = new LabelModel(paymentActivity.getString(R.string.vip_list));
                        listItems.add(top);

                        for (int i = 0; i < products.size(); i++) {
                            Product p = products.get(i);
                            // The title is the period in Chinese units from TimeTextUtils, and the
                            // subtitle is the score with 分 appended, so a score of 500 shows as
                            // "500分".
                            UserCenterItem item = new UserCenterItem(TimeTextUtils.toChineseUnits(p.getPeriod()),
                                    p.getScore() + "分", R.drawable.icon_vip_level_3, R.drawable.set_detail_normal, true, 0);
                            items.add(item);
                            // The product is stored on the row so onItemClick can read it back.
                            item.setUser(p);
                        }

                        // 设置边框圆角
                        if (items.size() != 0) {
                            // The first row ORs in bits 1 and 2 (value 3) and the last row bits 4
                            // and 8 (0xc), keeping any bits already set. With a single product
                            // both land on the same item, giving 3 | 0xc = 0xf. The last row also
                            // hides its divider.
                            items.get(0).setCorners(items.get(0).getCorners() | 3);
                            items.get(items.size() - 1).setCorners(items.get(items.size() - 1).getCorners() | 0xc);
                            items.get(items.size() - 1).setDividerVisible(false);
                        }

                        // Final list order is the label, the padding block, then the product rows.
                        TopPadding topPadding = new TopPadding();
                        listItems.add(topPadding);
                        listItems.addAll(items);

                        listView.appendContents(listItems);

                    }
                }).withErrorHandler(new ErrorListener() {
            @Override
            public void onError(Exception error) {
                // A failed load appends nothing, so the list stays empty and the only feedback is
                // the error toast.
                hostActivity.showToast(ErrorMessageHelper.getInstance(paymentActivity).getErrorMessage(error));
                showLoading(false);
            }
        }).execute();

    }

    @Override
    public void onConfirm(CustomDialog dialog, Object data, Object data2, CustomDialogType dialogType) {
        super.onConfirm(dialog, data, data2, dialogType);
        // Both payloads must be Strings or the casts throw ClassCastException. data becomes the
        // order number carried by the ResultCode, and data2 becomes the product id sent to the
        // server.
        exchangeIntegration((String) data, (String) data2);
    }

    /**
     * productId is the only request parameter; orderNo is used only in the success event.
     */
    private void exchangeIntegration(final String orderNo, String productId) {
        showLoading(true);

        ApiClient.getInstance(getContext()).createRequest(ScoreVipByProductRequest.class)
                .setProductId(productId)
                .withCallback(new ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        if (hostActivity != null) {
                            hostActivity.showToast(getString(R.string.use_integration_succeed));
                        }

                        // Order on success: toast, post a ResultCode with code 1028 and orderNo on
                        // the event bus, send AuthService command 80, hide loading, then finish
                        // with RESULT_OK.
                        ResultCode resultCode = new ResultCode(1028, orderNo);

                        EventBusProvider.getInstance().post(resultCode);
                        AuthService.sendCommand(80, paymentActivity);

                        showLoading(false);
                        paymentActivity.finishWithResult(Activity.RESULT_OK);
                    }
                })
                .withErrorHandler(new ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        if (hostActivity != null) {
                            hostActivity.showToast(ErrorMessageHelper.getInstance(getContext()).getErrorMessage(e));
                        }
                        // On failure the list and dialog choice are left as they are, so the user
                        // can pick a product again.
                        showLoading(false);
                    }
                })
                .execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-tracking label; onPause ends the same "IntegrationFragment" page.
        NestAgent.onPageStart("IntegrationFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        NestAgent.onPageEnd("IntegrationFragment");
    }

    @Override
    public void onItemClick(int position, UserCenterItem item) {
        // The product was attached to the row with setUser when the list was built, and a row
        // without one does nothing on tap.
        Product product = item.getUser();

        if (product != null) {
            // Passes the product's score and id with the payment-confirm dialog type; confirming
            // the dialog leads to onConfirm and the exchange request.
            showCustomDialog(product.getScore(),
                    product.getId(),
                    CustomDialogType.CUSTOM_DIALOG_TYPE_PAYMENT_CONFIRM);
        }
    }
}
