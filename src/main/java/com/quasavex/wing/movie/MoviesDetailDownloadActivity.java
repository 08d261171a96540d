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
import com.quasavex.unitylib.net.ApiClient2;
import com.quasavex.unitylib.net.ResponseCallback;
import com.quasavex.wing.DrawableIds;
import com.quasavex.wing.IdRes;
import com.quasavex.wing.LayoutIds;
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

	private ApiClient2 mediaRequester = new ApiClient2();
	private ResponseCallback mediaListener = new DownloadEpisodesCallback(this);

	private ServiceConnection serviceConnection = new DownloadServiceConnection(this);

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

	void getRootContentView() {
		showDialog();
		mediaRequester.requestPage(movieDetail.mediaId, String.valueOf(30), String.valueOf(page + 1), "getMediaItems", mediaListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView((int)(LayoutIds.movies_detail_download));
		mLayoutBGDrawableId = DrawableIds.bg_b;

		initTitleBarView();
		mTrashView.setVisibility(View.GONE);

		myDownloadText = (TextView) findViewById(IdRes.to_mydownload_activity);
		myDownloadText.setOnClickListener(new MyDownloadClickListener(this));

		gridView = (GridView) findViewById(IdRes.gridview);
		moreEpisodeButton = (ImageView) findViewById(IdRes.more_episode);
		moreEpisodeButton.setOnClickListener(new DownloadMoreEpisodeClickListener(this));
		requestFailLayout = (RelativeLayout) findViewById(IdRes.request_fail);
		requestFailLayout.setOnClickListener(new DownloadRequestFailClickListener(this));
		noNetLayout = (RelativeLayout) findViewById(IdRes.no_net);
		noNetLayout.setOnClickListener(new DownloadNoNetClickListener(this));

		movieDetail = (MovieDetail) getIntent().getParcelableExtra("movies_detail");
		displayType = movieDetail.type;
		adapter = new DownloadEpisodeAdapter(this, (byte) 0);
		if (displayType.equals("2")) {
			gridView.setNumColumns(1);
		}
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setOnItemClickListener(new DownloadEpisodeItemClickListener(this));

		if (NetworkUtil.isNetworkAvailable(this)) {
			getRootContentView();
		} else {
			noNetLayout.setVisibility(View.VISIBLE);
		}
		Intent dIntent = new Intent();
		dIntent.setClass(MoviesDetailDownloadActivity.this, DownloadManagerService.class);
		this.bindService(dIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(serviceConnection);
		if (serviceConnection!=null) {
			serviceConnection = null;
		}
	}
}
