/*
 * Shows the user service agreement: the HTML text is read from an app asset during onCreate and
 * rendered into a text view through Html.fromHtml, with page start and end reported to NestAgent.
 */
package com.quasavex.wing.mvp.auth.pages;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.quasavex.nest.NestAgent;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;

import java.io.InputStream;
import java.util.Scanner;

public class UserAgreementActivity extends BaseActivity {
    TextView agreementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.user_agreement_title, TitleBarType.TYPE_BACK_NORMAL);

        // Fallback text shown when the asset cannot be opened or read; any exception leaves it in
        // place.
        String agreement = "协议文件未找到";
        try {
            InputStream inputStream = getAssets().open("user_service_agreement.html");
            Scanner scanner = new Scanner(inputStream);
            StringBuilder sb = new StringBuilder();
            // Lines are appended without line breaks, so the layout of the shown text comes only
            // from the HTML markup.
            while (scanner.hasNext()) {
                sb.append(scanner.nextLine());
            }
            agreement = sb.toString();
            scanner.close();
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        agreementView = (TextView) findViewById(R.id.user_service_agreement_textview);
        agreementView.setText(Html.fromHtml(agreement));
    }

    @Override
    protected void onResume() {
        super.onResume();
        NestAgent.onResume(this);
        NestAgent.onPageStart("UserAgreementActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("UserAgreementActivity");
    }
}
