package com.quasavex.wing.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quasavex.wing.R;

/**
 * Posts a movie (type 3) or game (type 4) message notification with the loaded poster as its large
 * icon, or the given icon when the poster fails to load.
 */
class NewsNotificationImageListener extends SimpleImageLoadingListener {

    private final MessageReceiver receiver;
    private final int iconResource;
    private final String message;
    private final long time;
    private final int notifyId;
    private final Intent intent;
    private final NotificationManager nm;

    NewsNotificationImageListener(MessageReceiver receiver, int iconResource, String message, long time,
                                  int notifyId, Intent intent, NotificationManager nm) {
        this.receiver = receiver;
        this.iconResource = iconResource;
        this.message = message;
        this.time = time;
        this.notifyId = notifyId;
        this.intent = intent;
        this.nm = nm;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        post(loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        post(null);
    }

    private void post(Bitmap image) {
        Context context = receiver.context;
        Bitmap largeIcon = image != null ? image : BitmapFactory.decodeResource(context.getResources(), iconResource);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name)).setContentText(message).setTicker(message)
                .setWhen(time).setPriority(Notification.PRIORITY_DEFAULT).setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.ic_launcher).setLargeIcon(largeIcon).setAutoCancel(true);
        builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        nm.notify(notifyId, builder.build());
    }
}
