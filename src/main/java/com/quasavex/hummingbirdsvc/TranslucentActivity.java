/*
 * Starts HummingBirdControllerService, shows a short toast from the imported com.quasavex.wing R
 * strings, and finishes within onCreate, so the activity only launches the service and keeps no
 * screen of its own.
 */
package com.quasavex.hummingbirdsvc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.quasavex.wing.R;

public class TranslucentActivity extends Activity {
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = new Intent(TranslucentActivity.this, HummingBirdControllerService.class);
    startService(intent);
    Toast.makeText(TranslucentActivity.this, R.string.startApp_toast, Toast.LENGTH_SHORT).show();
    finish();
}
}
