/*
 * Callback invoked when one message item in the list is tapped.
 */
package com.quasavex.wing.mvp.message;

import com.quasavex.database.download.MessageModel;

public interface MessageClickListener {
	void onMessageClick(MessageModel messageModel);
}
