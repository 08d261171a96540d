/*
 * Hands one download-record change to a listener on its own thread. The constructor stores the id,
 * the entity and a weak reference to the listener. run() then passes the id, the entity's download
 * URL and the entity to onItemChanged, but only if the listener is still reachable.
 */
package com.quasavex.file.download.resolve;

import android.content.Context;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.file.download.callback.ItemChangeListener;

import java.lang.ref.WeakReference;

public class DownloadRecordNotifier extends Thread {

  private String downloadId = null;
  private Context context = null;

  private GameDownloadEntity entity;
  private WeakReference<ItemChangeListener> listener;

  public DownloadRecordNotifier(Context context, String downloadId,
      ItemChangeListener listener, GameDownloadEntity entity) {
    this.downloadId = downloadId;
    this.context = context;
    this.entity = entity;
    // Held weakly so that this thread does not keep the listener alive; once it is collected,
    // run() does nothing.
    this.listener = new WeakReference<ItemChangeListener>(listener);
  }

  @Override
  public void run() {
    super.run();

    ItemChangeListener itemListener = listener != null ? listener.get() : null;
    if (itemListener != null) {
      itemListener.onItemChanged(downloadId, entity.getDownloadUrl(),
          entity);
    }
  }
}
