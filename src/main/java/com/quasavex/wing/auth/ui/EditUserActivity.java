/*
 * Shows and edits a user profile: avatar, nickname, about-me text, gender, birthday and score. The
 * injected EditUserPresenter reaches the screen through UserProfileView, whose getters and setters
 * let it fill and read the fields. Clicks, text changes and activity results are forwarded to the
 * presenter. onCreate must inject, bind and build the gender labels before loadUserInfo runs.
 * setGender builds the list items that the gender dialog shows, so genderItems stays null until
 * the first setGender call.
 */
package com.quasavex.wing.auth.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.quasavex.tools.date.DateParser;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.glide.AvatarTransform;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.auth.persentation.EditUserPresenter;
import com.quasavex.wing.auth.view.UserProfileView;
import com.quasavex.wing.di.Injection;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.dialog.SelectableItem;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.lang3.math.NumberUtils;

public class EditUserActivity extends BaseActivity implements UserProfileView {
    /**
     * Limit for the about-me field: it drives the n/30 counter, the counter's red colour and the
     * truncation in afterTextChanged.
     */
    private static final int MAX_ABOUT_ME_LENGTH = 30;
    /**
     * Nickname limit; afterTextChangedName cuts longer input to this many characters.
     */
    private static final int MAX_USERNAME_LENGTH = 30;

    @BindView(R.id.edit_username)
    TextView accountName;
    @BindView(R.id.edit_icon_left)
    ImageView avatar;
    @BindView(R.id.ed_aboutme)
    EditText etAboutMe;
    @BindView(R.id.user_name)
    EditText etUsername;
    @BindView(R.id.camera)
    ImageView ivCamera;
    @BindView(R.id.gallery)
    ImageView ivGallery;
    @BindView(R.id.account_head_image)
    RelativeLayout overLayout;
    @BindView(R.id.btn_submit)
    Button submmit;
    @BindView(R.id.brithday)
    TextView tvBirthday;
    @BindView(R.id.text_count)
    TextView tvCount;
    @BindView(R.id.gender)
    TextView tvGender;
    @BindView(R.id.integral)
    TextView tvScore;
    @BindString(R.string.gender_male)
    String genderMale;
    @BindString(R.string.gender_female)
    String genderFemale;
    @BindString(R.string.pico_integral)
    String scoreFormat;
    EditUserPresenter presenter;
    /**
     * Index 0 holds the male label and index 1 the female label; setGender, getGenderCode and
     * buildGenderItems all rely on that order.
     */
    private String[] genderOptions;
    /**
     * Null until setGender first runs, so onGender called before that passes null to the dialog.
     */
    private List<SelectableItem> genderItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user2);
        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.title_activity_edit_user, TitleBarType.TYPE_BACK_NORMAL);

        // Injection sets presenter before loadUserInfo uses it. Binding must come before
        // initViews, which reads the bound gender strings.
        Injection.activityBuilder(this).inject(this);
        ButterKnife.bind(this);
        initViews();

        presenter.loadUserInfo();
    }

    private void initViews() {
        submmit.setEnabled(true);
        genderOptions = new String[]{genderMale, genderFemale};
    }

    /**
     * Rebuilds the list on each call, checking only the item at the given position. It also
     * records the index under the gender_list preference key, the same key onGender passes to
     * showListDialog. For position 1, the male item is unchecked and the female item is checked.
     */
    private void buildGenderItems(int checkedItemPosition) {
        genderItems = new Vector<>();
        PreferenceUtils.putInt(this, "gender_list", checkedItemPosition);
        for (int i = 0; i < genderOptions.length; i++) {
            SelectableItem item = new SelectableItem(genderOptions[i]);
            if (i == checkedItemPosition) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
            genderItems.add(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.checkLogin();
    }

    @Override
    public void setAvatar(String url) {
        // Glide loads the image asynchronously, showing the default avatar until it arrives and
        // then applying AvatarTransform.
        Glide.with(EditUserActivity.this).load(url)
                .placeholder(R.drawable.user_center_default_avatar)
                .transform(new AvatarTransform(EditUserActivity.this))
                .into(avatar);
    }

    @Override
    public void setAvatarUri(Uri uri) {
        // Uses the same loading path as setAvatar, but for a Uri source.
        Glide.with(EditUserActivity.this).load(uri)
                .placeholder(R.drawable.user_center_default_avatar)
                .transform(new AvatarTransform(EditUserActivity.this))
                .into(avatar);
    }

    @Override
    public String getNickname() {
        return etUsername.getText().toString();
    }

    @Override
    public void setNickname(String value) {
        etUsername.setText(value);
    }

    @Override
    public String getBirthday() {
        return tvBirthday.getText().toString();
    }

    @Override
    public void setBirthday(String birthday) {
        tvBirthday.setText(birthday);
    }

    @Override
    public int getGenderCode() {
        // Compares the shown label with the male label: returns 0 on a match and 1 for anything
        // else, including empty text before setGender runs.
        return genderOptions[0].equals(tvGender.getText().toString()) ? 0 : 1;
    }

    @Override
    public void setGender(String value) {
        // Only the exact string "male" selects index 0. "female", any other value and a different
        // case all map to 1, and a null value throws NullPointerException.
        int checkedItemPosition = value.equals("male") ? 0 : 1;
        tvGender.setText(genderOptions[checkedItemPosition]);

        buildGenderItems(checkedItemPosition);
    }

    public void selectGenderByIndex(int index) {
        // Maps the dialog index back to the string setGender expects, so a selection also
        // refreshes genderItems and the stored preference.
        setGender(index == 0 ? "male" : "female");
    }

    @Override
    public String getAboutMeText() {
        return etAboutMe.getText().toString();
    }

    @Override
    public void setAboutMe(String aboutme) {
        etAboutMe.setText(aboutme);
    }

    @Override
    public void setLoading(boolean val) {
        showLoading(val);
    }

    public void showLoading(boolean loading) {
        // Skipped when the layout has no loading view, so setLoadingVisible can call findViewById
        // without a null check.
        if (findViewById(R.id.loading) != null) {
            runOnUiThread(EditUserLoadingRunnable.create(this, loading));
        }
    }

    // Runs on the UI thread to toggle the loading indicator.
    static void setLoadingVisible(EditUserActivity activity, boolean loading) {
        activity.findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUsername(String username) {
        accountName.setText(username);
    }

    @Override
    public void setScore(String s) {
        // NumberUtils.toInt yields 0 for null or non-numeric text, so "120" shows as 120 and "abc"
        // as 0 in the format before Html.fromHtml renders it.
        tvScore.setText(Html.fromHtml(String.format(scoreFormat, NumberUtils.toInt(s))));
    }

    @OnClick
    public void onUpdateAvatar() {
        // Shows the camera/gallery overlay; either choice, or a tap on the overlay itself, hides
        // it again.
        overLayout.setVisibility(View.VISIBLE);
    }

    @OnClick
    public void onOverLayClick() {
        overLayout.setVisibility(View.GONE);
    }

    @OnClick
    public void onCameraClick() {
        // Hidden first, so the overlay is gone whatever the presenter does next.
        overLayout.setVisibility(View.GONE);
        presenter.takePhoto();
    }

    @OnClick
    public void onGalleryClick() {
        overLayout.setVisibility(View.GONE);
        presenter.pickImage();
    }

    @OnClick
    public void onSubmit() {
        presenter.saveProfile();
    }

    @OnClick
    public void onBirthday() {
        // The dialog opens on the date parsed from the shown birthday text, and the cap set below
        // stops future dates from being chosen.
        DatePickerDialog dgPickerDialog = new DatePickerDialog(this, EditUserDateSetListener.create(this),
                DateParser.parseYear(getBirthday()), DateParser.parseMonth(getBirthday()), DateParser.parseDay(getBirthday()));
        dgPickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dgPickerDialog.show();
    }

    // Called when a date is picked; the picker's month is zero-based.
    static void onBirthdayPicked(EditUserActivity activity, DatePicker picker, int year, int month, int dayOfMonth) {
        // Locale.CHINA fixes the formatting instead of leaving it to the device locale; for
        // example, year 1990, month 0 and day 5 give "1990-01-05".
        activity.setBirthday(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth));
    }

    @OnClick
    public void onGender() {
        // The gender_list key matches the index saved by buildGenderItems; onSelect turns a chosen
        // index back into a gender.
        showListDialog(genderItems, "gender_list", null, null);
    }

    @OnTextChanged
     void afterTextChanged(Editable editable) {
        // The counter reads, for example, "12/30" and turns red past the limit.
        tvCount.setText(String.format("%s/%s", editable.length(), MAX_ABOUT_ME_LENGTH));
        tvCount.setTextColor(editable.length() > MAX_ABOUT_ME_LENGTH ? Color.RED : Color.WHITE);
        // Setting the truncated text fires this watcher again. That pass sees exactly 30
        // characters, skips this block and leaves the counter at "30/30" in white. Pasting 35
        // characters therefore ends with the first 30 kept and the cursor moved to the end.
        if (editable.length() > MAX_ABOUT_ME_LENGTH) {
            ToastUtils.showStyledToast(this, getString(R.string.password_too_long, MAX_ABOUT_ME_LENGTH));
            etAboutMe.setText(editable.subSequence(0, Math.min(MAX_ABOUT_ME_LENGTH, editable.length())).toString());
            etAboutMe.setSelection(etAboutMe.getText().length());
        }
    }

    @OnTextChanged
    void afterTextChangedName(Editable editable) {
        // Follows the same truncate-and-toast rule as the about-me field, but without a counter.
        // setNickname re-enters this watcher, which then finds 30 characters and stops.
        if (editable.length() > MAX_USERNAME_LENGTH) {
            ToastUtils.showStyledToast(this, getString(R.string.password_too_long, MAX_USERNAME_LENGTH));
            setNickname(editable.subSequence(0, Math.min(MAX_USERNAME_LENGTH, editable.length())).toString());
            etUsername.setSelection(etUsername.getText().length());
        }
    }

    @Override
    public void onSelect(View view, int index, String id, Object parentIndex, Object childrenIndex) {
        // Only the index is used; the other arguments are ignored.
        selectGenderByIndex(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed on after the base class has handled it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.onDestroy();
    }
}
