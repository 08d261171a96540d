/*
 * Dialog without a title bar that loads its own layout and looks up a tip image, tip text, a
 * button row, and done and cancel buttons when it is created.
 */
package com.quasavex.wing.component;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavex.wing.R;

public class CustomDialog extends Dialog {

  private ImageView tipImage;
  private TextView tipText;
  private LinearLayout buttonsContainer;
  private Button doneButton;
  private Button cancelButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView, or Android throws an exception.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.view_movies_custom_dialog);

    tipImage = (ImageView) findViewById(R.id.operate_tip_image);
    tipText = (TextView) findViewById(R.id.operate_tip_text);
    buttonsContainer = (LinearLayout) findViewById(R.id.operate_buttons_container);
    doneButton = (Button) findViewById(R.id.operate_done);
    cancelButton = (Button) findViewById(R.id.operate_cancel);
    // Alpha 25 of 255 gives black at about ten percent opacity.
    cancelButton.setBackgroundColor(Color.argb(25, 0, 0, 0));
  }

  protected CustomDialog() {
    super(null);
  }
}
