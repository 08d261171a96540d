/*
 * Shows the first step of adding the device: a fixed illustration and a Next button that opens
 * AddPico2NextActivity. It registers itself with WingApp's visible activities, so the next screen
 * can close both steps together through finishVisibleActivities once a connection succeeds.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;

public class AddPico2Activity extends BaseActivity {
	Button nextButton=null;
    ImageView picoImage=null;
    TextView accountName,accountIntegral;
    ImageView accountIcon;
    int pendingState=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorEnabled = false;
        setContentView(R.layout.activity_user_ble_addpico2);

        WingApp.getInstance().addVisibleActivity(AddPico2Activity.this);

        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c,R.string.usercenter_title_addpico2,TitleBarType.TYPE_BACK_NONE_VR);

        nextButton=(Button)findViewById(R.id.next);
        accountName=(TextView)findViewById(R.id.movie2d_account_name);
        accountIntegral=(TextView)findViewById(R.id.movie2d_account_integral);
        accountIcon=(ImageView)findViewById(R.id.movie2d_account_icon);
        picoImage=(ImageView)findViewById(R.id.picoimg);
        picoImage.setBackgroundResource(R.drawable.my_home_mydevice_addpico2);
        // The activity itself is the click listener, so the Next button is routed through onClick
        // below.
        nextButton.setOnClickListener(this);

    }

    /**
     * 显示加载动画
     */
    public void showLoading(boolean show) {
        // Posts the loading update only when the current layout contains a loading view; otherwise
        // the call does nothing. The runnable runs on the UI thread, so callers need not be on it.
        if (findViewById(R.id.loading) != null) {
            runOnUiThread(Pico2LoadingRunnable.create(this, show));
        }
    }

    @Override
    public void onBackPressed() {
        // Hides any loading indicator before the default back handling finishes the activity.
        showLoading(false);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the Next button then opens the search screen and
        // leaves this one on the back stack.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next:
                Intent intent=new Intent();
                intent.setClass(this,AddPico2NextActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }


    }
    //end of onClick method...
}
