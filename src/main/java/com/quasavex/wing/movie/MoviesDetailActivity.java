/*
 * Detail screen for one media item, identified by the "mid" intent extra. onCreate finds the
 * views, builds the VIP prompt dialog, asks the server for the item through VideoWebAPI (or shows
 * the no-network panel), and binds DownloadManagerService. showMovieDetail copies movieDetail into
 * fields and views. onClick handles favouriting, downloading, playing, episode paging and the
 * expand toggles. The login and device-selection screens come back through onActivityResult, keyed
 * by request code. When opened from search, leaving returns the item id and its favourite state.
 */
package com.quasavex.wing.movie;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quasavex.aidl.IDownLoad;
import com.quasavex.unitylib.dao.DownloadDao;
import com.quasavex.unitylib.manager.HistoryMovieDBManager;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.utils.Utils;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.download.DownloadManagerService;
import com.quasavex.wing.message.MessageUtils;
import com.quasavex.wing.model.DownloadItem;
import com.quasavex.wing.model.MediaItemList;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.model.MovieEpisodeDetail;
import com.quasavex.wing.pcenter.PAccountLoginActivity;
import com.quasavex.wing.psetting.PSettingSelectMachine;
import com.quasavex.wing.widget.DeleteDialog;

import java.util.ArrayList;
import java.util.List;

public class MoviesDetailActivity extends MoviesBaseActivity implements
        View.OnClickListener
{
    String actors;
    ArrayList episodes;
    TextView actorText;
    /**
     * Page of episodes shown so far; the more-episodes button asks for page currentPage + 1 only
     * while it is below totalPages.
     */
    int currentPage;
    View expandLine;
    String hosts;
    int totalPages;
    String chargeType;
    String subtitle;
    float score;
    TextView titleText;
    TextView scoreText;
    TextView pubDataText;
    TextView durationText;
    TextView providerText;
    TextView totalText;
    TextView hostText;
    TextView episodeText;
    TextView introductionText;
    LinearLayout pubDataLayout;
    LinearLayout durationLayout;
    LinearLayout providerLayout;
    LinearLayout totalLayout;
    LinearLayout actorLayout;
    LinearLayout hostLayout;
    LinearLayout introductionLayout;
    RelativeLayout expandLayout;
    private ImageView expandImage;
    String mediaId;
    String mediaType;
    String pubDate;
    String provider;
    String introduction;
    int episodeCount;
    LinearLayout detailLayout;
    RelativeLayout requestFailLayout;
    private RelativeLayout noNetLayout;
    GridView episodesGridView;
    private LinearLayout episodesContainer;
    private LinearLayout collectLayout;
    LinearLayout downloadLayout;
    private LinearLayout playLayout;
    MovieDetail movieDetail;
    private String fromPage;
    ImageView collectImage;
    ImageView downloadImage;
    ImageView posterImage;
    ImageView episodeExpandImage;
    LinearLayout episodeExpandLayout;
    ImageView moreEpisodeImage;
    MediaItemList mediaItems;
    EpisodeAdapter episodeAdapter;
    /**
     * Set to true just before the next episode page is requested.
     */
    boolean loadingMore;
    DeleteDialog vipDialog;
    /**
     * 1 means play started from the play button or poster, with selectedEpisode; 2 means play of
     * pendingEpisode via request code 101. onActivityResult reads it after login to resume the
     * right playback.
     */
    int playMode;
    MovieEpisodeDetail pendingEpisode;
    List episodeItems;
    HistoryMovieDBManager missionHelper;
    boolean needVip;
    /**
     * Stays "unknown" until showMovieDetail copies the server value; download records store
     * whichever value is current.
     */
    String videoFormat = "unknown";
    String audioFormat = "unknown";
    int quality;
    int duration;
    MovieEpisodeDetail selectedEpisode;


    /**
     * Copied from movieDetail; chooses between the add and delete favourite requests and is sent
     * back to a search caller.
     */
    boolean isFavorited;

    VideoWebAPI mediumRequest = new VideoWebAPI();
    Handler handler = new EpisodeHandler(this);
    /**
     * One callback shared by every request on this screen; each request passes its own tag string,
     * such as "getMedium" or "addMediumFavorite".
     */
    ICallBack requestCallback = new RequestCallback(this);

    private void requestMovieDetail()
    {
        // The loading image appears here before the request is sent.
        showDialog();
        String token = UserSession.getToken();
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("mediumid", mediaId);
        // The token is added only when it is non-empty, so a guest still gets the detail without
        // it.
        if (token != null && !"".equals(token))
        {
            params.put("token", token);
        }
        mediumRequest.httpClient.request(WebDefine.BASE_URL + "getMedium", params,
                "getMedium", requestCallback);
    }

    private void finishWithSearchResult()
    {
        // Only a search caller gets a result. For example, with fromPage "search", mid "42" and
        // the item favourited, the intent carries mid "42" and isFavorited true; any other caller
        // gets no result data.
        if ("search".equals(fromPage))
        {
            Intent data = new Intent();
            data.putExtra("mid", mediaId);
            data.putExtra("isFavorited", isFavorited);
            setResult(RESULT_OK, data);
        }

        finish();
    }

    // 将详情数据填充到界面
    void showMovieDetail()
    {
        // Every later decision on this screen (download lock, favourite request, play and download
        // data) reads these fields rather than movieDetail.
        pubDate = movieDetail.pubDate;
        provider = movieDetail.provider;
        actors = movieDetail.actors;
        hosts = movieDetail.hosts;
        score = movieDetail.score;
        duration = movieDetail.duration;
        episodeCount = movieDetail.episodeCount;
        quality = movieDetail.quality;
        chargeType = movieDetail.chargeType;
        needVip = movieDetail.needVip;
        videoFormat = movieDetail.videoFormat;
        audioFormat = movieDetail.audioFormat;
        isFavorited = movieDetail.isFavorited;
        introduction = movieDetail.introduction;
        mediaType = movieDetail.mediaType;
        // Users at level 0 may not download media types "2" and "8": the icon changes to the
        // prohibition image and the layout stops taking clicks. onActivityResult repeats the same
        // check after login, since the level may have changed.
        if ((UserSession.getUserLevel() == 0)
            && (("2".equals(mediaType)) || ("8".equals(mediaType))))
        {
            downloadImage
            .setImageResource(R.drawable.movies_details_download_prohibition);
            downloadLayout.setClickable(false);
        }
        else
        {
            // isDownloaded asks the download service, so the icon shows whether a mission already
            // exists for this id.
            downloadImage
            .setImageResource(isDownloaded() ? R.drawable.movies_details_download_downloaded
                    : R.drawable.movies_download_src);
            downloadLayout.setClickable(true);
        }
        if (!TextUtils.isEmpty(movieDetail.posterUrl))
        {
            WingApp.getInstance().imageLoader.displayImage(movieDetail.posterUrl, posterImage);
        }
        titleText.setText(movieDetail.title);
        collectImage.setImageResource(isFavorited ? R.drawable.movies_details_collection_collected
                : R.drawable.movies_collect_src);
        // A score of exactly 0 counts as missing and hides the score text.
        if (score != 0.0F)
        {
            scoreText.setText(String.valueOf(score));
        }
        else
        {
            scoreText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(pubDate))
        {
            pubDataLayout.setVisibility(View.GONE);
        }
        else
        {
            pubDataText.setText(pubDate);
        }
        if (duration != 0)
        {
            durationText.setText(Utils.formatDuration(duration));
        }
        else
        {
            durationLayout.setVisibility(View.GONE);
        }
        // The provider row is shown only for "wasu", with a fixed string rather than the raw
        // provider value.
        if ("wasu".equals(provider))
        {
            providerText.setText(mResources.getString(R.string.movies_detail_wasu));
        }
        else
        {
            providerLayout.setVisibility(View.GONE);
        }
        if (episodeCount != 0)
        {
            // The count is joined to a localized suffix; for example, 24 episodes gives "24"
            // followed by that suffix.
            totalText.setText(episodeCount + mResources.getString(R.string.movies_detail_ji));
        }
        else
        {
            totalLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(actors))
        {
            actorLayout.setVisibility(View.GONE);
        }
        else
        {
            actorText.setText(actors);
        }
        if (TextUtils.isEmpty(hosts))
        {
            hostLayout.setVisibility(View.GONE);
        }
        else
        {
            hostText.setText(hosts);
        }
        if (TextUtils.isEmpty(introduction))
        {
            introductionLayout.setVisibility(View.GONE);
        }
        else
        {
            introductionText.setText(introduction);
            // Posted so the runnable runs later on the UI thread, after the new text has been set.
            introductionText.post(new IntroductionLayoutRunnable(this));
        }
    }

    final boolean isDownloaded()
    {
        try
        {
            // A mission of type 1 for this media id means the item is already downloaded.
            return downloadService.getMission(mediaId, 1) != null;
        }
        catch (RemoteException e)
        {
            // A failed remote call counts as not downloaded.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
        // Request codes: 663 re-checks download and play rights after login, 1110 retries the
        // favourite toggle after login, 100 follows device selection on first play, and 101 plays
        // the pending episode.
        switch (requestCode)
        {
        case 663:
            new StringBuilder().append(UserSession.isLogin()).append("<--->")
            .append(UserSession.getUserLevel());
            if ((UserSession.getUserLevel() == 0)
                && (("2".equals(mediaType)) || ("8".equals(mediaType))))
            {

                downloadImage
                .setImageResource(R.drawable.movies_details_download_prohibition);
                downloadLayout.setClickable(false);
            }
            else
            {
                downloadImage
                .setImageResource(isDownloaded() ? R.drawable.movies_details_download_downloaded
                        : R.drawable.movies_download_src);
                downloadLayout.setClickable(true);
            }

            // Playback resumes only for a logged-in user above level 0; otherwise only the
            // download icon is refreshed.
            if ((!UserSession.isLogin()) || (UserSession.getUserLevel() <= 0))
            {
                break;
            }
            // In mode 1 the player gets selectedEpisode, which may be null for the whole item;
            // otherwise it gets pendingEpisode.
            if (playMode == 1)
            {
                if (selectedEpisode == null)
                {
                    Utils.startPlayer(this,movieDetail,null);
                }
                else
                    Utils.startPlayer(this, movieDetail, selectedEpisode);
            }
            else
            {
                Utils.startPlayer(this, movieDetail, pendingEpisode);
            }
            break;
        case 1110:
            // Returned from the login screen opened by a favourite click; the toggle is sent only
            // if the user actually logged in.
            if (UserSession.isLogin())
            {
                if (isFavorited)
                    mediumRequest.deleteMediumFavorite(mediaId, UserSession.getToken(),
                            "deleteMediumFavorite", requestCallback);
                else
                {
                    mediumRequest.addMediumFavorite(mediaId, UserSession.getToken(),
                            "addMediumFavorite", requestCallback);
                }

            }
            break;
        // Runs whatever the result code, so playback follows even if the device-selection screen
        // was simply left.
        case 100:
            playMode = 1;
            Utils.playOrPromptVip(this, movieDetail, vipDialog, selectedEpisode,
                    null);
            break;
        case 101:
            playMode = 2;
            // Without a pending episode nothing plays.
            if (pendingEpisode != null)
                Utils.playOrPromptVip(this, movieDetail, vipDialog,
                        null, pendingEpisode);
        default:
            break;
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.more_episode)
        {
            // Pages are requested 30 items at a time, with the page number sent as a string.
            if (currentPage < totalPages)
            {
                loadingMore = true;
                mediumRequest.getMediaItems(mediaId,
                        "30",
                        Integer.toString(currentPage + 1),
                        "getMediaItems", requestCallback);
            }
            return;
        }

        if (id == R.id.episode_expand_layout)
        {
            // isShown is also false when an ancestor is hidden, in which case this click makes the
            // container visible.
            if (episodesContainer.isShown())
            {
                episodesContainer.setVisibility(View.GONE);
                episodeExpandImage
                .setImageResource(R.drawable.movies_details_anthology_open);
            }
            else
            {
                episodesContainer.setVisibility(View.VISIBLE);
                episodeExpandImage
                .setImageResource(R.drawable.movies_details_anthology_stop);
            }
            return;
        }

        if (id == R.id.backImage)
        {
            finishWithSearchResult();
        }
        else if (id == R.id.request_fail)
        {
            requestFailLayout.setVisibility(View.GONE);
            requestMovieDetail();
        }
        else if (id == R.id.no_net)
        {
            // The panel hides and the request is retried only once a network is found; otherwise a
            // tap does nothing.
            if (NetworkUtil.isNetworkAvailable(this))
            {
                noNetLayout.setVisibility(View.GONE);
                requestMovieDetail();
            }

        }
        else if (id == R.id.collectLayout)
        {
            if (UserSession.isLogin())
            {
                // Favourite changes need both a login and a network; with no network, only a toast
                // is shown.
                if (NetworkUtil.isNetworkAvailable(this))
                {
                    if (isFavorited)
                    {
                        mediumRequest.deleteMediumFavorite(mediaId, UserSession.getToken(),
                                "deleteMediumFavorite", requestCallback);
                    }
                    else
                    {
                        mediumRequest.addMediumFavorite(mediaId, UserSession.getToken(),
                                "addMediumFavorite", requestCallback);
                    }
                }
                else
                {
                    ToastUtil.show(this, R.string.movies_no_net_tip,
                            R.drawable.point_bg);
                }
            }
            else
            {
                // Not logged in: the login screen opens with request code 1110, so the favourite
                // toggle is retried in onActivityResult.
                Intent toLogin = new Intent(this,
                        PAccountLoginActivity.class);

                toLogin.putExtra("action_to_login", "movies_to_login");

                this.startActivityForResult(toLogin, 1110);
            }

        }
        else if (id == R.id.downloadLayout)
        {
            // Charge types "1", "2" and "5" go to MoviesDetailDownloadActivity with the full
            // detail; every other type downloads a single file here.
            if (chargeType.equals("1")||chargeType.equals("2")||chargeType.equals("5"))
            {
                Intent intent = new Intent(this, MoviesDetailDownloadActivity.class);
                intent.putExtra("movies_detail", movieDetail);
                startActivity(intent);
            }
            else
            {
                if (NetworkUtil.isNetworkAvailable(this))
                {
                    if (!isDownloaded())
                    {
                        // The default URL and origin "pico" are used unless the provider is
                        // "wasu", which switches both.
                        String url = movieDetail.downloadUrl;
                        String origin = "pico";

                        if ("wasu".equals(provider))
                        {
                            url = movieDetail.wasuDownloadUrl;
                            origin = "wasu";
                        }

                        try
                        {
                            // The file is named from the title plus ".mp4"; the mission id
                            // returned by the service ties the saved DownloadItem to that
                            // transfer.
                            int missionId = downloadService.startMission1(
                                    url, mediaId, movieDetail.title + ".mp4", 1,
                                    1, origin);
                            DownloadItem item = new DownloadItem();
                            item.missionId = missionId;
                            item.mediaCode = movieDetail.mediaCode;
                            item.title = movieDetail.title;
                            item.url = url;
                            item.posterUrl = movieDetail.posterUrl;
                            item.provider = provider;
                            item.videoFormat = videoFormat;
                            item.audioFormat = audioFormat;
                            item.chargeType = chargeType;
                            item.duration = duration;
                            item.needVip = (needVip ? 1 : 0);
                            item.mediaFlag = (movieDetail.mediaFlag ? 1 : 0);
                            DownloadDao.getInstance(this).save(item);
                            item.needVip = (needVip ? 1 : 0);
                            DownloadDao.getInstance(this).save(item);

                        }
                        catch (RemoteException e)
                        {
                            e.printStackTrace();
                        }

                        // The handler gets 6 if the service now reports the mission, and 7
                        // otherwise.
                        handler.sendEmptyMessage(isDownloaded() ? 6
                                : 7);
                    }
                    else
                    {
                        ToastUtil.show(this, R.string.downloaded, R.drawable.point_bg);
                    }
                }
                else
                {
                    ToastUtil.show(this, R.string.movies_no_net_tip,
                            R.drawable.point_bg);
                }
            }
        }
        else if ((id == R.id.playLayout) || (id == R.id.movies_posters))
        {
            // The "isFirst" flag defaults to true, so the first play opens device selection with
            // request code 100, and playback continues in onActivityResult.
            SharedPreferences wherePlaySp = getSharedPreferences(
                    "isFirstClickVR", 0);

            Intent intent = new Intent();
            if (wherePlaySp.getBoolean("isFirst", true))
            {
                intent.setClass(this, PSettingSelectMachine.class);
                intent.putExtra("noFromSetting", true);
                intent.putExtra("mWherePlay", 1);

                startActivityForResult(intent, 100);
            }
            else
            {
                playMode = 1;

                Utils.playOrPromptVip(this, movieDetail, vipDialog,
                        selectedEpisode, null);
            }
        }
        else if (id == R.id.expandLayout)
        {
            // Toggles the introduction between 6 lines and no limit, swapping the arrow image to
            // match.
            if (introExpanded)
            {
                introductionText.setMaxLines(6);
                expandImage
                .setImageResource(R.drawable.games_details_introduction_open);
                introExpanded = false;

            }
            else
            {
                introductionText.setMaxLines(Integer.MAX_VALUE);
                expandImage
                .setImageResource(R.drawable.games_details_introduction_retract);
                introExpanded = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movies_detail);
        mLayoutBGDrawableId = R.drawable.bg_b;
        initTitleBarView();
        // Replaces the base class's shared title-bar listener for back, so that back goes through
        // finishWithSearchResult.
        mBackView.setOnClickListener(this);
        mTrashView.setVisibility(View.GONE);
        missionHelper = HistoryMovieDBManager.getInstance(getApplicationContext());

        Intent intent = getIntent();

        MessageUtils.processIntent(getApplicationContext(), intent,
                103);
        // The item id used by every request, favourite call and download mission on this screen.
        mediaId  = intent.getStringExtra("mid");

        // Only the value "search" changes anything, in finishWithSearchResult.
        fromPage = intent.getStringExtra("from");


        collectLayout = ((LinearLayout) findViewById(R.id.collectLayout));
        collectLayout.setOnClickListener(this);
        downloadLayout = ((LinearLayout) findViewById(R.id.downloadLayout));
        downloadLayout.setOnClickListener(this);
        playLayout = ((LinearLayout) findViewById(R.id.playLayout));
        playLayout.setOnClickListener(this);

        requestFailLayout = ((RelativeLayout) findViewById(R.id.request_fail));
        requestFailLayout.setOnClickListener(this);
        noNetLayout = ((RelativeLayout) findViewById(R.id.no_net));
        noNetLayout.setOnClickListener(this);
        detailLayout = ((LinearLayout) findViewById(R.id.moviesDetailLayout));
        episodesContainer = ((LinearLayout) findViewById(R.id.movies_episodes_container));
        collectImage = ((ImageView) findViewById(R.id.collectImage));
        downloadImage = ((ImageView) findViewById(R.id.downloadImage));
        posterImage = ((ImageView) findViewById(R.id.movies_posters));
        posterImage.setOnClickListener(this);
        moreEpisodeImage = ((ImageView) findViewById(R.id.more_episode));
        moreEpisodeImage.setOnClickListener(this);

        episodeExpandLayout = ((LinearLayout) findViewById(R.id.episode_expand_layout));
        episodeExpandLayout.setOnClickListener(this);
        episodeExpandImage = ((ImageView) findViewById(R.id.movies_episode_expand));

        titleText = ((TextView) findViewById(R.id.titleText));
        scoreText = ((TextView) findViewById(R.id.scoreText));
        pubDataText = ((TextView) findViewById(R.id.pubDataText));
        durationText = ((TextView) findViewById(R.id.durationText));
        providerText = ((TextView) findViewById(R.id.providerText));
        totalText = ((TextView) findViewById(R.id.totalText));
        actorText = ((TextView) findViewById(R.id.actorText));
        hostText = ((TextView) findViewById(R.id.hostText));
        episodeText = ((TextView) findViewById(R.id.episodeText));
        introductionText = ((TextView) findViewById(R.id.introductionText));
        pubDataLayout = (LinearLayout) findViewById(R.id.pubDataLayout);
        durationLayout = (LinearLayout) findViewById(R.id.durationLayout);
        providerLayout = (LinearLayout) findViewById(R.id.providerLayout);
        totalLayout = (LinearLayout) findViewById(R.id.totalLayout);
        actorLayout = (LinearLayout) findViewById(R.id.actorLayout);
        hostLayout = (LinearLayout) findViewById(R.id.hostLayout);
        introductionLayout = (LinearLayout) findViewById(R.id.introductionLayout);
        expandLayout = (RelativeLayout) findViewById(R.id.expandLayout);
        expandLayout.setOnClickListener(this);
        expandImage = (ImageView) findViewById(R.id.expandImage);
        expandLine = findViewById(R.id.expandLine);

        vipDialog = new DeleteDialog(this, R.style.Dialog_BgNotDark);
        vipDialog.setTitleText(this.mResources.getString(R.string.vip_title_tips));
        vipDialog.setCancelText(this.mResources.getString(R.string.vip_cancle_tips));
        vipDialog.setDoneText(this.mResources.getString(R.string.vip_ok_tips));
        // The listener is attached once here, and the same dialog is passed to every
        // playOrPromptVip call.
        vipDialog.deleteListener = new VipDialogListener(this);

        episodesGridView = (GridView) findViewById(R.id.movies_episodes_gridview);
        episodesGridView.setOnItemClickListener(new EpisodeItemClickListener(this));

        // With no network the detail is not requested; the no-net panel is shown, and a tap on it
        // retries.
        if (NetworkUtil.isNetworkAvailable(this))
            requestMovieDetail();
        else {
            noNetLayout.setVisibility(View.VISIBLE);
        }

        // 绑定下载服务
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(this, DownloadManagerService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binding is released in
        // onDestroy.
        bindService(serviceIntent, downloadConnection, BIND_AUTO_CREATE);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unbinds after the superclass teardown, then drops the connection reference.
        unbindService(downloadConnection);
        if (downloadConnection != null)
        downloadConnection = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key returns the search result the same way as the title-bar back button.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode))
        {
            finishWithSearchResult();
            // Returning true uses up the key so the default back handling does not also run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts false and is flipped by each click on the expand layout.
     */
    private boolean introExpanded;
    IDownLoad downloadService;
    /**
     * Created along with the activity and passed to bindService in onCreate and unbindService in
     * onDestroy.
     */
    private ServiceConnection downloadConnection = new DownloadServiceConnection2(this);

}
