/*
 * Callbacks MallPresenter uses to push the loaded message and its banner items to the screen.
 */
package com.quasavex.wing.mvp.message.pages.mallpage;

import com.quasavex.database.download.MessageModel;
import com.quasavex.tools.mvp.Presenter;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.wing.mvp.message.pages.mallpage.banner.MallItem;

import java.util.List;

public interface MallView extends Presenter<WeakPresenterRef> {
	public void showMessage(MessageModel message);
	public void showItems(List<MallItem> items);
}
