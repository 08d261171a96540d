/*
 * Builds the home screen: a pull-to-refresh scroll view holding an auto-scrolling pager of
 * featured media, a movie grid and a game grid, all filled from one home-page JSON response. When
 * needRefresh is set on resume, it first renders the JSON cached in preferences under "home_cache"
 * and then requests fresh data. callBack stores each successful "MEDIA_GAME_FEATURED" response and
 * parses it again only when it differs from the cached copy. Clicks on pager pages, grid items and
 * section headers open detail activities, fire an ACTION_VIEW intent or send a command message to
 * QuasaVexMainActivity. A game download is enqueued, recorded through GameDBManager and watched by
 * DownloadNotifyService, which reports back through downloadReceiver to uiHandler so that the
 * matching grid cell is updated.
 */
package com.quasavex.wing.startup;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasavex.unitylib.manager.GameDBManager;
import com.quasavex.unitylib.model.GameModel;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.DownloadNotifyService;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.adapter.FeatureMediaGamePagerAdapter;
import com.quasavex.wing.adapter.FeaturedGamesAdapter;
import com.quasavex.wing.adapter.FeaturedGamesAdapter.GameDownloadCallBack;
import com.quasavex.wing.adapter.FeaturedMovieAdapter;
import com.quasavex.wing.custom.DragonAutoScrollViewPager;
import com.quasavex.wing.game.GameDownLoad;
import com.quasavex.wing.game.GameTag;
import com.quasavex.wing.game.GameUtils;
import com.quasavex.wing.game.GamesDetailActivity;
import com.quasavex.wing.model.BaseFeatureModel;
import com.quasavex.wing.model.DownloadRateModel;
import com.quasavex.wing.model.GameDetail;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.model.MoviesTabItem;
import com.quasavex.wing.movie.MoviesDetailActivity;
import com.quasavex.wing.pulltorefresh.PullToRefreshBase;
import com.quasavex.wing.pulltorefresh.PullToRefreshScrollView;
import com.quasavex.wing.startup.tabfragment.BaseFragment;
import com.quasavex.wing.utils.JsonUtils;
import com.quasavex.wing.utils.LoginUtils;
import com.quasavex.wing.util.PrefsUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the section headers and pager pages, the item listener for both
 * grids, and the download callback of the games adapter, so each handler tells its sources apart
 * by view id.
 */
public class HomeFragmentStatic extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, GameDownloadCallBack {
    /**
     * Root folder for game zips, built in onCreateView; onDownload and the completion branch of
     * uiHandler both append "/" + packageName + ".zip" to it, so the two paths match.
     */
    String downloadDir;
    /**
     * Holds the JSON last read from "home_cache" before a request goes out; callBack compares each
     * new response against it to skip parsing identical data.
     */
    String cachedHomeJson;
    private LinearLayout indicatorLayout;
    ImageView[] indicatorDots;
    private GridView moviesGrid;
    FeaturedGamesAdapter gamesAdapter;
    private DragonAutoScrollViewPager mediaPager;
    private ViewPager.OnPageChangeListener indicatorPageListener;
    private FeatureMediaGamePagerAdapter mediaPagerAdapter;
    private FeaturedMovieAdapter moviesAdapter;
    private TextView movieLevelText;
    PullToRefreshScrollView refreshLayout;
    /**
     * These lists are null until parseHomeData fills them, so the adapters created in onCreateView
     * first receive null lists and are given the parsed lists later.
     */
    private List moviesList, mediaList, gamesList;
    /**
     * Kept from the "category_media" section so that a tap on the movie header can pass it on; the
     * tap does nothing while it is null.
     */
    private MoviesTabItem categoryMedia;
    private View rootView = null;
    private VideoWebAPI videoWebApi = new VideoWebAPI();
    private GridView gamesGrid;
    private View movieLayout;
    private View gameLayout;
    public ImageLoader imageLoader = WingApp.getInstance().imageLoader;
    GameDBManager gameDbManager;
    private GameDownLoad gameDownLoad;

    /**
     * Sizes the grid to fit two rows, taking the height of the adapter's first item as the row
     * height. An item measured at 150 px with 10 px vertical spacing gives 150 * 2 + 10 = 310 px.
     * A null adapter leaves the grid unchanged, and any exception thrown while measuring is logged
     * and leaves the height as it was.
     */
    private static void setGridViewHeight(GridView gridview) {
        try {
            BaseAdapter madapter = (BaseAdapter) gridview.getAdapter();
            if (madapter == null)
                return;
            int cols = 2;
            View ltm = madapter.getView(0, null, gridview);
            if (ltm != null) {
                // Calling measure with 0, 0 (UNSPECIFIED in both directions) lets the item report
                // its natural height before it has a parent.
                ltm.measure(0, 0);
                int totalHeight = ltm.getMeasuredHeight() * cols + gridview.getVerticalSpacing();
                ViewGroup.LayoutParams params = gridview.getLayoutParams();
                params.height = totalHeight;
                gridview.setLayoutParams(params);
            }
        } catch (Exception ex) {
            Log.d("lhc", "we get setGridViewHeightBasedOnChildren err " + ex.toString());
        }
    }

    /**
     * Inflates the layout, wires the pager, both grids, the section headers and the refresh
     * listener to this fragment, and creates the database manager, the downloader and the download
     * folder that onDownload needs later. It loads no data; that happens in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.home_fragment_static, null);

        bindViews(rootView, R.string.app_name);
        hideDividers(rootView);

        goBackButton.setVisibility(View.VISIBLE);
        goBackButton.setImageResource(R.drawable.pico_wing_logo);

        mediaPager = (DragonAutoScrollViewPager) rootView.findViewById(R.id.viewpager);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.indicator);
        mediaPagerAdapter = new FeatureMediaGamePagerAdapter(getActivity());
        mediaPagerAdapter.itemClickListener = this;

        moviesGrid = (GridView) rootView.findViewById(R.id.gridview_movies);
        moviesAdapter = new FeaturedMovieAdapter(getActivity());
        moviesAdapter.items = moviesList;
        moviesGrid.setAdapter(moviesAdapter);
        moviesGrid.setOnItemClickListener(this);
        setGridViewHeight(moviesGrid);

        gamesGrid = (GridView) rootView.findViewById(R.id.gridview_games);
        gamesAdapter = new FeaturedGamesAdapter(getActivity());
        gamesAdapter.items = gamesList;
        gamesAdapter.downloadCallBack = this;
        gamesGrid.setAdapter(gamesAdapter);
        gamesGrid.setOnItemClickListener(this);
        setGridViewHeight(gamesGrid);

        movieLayout = rootView.findViewById(R.id.home_movie_layout);
        movieLayout.setOnClickListener(this);
        movieLevelText = (TextView) rootView.findViewById(R.id.movie_level);

        gameLayout = rootView.findViewById(R.id.home_game_layout);
        gameLayout.setOnClickListener(this);

        refreshLayout = (PullToRefreshScrollView) rootView
                .findViewById(R.id.pull_to_refresh_scrollview);
        // Keying the last-update time by class name keeps this screen's refresh timestamp apart
        // from other pull-to-refresh views.
        refreshLayout.getLoadingLayoutProxy().setLastUpdateTimeKey(this.getClass().getName());
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public final void onRefresh(PullToRefreshBase refreshView) {

                // Only fetches when online. Otherwise it shows the no-network label and ends the
                // refresh through onRefreshFailed().
                if (Utils.isNetworkAvailable(getActivity())) {

                    refreshLayout.getLoadingLayoutProxy().setFailLabel(
                            getActivity().getString(R.string.pull_to_refresh_failed));

                    // The cache is read again just before the request so that callBack compares
                    // the response with the data actually on screen.
                    cachedHomeJson = PrefsUtil.get(getActivity(), "home_cache", "").toString();

                    loadHomePage();

                    return;
                } else {
                    refreshLayout.getLoadingLayoutProxy().setFailLabel(
                            getActivity().getString(R.string.refresh_no_net_tip));

                    refreshLayout.onRefreshFailed();
                }
            }
        });

        gameDbManager = new GameDBManager(getActivity());
        gameDownLoad = new GameDownLoad();

        // For example, with an app name of "Wing" this becomes <external
        // storage>/Wing/Download/Game.
        this.downloadDir = Environment.getExternalStorageDirectory() + "/" +
                Utils.getAppName(getActivity()) + "/Download/Game";

        Log.i("lhc", "dimen : " + this.getResources().getDimension(R.dimen.home_view_pager_height));

        return rootView;
    }

    /**
     * Handles responses from loadHomePage. For "MEDIA_GAME_FEATURED" it caches successful data and
     * parses it if it changed. A failure shows the network error and sets needRefresh so that the
     * next onResume tries again. The "featured" branch takes no action.
     */
    ICallBack callBack = new ICallBack() {
        @Override
        public final void onResult(String objectTag, boolean bStatus, int code, String data) {
            if ("featured".equals(objectTag) && bStatus) {

            } else if ("MEDIA_GAME_FEATURED".equals(objectTag)) {
                if (bStatus) {
                    // The response is saved before the comparison, so the cache always holds the
                    // latest successful data even when parsing is skipped.
                    PrefsUtil.put(getActivity(), "home_cache", data);

                    if (!data.equals(cachedHomeJson)) {
                        parseHomeData(data);
                    }

                } else {
                    Utils.showNetworkError(code, getActivity());
                    needRefresh = true;
                }

                if (null != refreshLayout) {
                    // The pull-to-refresh ends through onRefreshComplete() on both success and failure.
                    refreshLayout.onRefreshComplete();
                }

            }
        }
    };
    /**
     * Starts true so that the first onResume renders the cache and loads from the server. Only a
     * parse that reaches the end of parseHomeData clears it.
     */
    boolean needRefresh = true;

    /**
     * Applies each of the three sections independently and only when its key is present, so a
     * response may update some parts of the screen and leave the rest. Empty input is ignored and
     * leaves needRefresh unchanged; on the first launch the empty cache therefore keeps
     * needRefresh true. A JSONException partway through keeps any sections already applied and
     * sets needRefresh so the next resume reloads.
     */
    private void parseHomeData(String dataString) {
        if (!TextUtils.isEmpty(dataString)) {
            try {
                JSONObject dataJson = new JSONObject(dataString);

                if (dataJson.has("media_game")) {
                    mediaList = JsonUtils.parseFeatureList(
                            dataJson.getJSONObject("media_game"));
                    // An empty or missing media list leaves the pager with its previous adapter,
                    // items and indicators.
                    if (null != mediaList && mediaList.size() > 0) {
                        mediaPagerAdapter.items = mediaList;
                        mediaPager.setAdapter(mediaPagerAdapter);
                        // Runs after mediaList is assigned because setupIndicators creates one dot
                        // per entry of mediaList.
                        setupIndicators();

                        mediaPager.setScrollFactgor(5.0);
                        // An offscreen limit of 6 keeps up to six pages on each side of the
                        // current one alive, so auto-scrolling does not rebuild them.
                        mediaPager.setOffscreenPageLimit(6);
                        mediaPager.startAutoScroll(4000);
                    }
                }

                if (dataJson.has("category_media")) {
                    JSONObject cm = dataJson.getJSONObject("category_media");
                    categoryMedia = JsonUtils.parseTabItem(cm);
                    movieLevelText.setText(categoryMedia.title);

                    // The header title and the grid items are both parsed from the same
                    // "category_media" object.
                    moviesList = JsonUtils.parseMediumList(cm);
                    moviesAdapter.items = moviesList;
                    moviesAdapter.notifyDataSetChanged();
                    setGridViewHeight(moviesGrid);
                }

                if (dataJson.has("games")) {
                    gamesList = JsonUtils.parseGameDetailList(
                            dataJson.getJSONObject("games"));

                    gamesAdapter.items = gamesList;
                    gamesAdapter.notifyDataSetChanged();
                    setGridViewHeight(gamesGrid);
                }

                // Reached only when every present section parsed without a JSONException, which
                // stops later resumes from reloading.
                needRefresh = false;

            } catch (JSONException e) {
                e.printStackTrace();
                needRefresh = true;
            }

        }
    }

    /**
     * Requests the home page data (featured media, movies and games) from the server.
     */
    final void loadHomePage() {
        // Sends the query parameters apikey, culture and, only for a non-empty token, token.
        // Results for both calls arrive in callBack under their tag strings.
        String token = LoginUtils.getToken();
        Activity activity = getActivity();
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("culture", Utils.getAppLanguage(activity));
        if (token != null && token.length() != 0) {
            params.put("token", token);
        }
        Log.i("lhc", "getViewHomePage WebDefine.BASE_URL : " + WebDefine.BASE_URL);
        // The tag "MEDIA_GAME_FEATURED" is the one callBack matches to cache and parse the
        // response.
        this.videoWebApi.httpClient.request(WebDefine.BASE_URL + "getViewHomePage", params,
                "MEDIA_GAME_FEATURED", this.callBack);

        this.videoWebApi.getViewHomePage(LoginUtils.getToken(),
                "MEDIA_GAME_FEATURED_DYNAMIC", getActivity(), this.callBack);
    }

    /**
     * Pager pages carry a BaseFeatureModel in their tag, and its version selects the action.
     * Version 1 treats title as a movie id. Version 2 parses title as a numeric game id, where a
     * non-numeric title throws NumberFormatException. Version 3 opens summary as a URI with
     * ACTION_VIEW, and only if summary is non-empty. Any other version is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feaure_media_game_view) {
            BaseFeatureModel md = (BaseFeatureModel) v.getTag();

            if (md.version == 1) {
                openMovieDetail(md.title);
            } else if (md.version == 2) {
                GameTag tag = new GameTag();
                tag.gameId = Long.parseLong(md.title);
                openGameDetail(tag);
            } else if (md.version == 3) {

                if (!TextUtils.isEmpty(md.summary)) {
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(md.summary));
                    startActivity(it);
                }
            }

        } else if (id == R.id.home_movie_layout) {
            // Message 102 asks the host activity to switch to the movie category carried in obj;
            // message 101 below carries no object.
            if (null != categoryMedia) {
                Message msg = new Message();
                msg.what = 102;
                msg.obj = categoryMedia;
                ((QuasaVexMainActivity) getActivity()).onCommandListener(0, msg);
            }

        } else if (id == R.id.home_game_layout) {
            Message msg = new Message();
            msg.what = 101;
            ((QuasaVexMainActivity) getActivity()).onCommandListener(0, msg);

        }
    }

    private void openMovieDetail(String title) {
        Intent intent = new Intent(getActivity(), MoviesDetailActivity.class);
        intent.putExtra("mid", title);
        this.startActivity(intent);
    }

    /**
     * Rebuilds the dot row with one 23x23 dot per media item. The first dot gets only a right
     * margin of 4, the last only a left margin of 4 and the middle ones both, so adjacent dots sit
     * 8 px apart. A single item takes the first-dot branch. All dots start gray until a page is
     * selected.
     */
    private void setupIndicators() {
        if (null != indicatorLayout) {
            indicatorLayout.removeAllViews();
            indicatorDots = new ImageView[mediaList.size()];

            for (int i = 0; i < mediaList.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(23, 23);

                if (i == 0) {
                    param.setMargins(0, 0, 4, 0);
                } else if (i == mediaList.size() - 1) {
                    param.setMargins(4, 0, 0, 0);
                } else {
                    param.setMargins(4, 0, 4, 0);
                }

                imageView.setLayoutParams(param);

                imageView.setImageResource(R.drawable.img_dot_gray);
                indicatorDots[i] = imageView;

                indicatorLayout.addView(indicatorDots[i]);
            }

            // The old listener is removed before the new one is added, so repeated parses do not
            // stack listeners that refer to dot arrays which are no longer shown.
            if (null != indicatorPageListener) {
                mediaPager.removeOnPageChangeListener(indicatorPageListener);
            }
            indicatorPageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // Colors the selected dot white and the rest gray. This assumes the page index
                    // stays below the dot count, which holds because both come from mediaList.
                    for (int i = 0; i < indicatorDots.length; i++) {
                        if (i == arg0) {
                            indicatorDots[i].setImageResource(R.drawable.img_dot_white);
                        } else {
                            indicatorDots[i].setImageResource(R.drawable.img_dot_gray);
                        }
                    }
                }

            };
            mediaPager.addOnPageChangeListener(indicatorPageListener);
        }

    }

    @Override
    public void onDestroy() {
        // Stops the auto-scroll started in parseHomeData so it does not keep running after the
        // fragment is destroyed.
        if (null != mediaPager) {
            mediaPager.stopAutoScroll();
        }

        super.onDestroy();
    }

    /**
     * The same listener serves both grids, so the parent's id decides whether the tapped item is a
     * MovieDetail or a GameDetail.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        if (parent.getId() == R.id.gridview_movies) {
            MovieDetail movie = (MovieDetail) moviesAdapter.getItem(position);

            if (null != movie) {
                openMovieDetail(movie.movieId);
            }

        } else if (parent.getId() == R.id.gridview_games) {
            GameDetail detail = (GameDetail) gamesAdapter.getItem(position);
            if (null != detail) {
                GameTag tag = new GameTag();
                tag.gameId = detail.gameId;
                openGameDetail(tag);
            }

        }
    }

    /**
     * The game id is passed as a String extra, in the same form the pager's version-2 click uses.
     */
    private void openGameDetail(GameTag tag) {
        Intent intent = new Intent(getActivity(), GamesDetailActivity.class);
        intent.putExtra("gameId", String.valueOf(tag.gameId));
        getActivity().startActivity(intent);
    }

    /**
     * The download id returned by the queue becomes the key that links the database row, the grid
     * item and the service's progress reports. With an id of 42, game.status, detail.downloadId
     * and downInfo.downloadedBytes all hold 42, and uiHandler later finds this item by comparing
     * its downloadId with (int) downloadedBytes. A null detail does nothing.
     */
    @Override
    public final void onDownload(GameDetail detail) {
        if (detail != null) {
            GameModel game = GameUtils.toGameModel(detail);
            int version = 0;
            // The same path is rebuilt in uiHandler's completion branch for the SHA-1 check, so
            // both must use downloadDir and packageName the same way.
            String zipPath = this.downloadDir + "/" + detail.packageName + ".zip";
            long downloadId = this.gameDownLoad.enqueueDownload(detail.downloadUrl,
                    detail.packageName, getActivity());
            ToastUtil.showWithBackground(getActivity(), R.string.game_downloading_toast, R.drawable.point_bg);
            game.status = (int) downloadId;
            detail.downloadId = (int) downloadId;
            game.description = zipPath;
            game.lastOperationTime = System.currentTimeMillis();
            game.gameType = version;
            this.gameDbManager.insertGame(game);

            Intent service = new Intent();
            service.setClass(getActivity(), DownloadNotifyService.class);
            DownloadRateModel downInfo = new DownloadRateModel();
            // downloadedBytes and url are used here to carry the download id and a type marker
            // rather than byte counts or an address.
            downInfo.downloadedBytes = downloadId;
            downInfo.url = "DOWNLOAD_TYPE_GAME";
            service.putExtra("DownloadRateModel", downInfo);
            service.putExtra("ObserverUri",
                    "content://downloads/my_downloads");
            getActivity().startService(service);

        }
    }

    /**
     * When needRefresh is set, cached data is shown first and then a server load starts if a
     * network is available. Each resume also starts DownloadNotifyService with downloadReceiver,
     * so that progress for downloads started earlier is reported back to this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (needRefresh) {
            cachedHomeJson = PrefsUtil.get(getActivity(), "home_cache", "").toString();
            parseHomeData(cachedHomeJson);

            if (Utils.isNetworkAvailable(getActivity())) {
                loadHomePage();
            }
        }

        Intent service = new Intent();
        service.setClass(getActivity(), DownloadNotifyService.class);
        service.putExtra("ResultReceiver", this.downloadReceiver);
        getActivity().startService(service);

    }

    /**
     * Handles service reports that downloadReceiver relays. 1000 shows the progress bar of the
     * matching game cell, with model.state as the progress value. 1001 hides the bar, switches the
     * button to the start image, marks the game row with Status 1 and the current time, shows a
     * toast and starts the SHA-1 check of the zip. The other what values are ignored.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1000: {
                    DownloadRateModel model = (DownloadRateModel) message
                            .obj;

                    // Every item is scanned because reports carry only the download id, not the
                    // item's position.
                    int len = gamesAdapter.items
                            .size();

                    for (int j = 0; j < len; ++j) {
                        GameDetail m = (GameDetail) gamesAdapter.items
                                .get(j);

                        if (m.downloadId == (int) model.downloadedBytes) {
                            // View holders are looked up by game id cast to int, which only works
                            // for cells the adapter has already bound into holderMap.
                            FeaturedGamesAdapter.ViewHolder holder = (FeaturedGamesAdapter.ViewHolder) gamesAdapter.holderMap
                                    .get((int) m.gameId);
                            holder.tasksView
                                    .setVisibility(View.VISIBLE);
                            int progress = model.state;
                            holder.tasksView
                                    .setProgress(progress);
                        }
                    }
                    break;
                }
                case 1001: {
                    DownloadRateModel model = (DownloadRateModel) message
                            .obj;

                    int len = gamesAdapter.items
                            .size();
                    for (int j = 0; j < len; ++j) {
                        GameDetail m = (GameDetail) gamesAdapter.items
                                .get(j);

                        if (m.downloadId == (int) model.downloadedBytes) {
                            FeaturedGamesAdapter.ViewHolder holder = (FeaturedGamesAdapter.ViewHolder) gamesAdapter.holderMap
                                    .get((int) m.gameId);
                            holder.tasksView
                                    .setVisibility(View.GONE);
                            holder.downloadButton
                                    .setBackground(getResources()
                                            .getDrawable(R.drawable.luncher_games_start));

                            ContentValues values = new ContentValues();
                            values.put("Status", 1);
                            values.put("LastOperateTime",
                                    System.currentTimeMillis());
                            gameDbManager.updateGame(m.gameId, values);

                            ToastUtil.showWithBackground(getActivity(), R.string.download_complete,
                                    R.drawable.point_bg);

                            String filePath = downloadDir + "/" + m.packageName + ".zip";

                            // The game id is passed as a string together with uiHandler, so the
                            // result of the check can be tied to a game.
                            Utils.verifyFileSha1(filePath, m.sha1, uiHandler,
                                    String.valueOf(m.gameId));

                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Declared after uiHandler because field initializers run in textual order, so uiHandler is
     * already set when this receiver is built. The receiver's callbacks then run on uiHandler's
     * thread, and each one is forwarded as a Message whose what equals the result code.
     */
    private ResultReceiver downloadReceiver = new ResultReceiver(uiHandler) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            if (uiHandler != null) {
                Message msgMessage = new Message();
                // Only codes 1000 (progress) and 1001 (finished) are forwarded; any other result
                // code is dropped.
                if (resultCode == 1001) {
                    msgMessage.what = 1001;
                    msgMessage.obj = (DownloadRateModel) resultData
                            .getSerializable("DownloadRateModel");
                    uiHandler.sendMessage(msgMessage);
                } else if (resultCode == 1000) {
                    msgMessage.what = 1000;
                    msgMessage.obj = (DownloadRateModel) resultData
                            .getSerializable("DownloadRateModel");
                    uiHandler.sendMessage(msgMessage);
                }
            }
        }
    };

}
