/*
 * Stores user messages through the provider's message URIs, matching rows by receiver. The two
 * counters use a COUNT(*) projection and read a single number. deleteOldest passes no selection,
 * so which row it removes is decided entirely by how the provider handles deleteMinMessageUri.
 */
package com.quasavex.database.repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quasavex.database.download.MessageModel;
import com.quasavex.database.dao.MessageModelDao;
import com.quasavex.database.provider.QuasaVexWingProvider;
import com.quasavex.tools.enumdefine.MessageState;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

    private ContentResolver resolver;

    public MessageDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public void insertMessage(MessageModel model) {
        ContentValues contentValues = model.toContentValues();
        resolver.insert(QuasaVexWingProvider.insertMessageUri,contentValues);
    }

    public List<MessageModel> queryAll() {
        String sortOrder = null;

        // Newest created messages come first.
        sortOrder = MessageModelDao.Properties.CreateTime.columnName + " desc";

        Cursor cursor = resolver.query(QuasaVexWingProvider.queryMessageUri, MessageModel.getColumnNames(),
                null, null, sortOrder);

        List<MessageModel> modelList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                modelList.add(MessageModel.fromCursor(cursor, 0));
            }
            cursor.close();
        }

        return modelList;
    }

    public MessageModel findMessage(String receiver) {
        MessageModel model = null;
        // A null or empty receiver returns null without querying.
        if (!TextUtils.isEmpty(receiver)) {
            String selection = MessageModelDao.Properties.Receiver.columnName + " = ?";
            String[] selectionArgs = {receiver};
            Cursor cursor = resolver.query(QuasaVexWingProvider.queryMessageUri, MessageModel.getColumnNames(),
                    selection, selectionArgs, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // Only the first matching row is read. No sort order is given, so with
                    // duplicate receivers the row returned depends on the provider.
                    model = MessageModel.fromCursor(cursor, 0);
                }
                cursor.close();
            }
        }
        return model;
    }

    public long count() {
        long count = 0;
        // The COUNT(*) projection makes the provider return one row with one column. count stays 0
        // if the cursor is null, has no row, or holds NULL.
        Cursor cursor = resolver.query(QuasaVexWingProvider.queryMessageUri, new String[]{"COUNT(*)"},
                null,null, null);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    count = cursor.getLong(0);
                }
            }
            cursor.close();
        }

        return count;
    }

    public long countUnread() {
        long count = 0;
        String selection = MessageModelDao.Properties.State.columnName + " = ?";
        // Selection arguments are strings, so the unread state's index is turned into its decimal
        // text before binding.
        String[] selectionArgs =   new String[]{MessageState.MESSAGE_STATE_UNREAD.getIndex() + ""};
        Cursor cursor = resolver.query(QuasaVexWingProvider.queryMessageUri, new String[]{"COUNT(*)"},
                selection,selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    count = cursor.getLong(0);
                }
            }
            cursor.close();
        }
        return count;
    }

    public void update(MessageModel model) {
        ContentValues contentValues = model.toContentValues();
        String selection = MessageModelDao.Properties.Receiver.columnName + " = ?";
        // Every row with this receiver is overwritten with all columns of the model.
        String[] selectionArgs = {model.getReceiver()};
        resolver.update(QuasaVexWingProvider.updateMessageUri,contentValues,selection,selectionArgs);
    }

    public void deleteOldest() {
        resolver.delete(QuasaVexWingProvider.deleteMinMessageUri, null, null);
    }
}
