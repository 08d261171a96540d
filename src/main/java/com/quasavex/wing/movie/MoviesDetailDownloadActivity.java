/*
 * Shows a paged list of one movie's episodes so the user can pick episodes to download, and binds
 * to DownloadManagerService to ask which episodes already have download missions. onCreate reads
 * the MovieDetail from the launching intent and wires the grid to an episode adapter and to click
 * listeners that each hold this activity. It then either requests the first page of episodes or
 * shows the no-network layout, and finally binds the service. Episode results come back through a
 * callback object that also holds this activity. isMissionDownloaded dereferences downloadService,
 * so that field must be set before it runs.
 */
package com.quasavex.wing.movie;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.aidl.DownloadMission;
import com.quasavex.aidl.IDownLoad;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.download.DownloadManagerService;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class MoviesDetailDownloadActivity extends MoviesBaseActivity {

	MovieDetail movieDetail;

	GridView gridView;
	ImageView moreEpisodeButton;
	RelativeLayout requestFailLayout;
	RelativeLayout noNetLayout;
	private TextView myDownloadText;

	List episodeList = new ArrayList();
	List missionList = new ArrayList();
	DownloadEpisodeAdapter adapter;
	String displayType;
	int page;

	IDownLoad downloadService;

	private VideoWebAPI mediaRequester = new VideoWebAPI();
	private ICallBack mediaListener = new DownloadEpisodesCallback(this);

	private ServiceConnection serviceConnection = new DownloadServiceConnection(this);

	/**
	 * Returns true when the service returns a mission for this id with the second argument 1, and
	 * false when it returns null. A RemoteException is printed and also gives false; a null
	 * downloadService throws NullPointerException instead.
	 */
	boolean isMissionDownloaded(String id) {
		DownloadMission task = null;
		try {
			task = downloadService.getMission(id, 1);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (task == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The page sent is page + 1, so page counts pages already loaded: with page 0 this asks for
	 * page 1 with 30 items per page. The loading dialog is shown before the asynchronous call, and
	 * the reply goes to mediaListener.
	 */
	void requestEpisodes() {
		showDialog();
		mediaRequester.getMediaItems(movieDetail.mediaId, String.valueOf(30), String.valueOf(page + 1), "getMediaItems", mediaListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.movies_detail_download);
		mLayoutBGDrawableId = R.drawable.bg_b;

		initTitleBarView();
		mTrashView.setVisibility(View.GONE);

		myDownloadText = (TextView) findViewById(R.id.to_mydownload_activity);
		myDownloadText.setOnClickListener(new MyDownloadClickListener(this));

		gridView = (GridView) findViewById(R.id.gridview);
		moreEpisodeButton = (ImageView) findViewById(R.id.more_episode);
		moreEpisodeButton.setOnClickListener(new DownloadMoreEpisodeClickListener(this));
		requestFailLayout = (RelativeLayout) findViewById(R.id.request_fail);
		requestFailLayout.setOnClickListener(new DownloadRequestFailClickListener(this));
		noNetLayout = (RelativeLayout) findViewById(R.id.no_net);
		noNetLayout.setOnClickListener(new DownloadNoNetClickListener(this));

		// The launching intent must carry a MovieDetail under "movies_detail"; without it, or with
		// a null type, the next lines throw NullPointerException.
		movieDetail = (MovieDetail) getIntent().getParcelableExtra("movies_detail");
		displayType = movieDetail.type;
		adapter = new DownloadEpisodeAdapter(this);
		// Type "2" shows one episode per row instead of the layout's column count.
		if (displayType.equals("2")) {
			gridView.setNumColumns(1);
		}
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setOnItemClickListener(new DownloadEpisodeItemClickListener(this));

		if (NetworkUtil.isNetworkAvailable(this)) {
			requestEpisodes();
		} else {
			noNetLayout.setVisibility(View.VISIBLE);
		}
		Intent dIntent = new Intent();
		dIntent.setClass(MoviesDetailDownloadActivity.this, DownloadManagerService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The bind comes after the
		// episode request, so the list can arrive before the service connects.
		this.bindService(dIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the binding made in onCreate.
		unbindService(serviceConnection);
		if (serviceConnection!=null) {
			serviceConnection = null;
		}
	}
}
