package com.quasavex.wing.pcenter;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.utils.Utils;
import com.quasavex.wing.widget.TransparentDialog;

/**
 * Handles the result of the e-mail registration request.
 */
class PAccountEmailRegisterFragment$1 implements ICallBack {
    final PAccountEmailRegisterFragment instance;

     PAccountEmailRegisterFragment$1(PAccountEmailRegisterFragment fragment)
      {
        instance = fragment;
      }

    /**
     * The loading dialog is always dismissed and cleared first, for any type or outcome.
     */
    @Override
    public final void onResult(final String type, boolean bResult, final int errCode, String result)
    {
       if (instance.loadingDialog != null) {
           instance.loadingDialog.dismiss();
           instance.loadingDialog = null;
       }
        // Only replies tagged "register", the tag sent by the fragment, are handled.
        if (type.equalsIgnoreCase("register")) {
            if (bResult) {
               if (!instance.isAdded() || instance.getActivity() == null || instance.getActivity().isFinishing()) {
                   return;
               }
               instance.resultDialog = new TransparentDialog(instance.getActivity(), R.style.dialog);
               instance.resultDialog.setMessageRes(R.string.email_register_dialog);
               instance.resultDialog.setAffirmButton(R.string.email_register_affirm, instance);
               // Nulls resultDialog when it closes, whether through the affirm button or
               // otherwise.
               instance.resultDialog.setOnDismissListener(new PAccountEmailRegisterFragment$1$1(this));
               instance.resultDialog.show();
            } else {
                // When this returns true, no field is marked and nothing else is shown.
                if (Utils.showNetworkError(errCode, instance.context)) {
                    return;
                } else if (errCode == 411) {
                    instance.showInputError(instance.emailEditText, R.string.input_email_text);
                } else if (errCode == 413) {
                    // -65536 is 0xFFFF0000, the same value as Color.RED used in the fragment.
                    instance.passwordEditText.setTextColor(-65536);
                    instance.passwordReinputEditText.setTextColor(-65536);
                    ToastUtil.showWithBackground(instance.context, R.string.movie2d_account_register_fail_password_short, R.drawable.point_bg);
                } else if (errCode == 435) {
                      instance.nicknameEditText.setTextColor(-65536);
                    ToastUtil.showWithBackground(instance.context, R.string.error_code_parameter_user_name_too_short, R.drawable.point_bg);
                } else if (errCode == 436) {
                      instance.nicknameEditText.setTextColor(-65536);
                    ToastUtil.showWithBackground(instance.context, R.string.error_code_parameter_user_name_too_long, R.drawable.point_bg);
                } else if (errCode == 433) {
                      instance.passwordEditText.setTextColor(-65536);
                      instance.passwordReinputEditText.setTextColor(-65536);
                    ToastUtil.showWithBackground(instance.context, R.string.error_code_parameter_pwd_too_short, R.drawable.point_bg);
                } else if (errCode == 434) {
                    instance.passwordEditText.setTextColor(-65536);
                    instance.passwordReinputEditText.setTextColor(-65536);
                    ToastUtil.showWithBackground(instance.context, R.string.error_code_parameter_pwd_too_long, R.drawable.point_bg);
                } else if (errCode == 440) {
                    instance.showInputError(instance.emailEditText, R.string.error_code_parameter_user_exists);
                } else if (errCode == 510) {
                    ToastUtil.showWithBackground(instance.context, R.string.error_code_email_send_faild, R.drawable.point_bg);
                } else if (errCode == 443) {
                      instance.showInputError(instance.nicknameEditText, R.string.error_code_user_name_be_token);
                } else if (errCode == 441) {
                    instance.showInputError(instance.nicknameEditText, R.string.error_code_parameter_user_inactivated);
                } else {
                    ToastUtil.showWithBackground(instance.context, R.string.movie2d_account_register_fail, R.drawable.point_bg);
                }
            }
        }
    }
}
