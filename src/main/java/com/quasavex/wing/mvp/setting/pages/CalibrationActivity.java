/*
 * Runs gyroscope zero-drift calibration. A tap on the start button waits one second and then
 * starts the calculator; while it runs, a progress ring rises by one percent every 100 ms and
 * stops the calculation at 100. The calculator's outcome arrives as a broadcast, which either
 * marks the run finished or resets the screen. The button's current text, not a separate flag,
 * decides what a tap does.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.quasavex.tools.config.QuasaVexPaths;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.widget.component.RoundProgressBar;
import com.quasavex.wing.widget.component.ToastUtils;
import com.brilerel.vrlib.GyroZeroDriftCalculator;

/**
 * 校准页面
 * 
 */

public class CalibrationActivity extends BaseActivity implements View.OnClickListener {
	private RoundProgressBar progressBar;
	private Button calibrateButton;
	/**
	 * Set only when the broadcast reports success; onPause uses it together with
	 * calibrationStarted to decide whether a running calculation must be stopped.
	 */
	private boolean calibrationFinished = false;
	private boolean calibrationStarted = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sensorEnabled = false;
		setContentView(R.layout.setting_activity_calibration);
		initViews();
		
		FileUtils.createDirectory(QuasaVexPaths.quasaVexDir);
		calculator = new GyroZeroDriftCalculator(this);
		// Registered here and unregistered in onDestroy, so results can arrive while the activity
		// is paused.
		this.registerReceiver(calculatorReceiver, new IntentFilter("com.quasavex.zero_drift.calculator"));
	}
	
	private GyroZeroDriftCalculator calculator;
	
	private void initViews() {
		setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.setting_title_ext_0, TitleBarType.TYPE_BACK_NONE_VR);

		progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
		calibrateButton = (Button) this.findViewById(R.id.calibration_btn);
		progressBar.setProgress(0);
		progressBar.setText(this.getString(R.string.setting_title_calibration_hint));
		calibrateButton.setOnClickListener(this);
	}
	
	private Handler handler6 = new Handler();
	
	private Runnable startCalibrationTask = new Runnable() {
		@Override
		public void run() {
			// startCalculation returning false means the run could not start; the button is
			// re-enabled so the user can try again.
			calibrationStarted = calculator.startCalculation();
			calibrationFinished = false;
			if(!calibrationStarted){
				calibrateButton.setEnabled(true);
				ToastUtils.showStyledToast(CalibrationActivity.this, R.string.calibration_hint_cannot_used);
			}else{
				 calibrateButton.setText( R.string.setting_title_calibrating); 
				// The first step runs at once and the other 99 follow at 100 ms intervals, so the
				// ring reaches 100 about 9.9 s after the start, or about 10.9 s after the tap.
				handler6.post(progressTask);
			}
		}
	};
	
	// Advances the progress by one percent every 100 ms and stops the calculation at 100
	private Runnable progressTask = new Runnable() {
		@Override
		public void run(){
			progressBar.setProgress(progressBar.getProgress() +1);
			if(progressBar.getProgress() == 100) {
				// At 100 the task stops rescheduling itself; the result then comes through
				// calculatorReceiver.
				calculator.stopCalculation(2);
			}else{
				handler6.postDelayed(progressTask, 100);
			}
		}
	};
	
	private BroadcastReceiver calculatorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				if("com.quasavex.zero_drift.calculator".equals(intent.getAction())) {
					// A missing extra defaults to 1 and is handled as a failure.
					int result = intent.getIntExtra("key_zero_drift_result", 1);
					// 2 means success: the button turns into a finish button; 1 resets the screen
					// with a failure toast, and any other value resets it silently.
					if(result == 2) {
						calibrationFinished = true;
						calibrateButton.setText(R.string.setting_title_calibration_finished);
						calibrateButton.setEnabled(true);
					}else{
						handler6.removeCallbacks(progressTask);
						progressBar.setProgress(0);
						calibrationFinished = false;
						calibrateButton.setText(R.string.setting_title_calibration_start);
						calibrateButton.setEnabled(true);
						if(result == 1){
							ToastUtils.showStyledToast(CalibrationActivity.this, R.string.setting_title_calibration_failured);
						}
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.calibration_btn:
			Button cb = (Button)v;
			// While calibrating, the text matches neither branch, and the button is also disabled,
			// so taps do nothing.
			if(cb.getText().equals(this.getString(R.string.setting_title_calibration_start))) {
				// start calculating
				handler6.postDelayed(startCalibrationTask, 1000);
				// Disabled during the one-second delay so that a second tap cannot queue another
				// start.
				calibrateButton.setEnabled(false);
			} else if (cb.getText().equals(this.getString(R.string.setting_title_calibration_finished))) {
				this.finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		{
			// restore the ui status
			progressBar.setProgress(0);
			calibrateButton.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		{
			// Stops only a run that started and has not finished, then removes pending progress
			// and start tasks so that none run while paused.
			if(calibrationStarted && !calibrationFinished) {
				calculator.stopCalculation(0);
			}
			handler6.removeCallbacks(progressTask);
			handler6.removeCallbacks(startCalibrationTask);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		{
			unregisterReceiver(calculatorReceiver);
			// Clears every pending task before the handler reference is dropped, so no posted task
			// runs after destruction.
			handler6.removeCallbacksAndMessages(null);
			calculator = null;
			handler6 = null;
		}
	}
}
