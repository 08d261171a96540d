/*
 * Shows one movie or series on a detail page, built as a multi-type list whose rows come from
 * MovieDetailPresenter. The intent supplies the media type, id and source, and the media type
 * decides both the adapters and the rows that are built. The presenter calls back into the show
 * and on methods here, which rebuild or patch the list. Episode rows are added or removed as the
 * episode section is expanded or collapsed. Favourite, download and play actions pass through
 * login, network, VIP and gyroscope checks. Dialog confirmations and sign-in results feed back
 * into those same flows.
 */
package com.quasavex.wing.mvp.moviedetail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.pojo.StringValue;
import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.nest.NestAgent;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.FromType;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.auth.ui.SignInActivity;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.VideoPlayerLauncher;
import com.quasavex.wing.mvp.moviedetail.MoviesDownload.MoviesDownloadActivity;
import com.quasavex.wing.mvp.moviedetail.adapter.BaseInfoAdapter;
import com.quasavex.wing.mvp.moviedetail.adapter.BaseInfoItem;
import com.quasavex.wing.mvp.moviedetail.adapter.DownloadSelection;
import com.quasavex.wing.mvp.moviedetail.adapter.EpisodeExpandAdapter;
import com.quasavex.wing.mvp.moviedetail.adapter.EpisodeExpandItem;
import com.quasavex.wing.mvp.moviedetail.adapter.ExpandMoreItem;
import com.quasavex.wing.mvp.moviedetail.adapter.IntroductionAdapter;
import com.quasavex.wing.mvp.moviedetail.adapter.IntroductionItem;
import com.quasavex.wing.mvp.moviedetail.adapter.MovieTitleInfo;
import com.quasavex.wing.mvp.moviedetail.adapter.ScaleHeadAdapter;
import com.quasavex.wing.mvp.moviedetail.adapter.TitleAdapter;
import com.quasavex.wing.mvp.moviedetail.adapter.EpisodeSeriesAdapter;
import com.quasavex.wing.mvp.moviedetail.adapter.ExpandMoreAdapter;
import com.quasavex.wing.mvp.moviedetail.layout.MovieDetailSpanSizeLookup;
import com.quasavex.wing.mvp.vip.VIPTypeListActivity;
import com.quasavex.wing.pvrauth2.framework.AuthService;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.ReadMoreListener;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.multitype.MultiTypeAdapter;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class MoviesDetailActivity extends BaseActivity
		implements View.OnClickListener, MovieDetailView, EpisodeActionListener, MovieDetailCallback, ReadMoreListener {

	/**
	 * Holds the movie and episode data. showMovie and the episode methods read it back from here
	 * instead of taking it as arguments, apart from showEpisodes, which also receives the new
	 * page.
	 */
	private MovieDetailPresenter presenter;

	private PicoMultiTypeView recyclerView;

	private LoadingView loadingView;
	private WarnPageView warnPageView;

	private String mId;
	private PicoMediaType mediaType;

	/**
	 * Rebuilt on every showDetail. favoriteItem and moreItem are created once in initData, so
	 * refreshItem and removeItem always match the instance that sits in the list.
	 */
	private EpisodeExpandItem descriptionItem;
	private DownloadSelection favoriteItem;
	private ExpandMoreItem moreItem;

	/**
	 * Becomes true once showMovie has filled the list, and isActive returns it.
	 */
	private boolean dataLoaded = false;
	/**
	 * True while the episode section is expanded. Episode results and updates touch the list only
	 * in that state.
	 */
	private boolean visibleToUser = false;
	private FromType fromType = FromType.PVR_FROM_NULL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// readIntentExtras must run before initViews, because the episode adapter and the span
		// lookup are built with mediaType.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_detail_activity_main);
		readIntentExtras();
		initViews();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent, so that getIntent, and through it readIntentExtras, return the
		// new extras.
		setIntent(intent);
		readIntentExtras();
	}

	private void readIntentExtras() {
		// The extra is used as an ordinal into PicoMediaType. A missing extra gives 0, which
		// selects the first constant.
		int typeValue = getIntent().getIntExtra("mediatype", 0);
		mediaType = PicoMediaType.values()[typeValue];
		mId = getIntent().getStringExtra("mId");
		fromType = FromType.get(getIntent().getIntExtra("from", 0));
	}

	private void initViews() {
		setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b,
				R.string.movies_detail_action_bar_title, TitleBarType.TYPE_BACK_NORMAL);

		recyclerView = (PicoMultiTypeView) findViewById(R.id.movie_detail_multiType_view);
		loadingView = (LoadingView) findViewById(R.id.load_view);
		warnPageView = (WarnPageView) findViewById(R.id.waring_page_view);
		warnPageView.setOnClickListener(this);

		// Each class that can appear in the content list is mapped to one adapter here. Rows are
		// added later by showDetail and the episode methods, so any new row class must also be
		// registered here.
		recyclerView.getAdapter().register(DownloadSelection.class,
				new ScaleHeadAdapter(getBaseContext(), this));
		recyclerView.getAdapter().register(MovieTitleInfo.class,
				new TitleAdapter(this));
		recyclerView.getAdapter().register(BaseInfoItem.class,
				new BaseInfoAdapter(this));
		recyclerView.getAdapter().register(IntroductionItem.class,
				new IntroductionAdapter(getBaseContext(), this));
		recyclerView.getAdapter().register(EpisodeExpandItem.class,
				new EpisodeExpandAdapter(getBaseContext(), this));
		recyclerView.getAdapter().register(VideoItem.class,
				new EpisodeSeriesAdapter(getBaseContext(), mediaType, this));
		recyclerView.getAdapter().register(ExpandMoreItem.class,
				new ExpandMoreAdapter(getBaseContext(), this));

		MovieDetailSpanSizeLookup manager = new MovieDetailSpanSizeLookup(recyclerView);
		manager.setMediaType(mediaType);
		recyclerView.getLayoutManager().setSpanSizeLookup(manager);
	}

	private void initData() {
		presenter = new MovieDetailPresenter(getBaseContext(), this, mId, mediaType);
		favoriteItem = new DownloadSelection();
		moreItem = new ExpandMoreItem();

		// Dismisses the notification whose id arrives in the "msgid" extra. The extra can be
		// absent, and then the presenter receives null.
		getPresenter().cancelNotification(getIntent().getStringExtra("msgid"));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onStart here is paired with onStop in onPause, so the presenter is started only while
		// the page is in the foreground.
		presenter.onStart();
		NestAgent.onResume(this);
		NestAgent.onPageStart("MoviesDetailActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();

		presenter.onStop();
		NestAgent.onPause(this);
		NestAgent.onPageEnd("MoviesDetailActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		presenter.clear();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.waring_page_view:
				// Tapping the warning page reloads only when a network is available; otherwise the
				// tap does nothing.
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					getPresenter().reload();
				}
				break;
			default:
				break;
		}
	}

	private void showDetail(Movie movie) {
		if (movie != null) {
			// The row order is: header, title, then the info rows, introduction and episode
			// expander. Episode rows are appended after the expander later on.
			List<Object> contents = new ArrayList<>();

			favoriteItem.setMedium(movie);
			contents.add(favoriteItem);

			contents.add(new MovieTitleInfo(movie));

			contents.add(new BaseInfoItem(this, R.string.movies_detail_item_text_pubdate, movie));

			// The duration row is added only for film types and the total row only for TV. The
			// number of info rows therefore depends on mediaType.
			if (PicoMediaType.isFilmType(mediaType)) {
				contents.add(new BaseInfoItem(this, R.string.movies_detail_item_text_duration, movie));
			}
			contents.add(new BaseInfoItem(this, R.string.movies_detail_item_text_provider, movie));
			if (PicoMediaType.PVR_MEDIA_TV == mediaType) {
				contents.add(new BaseInfoItem(this, R.string.movies_detail_item_text_total, movie));
			}
			contents.add(new BaseInfoItem(this, R.string.movies_detail_item_text_actor, movie));
			contents.add(new IntroductionItem(movie));

			descriptionItem = new EpisodeExpandItem(movie);
			// For the art type, the expander shows the date of the first episode the presenter
			// already holds. If no episodes are held yet, it keeps its default text.
			if (mediaType == PicoMediaType.PVR_MEDIA_ART && !CollectionUtils.isEmpty(presenter.getEpisodes())) {
				VideoItem item = presenter.getEpisodes().get(0);
				descriptionItem.setDisplayText(item.getDate());
			}
			contents.add(descriptionItem);

			// Replaces the whole list, so any episode rows that were showing are dropped until the
			// section is expanded again.
			recyclerView.setContents(contents);
		}
	}

	public MovieDetailPresenter getPresenter() {
		return presenter;
	}

	@Override
	public void showLoading() {
		warnPageView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showContent() {
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public boolean isActive() {
		return dataLoaded;
	}

	@Override
	public void hideLoading() {
		// Shows the retry page with the no-network message. Tapping it reloads through onClick.
		warnPageView.setMsg(R.string.warn_network_no_net_click_refresh);
		warnPageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showMovie() {
		showDetail(presenter.getMovie());
		dataLoaded = true;
	}

	@Override
	public void showEpisodes(List<VideoItem> result) {
		// The no-more toast appears even while the episode section is collapsed.
		if (!presenter.hasMoreEpisodes()) {
			ToastUtils.showToast(getApplicationContext(), R.string.special_topic_toast_no_more_resource);
		}
		if (visibleToUser) {
			// moreItem is taken out before the new page is appended and put back only if more
			// episodes remain, which keeps it last. With an empty result it stays removed.
			recyclerView.removeItem(moreItem);
			if (!CollectionUtils.isEmpty(result)) {
				recyclerView.appendContents(result);
				if (presenter.hasMoreEpisodes()) {
					recyclerView.addItem(moreItem);
				}
			}
		}
	}

	@Override
	public void showEpisodesError() {
		ToastUtils.showToast(getApplicationContext(), R.string.warn_request_data_failed);
	}

	@Override
	public void onFavouriteResult(boolean cancel, StringValue result) {
		if (!cancel) {
			// When the returned value is not "1", only the plain success message is shown. When it
			// is "1", command 80 is sent and the message is formatted with that value.
			if (!"1".equals(result.getValue())) {
				ToastUtils.showToast(getApplicationContext(),
						R.string.movies_detail_add_favorite_success);
			} else {
				AuthService.sendCommand(80, this);
				String stringFormat = getString(R.string.movies_detail_add_favorite_success_add_score);

				ToastUtils.showToast(getApplicationContext(), String.format(stringFormat, result.getValue()));
			}
		} else {
			WingApp.getInstance().setForeground(true);
			ToastUtils.showToast(getApplicationContext(), R.string.movies_detail_delete_medium_favorite_success);
		}
		// Redraws the header so it shows the new favourite state.
		if (favoriteItem != null) {
			recyclerView.refreshItem(favoriteItem);
		}
	}

	@Override
	public void onFavouriteFailed(boolean cancel, int resultCode) {
		if (!cancel) {
			// Result code 1200 gets its own message, and every other code gets the generic failure
			// message. Failed removals always show the removal failure message.
			if (1200 == resultCode) {
				ToastUtils.showToast(getApplicationContext(), R.string.movies_detail_add_favorite_failed_video_offline);
			} else {
				ToastUtils.showToast(getApplicationContext(), R.string.movies_detail_add_favorite_fail);
			}
		} else {
			ToastUtils.showToast(getApplicationContext(), R.string.movies_detail_delete_medium_favorite_fail);
		}
	}

	@Override
	public void showDownloadResult(Boolean alreadyDownloaded) {
		if (favoriteItem != null) {
			favoriteItem.setSelected(alreadyDownloaded);
			recyclerView.refreshItem(favoriteItem);
		}
	}

	@Override
	public void onEpisodeUpdated(VideoItem episode) {
		if (visibleToUser) {
			recyclerView.refreshItem(episode);
		}
	}

	@Override
	public void setEpisodesExpanded(boolean visibleToUser) {
		// The flag is set first, so any showEpisodes or onEpisodeUpdated calls that follow already
		// see the new state.
		this.visibleToUser = visibleToUser;
		if (visibleToUser) {
			showEpisodesOnScreen();
		} else {
			removeItems();
		}
	}

	private void showEpisodesOnScreen() {
		// Removing moreItem first means a repeated expand does not leave it in the middle of the
		// list.
		recyclerView.removeItem(moreItem);
		if (!CollectionUtils.isEmpty(presenter.getEpisodes())) {
			recyclerView.appendContents(presenter.getEpisodes());
			if (presenter.hasMoreEpisodes()) {
				recyclerView.addItem(moreItem);
			}
		}
	}

	/**
	 * Walks the adapter's items in a single pass and deletes every episode row and the more row.
	 * It records where the first deleted row stood and how many rows were deleted. For example,
	 * the list [header, title, info, intro, expander, ep1, ep2, more] gives index 5 and count 3.
	 */
	private void removeItems() {
		int index = -1;
		int count = 0;
		int i = 0;
		Iterator iterator = ((MultiTypeAdapter) recyclerView.getAdapter()).getItems().iterator();
		while (iterator.hasNext()) {
			Object item = iterator.next();
			if (item instanceof VideoItem || item instanceof ExpandMoreItem) {
				count += 1;
				iterator.remove();
				if (index == -1) {
					index = i;
				}
			}
			i += 1;
		}
		// showEpisodesOnScreen appends these rows as one block at the end, so a single range
		// notification covers them. Nothing is notified when no rows were removed.
		if (count > 0) {
			recyclerView.getAdapter().notifyItemRangeRemoved(index, count);
		}
	}

	@Override
	public void onRefresh() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.showToast(getApplicationContext(), R.string.warn_network_connection_failure_retry);
		} else {
			// Asks the presenter for the next page of episodes; the page arrives later in
			// showEpisodes or showEpisodesError.
			getPresenter().refreshEpisodes();
		}
	}

	@Override
	public void onEpisodeSelected(VideoItem item) {
		checkVipAndPlay(item);
	}

	@Override
	public void onFavouriteClicked() {
		toggleFavorite(false);
	}

	/**
	 * hasLogin is false for a tap and true when called again after sign-in. A user who is still
	 * not logged in after returning from sign-in sees a failure toast instead of being sent to
	 * sign-in again.
	 */
	private void toggleFavorite(boolean hasLogin) {
		if (AccountUtils.isLoggedIn(this)) {
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				getPresenter().toggleFavourite();
			} else {
				ToastUtils.showToast(getApplicationContext(), R.string.warn_network_connection_failure_retry);
			}
		} else {
			if (hasLogin) {
				ToastUtils.showToast(getApplicationContext(), R.string.movies_detail_add_medium_favorite_fail);
			} else {
				// Request code 1 brings onActivityResult back here with hasLogin set to true.
				startActivityForResult(new Intent(this, SignInActivity.class), 1);
			}
		}
	}

	@Override
	public void onDownloadClicked(boolean already) {
		// Series go to the download page, which selects episodes there. The movie cache is saved
		// before that page opens, and the "already" flag is not checked.
		if (getPresenter().isEpisode()) {
			getPresenter().saveMovieCache();
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), MoviesDownloadActivity.class);
			intent.putExtra("MediumData", getPresenter().getMovie());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CollectionUtils.startActivity(getApplicationContext(), intent);
			return;
		}

		if (already) {
			ToastUtils.showToast(getApplicationContext(), R.string.movies_detail_had_downloaded);
		} else {
			switch (NetworkUtils.getNetworkType(getApplicationContext())) {
				case 0: // no connection
					showToastRes(R.string.warn_network_connection_failure_retry);
					break;
				case 1: // mobile network
					// On mobile data, the hint dialog opens only when MovieDownloadHelper allows
					// it; confirming the dialog adds the task in onConfirm. Otherwise the user is
					// only told that no Wi-Fi is available.
					if (MovieDownloadHelper.isWlanDownloadAllowed(getApplicationContext())) {
						showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT);
					} else {
						showToastRes(R.string.download_warn_no_wifi_download);
					}
					break;
				case 2: // wifi
					getPresenter().addDownloadTask();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onExpanded(int itemPosition) {
	}

	@Override
	public void onCollapsed(int itemPosition) {
	}

	@Override
	public void onPlayClicked() {
		checkVipAndPlay(null);
	}

	/**
	 * item is null when the play button is used. For a series, null is replaced by the first
	 * episode, and nothing happens if no episodes are loaded. For a single movie, null is passed
	 * through to the player.
	 */
	private void checkVipAndPlay(VideoItem item) {
		if (!VideoPlayerLauncher.canPlayVideo(getApplicationContext(), getPresenter().getMovie())) {
			showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_VIP);
		} else {
			if (item == null && getPresenter().isEpisode()) { // for series video
				ArrayList<VideoItem> items = getPresenter().getEpisodes();
				if (CollectionUtils.isEmpty(items)) {
					return;
				}
				item = items.get(0);
			}
			startPlayback(item);
		}
	}

	private void startPlayback(VideoItem item) {
		// A missing gyroscope blocks direct playback only for movies that are not 2D. The dialog
		// carries the item as extraData so that onConfirm can play it.
		if (!hasGyroscope() && MovieType.PVR_MOVIE_2D != getPresenter().getMovie().getMovieType()) {
			showCustomDialog(item, null, CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY);
		} else {
			playVideo(item);
		}
	}

	private void playVideo(VideoItem item) {
		// Marks the episode as played and reports the play event before the player opens.
		markPlayed(item);
		reportPlayEvent(getPresenter().getMovie());
		VideoPlayerLauncher.openPlayerFromDetail(getApplicationContext(), getPresenter().getMovie(), item);
	}

	private void goToVipPage() {
		if (AccountUtils.isLoggedIn(this)) {
			Intent i = new Intent(getBaseContext(), VIPTypeListActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CollectionUtils.startActivity(getBaseContext(), i);
		} else {
			// Request code 2 sends a successful sign-in to checkVipAfterLogin.
			startActivityForResult(new Intent(this, SignInActivity.class), 2);
		}
	}

	/**
	 * open vip selection page
	 */
	private void openVipList() {
		Intent intent = new Intent(getBaseContext(), VIPTypeListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CollectionUtils.startActivity(getBaseContext(), intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.debug("onActivityResult ---resultCode=" + resultCode + ",requestCode = " + requestCode);
		// A cancelled or failed sign-in does nothing for either request code.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case 2: // signed in to buy vip
					checkVipAfterLogin();
					break;
				case 1: // signed in to add favourite
					toggleFavorite(true);
					break;
				default:
					break;
			}
		}
	}

	private void checkVipAfterLogin() {
		if (AccountUtils.isLoggedIn(this)) {
			// NumberUtils.toInt returns 0 for a null or non-numeric value. So "2" gives 2 and
			// retries playback, while a missing value gives 0 and opens the VIP list.
			int vip = NumberUtils.toInt(AccountUtils.getUserData2(this, "extra-vip"));
			if (vip > 0) {
				checkVipAndPlay(null);
			} else {
				openVipList();
			}
		}
	}

	private void markPlayed(VideoItem item) {
		if (item != null) {
			item.setPlayed(true);
			// Redraws the whole list rather than only the played episode's row.
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onConfirm(CustomDialog dialog, Object extraData, Object extraData1, CustomDialogType type) {
		switch (type) {
			case CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT:
				getPresenter().addDownloadTask();
				break;
			case CUSTOM_DIALOG_TYPE_VIP:
				goToVipPage();
				break;
			case CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY:
				// extraData is the episode stored by startPlayback, or null when a single movie
				// was being played.
				playVideo(extraData == null ? null : (VideoItem) extraData);
				break;
			default:
				super.onConfirm(dialog, extraData, extraData1, type);
		}
	}

	private void reportPlayEvent(Movie mMovie) {
		// Each of the four recommendation sources sends a "2DRecommend" event with the same three
		// fields, playid, title and movietype, and only the event label differs. Any other source
		// only writes a log line.
		switch (fromType) {
			case PVR_FROM_RECOMMAND:
				final Map<String, String> playidMapm = new HashMap<>();
				playidMapm.put("playid", mMovie.getMid());
				playidMapm.put("title", mMovie.getTitle());
				playidMapm.put("movietype", mMovie.getMovieType() + "");
				Log.e("ravel", "##########ravel  专题和轮播之外的播放次数 mediumname  " + mMovie.getTitle());
				NestAgent.onEvent(this, "2DRecommend", "playm", playidMapm);
				break;
			case PVR_FROM_RECOMMANDF:
				final Map<String, String> playidMapf = new HashMap<>();
				playidMapf.put("playid", mMovie.getMid());
				playidMapf.put("title", mMovie.getTitle());
				playidMapf.put("movietype", mMovie.getMovieType() + "");
				NestAgent.onEvent(this, "2DRecommend", "playf", playidMapf);

				break;
			case PVR_FROM_RECOMMANDZ:
				final Map<String, String> playidMapz = new HashMap<>();
				playidMapz.put("playid", mMovie.getMid());
				playidMapz.put("title", mMovie.getTitle());
				playidMapz.put("movietype", mMovie.getMovieType() + "");
				NestAgent.onEvent(this, "2DRecommend", "playt", playidMapz);
				break;
			case PVR_FROM_RECOMMANDR:
				final Map<String, String> playidMapr = new HashMap<>();
				playidMapr.put("playid", mMovie.getMid());
				playidMapr.put("title", mMovie.getTitle());
				playidMapr.put("movietype", mMovie.getMovieType() + "");
				NestAgent.onEvent(this, "2DRecommend", "playr", playidMapr);
				Logger.info("no upload=====");
				break;
			default:
				Log.e(className, "##########ravel  no type  ");
				break;
		}

	}
}
