/*
 * Turns push broadcasts into stored messages and system notifications. Only broadcasts whose
 * "action" extra is 10001 are handled. Their "payload" bytes are parsed as JSON, and each field is
 * passed through PayloadValueSanitizer. The fields are copied into a MessageModel, which is
 * inserted through MessageDBManager. The returned row id then keys the notification that matches
 * the "type" field. Type "1" opens MessageTextActivity, "0" posts an ongoing notification for
 * MessageOTAActivity, and "2" first loads img1 for MessageMallACtivity. Type "3" opens a movie
 * detail and "4" a game detail, both through showNotificationWithImage. Any other type, or a
 * missing type, is stored without a notification.
 */
package com.quasavex.wing.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasavex.unitylib.manager.MessageDBManager;
import com.quasavex.unitylib.model.MessageModel;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.util.PayloadValueSanitizer;
import com.quasavex.wing.game.GamesDetailActivity;
import com.quasavex.wing.movie.MoviesDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver {
    /**
     * Overwritten at the start of every onReceive; showNotificationWithImage reads it, so that
     * method depends on having been called from onReceive.
     */
    Context context = null;

    public MessageReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();
        // Any other action value falls through to the default branch and is ignored.
        switch (bundle.getInt("action")) {
            case 10001: {
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    // Only CR-LF pairs are removed; a lone CR or LF stays in the text.
                    data = data.replaceAll("\r\n", "");
                    try {
                        JSONObject obj = new JSONObject(data);
                        // Keys read with a has() check come out null when absent. Keys read only
                        // with optString, from abstract onward, come out as an empty string
                        // instead. That is why the image slots are later tested for both null and
                        // empty.
                        String type = !obj.has("type") ? null : PayloadValueSanitizer.sanitize(obj.getString("type"));
                        String messageId = !obj.has("mes_id") ? null : PayloadValueSanitizer.sanitize(obj.getString("mes_id"));
                        if (obj.has("notif_mode")) {
                            PayloadValueSanitizer.sanitize(obj.getString("notif_mode"));
                        }
                        String title = !obj.has("title") ? null : PayloadValueSanitizer.sanitize(obj.getString("title"));
                        // Because of the has() guard, content is null when the key is absent and
                        // otherwise the key's value as text.
                        String content = !obj.has("content") ? null : PayloadValueSanitizer.sanitize(obj.optString("content"));
                        String imageUrl = !obj.has("image_url") ? null : PayloadValueSanitizer.sanitize(obj.getString("image_url"));
                        String contentId = !obj.has("res_id") ? null : PayloadValueSanitizer.sanitize(obj.getString("res_id"));
                        String contentCategory = !obj.has("res_cate") ? null : PayloadValueSanitizer.sanitize(obj.getString("res_cate"));
                        String contentProvider = !obj.has("res_provider") ? null : PayloadValueSanitizer.sanitize(obj.getString("res_provider"));
                        // 图文相关内容信息
                        String abstractInfo = PayloadValueSanitizer.sanitize(obj.optString("abstract")); // 摘要
                        String title2 = PayloadValueSanitizer.sanitize(obj.optString("title2")); // 副标题
                        String img1 = PayloadValueSanitizer.sanitize(obj.optString("img1")); // 图文的轮播图1
                        List<String> adsImages = new ArrayList<String>();
                        adsImages.add(img1);
                        String img2 = PayloadValueSanitizer.sanitize(obj.optString("img2")); // 图文的轮播图2
                        adsImages.add(img2);
                        String img3 = PayloadValueSanitizer.sanitize(obj.optString("img3")); // 图文的轮播图3
                        adsImages.add(img3);
                        String img4 = PayloadValueSanitizer.sanitize(obj.optString("img4")); // 图文的轮播图4
                        adsImages.add(img4);
                        String img5 = PayloadValueSanitizer.sanitize(obj.optString("img5")); // 图文的轮播图5
                        adsImages.add(img5);
                        String img6 = PayloadValueSanitizer.sanitize(obj.optString("img6")); // 图文的轮播图6
                        adsImages.add(img6);
                        String url = PayloadValueSanitizer.sanitize(obj.optString("url")); // 图文的跳转链接

                        MessageModel message = new MessageModel();
                        if (type != null) {
                            // A non-numeric type or mes_id throws NumberFormatException, which is
                            // handled below like malformed JSON.
                            message.type = Integer.parseInt(type);
                        }
                        if (messageId != null) {
                            message.msgId = Long.parseLong(messageId);
                        }
                        message.title = title;
                        message.content = content;
                        message.imageUrl = imageUrl;
                        if (contentId != null) {
                            message.resId = contentId;
                        }
                        message.resCate = contentCategory;
                        message.resProvider = contentProvider;
                        // The stored time is when this device received the broadcast, not a time
                        // taken from the payload.
                        Date d = new Date();
                        long time = d.getTime();
                        message.time = time;
                        message.state = 0;
                        // 添加图文相关属性
                        message.strAbstract = abstractInfo;
                        message.subtitle = title2;
                        message.img1 = img1;
                        message.img2 = img2;
                        message.img3 = img3;
                        message.img4 = img4;
                        message.img5 = img5;
                        message.img6 = img6;
                        message.url = url;

                        // The row id returned here becomes the notification id, the PendingIntent
                        // request code and the "id" extra that the detail screens read.
                        long notifyId = MessageDBManager.getInstance(context).insertMessage(message);
                        NotificationManager nm;
                        if (type != null) {
                            // command text
                            if (type.equalsIgnoreCase("1")) {
                                nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                                builder.setContentTitle(title).setContentText(content).setTicker(title).setWhen(time)
                                        .setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false).setDefaults(Notification.DEFAULT_SOUND)
                                        .setSmallIcon(R.drawable.ic_launcher);

                                Intent notificationIntent = new Intent(context, MessageTextActivity.class);
                                notificationIntent.putExtra("notifyId", notifyId);
                                notificationIntent.putExtra("id", notifyId);
                                // Using the row id as the request code keeps each message's
                                // PendingIntent separate. FLAG_CANCEL_CURRENT replaces any earlier
                                // one with the same code and extras.
                                PendingIntent contentIntent = PendingIntent.getActivity(context, (int)notifyId, notificationIntent,
                                        PendingIntent.FLAG_CANCEL_CURRENT);
                                builder.setContentIntent(contentIntent);

                                nm.notify((int)notifyId, builder.build());
                            } else if (type.equalsIgnoreCase("0")) {// auto update
                                nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                                // Unlike the text notification, this one is ongoing, so the user
                                // cannot swipe it away.
                                builder.setContentTitle(title).setContentText(content).setTicker(title).setWhen(time).setOngoing(true)
                                        .setPriority(Notification.PRIORITY_DEFAULT).setDefaults(Notification.DEFAULT_SOUND)
                                        .setSmallIcon(R.drawable.ic_launcher);

                                Intent notificationIntent = new Intent(context, MessageOTAActivity.class);
                                notificationIntent.putExtra("notifyId", notifyId);
                                notificationIntent.putExtra("id", notifyId);
                                notificationIntent.putExtra("title", title);
                                notificationIntent.putExtra("content", content);
                                PendingIntent contentIntent = PendingIntent.getActivity(context, (int)notifyId, notificationIntent,
                                        PendingIntent.FLAG_CANCEL_CURRENT);
                                builder.setContentIntent(contentIntent);
                                nm.notify((int)notifyId, builder.build());
                            } else if (type.equalsIgnoreCase("2")) {
                                // The image options match those used on the mall screen, so a
                                // loaded banner image can be reused from the memory or disk cache.
                                ImageLoader mImageLoader = WingApp.getInstance().imageLoader;
                                int loadingImage = R.drawable.the_default_poster_a;
                                DisplayImageOptions displayOptions = (new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()).showImageOnLoading(loadingImage).showImageForEmptyUri(loadingImage)
                                        .showImageOnFail(loadingImage).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                                        .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).build();
                                nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                                Intent notificationIntent = new Intent(context, MessageMallACtivity.class);
                                notificationIntent.putExtra("notifyId", notifyId);
                                notificationIntent.putExtra("id", notifyId);

                                // Only img1 is loaded here. The listener gets the title, once as
                                // title and once as text, along with the time, intent, manager and
                                // row id, and it receives the load result.
                                mImageLoader.loadImage(img1, displayOptions, new MallNotificationImageListener(MessageReceiver.this, title, time, title, notificationIntent, nm, notifyId));
                            } else if (type.equals("3")) {
                                Intent notificationIntent = new Intent(context, MoviesDetailActivity.class);
                                // The row id travels as "dbID". The notification id is fixed at
                                // 103 rather than taken from the row, unlike types 0 to 2.
                                notificationIntent.putExtra("dbID", notifyId);
                                notificationIntent.putExtra("notifyID", 103);
                                notificationIntent.putExtra("mid", contentId);
                                // The movie icon resource and content text are handed on with the
                                // image URL from image_url.
                                showNotificationWithImage(imageUrl, R.drawable.my_news_movies_normal, content, time, 103, notificationIntent);

                            } else if (type.equals("4")) {
                                Intent notificationIntent = new Intent(context, GamesDetailActivity.class);
                                // Same pattern as the movie branch, with fixed id 104 and the game
                                // id in "gameId".
                                notificationIntent.putExtra("dbID", notifyId);
                                notificationIntent.putExtra("notifyID", 104);
                                notificationIntent.putExtra("gameId", contentId);
                                showNotificationWithImage(imageUrl, R.drawable.my_news_game_normal, content, time, 104, notificationIntent);
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    } catch (NumberFormatException ex) {
                        // A non-numeric type or mes_id is treated like malformed JSON.
                        ex.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fetches the notification manager from the context that onReceive stored. It builds the same
     * image options as the mall branch and starts an asynchronous load of url.
     * NewsNotificationImageListener receives the load result along with the fallback icon
     * resource, the text, the time, the fixed notification id and the target intent.
     */
    private void showNotificationWithImage(String url,
                                           int imageResourse, String message,
                                           long messageTime, int notifyID,
                                           Intent intent) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        ImageLoader mImageLoader = WingApp.getInstance().imageLoader;
        int loadingImage = R.drawable.the_default_poster_a;
        DisplayImageOptions displayOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(loadingImage).showImageForEmptyUri(loadingImage)
                .showImageOnFail(loadingImage).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).build();
        mImageLoader.loadImage(url, displayOptions, new NewsNotificationImageListener(
                MessageReceiver.this, imageResourse, message, messageTime,
                notifyID, intent, nm));
    }
}
