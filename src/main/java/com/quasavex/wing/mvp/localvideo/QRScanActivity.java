/*
 * Runs a single-shot QR scan in a camera view and returns the decoded result to the caller as an
 * intent. When a code is decoded, the camera pauses and handling is posted to the main thread.
 * Valid text becomes a result intent in the zxing scan format; invalid text shows a toast and arms
 * one more decode. Finishing waits for the camera to close, using a flag that the camera state
 * listener checks, and a camera error shows a dialog that ends the activity. On API 23 and later
 * the camera resumes only once the runtime camera permission is granted.
 */
package com.quasavex.wing.mvp.localvideo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.widget.component.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class QRScanActivity extends BaseActivity
    implements DecoratedBarcodeView.TorchListener {

  DecoratedBarcodeView barcodeView;

  /**
   * Written to the outgoing saved state under SAVED_ORIENTATION_LOCK.
   */
  private int savedOrientationLock = -1;

  /**
   * Keeps the permission prompt to at most one per activity instance, so onResume does not ask
   * again after a denial.
   */
  private boolean permissionRequested = false;

  private Handler handler2 = new Handler();
  /**
   * Set in onDestroy so that a late camera error does not try to show a dialog on a destroyed
   * activity.
   */
  private boolean destroyed = false;

  // set when the activity should finish as soon as the camera has closed
  private boolean finishWhenClosed = false;

  private final CameraPreview.StateListener stateListener =
      new CameraPreview.StateListener() {
        @Override
        public void cameraClosed() {
          // The camera also closes on ordinary pauses; the activity ends here only when
          // closeAndFinish has set the flag.
          if (finishWhenClosed) {
            Logger.debug("Camera closed; finishing activity");
            finish();
          }
        }

        @Override
        public void previewSized() {

        }

        @Override
        public void previewStarted() {

        }

        @Override public void cameraError(Exception e) {
          showCameraErrorDialog();
        }

        @Override
        public void previewStopped() {

        }
      };

  private boolean saveBitmap = false;

  private BarcodeCallback barcodeCallback =
      new BarcodeCallback() {
        @Override
        public void barcodeResult(final BarcodeResult result) {
          // Pausing first stops further frames from being decoded while this result is handled.
          barcodeView.pause();
          // Handling is deferred to a later turn of the main thread; onDestroy removes anything
          // still queued.
          handler2.post(
              new Runnable() {
                @Override
                public void run() {
                  handleResult(result);
                }
              });
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
      };

  protected void showCameraErrorDialog() {

    // No dialog is shown once the activity is finishing, destroyed, or already waiting to finish
    // after the camera closes.
    if (isFinishing() || destroyed || finishWhenClosed) {
      return;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.zxing_app_name));
    builder.setMessage(getString(R.string.zxing_msg_camera_framework_bug));
    // Both OK and cancel end the activity, since scanning cannot go on after a camera failure.
    builder.setPositiveButton(
        R.string.zxing_button_ok,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        });
    builder.setOnCancelListener(
        new DialogInterface.OnCancelListener() {
          public void onCancel(DialogInterface dialog) {
            finish();
          }
        });
    builder.show();
  }

  public static Intent createResultIntent(BarcodeResult rawResult, String imagePath) {
    // The extras use the key names of the zxing scan intent, so callers that read that format can
    // parse the result.
    Intent intent = new Intent("com.google.zxing.client.android.SCAN");

    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

    intent.putExtra("SCAN_RESULT", rawResult.toString());
    intent.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
    byte[] rawBytes = rawResult.getRawBytes();
    // Raw bytes are attached only when present and non-empty.
    if (rawBytes != null && rawBytes.length > 0) {
      intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
    }
    Map<ResultMetadataType, Object> metadata = rawResult.getResultMetadata();
    if (metadata != null) {
      if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
        intent.putExtra(
            "SCAN_RESULT_UPC_EAN_EXTENSION",
            metadata.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
      }
      Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
      if (orientation != null) {
        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
      }
      String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
      if (ecLevel != null) {
        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
      }
      @SuppressWarnings("unchecked")
      Iterable<byte[]> byteSegments =
          (Iterable<byte[]>) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
      if (byteSegments != null) {
        // Segments are numbered from 0 in iteration order, so two segments become
        // SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
        int i = 0;
        for (byte[] byteSegment : byteSegments) {
          intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment);
          i++;
        }
      }
    }

    if (imagePath != null) {
      intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
    }

    return intent;
  }

  protected void handleResult(BarcodeResult result) {
    // Text that fails CollectionUtils.isValid is rejected: the user sees a toast, one more decode
    // is armed, and the camera paused by the callback is resumed.
    if (CollectionUtils.isValid(result.toString())) {
      Intent intent = createResultIntent(result, saveBitmapToFile(result));
      setResult(Activity.RESULT_OK, intent);
      closeAndFinish();
    } else {
      ToastUtils.showStyledToast(this, R.string.scan_faild_hint);
      barcodeView.decodeSingle(barcodeCallback);
      barcodeView.resume();
    }
  }

  // finishes right away if the camera is already closed, otherwise once it closes
  protected void closeAndFinish() {
    if (barcodeView.getBarcodeView().isCameraClosed()) {
      finish();
    } else {
      finishWhenClosed = true;
    }
    // Pausing closes the camera, which fires cameraClosed and so calls finish when the flag was
    // set.
    barcodeView.pause();
  }

  private String saveBitmapToFile(BarcodeResult result) {
    String filePath = null;
    // Only when saveBitmap is set is the scanned frame written as a full-quality JPEG temp file in
    // the cache dir. Otherwise, or on an I/O error, the path stays null and no image extra is
    // added.
    if (saveBitmap) {
      Bitmap bitmap = result.getBitmap();
      try {
        File bitmapFile = File.createTempFile("barcodeimage", ".jpg", getCacheDir());
        FileOutputStream outputStream = new FileOutputStream(bitmapFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.close();
        filePath = bitmapFile.getAbsolutePath();
      } catch (IOException e) {
        Log.w(className, "Unable to create temporary file and store bitmap! " + e);
      }
    }
    return filePath;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sensorEnabled = false;
    setContentView(R.layout.activity_qr_scan);
    setTitleBarWithRes(
        R.drawable.activity_fragment_main_bg_b,
        R.string.seagull_san_qr_code,
        TitleBarType.TYPE_BACK_NONE_VR);
    barcodeView = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
    // Attached here so that camera closes and errors during any later scan reach this activity.
    barcodeView.getBarcodeView().addStateListener(stateListener);
    // decodeSingle delivers one result and then stops, so each retry must call it again.
    barcodeView.decodeSingle(barcodeCallback);
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
    outState.putInt("SAVED_ORIENTATION_LOCK", savedOrientationLock);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Waits for the camera to close before the activity leaves the foreground.
    barcodeView.pauseAndWait();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Below API 23 the camera permission is granted at install time, so the camera resumes
    // directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      checkCameraPermission();
    } else {
      barcodeView.resume();
    }
  }

  @TargetApi(23)
  private void checkCameraPermission() {
    int permission = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
    // After the permission dialog closes, the activity resumes again and this check runs once
    // more, starting the camera if access was granted.
    if (permission == PackageManager.PERMISSION_GRANTED) {
      barcodeView.resume();
    } else {
      if (!permissionRequested) {
        ActivityCompat.requestPermissions(
            this,
            new String[] { android.Manifest.permission.CAMERA },
            250);
        permissionRequested = true;
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    destroyed = true;
    handler2.removeCallbacksAndMessages(null);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The barcode view gets the key first; keys it does not handle fall through to default
    // handling.
    return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
  }

  @Override public void onTorchOn() {
    ToastUtils.showStyledToast(this,"torch on");
  }

  @Override public void onTorchOff() {
    ToastUtils.showStyledToast(this,"torch off");
  }
}
