/*
 * Runs a movie search screen with four stages: a start panel (search history, hot titles), paged
 * search results, a no-results panel (guess-like titles) and retry or offline panels. The host
 * SearchActivity hands over each keyword through onLifeCycleDataTransfer. That resets paging and
 * calls loadSearchResult. Every web request shares one ApiCallback, which picks its branch from
 * the interface-name tag passed with the request. SearchListAdapter parses each row's episode JSON
 * into episodesByMovie, which the play click reads later. The selectedMovie, selectedEpisode,
 * playMode and firstEpisode fields are set before a login or VIP activity starts and are read
 * again in onActivityResult.
 */
package com.quasavex.wing.movie;

import android.app.Fragment;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quasavex.aidl.DownloadMission;
import com.quasavex.unitylib.manager.DownloadMovieDBManager;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.model.MovieDownloadDetail;
import com.quasavex.wing.model.MovieEpisodeDetail;
import com.quasavex.wing.model.MovieList;
import com.quasavex.wing.pcenter.PAccountLoginActivity;
import com.quasavex.wing.pcenter.PAccountOpenVIP;
import com.quasavex.wing.pulltorefresh.PullToRefreshBase;
import com.quasavex.wing.pulltorefresh.PullToRefreshListView;
import com.quasavex.wing.utils.JsonUtils;
import com.quasavex.wing.utils.LoginUtils;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.utils.Utils;
import com.quasavex.wing.widget.ChangeColorTextView;
import com.quasavex.wing.widget.DeleteDialog;
import com.quasavex.wing.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every tappable view, including buttons inside adapter
 * rows, and tells them apart by view id. It also registers itself with SearchActivity to receive
 * typed keywords.
 */
public class MoviesSearchFragment extends Fragment implements View.OnClickListener,
        SearchActivity.OnTransferDataToMovieListener {

    private RelativeLayout requestFailLayout ;
    private ScrollView scrollLayout;
    private LinearLayout startLayout;
    private LinearLayout noFindLayout;
    private ImageView hostProgressImage;
    private GridView hostGridView;
    /**
     * Replaced by every successful hot-search response; the hot grid's item click indexes straight
     * into this list.
     */
    List<MovieDetail> hotList;
    /**
     * Created once, on the first non-empty hot-search response, around the list that response
     * produced; later responses only rebind and notify it.
     */
    SearchGridAdapter hostAdapter;
    private ImageView likeProgressImage;
    private GridView likeGridView;
    List<MovieDetail> likeList;
    SearchGridAdapter likeAdapter;
    /**
     * Pull-to-refresh wrapper; here the pull gesture loads the next result page rather than
     * reloading the first.
     */
    PullToRefreshListView resultListView;
    /**
     * Inner list taken from the wrapper; its click positions are one ahead of resultList indexes,
     * see the item click handler.
     */
    ListView resultListViewContent;
    private Animation loadingAnimation;
    ImageLoader imageLoader = WingApp.getInstance().imageLoader;
    DisplayImageOptions imageOptions;
    private RelativeLayout noNetLayout;
    private LinearLayout historyLayout;
    private TextView historyText1;
    private TextView historyText2;
    private TextView historyText3;
    private TextView historyText4;
    private ImageView historyTrashIcon;
    private TextView noFindText;
    SearchActivity activity;
    /**
     * Current search term, sent as the request keyword, highlighted in row titles and inserted
     * into the no-results message.
     */
    String keyword;
    /**
     * Grows by one page per successful search response; emptied whenever a new keyword or history
     * entry starts a search.
     */
    List<MovieDetail> resultList = new ArrayList<MovieDetail>();
    SearchListAdapter resultAdapter;
    private VideoWebAPI webApi = new VideoWebAPI();
    /**
     * One callback for every request; the string tag given with each request picks the branch in
     * ApiCallback.onResult.
     */
    private ICallBack callback = new ApiCallback(this);
    /**
     * Passed to Utils.playOrPromptVip; its confirm button opens login or the VIP page under
     * request code 663.
     */
    private DeleteDialog vipDialog;
    /**
     * Movie whose play, episode or collect button was tapped last; read again after the login or
     * VIP activity returns and by the favorite callbacks.
     */
    private MovieDetail selectedMovie;
    private MovieEpisodeDetail selectedEpisode;
    /**
     * True only while a pull-to-load request is pending, so a failure rewinds the pull gesture
     * instead of covering the list with the full-screen retry panel.
     */
    private boolean loadingMore;
    /**
     * Next 1-based page to request; raised only after a successful response that leaves resultList
     * non-empty.
     */
    int page = 1;
    /**
     * Page count from the last search response; stays 0 before the first response, so a pull with
     * page 1 does nothing until then.
     */
    int totalPages = 0;
    /**
     * Raw map from movie mid to its parsed episode list, filled in SearchListAdapter.getView and
     * read by the row play button to find the first episode.
     */
    Map episodesByMovie;
    /**
     * 1 when the row's play button was tapped, 2 when an episode cell was tapped; onActivityResult
     * uses it to choose which episode to replay.
     */
    private int playMode;
    /**
     * First parsed episode of selectedMovie for play mode 1, or null when the movie has no episode
     * JSON and the whole title plays.
     */
    private MovieEpisodeDetail firstEpisode;
    /**
     * Collect button that was tapped last; the favorite callbacks swap its icon directly instead
     * of rebinding the row.
     */
    private ImageView collectImage;
    private LinearLayout hostFailedLayout;
    private LinearLayout likeFailedLayout;
	View historyLine;
    
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MoviesSearchFragment() {
        
    }

    /**
     * Inflates the layout and wires every view and listener before any request goes out. Each
     * request's callback touches these views, so the loads run only at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.movies_search_result, container, false);

        // The host must be a SearchActivity; any other host throws ClassCastException here.
        // Registering now lets the activity push keywords from then on.
        activity = (SearchActivity) getActivity();
        activity.setOnTransferDataToMovieListener(this);

        // One poster drawable covers loading, empty-URL and failed images; EXACTLY_STRETCHED
        // scales bitmaps to the target view, and memory plus disk caching avoids reloading posters
        // when rows recycle.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_poster)
                .showImageForEmptyUri(R.drawable.default_poster).showImageOnFail(R.drawable.default_poster)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).cacheOnDisk(true).build();

        loadingAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.alpha_loading_anim);
        
        episodesByMovie = new HashMap();

        requestFailLayout = (RelativeLayout) rootView.findViewById(R.id.request_fail);
        requestFailLayout.setOnClickListener(this);

        noNetLayout = (RelativeLayout) rootView.findViewById(R.id.no_net);
        noNetLayout.setOnClickListener(this);

        scrollLayout = (ScrollView) rootView.findViewById(R.id.searchScrollLayout);
        startLayout = (LinearLayout) rootView.findViewById(R.id.searchStartLayout);
        noFindLayout = (LinearLayout) rootView.findViewById(R.id.searchNoFindLayout);

        hostGridView = (GridView) rootView.findViewById(R.id.searchHostGridView);
        hostProgressImage = (ImageView) rootView.findViewById(R.id.searchHostProgressImg);
        hostFailedLayout = (LinearLayout) rootView.findViewById(R.id.searchHostFailedLayout);
        hostFailedLayout.setOnClickListener(this);
        // Hot grid positions match hotList indexes one-to-one, because the grid has no header
        // views.
        hostGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                Intent intent = new Intent(activity, MoviesDetailActivity.class);
                MovieDetail details = hotList.get(position);
                intent.putExtra("mid", details.mid);
                startActivity(intent);
            }
        });

        likeGridView = (GridView) rootView.findViewById(R.id.searchLikeGridView);
        likeProgressImage = (ImageView) rootView.findViewById(R.id.searchLikeProgressImg);
        likeFailedLayout = (LinearLayout) rootView.findViewById(R.id.searchLikeFailedLayout);
        likeFailedLayout.setOnClickListener(this);
        likeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                Intent intent = new Intent(activity, MoviesDetailActivity.class);
                MovieDetail details = likeList.get(position);
                intent.putExtra("mid", details.mid);
                startActivity(intent);
            }
        });
        
        historyLayout = (LinearLayout) rootView.findViewById(R.id.searchHistoryLayout);
        historyLine = rootView.findViewById(R.id.searchHistoryLine);
        historyText1 = (TextView) rootView.findViewById(R.id.searchHistoryText1);
        historyText1.setOnClickListener(this);
        historyText2 = (TextView) rootView.findViewById(R.id.searchHistoryText2);
        historyText2.setOnClickListener(this);
        historyText3 = (TextView) rootView.findViewById(R.id.searchHistoryText3);
        historyText3.setOnClickListener(this);
        historyText4 = (TextView) rootView.findViewById(R.id.searchHistoryText4);
        historyText4.setOnClickListener(this);
        historyTrashIcon = (ImageView) rootView.findViewById(R.id.searchHistoryTrashIcon);
        historyTrashIcon.setOnClickListener(this);
        
        noFindText = (TextView) rootView.findViewById(R.id.searchNoFindText);

        resultListView = (PullToRefreshListView) rootView.findViewById(
                R.id.searchPullToListView);
        // Stays hidden until a search response brings at least one result.
        resultListView.setVisibility(View.GONE);
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // Loads only while pages remain. Example: totalPages 3 and page 3 after two loaded
                // pages gives a request for page 3; after it succeeds page becomes 4 and further
                // pulls do nothing.
                if (page <= totalPages) {
                    loadingMore = true;
                    loadSearchResult(page);
                }
            }
        });
        resultListViewContent = resultListView.getRefreshableView();
        resultListViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                Intent intent = new Intent(activity, MoviesDetailActivity.class);
                // Subtracts one from the click position before indexing resultList, so click
                // position 1 opens the first result.
                MovieDetail details = resultList.get(position-1);
                intent.putExtra("mid", details.mid);
                intent.putExtra("from", "search");
                // Request code 1426 lets onActivityResult copy a favorite change made on the
                // detail page back into this list.
                startActivityForResult(intent, 1426);
            }
        });
        
        // Built once and reused for every play attempt that needs VIP.
        vipDialog = new DeleteDialog(activity, R.style.Dialog_BgNotDark);
        vipDialog.setTitleText(activity.getString(R.string.vip_title_tips));
        vipDialog.setCancelText(activity.getString(R.string.vip_cancle_tips));
        vipDialog.setDoneText(activity.getString(R.string.vip_ok_tips));
        // Confirm handler: users who are not logged in are sent to login, others to the VIP page;
        // both use 663 so the pending play can resume on return.
        vipDialog.deleteListener = new DeleteDialog.OnDeleteListener() {

            @Override
            public void onDelete() {
                if(!LoginUtils.isLoggedIn()){
                    Intent intent = new Intent(activity,PAccountLoginActivity.class);
                    intent.putExtra("action_to_login", "movies_to_login");
                    startActivityForResult(intent, 663 );
                }else{
                    Intent intent = new Intent(activity,PAccountOpenVIP.class);
                    intent.putExtra("action_to_login", "movies_to_login");
                    startActivityForResult(intent, 663 );
                }

            }
        };

        // Offline at creation skips both loads and shows the no-net panel; tapping that panel
        // retries once the network is back.
        if (Utils.isNetworkAvailable(activity)) {
            loadSearchHistory();
            
            loadHotSearch();
        } else {
            startLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        }

        return rootView;
    }
    
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 663: // back from login or VIP purchase before playing
               // Playback resumes only for a logged-in user whose VIP type is above 0; otherwise
               // nothing plays and only the list is refreshed.
               if(LoginUtils.isLoggedIn() && LoginUtils.getVipType() > 0) {
                    // Mode 1 replays the row's play button: the whole title when firstEpisode is
                    // null, or else its first episode. Mode 2 replays the tapped episode cell.
                    if(playMode == 1){
                        if(firstEpisode == null){
                            Log.i("wayne", "播放----正片----" + selectedMovie.title);
                            Utils.startPlayer(activity, selectedMovie, null);
                        }else{
                            Log.i("wayne", "播放---第一集---" + firstEpisode.title);
                            Utils.startPlayer(activity, selectedMovie, firstEpisode);
                        }
                    }else{
                        Log.i("wayne", "播放---------" + selectedEpisode.title);
                        Utils.startPlayer(activity, selectedMovie, selectedEpisode);
                    }
                }
                // Runs whatever the outcome, because getView reads login and VIP state for the
                // download button; a new login can unlock downloads.
                resultAdapter.notifyDataSetChanged();
            break;
            case 1426: // back from the movie detail page
               // Applied only on RESULT_OK; the returned extras carry the movie's mid and its
               // favorite flag, which is copied onto every matching result row.
               if(resultCode == Activity.RESULT_OK){
                   Bundle bundle = data.getExtras();
                   String mid = bundle.getString("mid");
                   boolean isFavorited = bundle.getBoolean("isFavorited");
                   updateFavoriteState(mid, isFavorited, resultList);
                   resultAdapter.notifyDataSetChanged();
                }
                break;

            case 2439: // back from login before toggling the favorite
                // Decides between remove and add from the favorited flag as it was when the
                // collect button was tapped; if login was cancelled, nothing is sent.
                if(LoginUtils.isLoggedIn()) {
                    if(selectedMovie.favorited){
                        webApi.deleteMediumFavorite(selectedMovie.mid, LoginUtils.getToken(),
                                "deleteMediumFavorite", callback);
                    }else{
                        webApi.addMediumFavorite(selectedMovie.mid, LoginUtils.getToken(),
                                "addMediumFavorite", callback);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onLifeCycleDataTransfer(String keyword) {
        if (Utils.isNetworkAvailable(activity)) {
            noNetLayout.setVisibility(View.GONE);
            // Hidden until the response arrives; the callback shows it again only if results came
            // back.
            resultListView.setVisibility(View.GONE);

            this.keyword = keyword;
            page = 1;
            totalPages = 0;
            resultList.clear();

            LoadingDialog.showLoading(activity);
            loadSearchResult(page);
        } else {
            ToastUtils.showToast(activity, R.string.movies_no_net_tip, R.drawable.point_bg);
        }
    }

    /**
     * Requests the hot-title list, adding the login token only when one exists. The response lands
     * in the getHotSearchMedia branch of ApiCallback, which stops this spinner.
     */
    private void loadHotSearch() {
        hostProgressImage.startAnimation(loadingAnimation);
        hostProgressImage.setVisibility(View.VISIBLE);

        String token = LoginUtils.getToken();
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        if (token != null && !"".equals(token)) {
            params.put("token", token);
        }
        webApi.httpClient.request(WebDefine.BASE_URL + "getHotSearchMedia", params,
                "getHotSearchMedia", callback);
    }

    private void loadSearchHistory() {
        // History is stored as a JSON array string; a missing or empty preference is read as an
        // empty array, which hides the section.
        String jsonHistories = PreferenceUtils.getString(activity, "movies_search_history", "");
        String history = TextUtils.isEmpty(jsonHistories) ? "[]" : jsonHistories;
        try {
            JSONArray array = new JSONArray(history);
            // Fills up to four fixed slots from the start of the array. Example: with three
            // entries, slots 1 to 3 get text and slot 4 stays visible but not clickable. Entries
            // after the fourth are never shown. A parse failure only logs, so the slots keep their
            // previous content.
            if (array.length() == 0) {
                historyLayout.setVisibility(View.GONE);
            } else if (array.length() == 1) {
                historyLayout.setVisibility(View.VISIBLE);
                String str1 = array.getString(0);
                historyText1.setText(str1);
                historyText2.setClickable(false);
                historyLine.setVisibility(View.GONE);
                historyText3.setVisibility(View.GONE);
                historyText4.setVisibility(View.GONE);
            } else if (array.length() == 2) {
                historyLayout.setVisibility(View.VISIBLE);
                String str1 = array.getString(0);
                historyText1.setText(str1);
                historyText2.setClickable(true);
                String str2 = array.getString(1);
                historyText2.setText(str2);
                historyLine.setVisibility(View.GONE);
                historyText3.setVisibility(View.GONE);
                historyText4.setVisibility(View.GONE);
            } else if (array.length() == 3) {
                historyLayout.setVisibility(View.VISIBLE);
                String str1 = array.getString(0);
                historyText1.setText(str1);
                String str2 = array.getString(1);
                historyText2.setText(str2);
                historyText3.setVisibility(View.VISIBLE);
                String str3 = array.getString(2);
                historyText3.setText(str3);
                historyText4.setVisibility(View.VISIBLE);
                historyText4.setClickable(false);
            } else {
                historyLayout.setVisibility(View.VISIBLE);
                String str1 = array.getString(0);
                historyText1.setText(str1);
                String str2 = array.getString(1);
                historyText2.setText(str2);
                String str3 = array.getString(2);
                historyText3.setText(str3);
                historyText4.setClickable(true);
                String str4 = array.getString(3);
                historyText4.setText(str4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the guess-like titles, adding the token only when logged in. It runs from a search
     * with no results while likeList is still empty, and from the guess-like retry panel.
     */
    void loadGuessLike() {
        likeProgressImage.startAnimation(loadingAnimation);
        likeProgressImage.setVisibility(View.VISIBLE);

        String token = LoginUtils.getToken();
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        if (token != null && !"".equals(token)) {
            params.put("token", token);
        }
        webApi.httpClient.request(WebDefine.BASE_URL + "getGuessLikeMedia", params,
                "getGuessLikeMedia", callback);
    }

    /**
     * Moves the host activity to its content view before the request: the suggestion list is
     * hidden and the edit box shows the searched keyword. The start and no-results panel is hidden
     * too. mIsClickHistory is set here and cleared when the search response arrives.
     */
    private void loadSearchResult(int page) {
        activity.mIsClickHistory = true;
        activity.mKeywordListView.setVisibility(View.GONE);
        activity.mContentLayout.setVisibility(View.VISIBLE);
        activity.mEditText.setText(keyword);
        scrollLayout.setVisibility(View.GONE);

        String token = LoginUtils.getToken();
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("keyword", keyword);
        params.put("itemlistshow", Boolean.valueOf(true));
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // Twelve results per page; the page number is the 1-based value passed in, not always the
        // field.
        params.put("limit", "12");
        params.put("page", String.valueOf(page));
        webApi.httpClient.request(WebDefine.BASE_URL + "search", params, "search", callback);
    }

    /**
     * One handler for every clickable view in the panels and rows; row buttons carry their
     * MovieDetail as the view tag, set in SearchListAdapter.getView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.searchHistoryTrashIcon) {
            // After the preference is removed, reloading reads an empty array and hides the
            // history section.
            PreferenceUtils.remove(activity, "movies_search_history");
            loadSearchHistory();

        } else if (id == R.id.searchHostFailedLayout) {
            hostFailedLayout.setVisibility(View.GONE);
            loadHotSearch();

        } else if (id == R.id.searchLikeFailedLayout) {
            likeFailedLayout.setVisibility(View.GONE);
            loadGuessLike();

        } else if (id == R.id.request_fail) {
            // Retries the same page: page only advances on success, so a failed page 1 asks for
            // page 1 again.
            requestFailLayout.setVisibility(View.GONE);

            LoadingDialog.showLoading(activity);
            loadSearchResult(page);

        } else if (id == R.id.no_net) {
            // Does nothing while still offline; once online, it restores the start panel and
            // repeats the two initial loads.
            if (Utils.isNetworkAvailable(activity)) {
                startLayout.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);

                loadSearchHistory();
                loadHotSearch();
            }

        } else if (id == R.id.searchHistoryText1) {
            // A history tap resets paging and results exactly like a new keyword from the
            // activity.
            keyword = historyText1.getText().toString();
            page = 1;
            totalPages = 0;
            resultList.clear();
            
            LoadingDialog.showLoading(activity);
            loadSearchResult(page);
            
        } else if (id == R.id.searchHistoryText2) {
            keyword = historyText2.getText().toString();
            page = 1;
            totalPages = 0;
            resultList.clear();
            
            LoadingDialog.showLoading(activity);
            loadSearchResult(page);
            
        } else if (id == R.id.searchHistoryText3) {
            keyword = historyText3.getText().toString();
            page = 1;
            totalPages = 0;
            resultList.clear();
            
            LoadingDialog.showLoading(activity);
            loadSearchResult(page);
            
        } else if (id == R.id.searchHistoryText4) {
            keyword = historyText4.getText().toString();
            page = 1;
            totalPages = 0;
            resultList.clear();
            
            LoadingDialog.showLoading(activity);
            loadSearchResult(page);
        
        } else if (id == R.id.searchItemPlayImage) { // 正片播放
            // Mode 1 replays on return from login or VIP. When the movie has episode JSON, its
            // first parsed episode is taken from episodesByMovie, filled while the row was bound.
            selectedMovie = (MovieDetail)v.getTag();
            playMode = 1;
            if(!TextUtils.isEmpty(selectedMovie.itemList)){
                // The map entry exists only for rows whose media type is 1, 2 or 5 with episode
                // JSON, because getView parses nothing for other rows.
                ArrayList<MovieEpisodeDetail> details = (ArrayList<MovieEpisodeDetail>) episodesByMovie.get(selectedMovie.mid);
                firstEpisode = details.get(0);
                Utils.playOrPromptVip(activity, selectedMovie, vipDialog, firstEpisode, null);
            }else{
                firstEpisode = null;
                Utils.playOrPromptVip(activity, selectedMovie, vipDialog, null, null);
            }
    
        } else if (id == R.id.searchItemDownloadImage) { // 正片下载
            MovieDetail item = (MovieDetail)v.getTag();
            String episodeJson = item.itemList;
            String mediaType = item.mediaType;
            // Titles of media type 1, 2 or 5 that have episode JSON open the per-episode download
            // screen; any other title downloads as one file right here.
            if(!(mediaType.equals("1") || mediaType.equals("2") || mediaType.equals("5"))
                    || TextUtils.isEmpty(episodeJson)){
                if (Utils.isNetworkAvailable(activity)) {
                    // A mission already registered for this mid only triggers a toast, so no
                    // duplicate task is started.
                    if (isDownloaded(item.mid)) {
                        ToastUtils.showToast(activity, R.string.downloaded, R.drawable.point_bg);
                    } else {
                        String playURL = item.playUrl;
                        // Downloads default to the title's playUrl under the pico provider; wasu
                        // titles use their separate download URL and provider name.
                        String provider = "pico";
                        
                        if ("wasu".equals(item.provider)) {
                            playURL = item.wasuDownloadUrl;
                            provider = "wasu";
                        }
                        
                        try {
                            // Starts the task through the download service bound in
                            // SearchActivity; the file name is the title plus .mp4. The returned
                            // task id is then stored with the metadata in the local download
                            // table.
                            int taskId = activity.mDownLoad.startMission1(
                                    playURL , item.mid, 
                                    item.title + ".mp4", 1, 1, provider);
                                    
                            MovieDownloadDetail details = new MovieDownloadDetail();
                            details.taskId = taskId;
                            details.mid = item.mid;
                            details.title = item.title;
                            details.playUrl = playURL;
                            details.imageLink = item.imageUrl;
                            details.provider = item.provider;
                            details.width = item.width;
                            details.height = item.height;
                            details.mediaType = item.mediaType;
                            details.duration = item.duration;
                            details.is3d = item.is3d ? 1 : 0;
                            details.immersive = item.immersive ? 1 : 0;
                            
                            DownloadMovieDBManager.getInstance(activity).insertDownload(details);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                                
                        // Success is judged by asking the service again for a mission with this
                        // mid, not by the returned task id.
                        if (isDownloaded(item.mid)) {
                            ToastUtils.showToast(activity, R.string.movies_add_download_task,
                                    R.drawable.point_bg);
                        } else {
                            ToastUtils.showToast(activity, R.string.movies_add_download_task_fail,
                                    R.drawable.point_bg);
                        }

                        // Rebinds the rows so this title's download icon switches to the
                        // downloaded drawable.
                        resultAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.movies_no_net_tip, R.drawable.point_bg);
                }
            }else{
                Intent download = new Intent(activity, MoviesDetailDownloadActivity.class);
                download.putExtra("movies_detail", item);
                startActivity(download);
            }
    
        } else if (id == R.id.searchItemCollectImage) { // 正片收藏
            // The movie and the tapped view are kept so the favorite callback can update the row's
            // flag and icon. When login is needed, the toggle runs later under request code 2439.
            selectedMovie = (MovieDetail)v.getTag();
            collectImage = (ImageView) v;
            if(LoginUtils.isLoggedIn()) {
                if (Utils.isNetworkAvailable(activity)) {
                    if(selectedMovie.favorited){
                        webApi.deleteMediumFavorite(selectedMovie.mid, LoginUtils.getToken(),
                                "deleteMediumFavorite", callback);
                    }else{
                        webApi.addMediumFavorite(selectedMovie.mid, LoginUtils.getToken(),
                                "addMediumFavorite", callback);
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.movies_no_net_tip, R.drawable.point_bg);
                }
            }else{
                Intent intent = new Intent(activity,PAccountLoginActivity.class);
                intent.putExtra("movies_to_login", "action_to_login");
                startActivityForResult(intent, 2439 );
            }
        }
    }
    
    /**
     * Asks the download service for a type-1 mission with this mid; a RemoteException is logged
     * and read as not downloaded. getView calls it for every bound row.
     */
    boolean isDownloaded(String mid) {
        DownloadMission mission = null;

        try {
            mission = activity.mDownLoad.getMission(mid, 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return mission == null ? false :true;
    }
    
    /**
     * Sets the flag on every entry whose mid matches, so duplicate rows of one title stay in step.
     * An empty list changes nothing.
     */
    static void updateFavoriteState(String mid, boolean isFavorited, List<MovieDetail> list) {
        for (MovieDetail details : list) {
            if(mid.equals(details.mid))
                details.favorited = isFavorited;
        }
    }

    /**
     * Static nested class holding an explicit fragment reference. Every branch writes fragment
     * fields and views directly; a tag with no branch is ignored.
     */
    static class ApiCallback implements ICallBack {

        final MoviesSearchFragment fragment;

        ApiCallback(MoviesSearchFragment frg) {
            fragment = frg;
        }

        @Override
        public final void onResult(String interfaceName, boolean isSuccess, int value,
                                   String response) {
            // Hot-search reply: the spinner always stops. A non-empty parse fills the grid, an
            // empty one leaves it unchanged, and a failure shows the retry panel.
            if ("getHotSearchMedia".equals(interfaceName)) {
                fragment.hostProgressImage.clearAnimation();
                fragment.hostProgressImage.setVisibility(View.GONE);

                if (isSuccess) {
                    fragment.hotList = JsonUtils.parseMediaDetails(response);
                    if (fragment.hotList != null && fragment.hotList.size() > 0) {
                        if (fragment.hostAdapter == null) {
                            fragment.hostAdapter = new SearchGridAdapter(
                                    fragment, fragment.hotList);
                        }
                        fragment.hostGridView.setAdapter(fragment.hostAdapter);
                        fragment.hostAdapter.notifyDataSetChanged();
                    }
                } else {
                    fragment.hostFailedLayout.setVisibility(View.VISIBLE);
                }
            }else if("getGuessLikeMedia".equals(interfaceName)){
                fragment.likeProgressImage.clearAnimation();
                fragment.likeProgressImage.setVisibility(View.GONE);

                // Guess-like reply: the grid is made visible only when the parsed list has
                // entries. Failure shows its own retry panel, whose click calls loadGuessLike
                // again.
                if (isSuccess) {
                    fragment.likeList = JsonUtils.parseMediaDetails(response);
                    if (fragment.likeList != null && fragment.likeList.size() > 0) {
                        if (fragment.likeAdapter == null) {
                            fragment.likeAdapter = new SearchGridAdapter(
                                    fragment, fragment.likeList);
                        }
                        fragment.likeGridView.setVisibility(View.VISIBLE);
                        fragment.likeGridView.setAdapter(fragment.likeAdapter);
                        fragment.likeAdapter.notifyDataSetChanged();
                    }
                } else {
                    fragment.likeFailedLayout.setVisibility(View.VISIBLE);
                }
            }else if("search".equals(interfaceName)){
                // Search reply: the loading dialog, the pull spinner and the activity's
                // mIsClickHistory flag are reset before the outcome is checked, whether the
                // request succeeded or failed.
                LoadingDialog.hideLoading();
                fragment.resultListView.onRefreshComplete();
                fragment.activity.mIsClickHistory = false;

                if (isSuccess) {
                    MovieList list = JsonUtils.parseMovieList(response);
                    // total from the response is stored as the page count that onRefresh compares
                    // with page.
                    fragment.totalPages = list.total;

                    // total is compared with the 1-based page just requested, so it is treated as
                    // a page count. When this page is the last one (for example total 3, page 3),
                    // pull-to-load is switched off; before the last one it is on again, as a new
                    // search may follow one that ended. An empty result with total 0 leaves the
                    // mode unchanged.
                    if(fragment.totalPages > 0)
                        fragment.resultListView.setMode(fragment.totalPages <= fragment.page
                                ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_START);
                    // The new page is appended, so an empty later page leaves earlier rows in
                    // place and skips the no-results branch.
                    fragment.resultList.addAll(list.movies);
                    // Nothing at all found: the scroll panel switches from start content to the
                    // no-results message. Guess-like titles load only once per fragment, while
                    // likeList is still empty.
                    if (fragment.resultList == null || fragment.resultList.size() <= 0) {
                        fragment.scrollLayout.setVisibility(View.VISIBLE);
                        fragment.startLayout.setVisibility(View.GONE);
                        if (fragment.likeList == null || fragment.likeList.size() <= 0) {
                            fragment.loadGuessLike();
                        }
                        fragment.noFindLayout.setVisibility(View.VISIBLE);
                        // Fills the literal %s placeholder of the message with the keyword through
                        // plain text replacement.
                        fragment.noFindText.setText(fragment.getString(R.string.movies_search_no_find).replace("%s", fragment.keyword));
                        return;
                    }

                    // The result adapter is created and attached on the first non-empty response
                    // and reused after that; it reads resultList directly, so appended pages show
                    // on notify.
                    if (fragment.resultAdapter == null) {
                        fragment.resultAdapter = new SearchListAdapter(fragment);
                        fragment.resultListViewContent.setAdapter(fragment.resultAdapter);
                    }

                    // Advances to the next page only after rows were added. Example: a successful
                    // page 1 sets page to 2, the page the next pull asks for.
                    fragment.page++;
                    fragment.resultListView.setVisibility(View.VISIBLE);
                    fragment.resultAdapter.notifyDataSetChanged();
                } else {
                    // A failed pull-to-load only rewinds the pull gesture and keeps the loaded
                    // rows; a failed first page shows the full-screen retry panel instead.
                    if (fragment.loadingMore) {
                        fragment.resultListView.onRefreshFailed();
                    } else {
                        fragment.requestFailLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Cleared after both success and failure, but the early return for an empty result
                // above never reaches this line.
                fragment.loadingMore = false;
            }else if("addMediumFavorite".equals(interfaceName)){
                // Favorite added: if the response reports a score above 0, the toast uses the
                // message that includes that score. The list flag and the tapped icon are then
                // updated without rebinding the row.
                if(true == isSuccess){
                    int num = JsonUtils.parseUserAndExtraScore(response);
                    String  scores = fragment.getString(R.string.movies_add_favorite_success);
                    if(num > 0){
                        scores = String.format(fragment.getString(R.string.movies_add_favorite_success_add_score), num);
                    }
                    ToastUtils.showToast(fragment.activity, scores , R.drawable.point_bg);
                    
                    updateFavoriteState(fragment.selectedMovie.mid , true , fragment.resultList);
                    fragment.collectImage.setImageResource(R.drawable.movies_details_collection_collected);
                }else{
                    ToastUtils.showToast(fragment.activity, R.string.movies_add_favorite_fail, R.drawable.point_bg);
                }
                
            }else if("deleteMediumFavorite".equals(interfaceName)){
                // Favorite removed: clears the flag on every matching row and restores the plain
                // collect icon on the tapped view.
                if(true == isSuccess){
                    ToastUtils.showToast(fragment.activity, R.string.movies_delete_medium_favorite_success, R.drawable.point_bg);
                    updateFavoriteState(fragment.selectedMovie.mid , false, fragment.resultList);
                    fragment.collectImage.setImageResource(R.drawable.movies_collect_src);

                }else{
                    ToastUtils.showToast(fragment.activity, R.string.movies_delete_medium_favorite_fail, R.drawable.point_bg);
                }
            }
        }
    }

    /**
     * Binds one result row per resultList entry. Each row shows text fields, labels, play,
     * download and collect buttons, plus an optional grid of episode cells built from the movie's
     * itemList JSON.
     */
    static class SearchListAdapter extends BaseAdapter {
        final MoviesSearchFragment fragment;

        private SearchListAdapter(MoviesSearchFragment frag) {
            fragment = frag;
        }

        @Override
        public int getCount() {
            return fragment.resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return fragment.resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The row view and its holder, including the episode lists and episode adapter, are
            // created once per recycled view and refilled on every bind.
            if (convertView == null) {
                holder = new ViewHolder(this);
                convertView = LayoutInflater.from(fragment.activity).inflate(
                        R.layout.movies_search_item, null);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.searchItemImage);
                holder.titleView = (ChangeColorTextView) convertView.findViewById(
                        R.id.searchItemTitleTextView);
                holder.timeText = (TextView) convertView.findViewById(R.id.searchItemTimeText);
                holder.peopleText = (TextView) convertView.findViewById(R.id.searchItemPeopleText);
                holder.styleText = (TextView) convertView.findViewById(R.id.searchItemStyleText);
                holder.contentText = (TextView) convertView.findViewById(
                        R.id.searchItemContentTextView);
                holder.leftLabel = (ImageView) convertView.findViewById(R.id.left_lable);
                holder.rightLabel1 = (TextView) convertView.findViewById(R.id.right_lable_1);
                holder.rightLabel2 = (TextView) convertView.findViewById(R.id.right_lable_2);
                holder.playImage = (ImageView) convertView.findViewById(R.id.searchItemPlayImage);
                holder.downloadImage = (ImageView) convertView.findViewById(
                        R.id.searchItemDownloadImage);
                holder.collectImage = (ImageView) convertView.findViewById(R.id.searchItemCollectImage);
                holder.episodeGrid = (GridView) convertView.findViewById(R.id.searchItemGridView);
                holder.episodeDetails = new ArrayList();
                holder.visibleEpisodes = new ArrayList();
                holder.episodeAdapter = new EpisodeAdapter(fragment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Cleared because a recycled view may still hold the episodes of the movie it showed
            // before.
            holder.episodeDetails.clear();
            holder.visibleEpisodes.clear();

            final MovieDetail detail = fragment.resultList.get(position);
            fragment.imageLoader.displayImage(detail.imageUrl, holder.thumbnail,
                    fragment.imageOptions);
            // The keyword is highlighted in the default orange wherever it appears in the title.
            holder.titleView.setHighlightText(detail.title, fragment.keyword,
                    fragment.activity.getResources().getColor(R.color.default_orange));
            String pubdata = detail.pubDate;
            if (TextUtils.isEmpty(pubdata)) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(fragment.getString(R.string.movies_detail_pubdata)
                        + pubdata);
            }

            String actors = detail.actor;
            String hosts = detail.host;
            // Actors win over hosts; the host line appears only when there is no actor text, and
            // the line is hidden when both are empty.
            if (TextUtils.isEmpty(actors) && TextUtils.isEmpty(hosts)) {
                holder.peopleText.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(actors) && !TextUtils.isEmpty(hosts)) {
                holder.peopleText.setVisibility(View.VISIBLE);
                holder.peopleText.setText(fragment.getString(R.string.movies_detail_host) + hosts);
            } else {
                holder.peopleText.setVisibility(View.VISIBLE);
                holder.peopleText.setText(fragment.getString(R.string.movies_detail_actor) + actors);
            }

            // For any provider, the tags are shown after the category label when present and
            // hidden when empty.
            if ("pico".equals(detail.provider)) {
                String category = detail.tags;
                if (TextUtils.isEmpty(category)) {
                    holder.styleText.setVisibility(View.GONE);
                } else {
                    holder.styleText.setVisibility(View.VISIBLE);
                    holder.styleText.setText(fragment.getString(R.string.game_category)
                            + category);
                }
            } else {
                String category = detail.tags;
                if (TextUtils.isEmpty(category)) {
                    holder.styleText.setVisibility(View.GONE);
                } else {
                    holder.styleText.setVisibility(View.VISIBLE);
                    holder.styleText.setText(fragment.getString(R.string.game_category)
                            + category);
                }
            }

            if (TextUtils.isEmpty(detail.introduction)) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(fragment.getString(R.string.movies_detail_introduction)
                        + detail.introduction);
            }

            Utils.setLabelImage(holder.leftLabel, detail);
            Utils.setDimensionLabel(holder.rightLabel1, detail);
            Utils.setDefinitionLabel(holder.rightLabel2, detail);
            
            // The fragment handles this button and finds the movie through the view tag; the tag
            // is reset on each bind so recycled views never point at an old movie.
            holder.playImage.setOnClickListener(fragment);
            holder.playImage.setTag(detail);
            
            // A user with VIP type 0 cannot download titles whose downloadStatus is 2 or 8: the
            // button becomes unclickable with the prohibition icon. Otherwise the icon shows
            // whether a mission already exists.
            if(LoginUtils.getVipType() == 0 && ("2".equals(detail.downloadStatus)
                    || "8".equals(detail.downloadStatus))){
                holder.downloadImage.setClickable(false);
                holder.downloadImage.setImageResource(R.drawable.movies_details_download_prohibition);
            }else{
                holder.downloadImage.setClickable(true);
                holder.downloadImage.setOnClickListener(fragment);
                holder.downloadImage.setTag(detail);
                holder.downloadImage.setImageResource(fragment.isDownloaded(detail.mid) ?
                        R.drawable.movies_details_download_downloaded : R.drawable.movies_download_src);
            }
            
            holder.favorited = detail.favorited;
            holder.collectImage.setImageResource(holder.favorited ?
                    R.drawable.movies_details_collection_collected : R.drawable.movies_collect_src);
            holder.collectImage.setOnClickListener(fragment);
            holder.collectImage.setTag(detail);
            
            final String mediaType = detail.mediaType;
            String episodeJson = detail.itemList;
            
            // Rows with no episode JSON, or a media type other than 1, 2 or 5, get no episode
            // grid, unless an episode list for this mid is already in episodesByMovie.
            if (!(mediaType.equals("1") || mediaType.equals("2") || mediaType.equals("5"))
                    || TextUtils.isEmpty(episodeJson)) {
                if(!fragment.episodesByMovie.containsKey(detail.mid)){
                    holder.episodeGrid.setVisibility(View.GONE);
                }else{
                    holder.episodeGrid.setVisibility(View.VISIBLE);
                }
                return convertView;
            }
            
            // A malformed entry stops parsing at that point; the episodes parsed before it are
            // kept and shown.
            try {
                JSONArray array = new JSONArray(episodeJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    MovieEpisodeDetail episode = JsonUtils.parseEpisodeDetail(json);
                    holder.episodeDetails.add(episode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Stores the holder's list object under the movie's mid, so the play button can fetch
            // the first episode.
            fragment.episodesByMovie.put(detail.mid, holder.episodeDetails);
            final int episodeCount = holder.episodeDetails.size();
            // Media type 2 shows a one-column grid with at most 2 cells; other types show 6
            // columns with at most 12 cells. Example: 20 episodes of type 1 give 12 cells, the
            // last one drawn as an ellipsis.
            if(!mediaType.equals("2")){
                holder.episodeGrid.setNumColumns(6);
                if(episodeCount > 12)
                    holder.visibleEpisodes.addAll(holder.episodeDetails.subList(0, 12));
                else 
                    holder.visibleEpisodes.addAll(holder.episodeDetails);
            }else{
                holder.episodeGrid.setNumColumns(1);
                if(episodeCount > 2)
                    holder.visibleEpisodes.addAll(holder.episodeDetails.subList(0, 2));
                else 
                    holder.visibleEpisodes.addAll(holder.episodeDetails);
            }
            
            // The episode adapter gets the total count as well as the visible subset, because it
            // compares the total against 12 or 2 to decide which cell becomes the ellipsis.
            holder.episodeAdapter.episodeType = mediaType;
            holder.episodeAdapter.episodeCount = episodeCount;
            holder.episodeAdapter.episodes = holder.visibleEpisodes;
            holder.episodeGrid.setAdapter(holder.episodeAdapter);
            holder.episodeGrid.setVisibility(View.VISIBLE);
            holder.episodeAdapter.notifyDataSetChanged();
            
            final ArrayList<MovieEpisodeDetail> clickEpisodes = holder.visibleEpisodes;
            holder.episodeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parentView, View itemView, int position,
                        long id) {
                    // Mode 2 marks an episode-cell play, so a return from login or VIP replays
                    // selectedEpisode.
                    fragment.playMode = 2;
                    if(mediaType.equals("2")){
                        // Type 2 with at least 2 episodes: cell 1 is the ellipsis and opens the
                        // full episode screen. Example: 5 episodes give cells 1 and ellipsis;
                        // tapping cell 0 plays the first episode.
                        if(episodeCount >= 2 && position == 1){
                            Intent intent = new Intent(fragment.activity, MoviesDetailPlayActivity.class);
                            intent.putExtra("movies_detail", detail);
                            fragment.startActivity(intent);  
                        }else{
                            fragment.selectedMovie = detail;
                            fragment.selectedEpisode = clickEpisodes.get(position);
                            Utils.playOrPromptVip(fragment.activity, fragment.selectedMovie , fragment.vipDialog, null, fragment.selectedEpisode);
                        }
                    }else{
                        // Other types with at least 12 episodes: cell 11 is the ellipsis. With
                        // exactly 12 episodes, the twelfth episode is reached only through the
                        // full screen.
                        if(episodeCount >= 12 && position == 11){
                            Intent intent = new Intent(fragment.activity, MoviesDetailPlayActivity.class);
                            intent.putExtra("movies_detail", detail);
                            fragment.startActivity(intent);  
                        }else{
                            fragment.selectedMovie = detail;
                            fragment.selectedEpisode = clickEpisodes.get(position);
                            Utils.playOrPromptVip(fragment.activity, fragment.selectedMovie , fragment.vipDialog, null, fragment.selectedEpisode);
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views plus its episode lists and episode adapter, so each bind
         * refills them instead of allocating new ones.
         */
        static class ViewHolder {
            final SearchListAdapter adapter;
            ImageView thumbnail;
            ChangeColorTextView titleView;
            TextView timeText;
            TextView peopleText;
            TextView styleText;
            TextView contentText;
            ImageView leftLabel;
            TextView rightLabel1;
            TextView rightLabel2;
            ImageView playImage;
            ImageView downloadImage;
            ImageView collectImage;
            GridView episodeGrid;
            ArrayList<MovieEpisodeDetail> episodeDetails;
            ArrayList<MovieEpisodeDetail> visibleEpisodes;
            EpisodeAdapter episodeAdapter;
            boolean favorited;

            ViewHolder(SearchListAdapter adap) {
                adapter = adap;
            }
        }
    }

    /**
     * Feeds the hot and guess-like grids from the list given at construction; later changes reach
     * the grid only if they go into that same list object.
     */
    static class SearchGridAdapter extends BaseAdapter {
        final MoviesSearchFragment fragment;

        private List<MovieDetail> movies;

        public SearchGridAdapter(MoviesSearchFragment frag, List<MovieDetail> datas) {
            fragment = frag;
            movies = datas;
        }

        @Override
        public int getCount() {
            return movies.size();
        }

        @Override
        public Object getItem(int position) {
            return movies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder(this);
                convertView = LayoutInflater.from(fragment.activity)
                        .inflate(R.layout.movies_search_grid_item, null);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.movies_thumbnail);
                holder.titleText = (TextView) convertView.findViewById(R.id.movies_title);
                holder.leftLabel = (ImageView) convertView.findViewById(R.id.left_lable);
                holder.rightLabel1 = (TextView) convertView.findViewById(R.id.right_lable_1);
                holder.rightLabel2 = (TextView) convertView.findViewById(R.id.right_lable_2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            fragment.imageLoader.displayImage(movies.get(position).imageUrl, holder.thumbnail,
                    fragment.imageOptions);
            holder.titleText.setText(movies.get(position).title);

            Utils.setLabelImage(holder.leftLabel, movies.get(position));
            Utils.setDimensionLabel(holder.rightLabel1, movies.get(position));
            Utils.setDefinitionLabel(holder.rightLabel2, movies.get(position));

            return convertView;
        }

        static class ViewHolder {
            final SearchGridAdapter adapter;
            ImageView thumbnail;
            TextView titleText;
            ImageView leftLabel;
            TextView rightLabel1;
            TextView rightLabel2;

            ViewHolder(SearchGridAdapter adap) {
                adapter = adap;
            }
        }
    }

    /**
     * Renders the episode cells of one result row. The row's getView sets the visible subset, the
     * media type and the total count before attaching this adapter.
     */
    static class EpisodeAdapter extends BaseAdapter {
        final MoviesSearchFragment fragment;
        ArrayList<MovieEpisodeDetail> episodes;
        String episodeType;
        int episodeCount;
        
        private EpisodeAdapter(MoviesSearchFragment frag) {
            fragment = frag;
        }
        
        @Override
        public int getCount() {
            return episodes.size();
        }

        @Override
        public Object getItem(int position) {
            return episodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder(this);
                convertView = LayoutInflater.from(fragment.activity).inflate(
                        R.layout.view_movies_detail_episode_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.movies_episode_text);
                convertView.setTag(holder);
                // Every cell gets a fixed height of 93 pixels, since AbsListView.LayoutParams
                // takes raw pixels.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, 93);
                convertView.setLayoutParams(param);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
           
            // Types other than 2 show each episode's seq value; with 12 or more episodes, cell 11
            // shows an ellipsis instead.
            if (!episodeType.equals("2")) {
                if(episodeCount >= 12)
                    holder.titleText.setText(
                            (position == 11) ? "..." : 
                                episodes.get(position).seq);
                else
                    holder.titleText.setText(episodes.get(position).seq);
                    
                holder.titleText.setCompoundDrawables(null , null , null , null);
            } else {
                // Type 2 shows a 1-based index and the title, for example "1  " followed by the
                // title in cell 0; with 2 or more episodes, cell 1 shows an ellipsis.
                if(episodeCount >= 2)
                    holder.titleText.setText((position == 1) ? "..." : 
                    (position+1 +"  "+ episodes.get(position).title));
                else
                    holder.titleText.setText(position+1 +"  "+ episodes.get(position).title);
                if(position == 1 )
                    holder.titleText.setCompoundDrawables(null , null , null , null);
                // Type-2 cells use a 12 sp text size with the text aligned left and centered
                // vertically, so longer titles fit the single-column grid.
                holder.titleText.setTextSize(12);
                holder.titleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            }
            return convertView;
        }

        static class ViewHolder {
            final EpisodeAdapter adapter;
            TextView titleText;

            ViewHolder(EpisodeAdapter adap) {
                adapter = adap;
            }
        }
    }
}
