/*
 * Shows the signed-in user's account page: name, score, avatar and VIP status, plus buttons to
 * edit the account and log out, and rows that open the VIP, VIP privilege and score screens. Each
 * onStart asks the server for the user's info with the session token, and the reply goes to
 * loginCallback. checkLoginJson turns such a reply into a Bundle, stores the score in UserSession
 * and posts the Bundle to handler. onResume fills the views from UserSession. onActivityResult
 * updates them from the edit result. imageOptions is shared by onCreate, onActivityResult and
 * onResume, so the latest avatar placeholder carries over to later avatar loads.
 */
package com.quasavex.wing.pcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.component.CircleImageView;
import com.quasavex.wing.util.PayloadValueSanitizer;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.widget.LoadingDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PAccountDisplayActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Set in onCreate to show the default head icon while loading, for an empty URL and on
	 * failure. onActivityResult replaces it with options whose loading image is the newly chosen
	 * local photo, so later loads in onResume show that photo while the remote avatar is fetched.
	 */
	DisplayImageOptions imageOptions;
	VideoWebAPI httpClient = new VideoWebAPI();
	private Button editButton = null;
	private Button logoutButton = null;
	TextView nameText = null;
	TextView integralText = null;
	Context context = null;
	private RelativeLayout vipLayout;
	private RelativeLayout vipPrivilegeLayout;
	private RelativeLayout integralLayout;
	TextView vipValidityText = null;
	TextView vipText = null;
	/**
	 * Remote avatar URL taken from the edit result's "avastar" extra; it is then loaded into
	 * avatarImage.
	 */
	String remoteName = null;
	CircleImageView avatarImage = null;
	/**
	 * Receives the Bundle that checkLoginJson builds; what it does with the fields is defined in
	 * AccountDisplayHandler.
	 */
	private Handler handler = new AccountDisplayHandler(this);
	private OnClickListener backListener = new BackClickListener2(this);
	LoadingDialog loadingDialog2;

	private OnClickListener editListener = new EditAccountClickListener(this);
	private OnClickListener logoutListener = new LogoutClickListener(this);
	ICallBack loginCallback = new AccountInfoCallback(this);

	/**
	 * Posts a message only when the JSON has a "user" object. Any missing field keeps its default:
	 * "" for text and 0 for numbers. Malformed JSON, or a non-numeric "vip", "vip_right" or
	 * "score", throws JSONException. The exception is caught and printed and no message is sent;
	 * for a bad vip or vip_right, the score is not stored either.
	 */
	public void checkLoginJson(String aString) {

		JSONObject json;
		try {
			json = new JSONObject(aString);
            if (json.has("user")) {

                JSONObject userObject = json.getJSONObject("user");
                String name = "";
                if (userObject.has("username")) {
                    name = PayloadValueSanitizer.sanitize(userObject.getString("username"));
                }
                String avatar = "";
                if (userObject.has("avatar")) {
                    avatar = PayloadValueSanitizer.sanitize(userObject.getString("avatar"));
                }
                String aboutme = "";
                if (userObject.has("aboutme")) {
                    aboutme = PayloadValueSanitizer.sanitize(userObject.getString("aboutme"));
                }

                int vip = 0;
                if (userObject.has("vip"))
                    vip = userObject.getInt("vip");

                int vip_right = 0;
                if (userObject.has("vip_right")) {
                    vip_right = userObject.getInt("vip_right");
                }

                String vip_expired_at = "";
                if (userObject.has("vip_expired_at")) {
                    vip_expired_at = PayloadValueSanitizer.sanitize(userObject.getString("vip_expired_at"));
                }

                int score = 0;
                if (userObject.has("score")) {
                    score = userObject.getInt("score");
                }
                // Stored before the message is posted, so the next onResume also shows the new
                // score through UserSession.getScore().
                UserSession.setScore(score);
                // An empty avatar string becomes null, so "avatar": "" puts null in the Bundle
                // rather than an empty URL.
                if (avatar != null && avatar.length() == 0) {
                    avatar = null;
                }

                // With no usable name in the reply, the display name comes from the session's
                // account and login name, with the empty name passed as the last argument.
                if (name == null || name.length() == 0) {
                    name = UserSession.getDisplayName(UserSession.getAccount(), UserSession.getLoginName(), name);
                }

                // Obtaining the message from handler makes sendToTarget deliver it to that
                // handler's thread, not to the network callback's thread.
                Message msg = handler.obtainMessage();
                Bundle userData = new Bundle();
                userData.putString("username", name);
                userData.putString("avatar", avatar);
                userData.putString("aboutme", aboutme);
                userData.putInt("score", score);
                userData.putInt("vip", vip);
                userData.putInt("vip_right", vip_right);
                userData.putString("vip_expired_at", vip_expired_at);

                msg.setData(userData);
                msg.sendToTarget();
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 1 with RESULT_OK is handled here. The VIP screen started with code 2
		// in onClick falls straight through to super.
		if (1 == requestCode) {
			if (resultCode == RESULT_OK) {

				String username = data.getStringExtra("username");
				username = UserSession.getUserName();
				nameText.setText(username);

				// The score defaults to 0 when the extra is absent. It is put into the
				// pico_integral format string and rendered as HTML.
				int score = data.getIntExtra("score", 0);
				String integral = String.format(
						getResources().getString(
								R.string.pico_integral), score);
				integralText.setText(Html.fromHtml(integral));
				// When the photo flag is set and photo_path names an existing file, that file is
				// shown at once and becomes the loading placeholder. The remote URL from "avastar"
				// is then loaded whether or not the local file existed.
				if (data.getBooleanExtra("photo", false)) {
					String localName = data.getStringExtra("photo_path");
					if (localName != null && localName.length() > 0) {
						File file = new File(localName);
						if (file.exists()) {
							BitmapDrawable haedBm = new BitmapDrawable(
									getResources(), localName);
							DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
									.showImageOnLoading(haedBm)
									.showImageForEmptyUri(
											R.drawable.movie2d_account_head_icon)
									.showImageOnFail(
											R.drawable.movie2d_account_head_icon)
									.imageScaleType(
											ImageScaleType.EXACTLY_STRETCHED)
									.cacheInMemory(true).cacheOnDisk(true)
									.build();
							imageOptions = imgOptions;
							avatarImage.setImageDrawable(haedBm);
						}
					}
					remoteName = data.getStringExtra("avastar");
					new StringBuilder("mRemoteName : ").append(remoteName);
					WingApp.getInstance().imageLoader.displayImage(remoteName,
							avatarImage, imageOptions);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each of the three row layouts opens its own screen; only the VIP row waits for a result,
	 * using request code 2.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.r_movie2d_account_display_vip) {
			Intent intent_vip = new Intent(context, PAccountOpenVIP.class);
			startActivityForResult(intent_vip, 2);
		} else if (v.getId() == R.id.r_movie2d_account_display_vip_privilege) {
			Intent intent = new Intent(this, PAccountVIPPrivilege.class);
			startActivity(intent);
		} else if (v.getId() == R.id.r_movie2d_account_display_my_integral) {
			Intent intent = new Intent(this, PAccountIntegralDetail.class);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedIntanceState) {
		super.onCreate(savedIntanceState);
		// The content view must be set before any findViewById below. The background id and title
		// are set before initCustomTitle(), and the base-class views mGoBack, mGoToSearchActivity
		// and mSwitchVr are used only after it.
		setContentView(R.layout.movie2d_account_display);
		mLayoutBGDrawableId = R.drawable.bg_b;
		setTitle(R.string.movie2d_main_account);
		initCustomTitle();
		context = this;
		editButton = (Button) findViewById(R.id.movie2d_account_display_edit);
		logoutButton = (Button) findViewById(R.id.movie2d_account_display_logout);
		editButton.setOnClickListener(editListener);
		logoutButton.setOnClickListener(logoutListener);
		mGoBack.setVisibility(View.VISIBLE);
		mGoBack.setOnClickListener(backListener);
		mGoToSearchActivity.setVisibility(View.GONE);
		mSwitchVr.setVisibility(View.VISIBLE);
		nameText = (TextView) findViewById(R.id.movie2d_account_name);
		integralText = (TextView) findViewById(R.id.movie2d_account_integral);
		avatarImage = (CircleImageView) findViewById(R.id.movie2d_account_icon);
		vipLayout = (RelativeLayout) findViewById(R.id.r_movie2d_account_display_vip);
		vipLayout.setOnClickListener(this);
		vipPrivilegeLayout = (RelativeLayout) findViewById(R.id.r_movie2d_account_display_vip_privilege);
		vipPrivilegeLayout.setOnClickListener(this);
		integralLayout = (RelativeLayout) findViewById(R.id.r_movie2d_account_display_my_integral);
		integralLayout.setOnClickListener(this);

		vipValidityText = (TextView) findViewById(R.id.vip_validity);
		vipText = (TextView) findViewById(R.id.movie2d_account_display_vip);
		// The same head icon serves for loading, an empty URI and failure. The image is stretched
		// exactly to the view and cached in memory and on disk.
		int resId = R.drawable.movie2d_account_head_icon;
		DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true)
				.build();

		imageOptions = imgOptions;
	}

	/**
	 * Runs every time the screen comes to the front, so values that checkLoginJson or other
	 * screens stored in UserSession show up here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String integral = String.format(
				getResources().getString(
						R.string.pico_integral),
				UserSession.getScore());
		integralText.setText(Html.fromHtml(integral));
		nameText.setText(UserSession.getUserName());
		WingApp.getInstance().imageLoader.displayImage(
				UserSession.getAvatarUrl(), avatarImage,
				imageOptions);
		// The VIP row counts as active only when both vip and vipRight are above 0. The expiry
		// string is cut at the first space and only the part before it is shown, so "A B" shows
		// "A"; a value with no space is shown whole.
		if (UserSession.getVip() > 0 && UserSession.getVipRight() > 0) {
			vipValidityText.setVisibility(View.VISIBLE);

			String vipDate = UserSession.getVipExpiredAt();
			String[] strs = vipDate.split(" ");
			vipValidityText.setText(strs[0]);
			vipText.setText(R.string.movie2d_account_display_my_vip);
		} else {
			vipValidityText.setVisibility(View.GONE);
			vipText.setText(R.string.movie2d_account_display_vip);
		}

	}

	/**
	 * Runs on every start, which comes before onResume in the lifecycle, and sends the "get"
	 * request to the user-info URL with the session's token parameters.
	 */
	@Override
	public void onStart() {
		super.onStart();

		httpClient.httpClient.request(UserSession.getUserInfoUrl(), UserSession.getTokenParams(), "get",
				loginCallback);
	}
}
