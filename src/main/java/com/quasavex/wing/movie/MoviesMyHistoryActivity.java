/*
 * Shows the user's play history as an expandable list and lets them replay or delete entries. When
 * logged in with a network, local history is uploaded first, otherwise one page of server history
 * is requested; either reply goes to responseCallback. When logged out, it reads HistoryManager's
 * local records and splits them into a today group and an earlier group by watch date. A trash
 * toggle enters selection mode, select-all fills selectedIds with mediumIds, and the delete
 * dialog's onDelete either sends a server delete or removes local database rows and in-memory
 * entries. groupedItems and groupTitles are rebuilt together so the adapter sees matching group
 * indexes.
 */
package com.quasavex.wing.movie;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quasavex.unitylib.database.HistoryMovieContract;
import com.quasavex.unitylib.history.HistoryManager;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.model.DownloadRecord;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.pulltorefresh.PullToRefreshBase.Mode;
import com.quasavex.wing.pulltorefresh.PullToRefreshExpandableListView;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.widget.DeleteDialog;
import com.wasu.common.WasuPlayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class MoviesMyHistoryActivity extends MoviesBaseActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, DeleteDialog.OnDeleteListener {
	private TextView countText;
	private TextView deleteText;
	RelativeLayout requestFailLayout;
	private RelativeLayout noNetLayout;
	PullToRefreshExpandableListView refreshView;
	ExpandableListView expandableList;
	TextView emptyView;

	private DeleteDialog deleteDialog;
	RelativeLayout deleteLayout;
	TextView selectAllText;
	ImageView selectImage;
	HistoryAdapter historyAdapter;
	HistoryManager historyManager;
	DisplayImageOptions imageOptions;
	/**
	 * Flipped by the trash icon in onClick and cleared after a local delete; while true, the
	 * delete bar is visible and pull-to-refresh is disabled.
	 */
	boolean inSelectionMode;

	private VideoWebAPI apiClient = new VideoWebAPI();
	/**
	 * Gives "yyyy-MM-dd" strings, which are compared with the first space-separated token of each
	 * record's watchTime to decide the today group.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	String todayDate;
	List historyItems = new ArrayList();
	/**
	 * Read instead of groupedItems by onChildClick and select-all whenever the user is logged in.
	 */
	List loggedInGroups = new ArrayList();
	List mediaItems = new ArrayList();
	List itemGroups = new ArrayList();
	private List allItems = new ArrayList();
	/**
	 * Holds the todayItems and earlierItems list objects themselves, so removals from those lists
	 * show through here; its order matches groupTitles.
	 */
	List groupedItems = new ArrayList();
	private List todayItems = new ArrayList();
	private List earlierItems = new ArrayList();
	/**
	 * Parallel to groupedItems: index i titles the group at index i, so both are always appended
	 * or cleared together.
	 */
	List groupTitles = new ArrayList();
	/**
	 * First page is 1; sent as the "page" parameter and resent unchanged by the request-failed
	 * retry.
	 */
	int currentPage = 1;
	int pageCount = 0;
	/**
	 * Number of entries offered for selection; the trash toggle does nothing at 0, and select-all
	 * compares selectedIds.size() against it.
	 */
	int totalCount = 0;
	/**
	 * Holds mediumId strings; select-all skips ids already present, so each id appears once.
	 */
	List selectedIds = new ArrayList();
	/**
	 * Each value is cast to ImageView in setSelectionMode, so anything stored here must be the
	 * per-row selection icon.
	 */
	Map selectionViews = new HashMap();

	Handler handler = new HistoryHandler(this);
	private ICallBack responseCallback = new HistoryResponseCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_my_history);

		mLayoutBGDrawableId = R.drawable.bg_b;
		initTitleBarView();

		historyManager = HistoryManager.getInstance(this);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.the_default_poster_a)
				.showImageForEmptyUri(R.drawable.the_default_poster_a)
				.showImageOnFail(R.drawable.the_default_poster_a)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// Computed once, so a screen left open past midnight keeps grouping by the creation day.
		todayDate = dateFormat.format(new Date());
		mTrashView.setOnClickListener(this);
		requestFailLayout = (RelativeLayout) findViewById(R.id.request_fail);
		requestFailLayout.setOnClickListener(this);
		noNetLayout = (RelativeLayout) findViewById(R.id.no_net);
		noNetLayout.setOnClickListener(this);

		refreshView = (PullToRefreshExpandableListView) findViewById(R.id.expandableList);
		refreshView.setOnRefreshListener(new RefreshListener(this));
		expandableList = refreshView.getRefreshableView();
		expandableList.setOnChildClickListener(this);
		expandableList.setOnGroupClickListener(this);
		emptyView = (TextView) findViewById(R.id.noFindText);

		deleteDialog = new DeleteDialog(this, R.style.Dialog_BgNotDark);
		deleteDialog.deleteListener = this;
		deleteLayout = (RelativeLayout) findViewById(R.id.deletelayout);
		countText = (TextView) findViewById(R.id.numberText);
		deleteText = (TextView) findViewById(R.id.deleteText);
		deleteText.setOnClickListener(this);
		selectAllText = (TextView) findViewById(R.id.chooseText);
		selectImage = (ImageView) findViewById(R.id.chooseImage);
		selectImage.setOnClickListener(this);

		// Logged-in users get server data and keep pull-to-refresh; logged-out users get local
		// data only, and populateGroups disables refresh.
		if (UserSession.isLoggedIn()) {
			if (NetworkUtil.isConnected(this)) {
				showDialog();
				syncHistory();
			} else {
				noNetLayout.setVisibility(View.VISIBLE);
			}

		} else {
			populateGroups();
		}
	}

	/**
	 * Requests one page of 12 server history entries for the given page number; the reply is
	 * handled by responseCallback.
	 */
	void requestHistoryPage(int page) {
		RequestParams params = new RequestParams();
		params.put("apikey", WebDefine.API_KEY);
		params.put("token", UserSession.getToken());
		params.put("limit", "12");
		params.put("page", String.valueOf(page));
		apiClient.httpClient.request(WebDefine.BASE_URL + "getUserHistoryMedia", params,
				"getUserHistoryMedia", responseCallback);
	}

	/**
	 * Builds a player intent for one record. "pico" records play their stored playUrl directly;
	 * every other source is resolved through WasuPlayUtil using mediumItemId when present, else
	 * mediumId. 360 records go to the 360 player with VideoType left "unknown"; others get
	 * "3DVideo" or "2DVideo" by is3D.
	 */
	private void playHistoryItem(DownloadRecord record) {
		String url = "";
		String serverType = "";
		String videoType = "unknown";

		if ("pico".equals(record.source)) {
			serverType = "picoServer";
			url = record.playUrl;
		} else {
			serverType = "wasuServer";

			if (!TextUtils.isEmpty(record.mediumItemId)) {
				url = WasuPlayUtil.getInstance(this).getRealPlayUrl(null, record.mediumItemId,
						record.title, record.playUrl);
			} else {
				url = WasuPlayUtil.getInstance(this).getRealPlayUrl(null, record.mediumId,
						record.title, record.playUrl);
			}
		}

		Intent intent = null;

		if (record.is360 == 1) {
			intent = new Intent("quasavex.intent.action.video360player");
		} else {
			videoType = record.is3D == 1 ? "3DVideo" : "2DVideo";
			intent = new Intent("quasavex.intent.action.videoplayer");
		}

		intent.putExtra("uri", Uri.parse(url).toString());
		intent.putExtra("PlayUriType", serverType);
		intent.putExtra("VideoType", videoType);
		intent.putExtra("PlayVideName", record.title);
		intent.putExtra("Videowidth", "");
		intent.putExtra("VideoHeigth", "");
		intent.putExtra("Mediumid", record.mediumId);
		intent.putExtra("Mediumitemid", record.mediumItemId);
		intent.putExtra("PlayTime", record.playTime);


		// Slot 0 is "login" or "logout"; slots 1 to 4 carry name, phone, user id and token, read
		// even when logged out.
		String[] loginInfo = new String[5];
		if (UserSession.isLoggedIn()) {
			loginInfo[0] = "login";
		} else {
			loginInfo[0] = "logout";
		}
		loginInfo[1] = UserSession.getUserName();
		loginInfo[2] = UserSession.getPhoneNumber();
		loginInfo[3] = UserSession.getUserId();
		loginInfo[4] = UserSession.getToken();

		intent.putExtra("LoginStatus", loginInfo[0]);
		intent.putExtra("UserName", loginInfo[1]);
		intent.putExtra("PhoneNumber", loginInfo[2]);
		intent.putExtra("UserId", loginInfo[3]);
		intent.putExtra("Token", loginInfo[4]);
		// Limits the implicit action to this app's own package, so another app declaring the same
		// action cannot receive the login extras.
		intent.setPackage(getPackageName());

		startActivity(intent);
	}

	/**
	 * Converts MovieDetail objects into DownloadRecord objects, one per input in the same order.
	 * With a non-empty vrWasuJson, the id, title, URL, duration and image come from that JSON. If
	 * parsing throws partway, fields after the failing key keep their defaults, and the record is
	 * still added.
	 */
	static List toMediaItems(List records) {
		List items = new ArrayList();

		for (Iterator iterator = records.iterator(); iterator.hasNext(); ) {
			DownloadRecord record = new DownloadRecord();
			MovieDetail detail = (MovieDetail) iterator.next();
			String vrWasuExtra = detail.vrWasuJson;
			if (!TextUtils.isEmpty(vrWasuExtra)) {
				record.mediumId = detail.mediumId;
				record.source = detail.source;
				try {
					JSONObject vrWasu = new JSONObject(vrWasuExtra);
					record.mediumItemId = vrWasu.getString("item_id");
					record.title = vrWasu.getString("title");
					record.playUrl = vrWasu.getString("mp4url");
					record.duration = vrWasu.getInt("duration");
					record.imageUrl = vrWasu.getString("image_link2");
				} catch (Exception e) {
					e.printStackTrace();
				}

				record.is3D = detail.is3D ? 1 : 0;
				record.is360 = detail.is360 ? 1 : 0;
				record.playTime = detail.playTime;
				record.watchTime = detail.watchTime;
				record.extraInfo = detail.extraInfo;
				record.extraDetail = detail.extraDetail;
				record.extraValue = detail.extraValue;
			} else {
				record.mediumId = detail.mediumId;
				record.mediumItemId = null;
				record.title = detail.title;
				record.source = detail.source;
				// Picks picoUrl for source "pico" and wasuUrl for any other source, mirroring the
				// server split in playHistoryItem.
				record.playUrl = detail.source.equals("pico") ? detail.picoUrl : detail.wasuUrl;
				record.playTime = detail.playTime;
				record.watchTime = detail.watchTime;
				record.duration = detail.duration;
				record.is3D = detail.is3D ? 1 : 0;
				record.is360 = detail.is360 ? 1 : 0;
				record.imageUrl = detail.imageUrl;
				record.extraInfo = detail.extraInfo;
				record.extraDetail = detail.extraDetail;
				record.extraValue = detail.extraValue;
			}

			items.add(record);
		}

		return items;
	}

	// Uploads the locally stored history first, otherwise loads the server history directly.
	private void syncHistory() {
		DownloadRecord record;
		List records = historyManager.getHistoryList();

		if (records.size() > 0) {
			StringBuffer buffer = new StringBuffer();

			// The update clause appends "," after every record, the last one included, so two
			// records give "k1,k2,".
			for (Iterator i = records.iterator(); i.hasNext(); buffer.append(",")) {
				record = (DownloadRecord) i.next();
				String mediaId = record.mediumId;
				String itemId = record.mediumItemId;
				int time = record.playTime;
				String playTime = record.watchTime;
				// Builds mediumId_itemId_playTime_watchTime with empty text for missing parts and
				// for playTime 0; mediumId "12", no item, playTime 300 and watchTime W give
				// "12__300_W".
				String key = TextUtils.isEmpty(mediaId) ? "" : mediaId;
				key = key + "_";
				key = key + (TextUtils.isEmpty(itemId) ? "" : itemId);
				key = key + "_";
				key = key + (time == 0 ? "" : Integer.toString(time));
				key = key + "_";
				key = key + (TextUtils.isEmpty(playTime) ? "" : playTime);

				buffer.append(key);
			}

			String mediaItems = buffer.toString();
			apiClient.addHistoryPack(mediaItems, "addMediumHistoryPack", responseCallback);
		} else {
			requestHistoryPage(currentPage);
		}
	}

	/**
	 * Loads local history into the two groups, binds a new HistoryAdapter and expands every group.
	 * A group is added only when non-empty, so there are zero, one or two groups. Records whose
	 * date token is empty are left out of both groups and of totalCount.
	 */
	private void populateGroups() {
		refreshView.setMode(Mode.DISABLED);
		allItems.addAll(historyManager.getHistoryList());

		DownloadRecord download;
		for (Iterator i = allItems.iterator(); i.hasNext(); ) {
			download = (DownloadRecord) i.next();
			String playTime = download.watchTime;
			// Takes the text before the first space, so a watchTime of the form "yyyy-MM-dd time"
			// yields its date for comparison with todayDate.
			String day = playTime.split(" ")[0];
			if (!TextUtils.isEmpty(day)) {
				if (!day.equals(todayDate)) {
					earlierItems.add(download);
					continue;
				}

				todayItems.add(download);
			}
		}

		totalCount = todayItems.size() + earlierItems.size();

		if (todayItems.size() > 0) {
			groupTitles.add(getResources().getString(R.string.today));
			groupedItems.add(todayItems);
		}

		if (earlierItems.size() > 0) {
			groupTitles.add(getResources().getString(R.string.early));
			groupedItems.add(earlierItems);
		}

		historyAdapter = new HistoryAdapter(this, this);
		expandableList.setAdapter(historyAdapter);

		// refresh the group
		historyAdapter.notifyDataSetChanged();

		expandableList.setEmptyView(emptyView);

		// Walks every row index and expands it. Groups cannot be collapsed later because
		// onGroupClick consumes group clicks.
		int count = expandableList.getCount();
		for (int i = 0; i < count; i++) {
			expandableList.expandGroup(i);
		}
	}

	/**
	 * Applies one state to every registered selection icon: show sets visibility, and select
	 * chooses the pressed or normal image.
	 */
	final void setSelectionMode(boolean show, boolean select) {
		for (Iterator i = selectionViews.entrySet().iterator(); i.hasNext(); ) {

			Entry entry = (Entry) i.next();
			Object obj = entry.getValue();
			ImageView chooseImage = (ImageView) obj;
			chooseImage.setImageResource(select ? R.drawable.movies_history_select_pressed
					: R.drawable.movies_history_select_normal);

			if (show) {
				chooseImage.setVisibility(View.VISIBLE);
			} else {
				chooseImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Local delete path. For each selected id, it removes the first matching record from today and
	 * the first from earlier, then leaves selection mode and rebuilds groups in the same order as
	 * populateGroups. The loop breaks right after a removal, so the sizes captured before the
	 * loops stay valid. A duplicate mediumId inside one list loses only one entry.
	 */
	private void removeSelectedItems() {
		for (Iterator i = selectedIds.iterator(); i.hasNext(); ) {
			String mediaId = (String) i.next();

			int todayCount = todayItems.size();
			int earlierCount = earlierItems.size();

			for (int j = 0; j < todayCount; j++) {
				String m = ((DownloadRecord) todayItems.get(j)).mediumId;
				if (mediaId.equals(m)) {
					todayItems.remove(j);
					break;
				}
			}

			for (int j = 0; j < earlierCount; j++) {
				String m = ((DownloadRecord) earlierItems.get(j)).mediumId;
				if (mediaId.equals(m)) {
					earlierItems.remove(j);
					break;
				}
			}
		}

		totalCount = todayItems.size() + earlierItems.size();
		inSelectionMode = false;

		setSelectionMode(false, false);
		deleteLayout.setVisibility(View.GONE);
		mTrashView.setImageResource(R.drawable.movies_history_trash_normal);

		selectedIds.clear();
		selectionViews.clear();
		// Titles and groups are cleared and rebuilt together; an emptied group is dropped so its
		// index no longer reaches the adapter.
		groupTitles.clear();
		groupedItems.clear();

		if (todayItems.size() > 0) {
			groupTitles.add(getResources().getString(R.string.today));
			groupedItems.add(todayItems);
		}

		if (earlierItems.size() > 0) {
			groupTitles.add(getResources().getString(R.string.early));
			groupedItems.add(earlierItems);
		}

		historyAdapter.notifyDataSetChanged();
		for (int j = 0; j < groupTitles.size(); j++) {
			expandableList.expandGroup(j);
		}

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes the click, so groups stay expanded.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		if (UserSession.isLoggedIn()) {
			// Logged-in children are read from loggedInGroups, logged-out ones from groupedItems,
			// matching whichever data path filled the list.
			playHistoryItem((DownloadRecord) ((List) loggedInGroups.get(groupPosition))
					.get(childPosition));
		} else {
			playHistoryItem((DownloadRecord) ((List) groupedItems.get(groupPosition))
					.get(childPosition));
		}

		return false;
	}

	@Override
	public void onDelete() {
		// Joins ids as "," + id each time, so ids a and b give ",a,b".
		String mediaIds = "";
		for (Iterator i = selectedIds.iterator(); i.hasNext(); ) {
			String id = (String) i.next();
			mediaIds = mediaIds + "," + id;

			if (!UserSession.isLoggedIn()) {
				// Logged out, each id's rows are removed from the local history table at once,
				// before the in-memory lists are pruned.
				historyManager.database.delete(HistoryMovieContract.TABLE_NAME, "Mid = ?",
						new String[]{id});
			}
		}

		// Logged in, the server delete runs with a progress dialog, and its reply goes to
		// responseCallback.
		if (UserSession.isLoggedIn()) {
			showDialog();
			RequestParams params = new RequestParams();
			params.put("apikey", WebDefine.API_KEY);
			params.put("token", UserSession.getToken());
			params.put("mediumid", mediaIds);
			apiClient.httpClient.request(WebDefine.BASE_URL + "deleteMediumHistory", params,
					"deleteMediumHistory", responseCallback);
		} else {
			removeSelectedItems();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.trashImage) {
			// Toggles selection mode only when something is listed. Entering it shows the delete
			// bar with the total count; leaving it restores PULL_FROM_END only for logged-in users
			// and clears the selection. Both ways reset the select-all control.
			if (totalCount > 0) {
				inSelectionMode = !inSelectionMode;
				if (inSelectionMode) {
					refreshView.setMode(Mode.DISABLED);
					deleteLayout.setVisibility(View.VISIBLE);
					mTrashView.setImageResource(R.drawable.movies_history_trash_pressed);
					setSelectionMode(true, false);
					countText.setText("" + totalCount);
				} else {
					refreshView.setMode(UserSession.isLoggedIn() ? Mode.PULL_FROM_END : Mode.DISABLED);
					deleteLayout.setVisibility(View.GONE);
					mTrashView.setImageResource(R.drawable.movies_history_trash_normal);
					selectedIds.clear();
					setSelectionMode(false, false);
				}

				selectImage.setImageResource(R.drawable.movies_delete_normal);
				selectAllText.setText(R.string.select_all);
			}

		} else if (id == R.id.chooseImage) {
			// Acts as select-all while fewer ids are selected than totalCount, else as
			// deselect-all; with 5 items and 2 selected, it selects all 5.
			if (selectedIds.size() < totalCount) {
				selectImage.setImageResource(R.drawable.movies_delete_selected);
				selectAllText.setText(R.string.deselect_all);
				if (UserSession.isLoggedIn()) {
					for (int i = 0; i < loggedInGroups.size(); i++) {
						for (Iterator j = ((List) loggedInGroups.get(i)).iterator(); j
								.hasNext(); ) {
							DownloadRecord download = (DownloadRecord) j.next();
							if (!selectedIds.contains(download.mediumId)) {
								selectedIds.add(download.mediumId);
							}
						}

					}

				} else {
					for (int i = 0; i < groupedItems.size(); i++) {
						for (Iterator j = ((List) groupedItems.get(i)).iterator(); j.hasNext(); ) {
							DownloadRecord download = (DownloadRecord) j.next();
							if (!selectedIds.contains(download.mediumId)) {
								selectedIds.add(download.mediumId);
							}
						}
					}
				}

				setSelectionMode(true, true);
			} else {
				selectImage.setImageResource(R.drawable.movies_delete_normal);
				selectAllText.setText(R.string.select_all);
				selectedIds.clear();
				setSelectionMode(true, false);
			}

		} else if (id == R.id.deleteText) {
			if (selectedIds.size() == 0) {
				ToastUtil.show(this, R.string.movies_delete_no_choose);
			} else {
				deleteDialog.show();
			}

		} else if (id == R.id.request_fail) {
			// Retries the same page that was last requested.
			requestFailLayout.setVisibility(View.GONE);
			showDialog();
			requestHistoryPage(currentPage);

		} else if (id == R.id.no_net && NetworkUtil.isConnected(this)) {
			noNetLayout.setVisibility(View.GONE);
			showDialog();
			syncHistory();
		}
	}
}
