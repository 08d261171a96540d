/*
 * Keeps the episode list and watch history for the medium being played, and answers which episode
 * comes before or after the current item. setAlbum compares the new medium id and item id with the
 * old ones to decide whether to clear the list, keep it or call load. load starts two independent
 * lookups, one for history and one for episodes, and each callback sets its own ready and error
 * flags and then calls finishIfReady. Once both have reported, success records the current item as
 * watched and flags played episodes, while any failure sets both history and episodes to null
 * before the listener is told the request completed.
 */
package com.quasavex.player.url;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.history.task.LoadHistoryDetailThread;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.network.api.common.pojo.WatchRecord;
import com.quasavex.network.api.common.request.GetMediaItemsRequest;
import com.quasavex.network.api.common.request.UserMediaInformationRequest;
import com.quasavex.player.listener.EpisodeRequestListener;
import com.quasavex.player.listener.PlayUrlListener;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistManager {
    private HistoryModel album;
    private Context appContext = null;
    private WatchRecord history = null;
    /**
     * Not final: a successful episode request replaces this list with the result object, and a
     * failed load sets it to null.
     */
    private List<VideoItem> episodes = new ArrayList();
    /**
     * Both ready flags start true so isLoading is false before the first load; load clears them
     * and each lookup sets its own back when it reports.
     */
    private boolean historyReady = true;
    private boolean episodesReady = true;
    private boolean historyError = false;
    private boolean episodesError = false;
    private EpisodeRequestListener listener;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the manager; it receives history read by LoadHistoryDetailThread when no user is logged in.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                // Message 16401 carries a WatchRecord in obj and updates state the same way the
                // API history callback does; other codes are ignored.
                case 16401:
                    PlaylistManager.this.historyReady = true;
                    PlaylistManager.this.historyError = false;
                    PlaylistManager.this.history = (WatchRecord)msg.obj;
                    PlaylistManager.this.finishIfReady();
                    break;
                default:
            }

        }
    };

    public PlaylistManager(Context context, EpisodeRequestListener l) {
        this.listener = l;

        // The application context is kept so pending requests and threads do not hold on to an
        // Activity.
        this.appContext = context.getApplicationContext();
    }

    public void release() {
    }

    /**
     * Linear search for the episode whose item id equals the album's, giving -1 for a null list,
     * an empty list or no match; album is dereferenced, so callers check hasEpisodeId first.
     */
    private int findCurrentIndex() {
        if(this.episodes != null && !this.episodes.isEmpty()) {
            for(int i = 0; i < this.episodes.size(); ++i) {
                if(this.episodes.get(i).getItemId().equals(this.album.getItemId())) {
                    return i;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    public boolean hasAlbum() {
        return this.album != null && !TextUtils.isEmpty(this.album.getMid());
    }

    public WatchRecord getHistory() {
        return this.history;
    }

    public List<VideoItem> getEpisodes() {
        return this.episodes;
    }

    public HistoryModel getAlbum() {
        return this.album;
    }


    /**
     * Example: going from mid A to mid B with an item id reloads; going from A to A with a new
     * item id only swaps the album and keeps the list for previous and next lookups.
     */
    public void setAlbum(HistoryModel album) {
        boolean reload = false;
        if(this.episodes == null) {
            this.episodes = new ArrayList();
        }

        if(album == null) {
            this.album = album;
            this.episodes.clear();
        } else {
            if(this.album == null) {
                // First album: load only when it names an item, otherwise keep the list as it is.
                reload = !TextUtils.isEmpty(album.getItemId());
            } else if(!TextUtils.isEmpty(album.getMid())) {
                if(!album.getMid().equals(this.album.getMid())) {
                    reload = true;
                    // A new medium with no item id still drops the old medium's episodes, but
                    // nothing is fetched.
                    if(TextUtils.isEmpty(album.getItemId())) {
                        this.episodes.clear();
                        reload = false;
                    }
                } else {
                    reload = false;
                }
            } else {
                // A new album without a mid cannot be requested, so the list is emptied instead.
                this.episodes.clear();
                reload = false;
            }

            // Assigned before load because both requests read this.album.getMid().
            this.album = album;
            if(reload) {
                this.episodes.clear();
                this.load();
            }
        }

    }

    public VideoItem getEpisode(int index) {
        // The index is 1-based: index 1 returns element 0, and 0 or a value past the size returns
        // null.
        return this.hasEpisodeId() && this.episodes != null && index > 0 && index <= this.episodes.size()?this.episodes.get(index - 1):null;
    }

    public boolean hasEpisodeId() {
        return this.album != null && !TextUtils.isEmpty(this.album.getItemId());
    }

    public boolean hasPrevious() {
        if(!this.hasEpisodeId()) {
            return false;
        } else {
            int idx = this.findCurrentIndex();
            // When no episode matches, idx is -1 and the test fails before episodes.size() is
            // read, even for a null list; with three episodes, idx 0 has no previous and idx 2
            // does.
            return idx > 0 && idx <= this.episodes.size() - 1;
        }
    }

    public VideoItem getPrevious() {
        if(!this.hasPrevious()) {
            return null;
        } else {
            int idx = this.findCurrentIndex() - 1;
            return this.episodes.get(idx);
        }
    }

    public boolean hasNext() {
        if(!this.hasEpisodeId()) {
            return false;
        } else {
            int idx = this.findCurrentIndex();
            // With three episodes, idx 1 has a next (element 2) while idx 2 is last and has none.
            return idx >= 0 && idx < this.episodes.size() - 1;
        }
    }

    public VideoItem getNext() {
        if(!this.hasNext()) {
            return null;
        } else {
            int idx = this.findCurrentIndex() + 1;
            return this.episodes.get(idx);
        }
    }

    public void startDownload(String u, PlayUrlListener listener, HistoryModel model) {
        new PlayUrlFinder(this.appContext, u, listener,model).start();
    }

    public void load() {
        // Calls made while either lookup is still pending are ignored; flags are reset before the
        // start callback so isLoading is already true there.
        if(!this.isLoading()) {
            this.historyReady = false;
            this.episodesReady = false;
            this.historyError = false;
            this.episodesError = false;
            if(this.listener != null) {
                this.listener.requestEpisodeStarted();
            }

            this.loadHistory();
            this.requestEpisodes();
        }
    }

    public boolean isLoading() {
        return !this.historyReady || !this.episodesReady;
    }

    public boolean hasNoError() {
        return !this.historyError && !this.episodesError;
    }

    private void loadHistory() {
        // Logged-out users get history from the local thread, logged-in users from the API, and
        // with no network history is treated as finished with an error.
        if(!AccountUtils.isLoggedIn(this.appContext)) {
            (new LoadHistoryDetailThread(this.appContext, this.messageHandler, this.album.getMid())).start();
        } else if(NetworkUtils.isNetworkAvailable(this.appContext)) {
            this.requestHistory();
        } else {
            // Marking it ready lets the episode callback still reach completion through
            // finishIfReady.
            this.historyReady = true;
            this.historyError = true;
        }

    }

    private void requestHistory() {
        ApiClient.getInstance(this.appContext).createRequest(UserMediaInformationRequest.class).setMediumId(album.getMid()).setCallback(new ResultListener<WatchRecord>() {
            @Override
            public void onResult(WatchRecord result) {
                PlaylistManager.this.historyReady = true;
                PlaylistManager.this.historyError = false;
                PlaylistManager.this.history = result;
                PlaylistManager.this.finishIfReady();
            }
        }).setErrorCallback(new ErrorListener() {
            @Override
            public void onError(Exception ex) {
                PlaylistManager.this.historyReady = true;
                PlaylistManager.this.historyError = true;
                PlaylistManager.this.finishIfReady();
            }
        }).execute();
    }

    private void requestEpisodes() {
        ApiClient.getInstance(this.appContext).createRequest(GetMediaItemsRequest.class)
                .setMediumId(this.album.getMid()).setPage("0")
                .setCallback(new ResultListener<ArrayList<VideoItem>>() {
                    @Override
                    public void onResult(ArrayList<VideoItem> result) {
                        PlaylistManager.this.episodesError = false;
                        PlaylistManager.this.episodesReady = true;
                        PlaylistManager.this.episodes = result;
                        PlaylistManager.this.finishIfReady();
                    }
                })
                .setErrorCallback(new ErrorListener() {
                    @Override
                    public void onError(Exception ex) {
                        PlaylistManager.this.episodesError = true;
                        PlaylistManager.this.episodesReady = true;
                        PlaylistManager.this.finishIfReady();
                    }
                })
                .execute();
    }

    private void finishIfReady() {
        // Only the second of the two lookups to report gets past this check.
        if(!this.isLoading()) {
            if(this.hasNoError()) {
                this.markWatched();
            } else {
                // A failure on either side discards both results, so getEpisodes returns null
                // until setAlbum recreates the list.
                this.history = null;
                this.episodes = null;
            }

            if(this.listener != null) {
                this.listener.requestEpisodeCompleted();
            }
        }

    }

    /**
     * The isLooked value is a comma-separated list of item ids; the current item is appended, so
     * "" becomes "7", "5," becomes "5,7" and "5" becomes "5,7". An episode counts as played when
     * its id is one of the entries in that list.
     */
    private void markWatched() {
        // history is changed in place, so the returned WatchRecord already includes the current
        // item after completion.
        if (album != null && history != null && !CollectionUtils.isEmpty(this.episodes)) {

            if (TextUtils.isEmpty(history.getIsLooked())) {
                history.setIsLooked(this.album.getItemId());
            } else if (history.getIsLooked().endsWith(",")) {
                history.setIsLooked(history.getIsLooked() + this.album.getItemId());
            } else {
                history.setIsLooked(history.getIsLooked() + "," + this.album.getItemId());
            }

            for (VideoItem episode : episodes) {
                // Both sides are wrapped in commas so ids match whole entries: for "5,17" the text
                // ",5,17," does not contain ",7,", so episode 7 is not marked.
                if (("," + history.getIsLooked() + ",").contains("," + episode.getItemId() + ",")) {
                    episode.setPlayed(true);
                }
            }
        }

    }
}
