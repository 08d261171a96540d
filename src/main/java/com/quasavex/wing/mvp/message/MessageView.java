/*
 * Callbacks MessagePresenter uses to deliver loaded messages, built display items, and loading or
 * content state.
 */
package com.quasavex.wing.mvp.message;

import com.quasavex.database.download.MessageModel;
import com.quasavex.tools.mvp.Presenter;

import java.util.List;

public interface MessageView extends Presenter<MessagePresenter> {

	void showMessages(List<MessageModel> messageList);

	void showContent();

	void showExtraItems(List<?> itemList);

	void showLoading();
}
