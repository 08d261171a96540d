/*
 * Connects an EditUserActivity to the views inside a given source view, and undoes that in unbind.
 * The constructor looks up each id as a required view and casts it into the matching target field.
 * Click views get a debounced listener that calls the matching handler. The nickname and about-me
 * fields get TextWatchers that forward only afterTextChanged. The three string fields are filled
 * from resources. Each view given a listener is also kept in a field of its own, so unbind can
 * detach it after clearing the target's view fields.
 */
package com.quasavex.wing.auth.ui;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quasavex.wing.R;

public class EditUserActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null here marks the bindings as cleared.
     */
    private EditUserActivity target;
    /**
     * Kept only so unbind can remove the click listener; the same holds for the other View fields
     * below.
     */
    private View cameraView;
    private View galleryView;
    private View overLayView;
    private View userNameView;
    /**
     * Held so unbind can remove this exact watcher instance from the field.
     */
    private TextWatcher userNameWatcher;
    private View aboutMeView;
    private TextWatcher aboutMeWatcher;
    private View submitView;
    private View genderView;
    private View birthdayView;
    private View avatarView;

    public EditUserActivity_ViewBinding(EditUserActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails when the id is missing or the view has another type, naming
        // the field in its message, so layout mismatches surface at bind time.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.edit_icon_left, "field 'avatar'", ImageView.class);
        // One lookup serves both the field and the click handler; castView then checks the view's
        // type against the field.
        View view = Utils.findRequiredView(source, R.id.camera, "field 'ivCamera' and method 'onCameraClick'");
        target.ivCamera = Utils.castView(view, R.id.camera, "field 'ivCamera'", ImageView.class);
        cameraView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap runs
        // onCameraClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCameraClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.gallery, "field 'ivGallery' and method 'onGalleryClick'");
        target.ivGallery = Utils.castView(view, R.id.gallery, "field 'ivGallery'", ImageView.class);
        galleryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGalleryClick();
            }
        });
        target.accountName = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'accountName'", TextView.class);
        target.tvScore = Utils.findRequiredViewAsType(source, R.id.integral, "field 'tvScore'", TextView.class);
        view = Utils.findRequiredView(source, R.id.account_head_image, "field 'overLayout' and method 'onOverLayClick'");
        target.overLayout = Utils.castView(view, R.id.account_head_image, "field 'overLayout'", RelativeLayout.class);
        overLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOverLayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_name, "field 'etUsername' and method 'afterTextChangedName'");
        target.etUsername = Utils.castView(view, R.id.user_name, "field 'etUsername'", EditText.class);
        userNameView = view;
        // Only afterTextChanged forwards, so afterTextChangedName sees the full Editable after
        // each edit, including edits it makes itself.
        userNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChangedName(p0);
            }
        };
        ((TextView) view).addTextChangedListener(userNameWatcher);
        view = Utils.findRequiredView(source, R.id.ed_aboutme, "field 'etAboutMe' and method 'afterTextChanged'");
        target.etAboutMe = Utils.castView(view, R.id.ed_aboutme, "field 'etAboutMe'", EditText.class);
        aboutMeView = view;
        // Has the same shape as the nickname watcher, but forwards to afterTextChanged.
        aboutMeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(aboutMeWatcher);
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'submmit' and method 'onSubmit'");
        target.submmit = Utils.castView(view, R.id.btn_submit, "field 'submmit'", Button.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmit();
            }
        });
        view = Utils.findRequiredView(source, R.id.gender, "field 'tvGender' and method 'onGender'");
        target.tvGender = Utils.castView(view, R.id.gender, "field 'tvGender'", TextView.class);
        genderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGender();
            }
        });
        view = Utils.findRequiredView(source, R.id.brithday, "field 'tvBirthday' and method 'onBirthday'");
        target.tvBirthday = Utils.castView(view, R.id.brithday, "field 'tvBirthday'", TextView.class);
        birthdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBirthday();
            }
        });
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'tvCount'", TextView.class);
        // edit_icon_right has no field; it is bound only for its click, which calls
        // onUpdateAvatar.
        view = Utils.findRequiredView(source, R.id.edit_icon_right, "method 'onUpdateAvatar'");
        avatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateAvatar();
            }
        });

        // The string fields are read once here from the source view's resources, and unbind does
        // not clear them.
        Resources res = source.getContext().getResources();
        target.genderMale = res.getString(R.string.gender_male);
        target.genderFemale = res.getString(R.string.gender_female);
        target.scoreFormat = res.getString(R.string.pico_integral);
    }

    @Override
    public void unbind() {
        EditUserActivity target = this.target;
        // A second unbind throws IllegalStateException instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets, so the check above catches any repeat call.
        this.target = null;

        // Only view fields are nulled; genderMale, genderFemale and scoreFormat keep their values.
        target.avatar = null;
        target.ivCamera = null;
        target.ivGallery = null;
        target.accountName = null;
        target.tvScore = null;
        target.overLayout = null;
        target.etUsername = null;
        target.etAboutMe = null;
        target.submmit = null;
        target.tvGender = null;
        target.tvBirthday = null;
        target.tvCount = null;

        // Listeners and watchers are removed from the saved views before the references are
        // dropped, so those views no longer call into the activity.
        cameraView.setOnClickListener(null);
        cameraView = null;
        galleryView.setOnClickListener(null);
        galleryView = null;
        overLayView.setOnClickListener(null);
        overLayView = null;
        ((TextView) userNameView).removeTextChangedListener(userNameWatcher);
        userNameWatcher = null;
        userNameView = null;
        ((TextView) aboutMeView).removeTextChangedListener(aboutMeWatcher);
        aboutMeWatcher = null;
        aboutMeView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        genderView.setOnClickListener(null);
        genderView = null;
        birthdayView.setOnClickListener(null);
        birthdayView = null;
        avatarView.setOnClickListener(null);
        avatarView = null;
    }
}
