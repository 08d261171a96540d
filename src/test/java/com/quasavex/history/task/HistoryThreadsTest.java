package com.quasavex.history.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.download.MessageModel;
import com.quasavex.database.provider.QuasaVexWingProvider;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.database.repository.HistoryDao;
import com.quasavex.history.util.HistoryUtils;
import com.quasavex.network.api.common.pojo.WatchRecord;
import com.quasavex.tools.enumdefine.MessageState;
import com.quasavex.tools.enumdefine.MessageType;
import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.PicoMediaType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class HistoryThreadsTest {
    private static final long DAY = 24L * 3600 * 1000;

    private Context context;
    private HistoryDao dao;
    private final LinkedBlockingQueue<Message> replies = new LinkedBlockingQueue<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(QuasaVexWingProvider.class, "com.quasavex.database.provider.debug");
        context = RuntimeEnvironment.getApplication();
        dao = DatabaseManager.getHistoryDao(context);
        dao.deleteAll();
    }

    /** Starts the thread as the screens do and returns what it posted to their handler. */
    private Message run(Thread thread, int what) throws InterruptedException {
        thread.start();
        thread.join(5000);
        ShadowLooper.idleMainLooper();
        Message msg = replies.poll();
        assertNotNull("nothing posted", msg);
        assertEquals(what, msg.what);
        return msg;
    }

    @SuppressWarnings("unchecked")
    private List<HistoryModel> query() throws InterruptedException {
        return (List<HistoryModel>) run(new QueryHistoryThread(context, handler), 16392).obj;
    }

    private static String mids(List<HistoryModel> list) {
        StringBuilder text = new StringBuilder();
        for (HistoryModel model : list) {
            text.append(model.getMid()).append(model.getItemId() == null ? "" : "/" + model.getItemId()).append(' ');
        }
        return text.toString().trim();
    }

    private void save(String mid, String itemId, int playTime, long age, String reported) {
        HistoryModel model = new HistoryModel();
        model.setMid(mid);
        model.setItemId(itemId);
        model.setPlayTime(playTime);
        model.setUpdateTime(new Date(System.currentTimeMillis() - age));
        model.setReported(reported);
        dao.insert(model);
    }

    @Test
    public void offlineHistoryIsListedDeletedAndCleaned() throws Exception {
        save("101", "e1", 100, 3000, null);
        save("101", "e2", 200, 1000, null);
        save("104", "", 10, 2000, "0");
        save("102", "", 50, 3 * DAY, null);
        save("103", "", 0, 5 * DAY, "1"); // already reported: not listed, kept by the clean-up

        // Newest record per video, newest first; reported rows left out.
        List<HistoryModel> list = query();
        assertEquals("101/e2 104/ 102/", mids(list));
        List<Object> groups = HistoryUtils.splitByDate("today", "earlier", list);
        assertEquals(Arrays.asList("today", list.get(0), list.get(1), "earlier", list.get(2)), groups);

        WatchRecord record = (WatchRecord) run(new LoadHistoryDetailThread(context, handler, "101"), 16401).obj;
        assertEquals("e2", record.getItemId());
        assertEquals(200, record.getHistoryPlayTime());
        assertEquals("e2,e1,", record.getIsLooked());

        // Deleting the selected ones binds every id of the list.
        list.get(0).setSelected(true);
        list.get(1).setSelected(true);
        run(new SaveHistoryThread(context, handler, false, list), 16393);
        HistoryUtils.removeSelected(list);
        assertEquals("102/", mids(list));
        assertFalse(list.get(0).isSelected());
        assertEquals("102/", mids(query()));

        // Unreported history older than two days goes; reported rows stay.
        run(new ClearHistoryThread(context, handler), 262400);
        assertEquals("", mids(query()));
        assertNotNull(dao.find("103", null));

        run(new SaveHistoryThread(context, handler, true, null), 16393);
        assertNull(dao.find("103", null));
    }

    @Test
    public void messageIsMarkedReadAndListed() throws Exception {
        MessageModel message = new MessageModel();
        message.setTitle("Welcome");
        message.setReceiver("tester");
        message.setState(MessageState.MESSAGE_STATE_UNREAD);
        message.setCreateTime(new Date());
        message.setProvider(MovieProvider.values()[0]);
        message.setType(MessageType.values()[0]);
        message.setMediaType(PicoMediaType.values()[0]);
        DatabaseManager.getMessageDao(context).insertMessage(message);

        run(new MarkReadThread(context, handler, message), 16397);
        @SuppressWarnings("unchecked")
        List<MessageModel> messages = (List<MessageModel>) run(new QueryMessagesThread(context, handler), 16396).obj;
        assertEquals(1, messages.size());
        assertEquals("Welcome", messages.get(0).getTitle());
        assertEquals(MessageState.MESSAGE_STATE_READED, messages.get(0).getState());
    }
}
