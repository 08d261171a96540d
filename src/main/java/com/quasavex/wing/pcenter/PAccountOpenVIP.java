package com.quasavex.wing.pcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.R;
import com.quasavex.wing.model.VIPAsProductDetail;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP packages on sale (the main API's product list); a tap opens the checkout
 * (PAccountOpenVIPPayActivity) for it. Its result is passed back to the account page.
 */
public class PAccountOpenVIP extends Activity implements AdapterView.OnItemClickListener {

    private static final int REQUEST_PAY = 1;

    private final VideoWebAPI webApi = new VideoWebAPI();
    private final List<VIPAsProductDetail> products = new ArrayList<VIPAsProductDetail>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.open_vip_title_legacyuser);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setContentView(list);

        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        webApi.httpClient.request(WebDefine.BASE_URL + "getProductList", params, "getProductList", new ICallBack() {
            @Override
            public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
                if (!isSuccess || response == null) {
                    ToastUtil.showErrorToast(PAccountOpenVIP.this, R.string.vip_products_failed_legacyuser);
                    return;
                }
                for (Object item : JsonUtils.parseVipProducts(response)) {
                    VIPAsProductDetail product = (VIPAsProductDetail) item;
                    products.add(product);
                    adapter.add(product.detail != null ? product.detail : product.name);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PAccountOpenVIPPayActivity.class);
        intent.putExtra("open_vip_type", products.get(position));
        startActivityForResult(intent, REQUEST_PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
