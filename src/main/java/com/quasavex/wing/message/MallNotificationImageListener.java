package com.quasavex.wing.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quasavex.wing.R;

/**
 * Posts the image-text (type 2) message notification once its first banner image has loaded, or
 * without the image when it fails.
 */
class MallNotificationImageListener extends SimpleImageLoadingListener {

    private final MessageReceiver receiver;
    private final String title;
    private final long time;
    private final String ticker;
    private final Intent intent;
    private final NotificationManager nm;
    private final long notifyId;

    MallNotificationImageListener(MessageReceiver receiver, String title, long time, String ticker,
                                  Intent intent, NotificationManager nm, long notifyId) {
        this.receiver = receiver;
        this.title = title;
        this.time = time;
        this.ticker = ticker;
        this.intent = intent;
        this.nm = nm;
        this.notifyId = notifyId;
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
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title).setTicker(ticker).setWhen(time).setOngoing(false)
                .setPriority(Notification.PRIORITY_DEFAULT).setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true);
        if (image != null) {
            builder.setLargeIcon(image)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(title));
        }
        builder.setContentIntent(PendingIntent.getActivity(context, (int) notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        nm.notify((int) notifyId, builder.build());
    }
}
