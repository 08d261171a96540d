/*
 * Displays the user service agreement by reading the raw HTML resource into a string with
 * NetworkUtil.readStream and rendering it through Html.fromHtml into a TextView.
 */
package com.quasavex.wing.pcenter;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.util.NetworkUtil;

import java.io.InputStream;

public class PAccountUserServiceAgreement extends BaseActivity {

  private TextView agreementTextView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_user_service_agreement);

    mLayoutBGDrawableId = R.drawable.bg_c;
    setTitle(R.string.service_agreement);
    initCustomTitle();
    mGoBack.setVisibility(View.VISIBLE);
    // INVISIBLE hides the search button but keeps its space in the title bar.
    mGoToSearchActivity.setVisibility(View.INVISIBLE);

    InputStream inputStream = getResources().openRawResource(R.raw.user_service_agreement);
    String agreement = NetworkUtil.readStream(inputStream);

    agreementTextView = (TextView) findViewById(R.id.user_service_agreement_textview);
    // Html.fromHtml turns the resource's markup into styled text.
    agreementTextView.setText(Html.fromHtml(agreement));
  }
}
