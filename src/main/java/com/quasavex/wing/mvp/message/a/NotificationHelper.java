/*
 * Builds and posts Android notifications for a MessageModel in three styles: plain title and text,
 * a custom layout with a summary image, and a custom movie/game layout. Each method turns the
 * message's receiver string into an int with NumberUtils.toInt and uses that number as both the
 * notification id and the PendingIntent request code, so a later message with the same id replaces
 * the earlier notification. Every path reads getCreateTime(), so the model must carry a creation
 * date. The first two methods take the target activity from the caller; the third picks it from
 * the message type.
 */
package com.quasavex.wing.mvp.message.a;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.quasavex.database.download.MessageModel;
import com.quasavex.tools.enumdefine.FromType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.game.detail.GameDetailActivity;
import com.quasavex.wing.mvp.moviedetail.MoviesDetailActivity;

import java.text.SimpleDateFormat;

import org.apache.commons.lang3.math.NumberUtils;

public class NotificationHelper {

    /**
     * Posts a standard notification using the message's title and text; tapping it starts cls with
     * the message's fields as extras.
     */
    public static void showNotification(Context context, MessageModel message, Class<?> cls) {

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // 设置智能问鼎的title
        builder.setContentTitle(message.getTitle())
                // 设置智能问答的内容
                .setContentText(message.getExtra())
                // 设置智能状态栏的第一次提示
                .setTicker(message.getTitle())
                // 设置消息发送时间
                .setWhen(message.getCreateTime().getTime())
                // 设置优先级
                .setPriority(Notification.PRIORITY_DEFAULT)
                // 非常驻通知
                .setOngoing(false)
                // 设置提示的声音
                .setDefaults(Notification.DEFAULT_SOUND)
                // 设置提示的小图标
                .setSmallIcon(R.drawable.ic_launcher);
        // 设置点击通知之后跳转的页面
        Intent activityIntent = new Intent(context, cls);
        // msgid carries the raw receiver string and notifyId carries its int form;
        // NumberUtils.toInt returns 0 for a null or non-numeric id, so all such messages share
        // notification id 0.
        activityIntent.putExtra("msgid", message.getReceiver());
        activityIntent.putExtra("title", message.getTitle());
        activityIntent.putExtra("content", message.getExtra());
        activityIntent.putExtra("notifyId", NumberUtils.toInt(message.getReceiver()));
        // Callers may pass the application context, and starting an activity from a context that
        // is not an activity requires FLAG_ACTIVITY_NEW_TASK.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so a tap
        // delivers this message's extras and not stale ones.
        builder.setContentIntent(PendingIntent.getActivity(context,
                NumberUtils.toInt(message.getReceiver()), activityIntent,
                PendingIntent.FLAG_CANCEL_CURRENT));
        // 获取构建好的notification
        notificationManager.notify(NumberUtils.toInt(message.getReceiver()),
                builder.build());
    }

    /**
     * Posts a custom-layout notification showing the remark, an image and the receive time; a null
     * message posts nothing.
     */
    public static void showNotificationWithImage(Context context, MessageModel message, Bitmap bitmap,
                                                 Class<?> cls) {
        if (message != null) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent activityIntent = new Intent(context, cls);
            activityIntent.putExtra("msgid", message.getReceiver());
            activityIntent.putExtra("notifyId", NumberUtils.toInt(message.getReceiver()));
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.movies2d_message_mail_notification);
            remoteViews.setTextViewText(R.id.summary, message.getRemark());
            // A null bitmap falls back to the bundled default image, so callers pass null when no
            // picture could be fetched.
            if (bitmap == null) {
                remoteViews.setImageViewResource(R.id.image, R.drawable.unify_image_default_bg);
            } else {
                remoteViews.setImageViewBitmap(R.id.image, bitmap);
            }
            // Shows the creation time in 24-hour form in the device's default time zone, e.g. 2:05
            // PM appears as 14:05.
            remoteViews.setTextViewText(R.id.time, new SimpleDateFormat("HH:mm").format(message.getCreateTime().getTime()));

            Notification.Builder builder = new Notification.Builder(context);
            // 设置自定义布局
            builder.setContent(remoteViews)
                    // 设置智能状态栏的第一次提示
                    .setTicker(message.getTitle())
                    // 设置消息发送时间
                    .setWhen(message.getCreateTime().getTime())
                    // 设置优先级
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    // 非常驻通知
                    .setOngoing(false)
                    // 设置提示的声音
                    .setDefaults(Notification.DEFAULT_SOUND)
                    // 设置提示的小图标
                    .setSmallIcon(R.drawable.ic_launcher);

            // The same int serves as request code and notification id, e.g. receiver "1024" gives
            // 1024 for both.
            builder.setContentIntent(PendingIntent.getActivity(context, NumberUtils.toInt(message.getReceiver()), activityIntent, PendingIntent.FLAG_CANCEL_CURRENT));
            builder.build().contentView = remoteViews;
            notificationManager.notify(NumberUtils.toInt(message.getReceiver()), builder.build());
        }
    }

    /**
     * flag is a drawable resource id for the message_notification_flag view; bitmap is the preview
     * image, or null for the default.
     */
    public static void showMovieOrGameNotification(Context context, MessageModel message, int flag, Bitmap bitmap) {
        if (message != null) {
            Intent intent = new Intent();
            Class clazz = null;
            // Movie messages open MoviesDetailActivity with the resource id, media type index and
            // the message source marker; game messages open GameDetailActivity with the game id
            // taken from content.
            switch (message.getType()) {
                case MESSAGE_TYPE_MOVIE:
                    // MOVIE TO 二级页
                    intent.putExtra("mId", message.getContent());
                    intent.putExtra("mediatype", message.getMediaType().getIndex());
                    intent.putExtra("from", FromType.PVR_FROM_MESSAGE.ordinal());
                    clazz = MoviesDetailActivity.class;
                    break;
                case MESSAGE_TYPE_GAME:
                    // GAME TO 二级页
                    intent.putExtra("tag-game-id", message.getContent());
                    clazz = GameDetailActivity.class;
                    break;
            }
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            intent.setClass(context, clazz);
            intent.putExtra("msgid", message.getReceiver());
            intent.putExtra("notifyId", NumberUtils.toInt(message.getReceiver()));
            intent.putExtra("video_res_id", message.getContent());

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_movieandgame);

            if (bitmap == null) {
                remoteViews.setImageViewResource(R.id.message_notification_image, R.drawable.unify_image_default_bg);
            } else {
                remoteViews.setImageViewBitmap(R.id.message_notification_image, bitmap);
            }
            remoteViews.setImageViewResource(R.id.message_notification_flag, flag);
            remoteViews.setTextViewText(R.id.message_notification_content, message.getExtra());
            remoteViews.setImageViewResource(R.id.message_notification_icon, R.drawable.ic_launcher);
            remoteViews.setTextViewText(R.id.message_notification_time, new SimpleDateFormat("HH:mm").format(message.getCreateTime().getTime()));
            // The click is bound to a view inside the layout, not set as the builder's content
            // intent; FLAG_UPDATE_CURRENT keeps an existing PendingIntent with this request code
            // and replaces its extras.
            remoteViews.setOnClickPendingIntent(R.id.message_notification_click, PendingIntent.getActivity(context, NumberUtils.toInt(message.getReceiver()), intent, PendingIntent.FLAG_UPDATE_CURRENT));

            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.ic_launcher).setContent(remoteViews).setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false).setDefaults(Notification.DEFAULT_SOUND);
            notificationManager.notify(NumberUtils.toInt(message.getReceiver()), builder.build());
        }
    }

}
