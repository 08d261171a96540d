package com.quasavex.wing.pcenter;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quasavex.unitylib.database.PicoWingDatabase.T_MESSAGE_TABLE;
import com.quasavex.unitylib.manager.MessageDBManager;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.component.CircleImageView;
import com.quasavex.wing.message.MessageListActivity;
import com.quasavex.wing.movie.MoviesLocalActivity;
import com.quasavex.wing.movie.MoviesMyDownloadActivity;
import com.quasavex.wing.movie.MoviesMyFavorActivity;
import com.quasavex.wing.movie.MoviesMyHistoryActivity;
import com.quasavex.wing.psetting.PSettingDisplayActivity;
import com.quasavex.wing.psetting.PSettingFaqActivity;
import com.quasavex.wing.psetting.PSettingHelpGameActivity;
import com.quasavex.wing.psetting.PSettingSelectMachine;
import com.quasavex.wing.startup.tabfragment.BaseFragment;
import com.quasavex.wing.utils.LoginUtils;
import com.quasavex.wing.utils.Utils;

/**
 * Profile tab: shows the login state, the unread-message tag and the Bluetooth status, and routes
 * taps to account, media and settings pages.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private View rootView = null;
    private ImageButton messageButton = null;
    private Button loginButton;
    private View settingLayout, helpLayout, faqLayout, feedbackLayout, integralLayout;
    private View newMessageTag;
    private TextView nameText, integralText;
    private ImageView vipGradeImage;
    private CircleImageView avatarImage;
    private RelativeLayout vipLayout;
    private DisplayImageOptions avatarOptions;
    private View accountLayout;
    private LinearLayout collectButton, historyButton, downloadButton, localButton;
    private View bluetoothLayout;
    private View selectMachineLayout;
    TextView bluetoothStatusText;
    /**
     * Gates the Bluetooth status polling. onStart sets it on a worker thread and onStop clears it.
     */
    boolean needStatus = true;
    /**
     * Created without an explicit Looper, so it dispatches on the looper of the thread that
     * constructs the fragment, not on the worker started in onStart.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // refresh user info
                case 400:
                    refreshUserInfo();
                    break;
                // bluetooth connect status
                case 500:
                    // An arg1 of 1 means connecting and 2 means connected; any other value shows
                    // not connected.
                    if (msg.arg1 == 1) {
                        bluetoothStatusText.setText(R.string.pico1_connecting);
                    } else if (msg.arg1 == 2) {
                        bluetoothStatusText.setText(R.string.pico1_connected);
                    } else
                        bluetoothStatusText.setText(R.string.pico1_notconnected);
                    handler.removeMessages(msg.arg1);
                    // A further delayed message is requested only while needStatus is true, so
                    // after onStop no new request is made from here.
                    if (needStatus) {
                        Utils.sendDelayedMessage(5000L, handler);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_fragment, null);
        bindViews(rootView, R.string.movie2d_main_profile);
        rootView.findViewById(R.id.divide_view_back_title).setVisibility(View.GONE);
        loginButton = (Button) rootView.findViewById(R.id.pico_login_button);
        loginButton.setOnClickListener(this);
        settingLayout = rootView.findViewById(R.id.setting_layout);
        settingLayout.setOnClickListener(this);
        helpLayout = rootView.findViewById(R.id.help_layout);
        helpLayout.setOnClickListener(this);
        faqLayout = rootView.findViewById(R.id.faq_layout);
        faqLayout.setOnClickListener(this);
        feedbackLayout = rootView.findViewById(R.id.feedback_layout);
        feedbackLayout.setOnClickListener(this);
        integralLayout = rootView.findViewById(R.id.integral_layout);
        integralLayout.setOnClickListener(this);
	    newMessageTag = rootView.findViewById(R.id.new_message_tag);
        vipGradeImage = (ImageView) rootView.findViewById(R.id.movie2d_account_vip_grade);
        nameText = (TextView) rootView.findViewById(R.id.pico_name);
        integralText = (TextView) rootView.findViewById(R.id.pico_integral);
        accountLayout = rootView.findViewById(R.id.account_display);
        accountLayout.setOnClickListener(this);
        messageButton = (ImageButton) rootView.findViewById(R.id.message_image_btn);
        messageButton.setOnClickListener(this);
        avatarImage = (CircleImageView) rootView.findViewById(R.id.movie2d_account_icon);
        collectButton = (LinearLayout) rootView.findViewById(R.id.collect_btn);
        collectButton.setOnClickListener(this);
        historyButton = (LinearLayout) rootView.findViewById(R.id.history_btn);
        historyButton.setOnClickListener(this);
        downloadButton = (LinearLayout) rootView.findViewById(R.id.download_btn);
        downloadButton.setOnClickListener(this);
        localButton = (LinearLayout) rootView.findViewById(R.id.local_btn);
        localButton.setOnClickListener(this);
        vipLayout = (RelativeLayout) rootView.findViewById(R.id.vip_layout);
        vipLayout.setOnClickListener(this);
        selectMachineLayout = rootView.findViewById(R.id.select_machine_layout);
        selectMachineLayout.setOnClickListener(selectMachineListener);
        bluetoothLayout = rootView.findViewById(R.id.connect_bluetooth_device);
        bluetoothLayout.setOnClickListener(this);
        bluetoothStatusText = (TextView) rootView.findViewById(R.id.tv_bluetooth_status);
        // The default head icon covers loading, an empty URI and a failed load; loaded images are
        // cached in memory and on disk.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.movie2d_account_head_icon)
                .showImageForEmptyUri(R.drawable.movie2d_account_head_icon)
                .showImageOnFail(R.drawable.movie2d_account_head_icon)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so login changes made in other activities show up on return.
        refreshUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("yj", "执行onstart方法,needStatus:" + needStatus);
        // needStatus is reset here so polling restarts after a stop; the first delayed message
        // goes out after 3000 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                needStatus = true;
                Utils.sendDelayedMessage(3000L, handler);
            }
        }).start();
	    /* 判断是否有未读消息 */
	    boolean hasNewMsg = false;
	    // Rows with state 0 count. A null cursor or zero rows hides the tag. This is re-checked on
	    // every onStart.
	    Cursor cursor = MessageDBManager.getInstance(rootView.getContext()).contentResolver.query(
			    T_MESSAGE_TABLE.contentUri,
			    null,
			    "state = ?",
			    new String[]{Integer.toString(0)},
			    null);
	    if (cursor != null && cursor.getCount() > 0) {
		    hasNewMsg = true;
	    }
	    if (hasNewMsg) {
		    newMessageTag.setVisibility(View.VISIBLE);
	    } else {
		    newMessageTag.setVisibility(View.GONE);
	    }
    }

    @Override
    public void onStop() {
        super.onStop();
        needStatus = false;
        Log.i("yj", "needStatus:" + needStatus);
    }

    /**
     * Also triggered by message 400 on the handler. When logged out it resets the name, hides the
     * badge and points, and shows the login button and the default avatar.
     */
    final void refreshUserInfo() {
        if (LoginUtils.isLoggedIn()) {
            Log.i("lhc", "refreshInterface " + LoginUtils.getLoginAccount());
            nameText.setText(LoginUtils.getLoginAccount());
            integralText.setVisibility(View.VISIBLE);
            // The formatted string is parsed as HTML, so the resource may carry markup around the
            // count.
            String str = String.format(getResources().getString(R.string.pico_integral)
                    , LoginUtils.getLoginCount());
            integralText.setText(Html.fromHtml(str));
            // The badge needs both a positive level and a positive type. Levels 1 to 3 have
            // drawables; any higher level passes resource 0 while the badge stays visible.
            if (LoginUtils.getVipLevel() > 0 && LoginUtils.getVipType() > 0) {
                vipGradeImage.setVisibility(View.VISIBLE);
                int vipLevel = LoginUtils.getVipLevel();
                vipGradeImage.setImageResource(vipLevel == 1 ? R.drawable.vip_1 :
                        (vipLevel == 2 ? R.drawable.vip_2 : vipLevel == 3 ? R.drawable.vip_3 : 0));
            } else {
                vipGradeImage.setVisibility(View.GONE);
            }
            loginButton.setVisibility(View.GONE);
            // A null or empty value leaves whatever avatar is already shown.
            if (LoginUtils.getUserPhone() != null && LoginUtils.getUserPhone().length() > 0) {
                WingApp.getInstance().imageLoader.displayImage(LoginUtils.getUserPhone(), avatarImage, avatarOptions);
            }
        } else {
            nameText.setText(R.string.pico_account_name);
            loginButton.setVisibility(View.VISIBLE);
            vipGradeImage.setVisibility(View.GONE);
            integralText.setVisibility(View.GONE);
            avatarImage.setImageResource(R.drawable.movie2d_account_head_icon);
        }
    }

    private void openLoginPage() {
        Intent intentLogin = new Intent(getActivity(), PAccountLoginActivity.class);
        startActivity(intentLogin);
    }

    @Override
    public void onClick(View view) {
        if (R.id.message_image_btn == view.getId()) {
            Intent localIntent = new Intent(getActivity(), MessageListActivity.class);
            startActivity(localIntent);
        } else if (R.id.pico_login_button == view.getId()) {
            // When already logged in, the login button opens the account page instead.
            if (LoginUtils.isLoggedIn()) {
                Intent loginIntent = new Intent(getActivity(), PAccountDisplayActivity.class);
                startActivity(loginIntent);
            } else {
                openLoginPage();
            }
        } else if (view.getId() == R.id.setting_layout) {
            Intent pSettingIntent = new Intent(getActivity(), PSettingDisplayActivity.class);
            startActivity(pSettingIntent);
        } else if (view.getId() == R.id.account_display) {
            // Tapping the account area does nothing while logged out.
            if (LoginUtils.isLoggedIn()) {
                Intent accountDisplayIntent = new Intent(getActivity(),
                        PAccountDisplayActivity.class);
                startActivity(accountDisplayIntent);
            }
        } else if (view.getId() == R.id.collect_btn) {
            // Favorites and VIP require login; history, downloads, local files, help, feedback,
            // points and FAQ open without it.
            if (LoginUtils.isLoggedIn()) {
                Intent collectIntent = new Intent(getActivity(), MoviesMyFavorActivity.class);
                startActivity(collectIntent);
            } else {
                openLoginPage();
            }
        } else if (view.getId() == R.id.history_btn) {
            Intent historyIntent = new Intent(getActivity(), MoviesMyHistoryActivity.class);
            startActivity(historyIntent);
        } else if (view.getId() == R.id.download_btn) {
            Intent downloadIntent = new Intent(getActivity(), MoviesMyDownloadActivity.class);
            startActivity(downloadIntent);
        } else if (view.getId() == R.id.local_btn) {
            Intent localPlayerIntent = new Intent(getActivity(), MoviesLocalActivity.class);
            startActivity(localPlayerIntent);
        } else if (view.getId() == R.id.help_layout) {
            Intent helpIntent = new Intent(getActivity(), PSettingHelpGameActivity.class);
            startActivity(helpIntent);
        } else if (view.getId() == R.id.vip_layout) {
            if (LoginUtils.isLoggedIn()) {
                Intent vipIntent = new Intent(getActivity(), PAccountDisplayActivity.class);
                startActivity(vipIntent);
            } else {
                openLoginPage();
            }
        } else if (view.getId() == R.id.feedback_layout) {
            Intent feedbackPageIntent = new Intent(getActivity(), PAccountFeedbackActivity.class);
            startActivity(feedbackPageIntent);
        } else if (view.getId() == R.id.integral_layout) {
            Intent integralPageIntent = new Intent(getActivity(), PAccountIntegralDetail.class);
            startActivity(integralPageIntent);
        } else if (view.getId() == R.id.faq_layout) {
            Intent faqIntent = new Intent(getActivity(), PSettingFaqActivity.class);
            startActivity(faqIntent);
        } else if (view.getId() == R.id.connect_bluetooth_device) {
            // Opens the system Bluetooth settings rather than an in-app page.
            Intent btAlerts = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(btAlerts);
        }
    }

    /**
     * The machine selector uses its own listener, so onClick never receives select_machine_layout.
     */
    private View.OnClickListener selectMachineListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent pSettingIntent = new Intent(getActivity(), PSettingSelectMachine.class);
            startActivity(pSettingIntent);
        }

    };
}
