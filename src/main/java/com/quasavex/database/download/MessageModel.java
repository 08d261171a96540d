/*
 * Maps one message row between an SQLite cursor, ContentValues for writes and a JSON object,
 * keeping each field in a plain property. Column names come from the DAO's Properties, and
 * getColumnNames fixes the projection order that fromCursor reads by position, so the two must
 * change together. Writes replace null text with "" and a null create time with the current time,
 * so a round trip turns null text into empty text. The four enums travel as integers, and the
 * comma-joined file list is split and joined by the helpers at the end.
 */
package com.quasavex.database.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quasavex.database.dao.MessageModelDao.Properties;
import com.quasavex.tools.enumdefine.MessageState;
import com.quasavex.tools.enumdefine.MessageType;
import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.PicoMediaType;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageModel {

	/**
	 * Row id: fromCursor reads it, but toContentValues and toJson leave it out, so it never
	 * travels through a write or the JSON form.
	 */
	private Long messageId;
	private String title;
	private String sender;
	private String receiver;
	private String content;
	private String url;
	private String thumbnail;
	/**
	 * Holds several file entries joined with commas, as built by joinFiles and split by
	 * getFirstFile and getFileArray.
	 */
	private String fileList;
	private String extra;
	private String remark;
	private String summary;
	/**
	 * The four enum fields are stored as integer columns, and fromCursor turns a NULL column into
	 * the first constant of each enum.
	 */
	private MessageState state;
	private MovieProvider provider;
	private MessageType type;
	private PicoMediaType mediaType;
	/**
	 * Holds a copy made in setCreateTime and is persisted as milliseconds since the epoch.
	 */
	private Date createTime;
	private String tag;
	private String path;
	private String cover;
	private String subtitle;
	private String author;
    private String language;
    /**
     * Starts true and lives only in memory, since none of fromCursor, toContentValues or toJson
     * reads or writes it.
     */
    private boolean enabled = true;

	public Long getMessageId() {
		return messageId;
	}

	public void setMessageId(Long messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getExtra() {
		return extra;
	}

    public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getFileList() {
		return fileList;
	}

	public void setFileList(String fileList) {
		this.fileList = fileList;
	}

	public String getRemark() {
		return remark;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public MessageState getState() {
		return state;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setState(MessageState state) {
		this.state = state;
	}

	public MovieProvider getProvider() {
		return provider;
	}

	public void setProvider(MovieProvider provider) {
		this.provider = provider;
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

    public PicoMediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(PicoMediaType mediaType) {
		this.mediaType = mediaType;
	}

	public void setCreateTime(Date createTime) {
        // A null argument clears the time. Otherwise a clone is stored, so later changes to the
        // caller's Date do not reach this model.
        if (createTime == null) {
            this.createTime = null;
        } else {
            this.createTime = (Date) createTime.clone();
        }
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Reads 22 columns starting at startIndex, in the order returned by getColumnNames. A NULL
     * text or id column becomes a null field.
     */
    public static MessageModel fromCursor(Cursor cursor, int startIndex) {
		MessageModel mmodel = new MessageModel();

        mmodel.setMessageId(cursor.isNull(startIndex + 0) ? null : cursor
                .getLong(startIndex + 0));
        mmodel.setTitle(cursor.isNull(startIndex + 1) ? null : cursor
                .getString(startIndex + 1));
        mmodel.setSender(cursor.isNull(startIndex + 2) ? null : cursor
                .getString(startIndex + 2));
        mmodel.setReceiver(cursor.isNull(startIndex + 3) ? null : cursor
                .getString(startIndex + 3));
        mmodel.setContent(cursor.isNull(startIndex + 4) ? null : cursor
                .getString(startIndex + 4));
        mmodel.setUrl(cursor.isNull(startIndex + 5) ? null : cursor
                .getString(startIndex + 5));
        mmodel.setThumbnail(cursor.isNull(startIndex + 6) ? null : cursor
                .getString(startIndex + 6));
        mmodel.setFileList(cursor.isNull(startIndex + 7) ? null : cursor
                .getString(startIndex + 7));
        mmodel.setExtra(cursor.isNull(startIndex + 8) ? null : cursor
                .getString(startIndex + 8));
        mmodel.setRemark(cursor.isNull(startIndex + 9) ? null : cursor
                .getString(startIndex + 9));
        mmodel.setSummary(cursor.isNull(startIndex + 10) ? null : cursor
                .getString(startIndex + 10));

        // Enum columns default to 0 when NULL, so a missing state, provider, type or media type
        // reads back as position 0 rather than null.
        Integer statusIndex = cursor.isNull(startIndex + 11) ? Integer.valueOf(0) : cursor.getInt(startIndex + 11);
        Integer providerIndex = cursor.isNull(startIndex + 12) ? Integer.valueOf(0) : cursor.getInt(startIndex + 12);
        Integer typeIndex = cursor.isNull(startIndex + 13) ? Integer.valueOf(0) : cursor.getInt(startIndex + 13);
        Integer mediaTypeIndex = cursor.isNull(startIndex + 14) ? Integer.valueOf(0) : cursor
                .getInt(startIndex + 14);
		// The stored number is used as a position in values(). For example, a state column holding
		// 2 gives the third declared MessageState, and a number outside the array throws
		// ArrayIndexOutOfBoundsException.
		mmodel.setState(MessageState.values()[statusIndex]);
		mmodel.setProvider(MovieProvider.values()[providerIndex]);
		mmodel.setType(MessageType.values()[typeIndex]);
        mmodel.setMediaType(PicoMediaType.values()[mediaTypeIndex]);

        // The column holds epoch milliseconds, wrapped in a new Date that setCreateTime then
        // clones.
        mmodel.setCreateTime(cursor.isNull(startIndex + 15) ? null : new Date(cursor.getLong(startIndex + 15)));
        mmodel.setTag(cursor.isNull(startIndex + 16) ? null : cursor
                .getString(startIndex + 16));
        mmodel.setPath(cursor.isNull(startIndex + 17) ? null : cursor
				.getString(startIndex + 17));
        mmodel.setCover(cursor.isNull(startIndex + 18) ? null : cursor
                .getString(startIndex + 18));
        mmodel.setSubtitle(cursor.isNull(startIndex + 19) ? null : cursor
                .getString(startIndex + 19));
        mmodel.setAuthor(cursor.isNull(startIndex + 20) ? null : cursor.getString(startIndex + 20));
        mmodel.setLanguage(cursor.isNull(startIndex + 21)?null:cursor.getString(startIndex+21));
		return mmodel;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// Every text column is written as "" when its field is null, so reading the row back
		// yields "" rather than null for these fields.
		values.put(Properties.Title.columnName, null == title ? "" : title);
		values.put(Properties.Sender.columnName, null == sender ? "" : sender);
		values.put(Properties.Receiver.columnName, null == receiver ? "" : receiver);
		values.put(Properties.Content.columnName, null == content ? "" : content);
		values.put(Properties.Url.columnName, null == url ? "" : url);
		values.put(Properties.Thumbnail.columnName, null == thumbnail ? "" : thumbnail);
		values.put(Properties.FileList.columnName, null == fileList ? "" : fileList);
		values.put(Properties.Extra.columnName, null == extra ? "" : extra);
		values.put(Properties.Remark.columnName, null == remark ? "" : remark);
		values.put(Properties.Summary.columnName, null == summary ? "" : summary);
		// Enums are written as getIndex(), whereas toJson writes 0 for any enum that is null.
		values.put(Properties.State.columnName, state.getIndex());
		values.put(Properties.Provider.columnName, provider.getIndex());
		values.put(Properties.Type.columnName, type.getIndex());
		values.put(Properties.MediaType.columnName, mediaType.getIndex());
        // A missing create time is stamped with the clock time at the moment of the call, so each
        // write of an unset model records a new time.
        values.put(Properties.CreateTime.columnName, null == createTime ? new Date().getTime()
				: createTime.getTime());
		values.put(Properties.Tag.columnName, null == tag ? "" : tag);
		values.put(Properties.Path.columnName, null == path ? "" : path);
		values.put(Properties.Cover.columnName, null == cover ? "" : cover);
		values.put(Properties.Subtitle.columnName, null == subtitle ? "" : subtitle);
		values.put(Properties.Author.columnName, null == author ? "" : author);
        values.put(Properties.Language.columnName, null == language ? "" : language);
		return values;
	}

	public JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// Keys reuse the database column names, so the JSON has the same field names as a
			// stored row, minus the id.
			json.put(Properties.Title.columnName, null == title ? "" : title);
			json.put(Properties.Sender.columnName, null == sender ? "" : sender);
			json.put(Properties.Receiver.columnName, null == receiver ? "" : receiver);
			json.put(Properties.Content.columnName, null == content ? "" : content);
			json.put(Properties.Url.columnName, null == url ? "" : url);
			json.put(Properties.Thumbnail.columnName, null == thumbnail ? "" : thumbnail);
			json.put(Properties.FileList.columnName, null == fileList ? "" : fileList);
			json.put(Properties.Extra.columnName, null == extra ? "" : extra);
			json.put(Properties.Remark.columnName, null == remark ? "" : remark);
			json.put(Properties.Summary.columnName, null == summary ? "" : summary);
			// Null enums are written as 0, the same value fromCursor uses for a NULL column.
			json.put(Properties.State.columnName, null == state ? Integer.valueOf(0)
					: state.getIndex());
			json.put(Properties.Provider.columnName, null == provider ? Integer.valueOf(0) : provider.getIndex());
			json.put(Properties.Type.columnName, null == type ? Integer.valueOf(0) : type.getIndex());
			json.put(Properties.MediaType.columnName, null == mediaType ? Integer.valueOf(0) : mediaType.getIndex());
            json.put(Properties.CreateTime.columnName, null==createTime?new Date().getTime() : createTime.getTime());
			json.put(Properties.Tag.columnName, null == tag ? "" : tag);
			json.put(Properties.Path.columnName, null == path ? "" : path);
			json.put(Properties.Cover.columnName, null == cover ? "" : cover);
			json.put(Properties.Subtitle.columnName, null == subtitle ? "" : subtitle);
			json.put(Properties.Author.columnName, null == author ? "" : author);
            json.put(Properties.Language.columnName,null==language?"":language);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	/**
	 * This is the order fromCursor reads, with Id at startIndex + 0 and Language at startIndex +
	 * 21. Adding a column means appending it here and reading it at the matching offset.
	 */
	public static String[] getColumnNames() {
		return new String[] { Properties.Id.columnName, Properties.Title.columnName, Properties.Sender.columnName,
				Properties.Receiver.columnName, Properties.Content.columnName, Properties.Url.columnName, Properties.Thumbnail.columnName,
				Properties.FileList.columnName, Properties.Extra.columnName, Properties.Remark.columnName, Properties.Summary.columnName,
				Properties.State.columnName, Properties.Provider.columnName, Properties.Type.columnName, Properties.MediaType.columnName,
				Properties.CreateTime.columnName, Properties.Tag.columnName, Properties.Path.columnName, Properties.Cover.columnName, Properties.Subtitle.columnName, Properties.Author.columnName,Properties.Language.columnName };
	}

	@Override
	public String toString() {
		return toJson().toString();
	}

	// Download types are the message type index offset by 100.
	public int getDownloadType() {
		return type.getIndex() + 100;
	}

	/**
	 * With a comma present, the text before the first comma is returned, so "a.mp4,b.mp4" gives
	 * "a.mp4" and ",b.mp4" gives "". Without a comma, fileList itself is returned, including null
	 * or "". For "," alone, split drops every trailing empty string and yields no elements, so ","
	 * is returned as is.
	 */
	public String getFirstFile() {
		if (!TextUtils.isEmpty(fileList)
				&& fileList.contains(",")) {
			String[] files = fileList.split(",");
			if (files != null && files.length > 0) {
				return files[0];
			}
		}
		return fileList;
	}

	/**
	 * Returns null, not a one-element array, when fileList has no comma, so "a.mp4" gives null.
	 * "a.mp4,b.mp4" gives both names, and "a.mp4," gives just {"a.mp4"} because split drops the
	 * trailing empty entry.
	 */
	public String[] getFileArray() {
		if (!TextUtils.isEmpty(fileList) && fileList.contains(",")) {
			String[] files = fileList.split(",");
			if (files != null && files.length > 0) {
				return files;
			}
		}
		return null;
	}

	/**
	 * Null and empty entries are skipped, and commas go only between kept names, so {"a", "",
	 * null, "b"} gives "a,b". A null or zero-length array gives null, while an array of only empty
	 * entries gives "".
	 */
	public static String joinFiles(String[] files) {
		String joined = null;
		if (files != null && files.length != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < files.length; i++) {
				if (!TextUtils.isEmpty(files[i])) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(files[i]);
				}
			}
			joined = sb.toString();
		}
		return joined;
	}

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Two messages are equal when their titles match and their receivers match, with null equal
     * only to null. Id, content and every other field are ignored, so rows with different ids can
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        MessageModel that = (MessageModel) obj;

        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;
        return !(receiver != null ? !receiver.equals(that.receiver) : that.receiver != null);

    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals with the usual 31 multiplier, so equal messages
        // hash alike.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (receiver != null ? receiver.hashCode() : 0);
        return result;
    }
}
