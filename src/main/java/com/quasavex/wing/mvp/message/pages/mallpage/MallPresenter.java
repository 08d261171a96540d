/*
 * Shows one stored message as a banner page. The constructor does all the work, in order: it finds
 * the message by id and passes it to the view, builds one banner item per file URL, cancels the
 * notification for that id, and starts a MarkReadThread if the message is still unread. The view
 * calls getLink later to get the message thumbnail, or "" when no message was found.
 */
package com.quasavex.wing.mvp.message.pages.mallpage;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.quasavex.history.task.MarkReadThread;
import com.quasavex.database.download.MessageModel;
import com.quasavex.tools.enumdefine.MessageState;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.wing.mvp.message.b.MessageManager;
import com.quasavex.wing.mvp.message.pages.mallpage.banner.MallItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class MallPresenter extends WeakPresenterRef<MallView> {
	private String msgId;
	private MessageModel message;
	
	public MallPresenter(Context context,MallView view,String msgId) {
		super(context, view);
		this.msgId = msgId;
		// loadItems reads the message field that loadMessage sets, so it must run after it.
		loadMessage();
		loadItems();
		cancelNotification();
		notifyIfUnread();
	}
	
	private void loadMessage(){
		message = MessageManager.getInstance(appContext.getApplicationContext()).findMessage(msgId);
		if (isPresenterAlive()){
			presenterRef.get().showMessage(message);
		}
	}
	
	private void loadItems(){
		if (message != null){
			String[] urls = message.getFileArray();
			if (urls == null || urls.length == 0){
				// With a null or empty file array, showItems is never called and the banner keeps
				// its empty list.
				return ;
			}
			List<MallItem> items = new ArrayList<MallItem>();
			for (String url:urls){
				// Every item gets the same title and extra text; only the URL differs.
				items.add(new MallItem(url,message.getTitle(),message.getExtra()));
			}
			if (isPresenterAlive()){
				presenterRef.get().showItems(items);
			}
		}
	}
	
	private void cancelNotification(){
		NotificationManager manager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// NumberUtils.toInt gives 0 for a null or non-numeric id, so such an id cancels
		// notification 0.
		manager.cancel(NumberUtils.toInt(msgId));
	}
	
	private void notifyIfUnread(){
		if (!TextUtils.isEmpty(msgId)){
			// This looks the message up again rather than reusing the message field.
			MessageModel _model = MessageManager.getInstance(appContext.getApplicationContext()).findMessage(msgId);
			if (_model != null && _model.getState() == MessageState.MESSAGE_STATE_UNREAD) {
				MarkReadThread _mthread = new MarkReadThread(appContext, null, _model);
				_mthread.start();
			}
		}
	}
	
	public String getLink(){
		return message == null?"":message.getThumbnail();
	}
}
