/*
 * Shows the first screen of a Bluetooth pairing flow: a looping picture, a title chosen by the
 * "type" extra, and a button that opens AddPico1NextActivity. The same type is passed on to that
 * screen, which branches on it, and this screen registers with WingApp so the later screen can
 * close the whole flow.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;

public class AddPico1Activity extends BaseActivity{

    Button nextButton = null;     
    ImageView picoImage = null;
    AnimationDrawable animation;
    ImageView accountIcon;
    TextView accountName,accountIntegral;
    
    
	/**
	 * Read from the launching intent (0 if absent); 1 selects the alternate title here and the BLE
	 * scan path on the next screen, any other value the default path.
	 */
	int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorEnabled = false;
        setContentView(R.layout.activity_user_ble_addpico1); 

        Intent i = getIntent();
        type = i.getIntExtra("type", 0);


		// Registering as visible lets WingApp.finishVisibleActivities, which the next screen calls
		// once connected, close this screen as well.
		WingApp.getInstance().addVisibleActivity(this);
        
        if(type == 1){
            setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c,R.string.usercenter_title_addpico1s,
            		TitleBarType.TYPE_BACK_NONE_VR);
        } else {
            setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c,R.string.usercenter_title_addpico1,
            		TitleBarType.TYPE_BACK_NONE_VR);
        }
        
        nextButton = (Button)this.findViewById(R.id.next);

        accountName = (TextView)this.findViewById(R.id.movie2d_account_name);
        accountIntegral = (TextView)this.findViewById(R.id.movie2d_account_integral);
        accountIcon = (ImageView)this.findViewById(R.id.movie2d_account_icon);

        
        picoImage = (ImageView)this.findViewById(R.id.picoimg);
        picoImage.setBackgroundResource(R.drawable.activity_user_ble_pico1);
        // The cast holds because the background was set from an animation-list resource just
        // above; getBackground returns that drawable.
        animation = (AnimationDrawable) picoImage.getBackground();
        
        nextButton.setOnClickListener(this);

    }
    
    public void showLoading(boolean isShow) {
        if (findViewById(R.id.loading) != null) {
            // Posted to the UI thread so callers on any thread may use it; does nothing when the
            // layout has no loading view.
            runOnUiThread(Pico1LoadingRunnable.create(this, isShow));
        }
    }
    
    @Override
    public void onBackPressed() {
        showLoading(false);
        super.onBackPressed();
    }
    
    @Override
    protected void onResume() {
        // The animation is started here and stopped in onPause, so it only runs while the screen
        // is in front.
        animation.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        
        super.onPause();
        animation.stop();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees each click first; only the next button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next:
                Intent i = new Intent();
                // Forwarding type keeps both screens on the same branch.
                i.putExtra("type", type);
                i.setClass(AddPico1Activity.this, AddPico1NextActivity.class);
                startActivity(i);
                break;              
        }
    }

   


}
