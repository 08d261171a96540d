package com.quasavex.local.videos.threadpool;

import android.os.Handler;

import com.quasavex.tools.log.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executor for scan tasks that posts 20482 once no work is left. scanning is only stored and read
 * here.
 */
public class FileScanThreadPool extends ThreadPoolExecutor {

    private boolean scanning = false;
    private WeakReference<Handler> handlerRef = null;
    private final AtomicInteger running = new AtomicInteger(0);

    public FileScanThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public void setHandler(Handler handler) {
        this.handlerRef = new WeakReference<>(handler);
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        running.incrementAndGet();
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // afterExecute runs while the finishing task still counts as active. The running counter
        // drops to 0 for exactly one finishing task, which with an empty queue means it was the last.
        super.afterExecute(r, t);
        Logger.debug("Queue size " + this.getQueue().size());
        Logger.debug("Activie count " + this.getActiveCount());
        Logger.debug("Completed Task Count " + this.getCompletedTaskCount());
        // last running task finished with an empty queue: scanning is done
        if (running.decrementAndGet() == 0 &&
                handlerRef != null && handlerRef.get() != null &&
                this.getQueue().size() == 0) {
            // A task submitted within the 30 ms delay does not cancel this message.
            handlerRef.get().sendEmptyMessageDelayed(20482, 30L);
        }
    }
}
