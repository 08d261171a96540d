/*
 * Keeps a table of messages through the ContentResolver, behind one shared instance whose table
 * methods synchronize on that instance. insertMessage asks getMessages for the newest rows and
 * deletes the 50th one when the list is full, then inserts the new row. When every insert goes
 * through it, the table grows to 50 rows and then stays there. getMessage and getMessages map
 * cursor columns onto MessageModel in the same way. markRead sets state to 1, and deleteById
 * removes one row by _id.
 */
package com.quasavex.unitylib.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quasavex.unitylib.database.PicoWingDatabase;
import com.quasavex.unitylib.model.MessageModel;

import java.util.ArrayList;

public class MessageDBManager {

	private static MessageDBManager instance = null;

	public ContentResolver contentResolver;

	private Context context = null;

	/**
	 * Creates the single instance on first call, and later calls ignore their argument. The
	 * application context of the given context is stored.
	 */
	public synchronized static MessageDBManager getInstance(Context context) {
		if (instance == null) {
			instance = new MessageDBManager(context);
		}
		return instance;
	}

	private MessageDBManager(Context context) {
		this.context = context.getApplicationContext();
		this.contentResolver = this.context.getContentResolver();
	}

	/**
	 * Returns the new row's _id, parsed from the URI the provider returns, or -1 when insert
	 * returns null.
	 */
	public final synchronized long insertMessage(MessageModel data) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("mes_id", data.msgId);
		contentValues.put("type", data.type);
		contentValues.put("title", data.title);
		contentValues.put("content", data.content);
		contentValues.put("image_url", data.imageUrl);
		contentValues.put("res_id", data.resId);
		contentValues.put("res_cate", data.resCate);
		contentValues.put("res_provider", data.resProvider);
		contentValues.put("detail_type", data.detailType);
		contentValues.put("detail_image_url", data.detailImageUrl);
		contentValues.put("detail_desc", data.detailDesc);
		contentValues.put("time", data.time);
		contentValues.put("state", data.state);

		contentValues.put("ABSTRACT", data.strAbstract);
		contentValues.put("TITLE2", data.subtitle);
		contentValues.put("IMG1", data.img1);
		contentValues.put("IMG2", data.img2);
		contentValues.put("IMG3", data.img3);
		contentValues.put("IMG4", data.img4);
		contentValues.put("IMG5", data.img5);
		contentValues.put("IMG6", data.img6);
		contentValues.put("URL", data.url);
		
		// getMessages returns rows newest first by time and cut to 50, so index 49 is the oldest
		// one kept. For example, with 50 rows stored, that row is deleted and the insert brings
		// the count back to 50. The delete happens before the insert, so it stands even if the
		// insert returns null.
		ArrayList<MessageModel> list = getMessages();
		// 暂时先保存50条，删除数据库旧消息
		if (list != null && list.size() >= 50) {
			MessageModel model = list.get(49);
			deleteById(String.valueOf(model.rowId));
		}
		Uri table_uri = contentResolver.insert(
				PicoWingDatabase.T_MESSAGE_TABLE.contentUri,
				contentValues);
		if (table_uri != null) {
			return ContentUris.parseId(table_uri);
		}
		return -1;
	}

	/**
	 * Looks the row up by its _id, not by mes_id. Returns null only when there is no cursor. When
	 * no row matches, it returns a new MessageModel that keeps its default field values.
	 */
	public final synchronized MessageModel getMessage(long id) {
		Cursor cur = contentResolver.query(
				PicoWingDatabase.T_MESSAGE_TABLE.contentUri, null,
				"_id = ?", new String[] { Long.toString(id) },
				null);
		MessageModel model = null;

		if (cur == null)
			return model;

		model = new MessageModel();

		if (cur.moveToFirst()) {
			int column = 0;
			column = cur.getColumnIndex("_id");
			model.rowId = cur.getLong(column);

			column = cur.getColumnIndex("mes_id");
			model.msgId = cur.getLong(column);

			column = cur.getColumnIndex("type");
			model.type = cur.getInt(column);

			column = cur.getColumnIndex("title");
			model.title = cur.getString(column);

			column = cur.getColumnIndex("content");
			model.content = cur.getString(column);

			column = cur.getColumnIndex("image_url");
			model.imageUrl = cur.getString(column);

			column = cur.getColumnIndex("res_id");
			// res_id is read as an int and turned into text, so a stored 42 becomes "42".
			model.resId = String.valueOf(cur.getInt(column));

			column = cur.getColumnIndex("res_cate");
			model.resCate = cur.getString(column);

			column = cur.getColumnIndex("res_provider");
			model.resProvider = cur.getString(column);

			column = cur.getColumnIndex("detail_type");
			model.detailType = cur.getString(column);

			column = cur.getColumnIndex("detail_image_url");
			model.detailImageUrl = cur.getString(column);

			column = cur.getColumnIndex("detail_desc");
			model.detailDesc = cur.getString(column);

			column = cur.getColumnIndex("time");
			model.time = cur.getLong(column);

			column = cur.getColumnIndex("state");
			model.state = cur.getInt(column);
			
			column = cur.getColumnIndex("ABSTRACT");
			model.strAbstract = cur.getString(column);
			
			column = cur.getColumnIndex("TITLE2");
			model.subtitle = cur.getString(column);
			
			column = cur.getColumnIndex("IMG1");
			model.img1 = cur.getString(column);
			
			column = cur.getColumnIndex("IMG2");
			model.img2 = cur.getString(column);
			
			column = cur.getColumnIndex("IMG3");
			model.img3 = cur.getString(column);
			
			column = cur.getColumnIndex("IMG4");
			model.img4 = cur.getString(column);
			
			column = cur.getColumnIndex("IMG5");
			model.img5 = cur.getString(column);
			
			column = cur.getColumnIndex("IMG6");
			model.img6 = cur.getString(column);
			
			column = cur.getColumnIndex("URL");
			model.url = cur.getString(column);
			
		}

		cur.close();

		return model;
	}

	/**
	 * Returns null when the query gives no cursor. Otherwise it returns the rows sorted by the
	 * time column, largest first, capped at 50.
	 */
	public final synchronized ArrayList<MessageModel> getMessages() {
		ArrayList<MessageModel> modelList = null;

		Cursor cur = contentResolver.query(
				PicoWingDatabase.T_MESSAGE_TABLE.contentUri, null,
				null, null,
				"time desc");

		if (null == cur)
			return null;

		modelList = new ArrayList<MessageModel>();
		// Places the cursor before the first row, so the first moveToNext lands on row 0.
		cur.moveToPosition(-1);
		while (cur.moveToNext()) {
			int column = 0;
			MessageModel model = new MessageModel();

			column = cur.getColumnIndex("_id");
			model.rowId = cur.getLong(column);

			column = cur.getColumnIndex("mes_id");
			model.msgId = cur.getLong(column);

			column = cur.getColumnIndex("type");
			model.type = cur.getInt(column);

			column = cur.getColumnIndex("title");
			model.title = cur.getString(column);

			column = cur.getColumnIndex("content");
			model.content = cur.getString(column);

			column = cur.getColumnIndex("image_url");
			model.imageUrl = cur.getString(column);

			column = cur.getColumnIndex("res_id");
			model.resId = String.valueOf(cur.getInt(column));

			column = cur.getColumnIndex("res_cate");
			model.resCate = cur.getString(column);

			column = cur.getColumnIndex("res_provider");
			model.resProvider = cur.getString(column);

			column = cur.getColumnIndex("detail_type");
			model.detailType = cur.getString(column);

			column = cur.getColumnIndex("detail_image_url");
			model.detailImageUrl = cur.getString(column);

			column = cur.getColumnIndex("detail_desc");
			model.detailDesc = cur.getString(column);

			column = cur.getColumnIndex("time");
			model.time = cur.getLong(column);

			column = cur.getColumnIndex("state");
			model.state = cur.getInt(column);

			column = cur.getColumnIndex("ABSTRACT");
			model.strAbstract = cur.getString(column);

			column = cur.getColumnIndex("TITLE2");
			model.subtitle = cur.getString(column);

			column = cur.getColumnIndex("IMG1");
			model.img1 = cur.getString(column);

			column = cur.getColumnIndex("IMG2");
			model.img2 = cur.getString(column);

			column = cur.getColumnIndex("IMG3");
			model.img3 = cur.getString(column);

			column = cur.getColumnIndex("IMG4");
			model.img4 = cur.getString(column);

			column = cur.getColumnIndex("IMG5");
			model.img5 = cur.getString(column);

			column = cur.getColumnIndex("IMG6");
			model.img6 = cur.getString(column);

			column = cur.getColumnIndex("URL");
			model.url = cur.getString(column);

			modelList.add(model);
		}
		cur.close();

		// 暂时先保存50条，只查询前50条数据
		if (modelList.size() > 50) {
			// Removes entries from the tail down to index 50. For example, with 53 rows it drops
			// indices 52, 51 and 50, leaving the 50 newest. Walking downward keeps the remaining
			// indices valid while the list shrinks.
			for (int i = modelList.size() - 1; i >= 50; i--) {
				modelList.remove(i);
			}
		}

		return modelList;
	}

	/**
	 * Sets state to 1 on the row with this _id and returns the number of rows the provider reports
	 * as updated, which is 0 when none matches.
	 */
	public final synchronized int markRead(long rowId) {
		ContentValues contentValues = new ContentValues();

		contentValues.put("state", 1);

		int result = contentResolver
				.update(PicoWingDatabase.T_MESSAGE_TABLE.contentUri,
						contentValues, "_id = ?", new String[] { Long.toString(rowId) });
		return result;
	}


	/**
	 * Called from insertMessage while that method already holds the instance lock; Java locks are
	 * re-entrant, so the call proceeds. Returns the number of rows deleted.
	 */
	private synchronized int deleteById(String _id) {
		int result = contentResolver.delete(PicoWingDatabase.T_MESSAGE_TABLE.contentUri, "_id = ?", new String[] { _id });
		return result;
	}
}
