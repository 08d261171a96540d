/*
 * Shows a screen for editing the signed-in user's profile. onCreate wires the views and requests
 * the current profile through userCallback. checkLoginJson turns the reply into a Bundle and posts
 * it to messageHandler. The user picks a birthday on year, month and day wheels in a popup, and
 * picks an avatar from the camera or the gallery; gallery images go through the system crop
 * activity, and onActivityResult shows the result. buildUpdateParams gathers the edited fields,
 * plus the server file name stored by parseFileAddress. avatarFile and tempAvatarFile are set by
 * prepareAvatarFiles and must exist before a camera, gallery or crop result is handled.
 */
package com.quasavex.wing.pcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.util.LengthTextWatcher;
import com.quasavex.wing.util.PayloadValueSanitizer;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.util.ViewUtils;
import com.quasavex.wing.component.CircleImageView;
import com.quasavex.wing.widget.wheelview.NumericWheelAdapter;
import com.quasavex.wing.widget.wheelview.OnWheelChangedListener;
import com.quasavex.wing.widget.wheelview.WheelView;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PAccountEditActivity extends BaseActivity implements
		View.OnClickListener {

	VideoWebAPI userRequest = new VideoWebAPI();
	Context context = null;
	EditText nameEdit = null;
	TextView usernameText = null;
	TextView birthdayText = null;
	TextView genderText = null;
	TextView integralText = null;
	EditText signEdit = null;
	TextView maleText = null;
	TextView femaleText = null;
	RelativeLayout headImageLayout = null;
	private Button rightIconButton = null;
	CircleImageView avatarView = null;
	private ImageView cameraButton = null;
	private ImageView galleryButton = null;
	String birthdayValue = null;
	/**
	 * Server-side file name of an uploaded avatar, set by parseFileAddress; when it is non-null,
	 * buildUpdateParams sends it as "avatar".
	 */
	String avatarUrl = null;
	private LayoutInflater layoutInflater = null;
	RelativeLayout genderLayout = null;

	/**
	 * Receives the profile Bundle that checkLoginJson posts, with the keys birthday, username,
	 * gender, aboutme, avatar and score.
	 */
	private Handler messageHandler = new MessageHandler(this);

	private TextWatcher signWatcher = new SignTextWatcher(PAccountEditActivity.this);

	private View.OnClickListener rightIconListener = new RightIconClickListener(PAccountEditActivity.this);

	private View.OnClickListener genderListener = new GenderClickListener(PAccountEditActivity.this);

	private View.OnClickListener maleListener = new MaleClickListener(PAccountEditActivity.this);

	private View.OnClickListener femaleListener = new FemaleClickListener(PAccountEditActivity.this);

	private View.OnClickListener uploadListener = new UploadClickListener(PAccountEditActivity.this);

	ICallBack userCallback = new UserApiCallbackImpl(PAccountEditActivity.this);

	/**
	 * avatarFile is the crop output and the file decoded after a camera result; tempAvatarFile is
	 * the gallery source handed to the crop intent. onDestroy deletes both.
	 */
	File avatarFile = null;
	File tempAvatarFile = null;

	private View.OnClickListener cameraListener = new CameraClickListener(PAccountEditActivity.this);

	private View.OnClickListener galleryListener = new GalleryClickListener(PAccountEditActivity.this);

	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
	/**
	 * Request codes that onActivityResult uses to tell camera, gallery and crop results apart.
	 */
	static int REQUEST_CAMERA = 1;
	static int REQUEST_GALLERY = 2;
	private static int REQUEST_CROP = 3;

	private Button uploadButton;

	private OnWheelChangedListener wheelChangedListener = new WheelChangedListenerImpl(PAccountEditActivity.this);

	PopupWindow datePopup;
	DisplayImageOptions avatarDisplayOptions;

	private Bitmap avatarBitmap;

	TextView wordCountText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie2d_account_edit);
		mLayoutBGDrawableId = R.drawable.bg_b;
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		context = PAccountEditActivity.this;
		setTitle(R.string.movie2d_account_edit_title);
		initCustomTitle();
		mGoBack.setVisibility(View.VISIBLE);
		mGoToSearchActivity.setVisibility(View.INVISIBLE);
		mSwitchVr.setVisibility(View.VISIBLE);

		nameEdit = (EditText) findViewById(R.id.movie2d_account_edit_name);
		// Caps the name at a length of 30 through LengthTextWatcher; the signature field below
		// gets the same cap plus signWatcher.
		nameEdit.addTextChangedListener(new LengthTextWatcher(30,nameEdit, PAccountEditActivity.this));
		birthdayText = (TextView) findViewById(R.id.movie2d_account_edit_birthday_content);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		// Default birthday is today, written as year-month-day without zero padding. applyBirthday
		// later splits this text on "-", so the format must stay the same.
		String birthday = String.format("%d-%d-%d", year, month, day);
		birthdayText.setText(birthday);
		birthdayText.setOnClickListener(this);

		genderText = (TextView) findViewById(R.id.movie2d_account_edit_gender_content);
		genderText.setText(R.string.movie2d_account_edit_gender_male);
		genderText.setOnClickListener(genderListener);

		genderLayout = (RelativeLayout) findViewById(R.id.movie2d_account_gender);
		genderLayout.setOnClickListener(this);

		signEdit = (EditText) findViewById(R.id.movie2d_account_edit_sign_text);
		signEdit.addTextChangedListener(new LengthTextWatcher(30, signEdit, PAccountEditActivity.this));
		signEdit.addTextChangedListener(signWatcher);
		wordCountText = (TextView) findViewById(R.id.word_mark);
		// The signature counter starts at "0/30", matching the 30 limit given to signEdit's
		// LengthTextWatcher.
		String markStr = String.format("%d/%d", 0, 30);
		wordCountText.setText(markStr);

		usernameText = (TextView) findViewById(R.id.movie2d_account_edit_username);
		integralText = (TextView) findViewById(R.id.movie2d_account_integral);

		maleText = (TextView) findViewById(R.id.movie2d_account_male);
		maleText.setOnClickListener(maleListener);

		femaleText = (TextView) findViewById(R.id.movie2d_account_female);
		femaleText.setOnClickListener(femaleListener);

		headImageLayout = (RelativeLayout) findViewById(R.id.r_movie2d_account_head_image);
		headImageLayout.setOnClickListener(this);

		rightIconButton = (Button) findViewById(R.id.movie2d_account_edit_icon_right);
		rightIconButton.setOnClickListener(rightIconListener);
		avatarView = (CircleImageView) findViewById(R.id.movie2d_account_edit_icon_left);

		cameraButton = (ImageView) findViewById(R.id.movie2d_account_camera);
		cameraButton.setOnClickListener(cameraListener);

		galleryButton = (ImageView) findViewById(R.id.movie2d_account_gallery);
		galleryButton.setOnClickListener(galleryListener);

		uploadButton = (Button) findViewById(R.id.movie2d_account_edit_upload_button);
		uploadButton.setOnClickListener(uploadListener);

		String userid = UserSession.getUserId();
		String httpMethod = "get";

		StringBuilder sb = new StringBuilder();
		sb.append("userid=:");
		sb.append(userid);
		// The loading dialog is shown before the getUser request; its reply reaches userCallback.
		showDialog();
		userRequest.httpClient.request(UserSession.getUserCenterUrl() + "getUser", UserSession.getTokenParams(), httpMethod, userCallback);
		
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		int defaultImage = R.drawable.movie2d_account_head_icon;
		// The default head icon is used while loading, for an empty URI and on failure, and the
		// image is cached in memory and on disk.
		avatarDisplayOptions = builder.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Missing string keys become "" (avatar becomes null) and a missing score becomes 0. A value
	 * equal to "{}" after sanitizing is turned into null. Nothing is posted when there is no
	 * "user" key, or when a JSONException is raised, for example by a score that is not a number.
	 */
	public void checkLoginJson(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String birthdayValue = "";
			String usernameValue = "";
			String genderValue = "";
			String sigValue = "";
			String avatarUrlValue = null;
			int integrongValue = 0;
			if (json.has("user")) {
				JSONObject user = json.getJSONObject("user");
				if (!user.has("birthday"))
					birthdayValue = "";
				else
					birthdayValue = PayloadValueSanitizer.sanitize(user
							.getString("birthday"));

				if (!user.has("username"))
					usernameValue = "";
				else
					usernameValue = PayloadValueSanitizer.sanitize(user
							.getString("username"));

				if (!user.has("gender"))
					genderValue = "";
				else
					genderValue = PayloadValueSanitizer.sanitize(user
							.getString("gender"));

				if (!user.has("aboutme"))
					sigValue = "";
				else
					sigValue = PayloadValueSanitizer.sanitize(user.getString("aboutme"));

				if (!user.has("avatar"))
					avatarUrlValue = null;
				else
					avatarUrlValue = PayloadValueSanitizer.sanitize(user
							.getString("avatar"));

				if (!user.has("score")) {
					integrongValue = 0;
				} else {
					integrongValue = user.getInt("score");
				}

				if (birthdayValue.equalsIgnoreCase("{}")) {
					birthdayValue = null;
				}
				if (usernameValue.equalsIgnoreCase("{}")) {
					usernameValue = null;
				}
				if (genderValue.equalsIgnoreCase("{}")) {
					genderValue = null;
				}
				if (sigValue.equalsIgnoreCase("{}")) {
					sigValue = null;
				}
				if (avatarUrlValue != null && avatarUrlValue.equalsIgnoreCase("{}")) {
					avatarUrlValue = null;
				}
				StringBuilder sb = new StringBuilder();
				sb.append("aaaaaaaaa birthday=:");
				sb.append(birthdayValue);
				sb.append(" username=:");
				sb.append(usernameValue);
				sb.append(" gender=:");
				sb.append(genderValue);

				// The Bundle travels through messageHandler, so the views are updated by the
				// handler and not inside this parse.
				Message msg = messageHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("birthday", birthdayValue);
				bundle.putString("username", usernameValue);
				bundle.putString("gender", genderValue);
				bundle.putString("aboutme", sigValue);
				bundle.putString("avatar", avatarUrlValue);
				bundle.putInt("score", integrongValue);
				msg.setData(bundle);

				msg.sendToTarget();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any parse failure, such as a missing "filename", leaves fileName null, so avatarUrl is
	 * cleared rather than left at its old value.
	 */
	public void parseFileAddress(String result) {
		String fileName = null;
		try {
			JSONObject json = new JSONObject(result);
			fileName = json.getString("filename");
		} catch (Exception e) {
			e.printStackTrace();
		}
		avatarUrl = fileName;
	}

	/**
	 * Returns null for a null URI; the gallery branch then shows a crop error toast. avatarFile
	 * must already be set, as prepareAvatarFiles does, because it becomes the crop output.
	 */
	public Intent getCropImageIntent(Uri photoUri) {

		Intent intent = null;
		if (photoUri == null) {

			return intent;

		}

		intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("output", Uri.fromFile(avatarFile));
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", true);

		intent.putExtra("scaleUpIfNeeded", true);

		// With return-data set, the crop result carries the bitmap in the "data" extra, which the
		// REQUEST_CROP branch reads.
		intent.putExtra("return-data", true);

		return intent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				// The branch is taken if the result has an Intent or the capture file is
				// non-empty. The picture is always decoded from avatarFile, not from the Intent.
				if (data != null || (avatarFile.exists() && avatarFile.length() > 0)) {
					avatarBitmap = BitmapFactory.decodeFile(avatarFile
							.getAbsolutePath());
					if (avatarBitmap != null) {
						avatarView.setImageBitmap(avatarBitmap);
					}
				}

			} else if (requestCode == REQUEST_GALLERY) {
				// The gallery image is expected in tempAvatarFile; it is sent to the crop
				// activity, not shown directly.
				if (data != null || (tempAvatarFile.exists() && tempAvatarFile.length() > 0)) {
					Intent intent = getCropImageIntent(Uri
							.fromFile(tempAvatarFile));
					if (intent != null) {
						startActivityForResult(intent, REQUEST_CROP);
					} else {
						ToastUtil.show(PAccountEditActivity.this,
								R.string.crop_image_error);
					}
				}
			}
			else if (requestCode == REQUEST_CROP) {
				// A crop result without an Intent is ignored and the old avatar stays on screen.
				if (data == null) {
					return;
				}
				avatarBitmap = (Bitmap) data.getParcelableExtra("data");
				if (avatarBitmap != null) {
					avatarView.setImageBitmap(avatarBitmap);
				}

			}
		}
	}

	@Override
	public void onDestroy() {
		if (avatarFile != null && avatarFile.exists()) {
			avatarFile.delete();
		}
		if(tempAvatarFile != null && tempAvatarFile.exists()){
			tempAvatarFile.delete();
		}
		// The view drops its image before the bitmap is recycled, so it never draws a recycled
		// bitmap.
		avatarView.setImageResource(0);
		if (avatarBitmap != null) {
			avatarBitmap.recycle();
			avatarBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Tapping the head-image area toggles its own visibility between visible and invisible.
		if (v.getId() == R.id.r_movie2d_account_head_image) {
			if (v.getVisibility() != View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.INVISIBLE);
			}
		} else if (v.getId() == R.id.movie2d_account_edit_birthday_content) {
			ViewUtils.hideSoftInput(v);
			Calendar calendar = Calendar.getInstance();
			int curYear = calendar.get(Calendar.YEAR);
			int curMonth = calendar.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
			int curDate = calendar.get(Calendar.DATE);
			// Each tap builds a new popup and new wheels, so wheel state is not kept between
			// openings.
			View autoatView = layoutInflater.inflate(R.layout.popwindow_view_datapick, null);

			yearWheel = ((WheelView) autoatView.findViewById(R.id.year));
			// The years run from 1950 to the current year, so item index = year - 1950;
			// applyBirthday and the fallback below rely on this offset.
			yearWheel.setAdapter(new NumericWheelAdapter(1950, curYear));
			yearWheel.setLabel("年");// 添加文字
			yearWheel.setCyclic(false);// 是否可循环滑动
			yearWheel.addChangingListener(wheelChangedListener);

			monthWheel = (WheelView) autoatView.findViewById(R.id.month);
			// updateMonths and updateDays need monthWheel and dayWheel already assigned, which is
			// why each wheel is found just before its range is set.
			updateMonths(curYear);
			monthWheel.setLabel("月");
			monthWheel.setCyclic(true);
			monthWheel.addChangingListener(wheelChangedListener);

			dayWheel = (WheelView) autoatView.findViewById(R.id.day);
			updateDays(curYear, curMonth);
			dayWheel.setLabel("日");
			dayWheel.setCyclic(true);

			String birthday = birthdayText.getText().toString();
			// If the shown birthday cannot be parsed, the wheels fall back to today's date.
			if (!applyBirthday(birthday)) {
				yearWheel.setCurrentItem(curYear - 1950);
				monthWheel.setCurrentItem(curMonth - 1);
				dayWheel.setCurrentItem(curDate - 1);
			}
			Button set = (Button) autoatView.findViewById(R.id.set);
			Button cancel = (Button) autoatView.findViewById(R.id.cancel);

			set.setOnClickListener(new SetClickListener(PAccountEditActivity.this));

			cancel.setOnClickListener(new CancelClickListener(PAccountEditActivity.this));
			datePopup = new PopupWindow(autoatView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The popup is focusable and has a background drawable so it can take focus and be
			// dismissed.
			datePopup.setFocusable(true);
			datePopup.setBackgroundDrawable(new BitmapDrawable());
			datePopup.showAtLocation(autoatView, Gravity.BOTTOM, 0, 0);

			datePopup.setOnDismissListener(new PopupDismissListener(PAccountEditActivity.this));

		} else if (v.getId() == R.id.movie2d_account_gender) {
			genderLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * For the current year the months stop at the current month, and a selected month past that is
	 * pulled back to the last allowed one. Any other year offers all 12 months with no clamping.
	 */
	final void updateMonths(int year) {
		int max = 12;
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		if (year == curYear) {
			monthWheel.setAdapter(new NumericWheelAdapter(1, curMonth));
			if ((monthWheel.getCurrentItem() + 1) > curMonth) {
				monthWheel.setCurrentItem(curMonth - 1);
			}
		} else {
			monthWheel.setAdapter(new NumericWheelAdapter(1, max));
		}
	}

	/**
	 * In the current year and month the last day is today. Otherwise, a year divisible by 4 gets a
	 * 29-day February: 1996 % 4 == 0 gives 29, while 1997 gives 28.
	 */
	final void updateDays(int year, int month) {
		int max = 0;
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		if (year == curYear && curMonth == month) {
			max = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			boolean isRunNian = false;
			switch (year % 4) {
			case 0:
				isRunNian = true;
				break;
			default:
				isRunNian = false;
			}

			switch (month) {
			case 1:// "January"
			case 3:// "March"
			case 5:// "May"
			case 7:// "July"
			case 8:// "August"
			case 10:// "October"
			case 12:// "December"
				max = 31;
				break;

			case 2:// "February"
				if (isRunNian) {
					max = 29;
				} else {
					max = 28;
				}
				break;

			// Months 4, 6 and 9, and any other value such as 11, fall through to 30 days.
			default:// "November"

			case 4:// "April",
			case 6:// "June",
			case 9:// "September"
				max = 30;
				break;

			}
		}

		dayWheel.setAdapter(new NumericWheelAdapter(1, max, "%02d"));
		// Keeps the selection in range. With day 31 selected (index 30) and a 30-day month chosen,
		// index 30 + 1 > 30, so the index becomes 29, which is day 30.
		if ((dayWheel.getCurrentItem() + 1) > max) {
			dayWheel.setCurrentItem(max - 1);
		}
	}

	/**
	 * Returns true whenever the text contains "-", unless a part fails to parse as a number. Text
	 * with "-" that does not split into exactly three parts also returns true, but the wheels are
	 * not moved. Wheel indexes come from value minus 1950 for the year and value minus 1 for month
	 * and day.
	 */
	private boolean applyBirthday(String strDate) {
		boolean result = false;
		if (strDate != null && strDate.length() >= 0) {
			if (strDate.contains("-")) {
				String[] values = strDate.split("-");
				if (values != null && values.length == 3) {
					int year = 0;
					int month = 0;
					int date = 0;

					try {
						year = Integer.parseInt(values[0]);
						month = Integer.parseInt(values[1]);
						date = Integer.parseInt(values[2]);

						yearWheel.setCurrentItem(year - 1950);
						monthWheel.setCurrentItem(month - 1);
						dayWheel.setCurrentItem(date - 1);
					} catch (NumberFormatException e) {

						return result;
					}

				}

				result = true;
			}
		}
		return result;
	}

	// Removes one leading "{" and one trailing "}" from the value
	static String stripBraces(String value) {
		if (value == null) {
			return null;
		}
		// Only one brace is stripped at each end: "{abc}" gives "abc" and "{}" gives "".
		if (value.startsWith("{")) {
			value = value.substring(1);
		}
		if (value.endsWith("}")) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	/**
	 * Always sends apikey, token and userid. The shown gender text is mapped back to "female" or
	 * "male" by comparing it with the localized strings; any other text sends no gender. An empty
	 * birthday or signature is left out, and an avatar is sent only after parseFileAddress stored
	 * a file name.
	 */
	static RequestParams buildUpdateParams(PAccountEditActivity activity) {
		RequestParams params = new RequestParams();
		params.put("apikey", WebDefine.API_KEY);
		params.put("token", UserSession.getToken());
		params.put("userid", UserSession.getUserId());
		String username = activity.nameEdit.getText().toString();
		if (username != null) {
			params.put("username", username);
		}
		String gender = activity.genderText.getText().toString();
		if (gender.equalsIgnoreCase(activity.context.getResources()
				.getString(R.string.movie2d_account_edit_gender_female))) {
			params.put("gender", "female");
		} else if (gender.equalsIgnoreCase(activity.context.getResources()
				.getString(R.string.movie2d_account_edit_gender_male))) {
			params.put("gender", "male");
		}
		String birthday = activity.birthdayText.getText().toString();
		if (birthday != null && birthday.length() != 0) {
			params.put("birthday", birthday);
		}
		String aboutMe = activity.signEdit.getText().toString();
		if (aboutMe != null && aboutMe.length() != 0) {
			params.put("aboutme", aboutMe);
		}
		if (activity.avatarUrl != null) {
			params.put("avatar", activity.avatarUrl);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("aaaaaaaaa params=:");
		sb.append(params);
		return params;
	}

	// Clears old avatar files and sets the paths for the new avatar and its temporary copy
	static void prepareAvatarFiles(PAccountEditActivity activity) {
		// Both avatar files live in a quasavex folder at the root of external storage. mkdir
		// creates only that one level.
		String dirPath = Environment.getExternalStorageDirectory() + "/quasavex/";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		// File names include the user id, so each user gets separate files. Any existing file is
		// deleted first so that an older image is not decoded as a fresh result.
		File file = new File(dir.getAbsoluteFile() + "/user_avatar_" + UserSession.getUserId() + ".jpg");
		if (file.exists()) {
			file.delete();
		}
		activity.tempAvatarFile = new File(dir.getAbsoluteFile() + "/user_avatar_temp_" + UserSession.getUserId() + ".jpg");
		if (activity.tempAvatarFile.exists()) {
			activity.tempAvatarFile.delete();
		}
		// avatarFile is assigned last, after the old copy is removed, and becomes the crop output
		// in getCropImageIntent.
		activity.avatarFile = file;
	}

}
