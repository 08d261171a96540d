/*
 * Collects feedback text and an optional contact and posts them to BASE_URL plus "userFeedback",
 * along with the API key and a title taken from a string resource. The reply goes to
 * submitCallback. The text box has a FeedbackTextWatcher attached; the counter starts at "0/250"
 * and the submit button starts not clickable.
 */
package com.quasavex.wing.pcenter;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.util.ToastUtil;

public class PAccountFeedbackActivity extends BaseActivity implements
		OnClickListener {

	EditText feedbackEdit;
	private EditText accountEdit;
	private VideoWebAPI httpClient = new VideoWebAPI();
	private OnClickListener backListener = new BackClickListener2(this);
	TextView wordMarkText;
	Button submitButton;

	ICallBack submitCallback = new FeedbackSubmitCallback(this);

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.feedback_submit) {
			// The check uses trimmed text, so input that is only whitespace shows the
			// feedback_null toast and sends nothing. The request itself sends the untrimmed text
			// read below.
			String label = feedbackEdit.getText().toString().trim();
			if (label == null || label.length() == 0) {
				ToastUtil.showWithBackground(PAccountFeedbackActivity.this,
						R.string.feedback_null, R.drawable.point_bg);
			} else {
				// The dialog is shown before the request is issued; closing it is left to the code
				// that handles the reply.
				showDialog();
				VideoWebAPI httpClient = this.httpClient;

				String title = getResources().getString(R.string.my_feedback);
				String issue = feedbackEdit.getText().toString();
				String contact = accountEdit.getText().toString();
				ICallBack callback = submitCallback;

				RequestParams pm = new RequestParams();
				new StringBuilder("title : ").append(title).append("  issue : ")
						.append(issue).append("  contact : ").append(contact);
				pm.put("apikey", WebDefine.API_KEY);
				pm.put("title", title);
				pm.put("issue", issue);
				pm.put("contact", contact);
				String urlWithOutUid = WebDefine.BASE_URL + "userFeedback";
				String tag = "FEEDBACK_KEY";
				// "FEEDBACK_KEY" is passed as the third argument to request, the same position
				// where the account display screen passes "get".
				httpClient.httpClient.request(urlWithOutUid, pm, tag, callback);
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
		submitButton.setClickable(false);
		// The counter starts at zero characters out of a 250-character limit.
		String str = String.format("%d/%d", 0, 250);
		wordMarkText.setText(str);

	}

	/**
	 * Field initialisers run when the object is constructed, before onCreate, so this watcher is
	 * already set when onCreate attaches it even though it is declared last.
	 */
	private TextWatcher textWatcher = new FeedbackTextWatcher(this);

}
