package com.quasavex.wing.pcenter;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.net.ApiConfig;
import com.quasavex.unitylib.net.HttpClient;
import com.quasavex.unitylib.net.ResponseCallback;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.util.ToastUtil;

/**
 * Feedback form with a 0/250 character counter. It posts title, issue and contact with the API
 * key.
 */
public class PAccountFeedbackActivity extends BaseActivity implements
		OnClickListener {

	EditText feedbackEdit;
	private EditText accountEdit;
	private HttpClient httpClient = new HttpClient();
	private OnClickListener backListener = new FeedbackBackListener(this);
	TextView wordMarkText;
	Button submitButton;

	ResponseCallback submitCallback = new FeedbackSubmitCallback(this);

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.feedback_submit) {
			String label = feedbackEdit.getText().toString().trim();
			if (label == null || label.length() == 0) {
				ToastUtil.showWithBackground(PAccountFeedbackActivity.this,
						R.string.feedback_null, R.drawable.point_bg);
			} else {
				showDialog();
				HttpClient httpClient = this.httpClient;

				String title = getResources().getString(R.string.my_feedback);
				String issue = feedbackEdit.getText().toString();
				String contact = accountEdit.getText().toString();
				ResponseCallback callback = submitCallback;

				RequestParams pm = new RequestParams();
				new StringBuilder("title : ").append(title).append("  issue : ")
						.append(issue).append("  contact : ").append(contact);
				pm.put("apikey", ApiConfig.API_KEY);
				pm.put("title", title);
				pm.put("issue", issue);
				pm.put("contact", contact);
				String urlWithOutUid = ApiConfig.BASE_URL + "feedback";
				// The tag and the localized screen title are sent along with every submission.
				String tag = "FEEDBACK_KEY";
				httpClient.client.request(urlWithOutUid, pm, tag, callback);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedIntanceState) {
		super.onCreate(savedIntanceState);
		setContentView(R.layout.activity_account_feedback);
		mLayoutBGDrawableId = R.drawable.bg_b;
		setTitle(R.string.my_feedback);
		initCustomTitle();
		mGoBack.setVisibility(View.VISIBLE);
		mGoBack.setOnClickListener(backListener);
		mGoToSearchActivity.setVisibility(View.GONE);

		feedbackEdit = (EditText) findViewById(R.id.feedback_edittext);

		feedbackEdit.addTextChangedListener(textWatcher);
		accountEdit = (EditText) findViewById(R.id.feedback_account);
		wordMarkText = (TextView) findViewById(R.id.word_mark);
		submitButton = (Button) findViewById(R.id.feedback_submit);
		submitButton.setOnClickListener(this);
		// Submit starts unclickable, and onClick also rejects blank text.
		submitButton.setClickable(false);
		// Initial counter text is "0/250".
		String str = String.format("%d/%d", 0, 250);
		wordMarkText.setText(str);

	}

	private TextWatcher textWatcher = new FeedbackTextWatcher(this);

}
