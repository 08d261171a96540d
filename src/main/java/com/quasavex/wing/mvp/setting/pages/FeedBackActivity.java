/*
 * Collects a text issue, an optional contact string and up to four gallery pictures, then uploads
 * them as one feedback request. picturePaths is the shared state: onActivityResult appends a path
 * and showAddedPicture draws only the newest slot, while removePicture, reached through the delete
 * dialog and onConfirm, rebuilds every slot from the list. selectedIndex carries the tapped
 * thumbnail from onClick to the dialog callbacks. A TextWatcher keeps the text within maxLength
 * and keeps the submit button's state in step, and onCreate also starts a contact-info request
 * that fills the QQ number.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.QqInfo;
import com.quasavex.network.api.common.request.ContactInfoRequest;
import com.quasavex.network.api.common.request.UserFeedbackRequest;
import com.quasavex.tools.config.QuasaVexPaths;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.picture.FitBitmapDrawable;
import com.quasavex.tools.util.EmptyChecker;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The FeedBack Activity.
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * Limits on the feedback text: submit is enabled only for lengths above minLength up to
     * maxLength, and longer input is rolled back.
     */
    private final int maxLength = 250;
    private final int minLength = 0;
    /**
     * Picture file paths in the order they were added; index i is drawn into pictureViews.get(i),
     * and the whole list is sent with the feedback.
     */
    List<String> picturePaths = new ArrayList<>();
    private List<ImageView> pictureViews = new ArrayList<>();
    /**
     * Last text that fitted within maxLength, restored when an edit overflows.
     */
    private String lastContent = "";
    /**
     * Index of the thumbnail waiting for delete confirmation, or -1 when none is pending.
     */
    private int selectedIndex = -1;
    private final int thumbnailDp = 60;//pic_size_dp
    /**
     * Computed in onCreate from thumbnailDp, and 0 until then.
     */
    private int thumbnailPx = 0; //pic_size_px
    @BindView(R.id.feedback_edittext)
    EditText etContent;
    @BindView(R.id.feedback_submit)
    Button submit;
    @BindView(R.id.qq_layout)
    LinearLayout qq_layout;
    @BindView(R.id.quasavex_qq)
    TextView pico_qq;
    @BindView(R.id.copy_qq)
    Button copy_qq_btn;
    @BindView(R.id.feedback_img_add1)
    ImageView add1;
    @BindView(R.id.feedback_img_add2)
    ImageView add2;
    @BindView(R.id.feedback_img1)
    ImageView img1;
    @BindView(R.id.feedback_img2)
    ImageView img2;
    @BindView(R.id.feedback_img3)
    ImageView img3;
    @BindView(R.id.feedback_img4)
    ImageView img4;
    @BindView(R.id.picture_layout)
    RelativeLayout picture_layout;
    @BindView(R.id.feedback_img_add)
    FrameLayout img_add;
    @BindView(R.id.quasavex_qq_content)
    TextView pico_qq_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c,
                R.string.title_activity_feedback,
                TitleBarType.TYPE_BACK_NORMAL);

        ButterKnife.bind(this);

        // The order matters, because removePicture draws picturePaths.get(i) into entry i of this
        // list.
        pictureViews.add(img1);
        pictureViews.add(img2);
        pictureViews.add(img3);
        pictureViews.add(img4);



        loadContactInfo();

        float displayDensity = getResources().getDisplayMetrics().density;
        // Rounds dp to pixels: density 2.0 gives 60*2+0.5 = 120.5, cast to 120, and density 1.5
        // gives 90.5, cast to 90.
        thumbnailPx = (int) (thumbnailDp * displayDensity + 0.5f);
        Logger.debug("ImageSize_px:::::" + thumbnailPx);

        TextView tvCount = (TextView) findViewById(R.id.word_mark);
        tvCount.setText("0/" + maxLength);

        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enabled only for 1 to 250 characters that are not all whitespace; three spaces,
                // for example, have length 3 but trim to 0, so submit stays off.
                submit.setEnabled(editable.length() > minLength && editable.length() <= maxLength && editable.toString().trim().
                        length() > 0);
                TextView tvCount = (TextView) findViewById(R.id.word_mark);
                tvCount.setText(editable.length() + "/" + maxLength);
                // Overlong input, such as a paste reaching 260 characters, is replaced by
                // lastContent; that setText re-enters this method with the shorter text, which
                // updates the counter and submit state again and takes the else branch.
                if (editable.length() > maxLength) {
                    ToastUtils.showStyledToast(
                            FeedBackActivity.this, R.string.input_too_long);
                    etContent.setText(lastContent);
                    etContent.setSelection(lastContent.length());
                } else {
                    lastContent = editable.toString();
                }
            }
        });
    }

    /**
     * Method of Show Loading window.
     *
     * @param isDisplay boolean
     */
    public void showLoading(boolean isDisplay) {
        // Does nothing when the layout has no loading view; the visibility change is posted with
        // runOnUiThread so callers on any thread, such as the request callbacks, can use it.
        if (findViewById(R.id.loading) != null) {
            runOnUiThread(() -> findViewById(R.id.loading).setVisibility(isDisplay ? View.VISIBLE : View.GONE));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NestAgent.onResume(this);
        NestAgent.onPageStart("FeekBackActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("FeekBackActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the whole temporary directory named by QuasaVexPaths.tmpDir each time this page
        // is destroyed.
        FileUtils.deleteDirectory(QuasaVexPaths.tmpDir);
    }

    @Override
    @OnClick({R.id.feedback_submit, R.id.copy_qq, R.id.feedback_img1, R.id.feedback_img2,
            R.id.feedback_img3, R.id.feedback_img4, R.id.feedback_img_add})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.feedback_submit:
                // Both fields are read at tap time; blank text stops here, and over-long text only
                // moves focus back to the editor.
                final String content = ((EditText) findViewById(R.id.feedback_edittext)).getText().toString();
                final String account = ((EditText) findViewById(R.id.feedback_account)).getText().toString();
                if (EmptyChecker.isBlank(content)) {
                    return;
                }
                if (content.length() > maxLength) {
                    etContent.requestFocus();
                    return;
                }
                // Submit stays disabled while the request runs so a second tap cannot send it
                // again; only the error handler enables it again, since success closes the page.
                showLoading(true);
                submit.setEnabled(false);
                // The request is built and executed on a new thread, using picturePaths as they
                // stand at that moment.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ApiClient.getInstance(getApplicationContext()).
                                createRequest(UserFeedbackRequest.class)
                                .setImagePaths(picturePaths)
                                .setIssue(content)
                                .setContact(account)
                                .withCallback(result -> {
                                    showLoading(false);
                                    showToast(getString(R.string.warning_dialog_msg_feedback_success));
                                    // On success the page closes after showing the message.
                                    finish();
                                })
                                .withErrorHandler(error -> {
                                    // On failure ErrorMessageHelper turns the error into a
                                    // message, and the button is enabled again so the user can
                                    // retry.
                                    showLoading(false);
                                    ToastUtils.showStyledToast(FeedBackActivity.this,
                                            ErrorMessageHelper.getInstance(FeedBackActivity.this).getErrorMessage(error));
                                    submit.setEnabled(true);
                                })
                                .execute();
                    }
                }).start();
                break;
            case R.id.copy_qq:
                // Copies the number currently shown in pico_qq, which loadContactInfo filled, to
                // the clipboard and confirms it with a toast.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(pico_qq.getText());
                ToastUtils.showStyledToast(FeedBackActivity.this, getString(
                        R.string.copy_qq_succeed));
                break;
            case R.id.feedback_img1:
                // Each thumbnail stores its index for the delete dialog; onConfirm reads it and
                // onCancel clears it, so it only has to be set before the user answers.
                selectedIndex = 0;
                showCustomDialog(null, null,
                        CustomDialogType.CUSTOM_DIALOG_DELETEPIC_CONFIRM);
                break;
            case R.id.feedback_img2:
                selectedIndex = 1;
                showCustomDialog(null, null,
                        CustomDialogType.CUSTOM_DIALOG_DELETEPIC_CONFIRM);
                break;
            case R.id.feedback_img3:
                selectedIndex = 2;
                showCustomDialog(null, null,
                        CustomDialogType.CUSTOM_DIALOG_DELETEPIC_CONFIRM);
                break;
            case R.id.feedback_img4:
                showCustomDialog(null, null,
                        CustomDialogType.CUSTOM_DIALOG_DELETEPIC_CONFIRM);
                selectedIndex = 3;
                break;
            case R.id.feedback_img_add:
                // Request code 0 is the only code onActivityResult handles.
                Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(getAlbum, 0);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // chose finished
        if (resultCode == RESULT_OK) {

            // Only a successful pick with request code 0 adds a picture: the content URI is
            // resolved to a file path and appended, and showAddedPicture draws the slot for the
            // new count.
            if (requestCode == 0) {
                Uri imgBmpPath = data.getData();

                String imgPath = FileUtils.getPathFromUri(this, imgBmpPath);

                picturePaths.add(imgPath);
                showAddedPicture();
            }
        }
    }

    private void removePicture(int selectedIndex) {
        // Removes by position, so later paths shift down by one; [a, b, c] with index 1 becomes
        // [a, c].
        picturePaths.remove(selectedIndex);
        // With one picture fewer the count is below four again, so the add frame reappears.
        img_add.setVisibility(View.VISIBLE);
        // An empty list hides the picture row and swaps add1 and add2 back; otherwise add1 stays
        // shown and add2 stays hidden.
        if (picturePaths.size() == 0) {
            add1.setVisibility(View.GONE);
            add2.setVisibility(View.VISIBLE);
            picture_layout.setVisibility(View.GONE);
        } else {
            add1.setVisibility(View.VISIBLE);
            add2.setVisibility(View.GONE);
        }

        // All four slots are hidden and reset to the default image before redrawing, so no slot
        // past the new count keeps an old picture.
        img1.setVisibility(View.GONE);
        img1.setImageResource(R.drawable.unify_image_default_bg);
        img2.setVisibility(View.GONE);
        img2.setImageResource(R.drawable.unify_image_default_bg);
        img3.setVisibility(View.GONE);
        img3.setImageResource(R.drawable.unify_image_default_bg);
        img4.setVisibility(View.GONE);
        img4.setImageResource(R.drawable.unify_image_default_bg);


        // Redraws the remaining paths into the first slots in order: for [a, c], img1 shows a and
        // img2 shows c, while img3 and img4 stay hidden.
        for (int i = 0; i < picturePaths.size(); i++) {
            pictureViews.get(i).setVisibility(View.VISIBLE);

            // Copied into a final local so the Glide callback targets the slot of this iteration.
            final int index = i;

            // Loads a thumbnailPx square bitmap with memory and disk caching both off, so each
            // path is decoded again from its file, and wraps the result in a FitBitmapDrawable.
            Glide.with(this).load(picturePaths.get(i)).asBitmap().override(
                    thumbnailPx,
                    thumbnailPx).placeholder(R.drawable.unify_image_default_bg).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    pictureViews.get(index).setImageDrawable(new FitBitmapDrawable(resource, FitBitmapDrawable.FitType.FITX_FROM_CENTER));
                }
            });
        }
    }

    private void showAddedPicture() {
        // Draws only the slot for the newest picture, chosen by the list size after the append, so
        // it depends on pictures being added one at a time; a size of 3, for example, shows img3
        // with picturePaths.get(2). A size of 0 or above 4 changes nothing.
        switch (picturePaths.size()) {
            case 0:
                break;
            case 1:

                img1.setVisibility(View.VISIBLE);

                // The first picture also reveals the picture row and swaps add2 for add1.
                add1.setVisibility(View.VISIBLE);
                add2.setVisibility(View.GONE);
                picture_layout.setVisibility(View.VISIBLE);
                // If loading fails, the slot shows the error drawable instead of the picture.
                Glide.with(this).load(picturePaths.get(0)).asBitmap().placeholder(R.drawable.unify_image_default_bg).override(thumbnailPx, thumbnailPx).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error
                        (R.drawable.about_us_icon_phone_bg).into(new SimpleTarget<Bitmap>() {
                    /**
                     * Method of On Resource Ready for Common callback.
                     *
                     * @param resource Bitmap
                     * @param glideAnimation Glide Animation
                     */
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        img1.setImageDrawable(new FitBitmapDrawable(resource, FitBitmapDrawable.FitType.FITX_FROM_CENTER));

                    }
                });
                break;

            case 2:

                img2.setVisibility(View.VISIBLE);

                Glide.with(this).load(picturePaths.get(1)).asBitmap().placeholder(R.drawable.unify_image_default_bg).override(thumbnailPx, thumbnailPx).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error
                        (R.drawable.about_us_icon_phone_bg).into(new SimpleTarget<Bitmap>() {
                    /**
                     * Method of On Resource Ready for Common callback.
                     *
                     * @param resource Bitmap
                     * @param glideAnimation Glide Animation
                     */
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        img2.setImageDrawable(new FitBitmapDrawable(resource, FitBitmapDrawable.FitType.FITX_FROM_CENTER));

                    }
                });
                break;

            case 3:

                img3.setVisibility(View.VISIBLE);

                Glide.with(this).load(picturePaths.get(2)).asBitmap().placeholder(R.drawable.unify_image_default_bg).override(thumbnailPx, thumbnailPx).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error
                        (R.drawable.about_us_icon_phone_bg).into(new SimpleTarget<Bitmap>() {
                    /**
                     * Method of On Resource Ready for Common callback.
                     *
                     * @param resource Bitmap
                     * @param glideAnimation Glide Animation
                     */
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        img3.setImageDrawable(new FitBitmapDrawable(resource, FitBitmapDrawable.FitType.FITX_FROM_CENTER));

                    }
                });
                break;

            case 4:

                // The fourth picture fills every slot, so the add frame is hidden and a toast
                // reports that the maximum is reached.
                img_add.setVisibility(View.GONE);
                ToastUtils.showStyledToast(FeedBackActivity.this, getString(
                        R.string.feedback_add_max_pic));
                Glide.with(this).load(picturePaths.get(3)).asBitmap().override(thumbnailPx, thumbnailPx).placeholder(R.drawable.unify_image_default_bg).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error
                        (R.drawable.about_us_icon_phone_bg).into(new SimpleTarget<Bitmap>() {
                    /**
                     * Method of On Resource Ready for Common callback.
                     *
                     * @param resource Bitmap
                     * @param glideAnimation Glide Animation
                     */
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        img4.setImageDrawable(new FitBitmapDrawable(resource, FitBitmapDrawable.FitType.FITX_FROM_CENTER));

                    }
                });
                img4.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    @Override
    public void onConfirm(CustomDialog dialog, Object param,
                          Object param2,
                          CustomDialogType dialogType) {

        // Only the delete-picture dialog is handled here; removal uses the index stored by onClick
        // and then resets it to -1.
        if (dialogType == CustomDialogType.CUSTOM_DIALOG_DELETEPIC_CONFIRM) {

            removePicture(selectedIndex);
            selectedIndex = -1;
        }

    }

    @Override
    public void onCancel(CustomDialog dialog, Object param,
                          Object param2,
                          CustomDialogType dialogType) {

        // Cancelling leaves the pictures as they are and only clears the pending index.
        if (dialogType == CustomDialogType.CUSTOM_DIALOG_DELETEPIC_CONFIRM) {

            selectedIndex = -1;
        }
    }

    /**
     * Loads the contact info and shows the QQ number.
     */
    private void loadContactInfo() {

        // Started from onCreate. On success the QQ number from the first list entry is shown, and
        // the QQ row is made visible on the UI thread. Errors are only logged, so the row keeps
        // the visibility the layout gives it.
        ApiClient.getInstance(this)
                .createRequest(ContactInfoRequest.class)
                .withCallback(new ResultListener<ArrayList<QqInfo>>() {

                    @Override
                    public void onResult(final ArrayList<QqInfo> qq_pojo) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                qq_layout.setVisibility(View.VISIBLE);
                                pico_qq.setText(qq_pojo.get(0).getQqNumber());
                            }
                        });
                    }
                })
                .withErrorHandler(new ErrorListener() {
                    @Override
                    public void onError(Exception error) {
                        Logger.debug("GetContactInfo failed= " + error.toString());
                    }
                })
                .execute();
    }
}
