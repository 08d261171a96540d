/*
 * Factory methods that bind ready-made rule sets and toast-showing listeners to an EditText and
 * return its Validation. The phone, password and SMS code presets add a length watch rule checked
 * while typing. Each listener tells failure cases apart by the field's current length, because
 * NotEmptyRule reports a null message, and cuts over-long text back to the limit.
 */
package com.quasavex.wing.widget.component.validation;

import android.content.Context;
import android.widget.EditText;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.component.validation.rule.AnyOfRule;
import com.quasavex.wing.widget.component.validation.rule.InputRules;
import com.quasavex.wing.widget.component.validation.rule.LengthRule;
import com.quasavex.wing.widget.component.validation.rule.NotEmptyRule;
import com.quasavex.wing.widget.component.validation.rule.RuleFactory;

/**
 *
 * Some preset of validation and component bindings..
 * Please use {@link ValidationBuilder} with rules in your own.
 *
 */
public final class ValidationPresets {

    public static ValidationBuilder newBuilder() {
        return new ValidationBuilder();
    }


    /**
     * NotEmptyRule runs first, so the any-of rule, which accepts empty text anyway, only judges
     * non-empty input.
     */
    public static <T extends EditText> Validation account(Context ctx, T component) {

        String validationFailedMessage = ctx.getString(R.string.validate_account_faild);

        final String accountHint = ctx.getString(R.string.account_login_edittext_hint);

        return newBuilder()
            .addRule(new NotEmptyRule())
            .addRule(AnyOfRule.anyOf(
                RuleFactory.create(validationFailedMessage),
                InputRules.required(validationFailedMessage)))
            .setListener(new ValidationListener() {
                @Override
                public void onValidationFailed(String message, EditText editText) {
                    // Empty text reaches here only from NotEmptyRule, whose message is null, so
                    // the hint is shown instead.
                    if (editText.length() == 0) {
                        ToastUtils.showStyledToast(editText.getContext(), accountHint);
                    } else {
                        ToastUtils.showStyledToast(editText.getContext(), message);
                        // Focus is requested only for non-empty failures.
                        editText.requestFocus();
                    }
                }
            }).bind(component);

    }


    /**
     * Same empty-text handling as account, followed by one rule built from the email
     * message.
     */
    public static <T extends EditText> Validation emailValidator(Context ctx, T component) {

        String validationFailedMessage = ctx.getString(R.string.input_email_text);

        final String accountHint = ctx.getString(R.string.account_login_edittext_hint);

        return newBuilder()
                .addRule(new NotEmptyRule())
                .addRule(RuleFactory.create(validationFailedMessage))
                .setListener(new ValidationListener() {
                    @Override
                    public void onValidationFailed(String message, EditText editText) {
                        if (editText.length() == 0) {
                            // The null NotEmptyRule message is replaced by the hint here too.
                            ToastUtils.showStyledToast(editText.getContext(), accountHint);
                        } else {
                            ToastUtils.showStyledToast(editText.getContext(), message);
                            editText.requestFocus();
                        }
                    }
                }).bind(component);

    }

    public static <T extends EditText> Validation phoneValidator(Context context, T view) {

        String phoneFailedMessage = context.getString(R.string.input_phone_text);
        final String notEmptyMessage = context.getString(R.string.phone_find_password_edit_hint);
        String mTooLong = context.getString(R.string.password_too_long);
        final int MAX_PHONE_LENGTH = 20;

        // The watch rule's empty short message is never used, because with a minimum of 0 only the
        // 20-character maximum can fail. isValid checks emptiness before InputRules.required.
        final Validation mValidation = newBuilder().addRule(new NotEmptyRule())
                .addWatchRule(new LengthRule(0, MAX_PHONE_LENGTH, "", mTooLong))
                .addRule(InputRules.required(phoneFailedMessage))
                .setListener(new ValidationListener() {
                    @Override
                    public void onValidationFailed(String message, EditText editText) {
                        // Typing a 21st character fails the watch rule. The toast formats its
                        // message with 20, and the text is cut to its first 20 characters with the
                        // cursor at the end. That setText runs the watch rule again, and it now
                        // passes because 20 is within the inclusive limit.
                        if (editText.getText().length() > MAX_PHONE_LENGTH) {
                            ToastUtils.showStyledToast(editText.getContext(), String.format(message, MAX_PHONE_LENGTH));
                            editText.setText(editText.getText().subSequence(0, MAX_PHONE_LENGTH));
                            editText.setSelection(MAX_PHONE_LENGTH);
                        } else if(editText.getText().length() == 0) {
                            ToastUtils.showStyledToast(editText.getContext(), notEmptyMessage);
                        } else {
                            ToastUtils.showStyledToast(editText.getContext(), message);
                        }
                        // Focus is requested for every failure.
                        editText.requestFocus();
                    }
                }).bind(view);

        return mValidation;
    }



    public static <T extends EditText> Validation passwordValidator(Context ctx, T component) {
        final String mTooLong = ctx.getString(R.string.password_too_long);
        final String mTooShort = ctx.getString(R.string.password_too_short);

        // Length is checked twice. The watch rule fires only above 20 while typing, and the rule
        // with minimum 6 fires on isValid for shorter text, empty text included.
        return newBuilder()
            .addWatchRule(new LengthRule(0, 20, mTooShort, mTooLong))
            .addRule(new LengthRule(6, Integer.MAX_VALUE, mTooShort, mTooLong))
            .setListener(new ValidationListener() {
                @Override
                public void onValidationFailed(String message, EditText editText) {
                    // Both ifs run in turn, and after cutting to 20 the under-6 test cannot fire.
                    // For short text the message argument is ignored in favour of mTooShort, the
                    // same string the rule returns.
                    if (editText.getText().length() > 20) {
                        ToastUtils.showStyledToast(editText.getContext(), String.format(message, 20));
                        editText.setText(editText.getText().subSequence(0, 20));
                        editText.setSelection(20);
                    }
                    if (editText.getText().length() < 6) {
                        ToastUtils.showStyledToast(editText.getContext(), mTooShort);
                    }
                    editText.requestFocus();
                }
            })
            .bind(component);
    }


    public static <T extends EditText> Validation smsCodeValidator(Context ctx, T component) {

        final String mTooLong = ctx.getString(R.string.password_too_long);
        final String mTooShort = ctx.getString(R.string.password_too_short);
        final String notEmptyString = ctx.getString(R.string.toast_smscode_should_not_be_empty);
        final int MAX_LENGTH = 10;
        // NotEmptyRule fails only on empty text and the watch rule only above 10 characters, so
        // the listener's length test tells the two apart.
        return newBuilder()
                .addWatchRule(new LengthRule(0, MAX_LENGTH, mTooShort, mTooLong))
                .addRule(new NotEmptyRule())
                .setListener(new ValidationListener() {
                    @Override
                    public void onValidationFailed(String message, EditText editText) {
                        if (editText.getText().length() == 0) {
                            ToastUtils.showStyledToast(editText.getContext(), notEmptyString);
                        } else {
                            // Reached only through the watch rule, so message is mTooLong
                            // formatted with 10.
                            ToastUtils.showStyledToast(editText.getContext(), String.format(message, MAX_LENGTH));

                            if (editText.getText().length() > MAX_LENGTH) {
                                editText.setText(editText.getText().subSequence(0, MAX_LENGTH));
                                // 10 here equals MAX_LENGTH, which puts the cursor at the end of
                                // the cut text.
                                editText.setSelection(10);
                            }
                            // Unlike the empty branch, this branch requests focus.
                            editText.requestFocus();
                        }
                    }
                })
                .bind(component);
    }

}
