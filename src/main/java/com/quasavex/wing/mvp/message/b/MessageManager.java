/*
 * Turns raw push payloads into stored messages and notifications. storeMessage drives the flow:
 * parseMessage builds a MessageModel from the JSON text, and dispatchNotification picks a
 * notification style by type, downloading a picture over HTTP first for movie, game, mall and
 * board messages. The message is then inserted into the database, the table is trimmed once it
 * holds more than 50 rows, and a broadcast announces the change. A single instance holds the
 * application context, and the query methods pass straight through to the message DAO.
 */
package com.quasavex.wing.mvp.message.b;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quasavex.database.download.MessageModel;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.tools.enumdefine.MessageState;
import com.quasavex.tools.enumdefine.MessageType;
import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.json.JsonUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.message.a.DefaultImages;
import com.quasavex.wing.mvp.message.a.NotificationHelper;
import com.quasavex.wing.mvp.message.pages.MessageTextActivity;
import com.quasavex.wing.mvp.message.pages.mallpage.MessageMallActivity;
import com.quasavex.wing.mvp.message.pages.otapage.MessageOTAActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {

    private static MessageManager instance = null;
    private Context context;

    /**
     * Keeps only the application context, so the long-lived singleton does not hold on to an
     * activity.
     */
    private MessageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create one instance; every later call ignores its
     * context argument.
     */
    public synchronized static MessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new MessageManager(context);
        }
        return instance;
    }

    public void saveMessage(MessageModel message) {
        DatabaseManager.getMessageDao(context).update(message);
    }

    public long getUnreadCount() {
        return DatabaseManager.getMessageDao(context).countUnread();
    }

    public long getMessageCount() {
        return DatabaseManager.getMessageDao(context).count();
    }

    public MessageModel findMessage(String messageId) {
        return DatabaseManager.getMessageDao(context).findMessage(messageId);
    }

    /**
     * Empty input or a payload that parses to null is dropped: no notification, no insert, no
     * broadcast.
     */
    public void storeMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            //Parse Message
            MessageModel message = parseMessage(msg);
            if (message != null) {
                // The notification is shown before the insert and may block on an image download,
                // so the database write waits for that network call.
                dispatchNotification(message);

                // insert into db table
                long startTime = System.currentTimeMillis();
                DatabaseManager.getMessageDao(context).insertMessage(message);
                // The check runs after the insert, so it fires once the table holds 51 rows;
                // deleteOldest is called at most once per stored message, and the timing is logged
                // only on this path.
                if (getMessageCount() > 50) {
                    //more than 50,will delete min message in DB
                    DatabaseManager.getMessageDao(context).deleteOldest();
                    long endTime = System.currentTimeMillis();
                    Logger.debug("insert db time (more than 50,will delete min message in DB)" + (endTime - startTime));
                }
                //insert db successfully then send a broadcast
                context.sendBroadcast(new Intent("com.quasavex.remote.message.getui.broadcast"));
            }
        }
    }

    /**
     * Returns null when msg is empty or when a JSONException is raised before the model exists,
     * such as a type number outside MessageType.values().
     */
    public MessageModel parseMessage(String msg) {
        MessageModel message = null;
        if (!TextUtils.isEmpty(msg)) {
            try {

                JSONObject msgJson = new JSONObject(msg);
                String msgtid = JsonUtils.getString(msgJson, "mes_id");
                String title = JsonUtils.getString(msgJson, "title");
                String description = JsonUtils.getString(msgJson, "content");
                // type and media_type are enum ordinals; enumAt turns an out-of-range number into
                // a JSONException, so the model is never built.
                MessageType type = enumAt(MessageType.values(), JsonUtils.getInt(msgJson, "type"));
                PicoMediaType mediaType = enumAt(PicoMediaType.values(), JsonUtils.getInt(msgJson, "media_type"));
                message = new MessageModel();
                message.setType(type);
                // The payload's mes_id is stored as receiver, which NotificationHelper converts
                // into the notification id.
                message.setReceiver(msgtid);
                message.setTitle(title);
                message.setExtra(description);
                // Creation time is the local receive time rather than a payload value, and every
                // new message starts unread.
                message.setCreateTime(new Date());
                message.setState(MessageState.MESSAGE_STATE_UNREAD);
                // Provider defaults to the first MovieProvider constant; only game and movie
                // messages replace it with res_provider.
                MovieProvider movieProvider = MovieProvider.values()[0];
                message.setProvider(movieProvider);
                message.setMediaType(mediaType);
                // Mall and board messages keep a summary, a second title, an image list and a
                // link; game and movie messages keep a resource id, one image URL, a category and
                // a provider; other types keep only the common fields.
                switch (type) {
                    case MESSAGE_TYPE_MALL:
                    case MESSAGE_TYPE_BBS:
                        String summary = JsonUtils.getString(msgJson, "abstract");
                        String subjectDesc = JsonUtils.getString(msgJson, "title2");
                        String[] imgUrls = JsonUtils.getUrls(msgJson, DefaultImages.imageNames);
                        String url = JsonUtils.getUrl(msgJson, "url");
                        message.setRemark(summary);
                        message.setSender(subjectDesc);
                        // joinFiles packs the URL array into the single file-list field that
                        // getFirstFile later reads for the notification picture.
                        message.setFileList(MessageModel.joinFiles(imgUrls));
                        message.setThumbnail(url);
                        break;
                    case MESSAGE_TYPE_GAME:
                    case MESSAGE_TYPE_MOVIE:
                        String resId = JsonUtils.getString(msgJson, "res_id");
                        String imageUrl = JsonUtils.getString(msgJson, "image_url");
                        String resCate = JsonUtils.getString(msgJson, "res_cate");

                        int pro = JsonUtils.getInt(msgJson, "res_provider");
                        MovieProvider movieProviderPicos = enumAt(MovieProvider.values(), pro);
                        // For games and movies the single image_url is the file list that
                        // sendMovieOrGameNotification reads through getFirstFile.
                        message.setFileList(imageUrl);
                        message.setContent(resId);
                        message.setTag(resCate);
                        message.setProvider(movieProviderPicos);

                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.debug("MessageFromJSONObject :" + (message != null ? message.toString() : null));
        }
        return message;
    }

    /**
     * Looks up a constant by ordinal and rejects negative or too-large indexes with a
     * JSONException, so parseMessage's single catch also covers bad enum numbers; e.g. index 3 on
     * a three-constant array throws.
     */
    private static <E> E enumAt(E[] values, int index) throws JSONException {
        if (index < 0 || index >= values.length) {
            throw new JSONException("Value out of range: " + index);
        }
        return values[index];
    }

    private void dispatchNotification(MessageModel message) {
        if (message != null) {
            // Types not listed here get no notification but are still stored by storeMessage.
            switch (message.getType()) {
                case MESSAGE_TYPE_GAME:
                case MESSAGE_TYPE_MOVIE:
                    sendMovieOrGameNotification(message);
                    break;
                case MESSAGE_TYPE_TEXT:
                case MESSAGE_TYPE_BLUETOOTH:
                case MESSAGE_TYPE_UPGRADE:
                    sendTextNotification(message);
                    break;
                case MESSAGE_TYPE_BBS:
                case MESSAGE_TYPE_MALL:
                    sendMallNotification(message);
                    break;
            }
        }
    }

    private void sendTextNotification(MessageModel message) {
        if (message != null) {
            Class<?> cls = MessageTextActivity.class;
            // Upgrade messages open MessageOTAActivity; text and bluetooth messages open
            // MessageTextActivity, which is also the default.
            switch (message.getType()) {
                case MESSAGE_TYPE_TEXT:
                case MESSAGE_TYPE_BLUETOOTH:
                    cls = MessageTextActivity.class;
                    break;
                case MESSAGE_TYPE_UPGRADE:
                    cls = MessageOTAActivity.class;
                    break;
            }
            NotificationHelper.showNotification(context, message, cls);
        }
    }

    private void sendMallNotification(MessageModel message) {
        if (message != null) {
            // A blank URL skips the network, and any download error still posts the notification
            // with the default image instead of dropping it.
            String url = message.getFirstFile();
            if (TextUtils.isEmpty(url)) {
                NotificationHelper.showNotificationWithImage(context, message, null, MessageMallActivity.class);
            } else {
                try {
                    Bitmap bitmap = downloadBitmap(url);
                    NotificationHelper.showNotificationWithImage(context, message, bitmap, MessageMallActivity.class);
                } catch (MalformedURLException e) {
                    Logger.error("sendMoiveOrGameNotification ERROR :" + e.getMessage());
                    NotificationHelper.showNotificationWithImage(context, message, null, MessageMallActivity.class);
                } catch (IOException e) {
                    Logger.error("sendMoiveOrGameNotification ERROR :" + e.getMessage());
                    NotificationHelper.showNotificationWithImage(context, message, null, MessageMallActivity.class);
                }
            }
        }
    }

    /**
     * Blocks the calling thread for an HTTP fetch. BitmapFactory.decodeStream returns null for
     * data it cannot decode, which the helpers show as the default image. The inner finally closes
     * the stream before the outer one disconnects, and both run if reading throws.
     */
    private static Bitmap downloadBitmap(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void sendMovieOrGameNotification(MessageModel message) {
        if (message != null) {
            String url = message.getFirstFile();
            // Movie messages get the movie badge; every other type reaching here gets the game
            // badge.
            int resId = message.getType() == MessageType.MESSAGE_TYPE_MOVIE ? R.drawable.my_news_movies_normal : R.drawable.my_news_game_normal;
            if (TextUtils.isEmpty(url)) {
                NotificationHelper.showMovieOrGameNotification(context, message, resId, null);
            } else {
                try {
                    Bitmap bitmap = downloadBitmap(url);
                    NotificationHelper.showMovieOrGameNotification(context, message, resId, bitmap);
                } catch (MalformedURLException e) {
                    Logger.error("sendMoiveOrGameNotification ERROR :" + e.getMessage());
                    NotificationHelper.showMovieOrGameNotification(context, message, resId, null);
                } catch (IOException e) {
                    Logger.error("sendMoiveOrGameNotification ERROR :" + e.getMessage());
                    NotificationHelper.showMovieOrGameNotification(context, message, resId, null);
                }
            }
        }
    }

}
