package com.quasavex.wing.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.unitylib.net.ApiClient2;
import com.quasavex.unitylib.net.ResponseCallback;
import com.quasavex.wing.DrawableIds;
import com.quasavex.wing.IdRes;
import com.quasavex.wing.LayoutIds;
import com.quasavex.wing.StringIds;
import com.quasavex.wing.StyleIds;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.model.MovieEpisodeDetail;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.widget.BackConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class MoviesDetailPlayActivity extends MoviesBaseActivity {

	MovieDetail movieDetail;
	MovieEpisodeDetail episodeDetail;

	GridView gridView;
	ImageView moreEpisodeButton;
	RelativeLayout requestFailLayout;
	RelativeLayout noNetLayout;
	private TextView myDownloadText;
	List episodeList = new ArrayList();
	PlayEpisodeAdapter adapter;
	String displayType;
	int page;
    BackConfirmDialog vipDialog;
	

	private ApiClient2 mediaRequester = new ApiClient2();
	private ResponseCallback mediaListener = new PlayEpisodesCallback(this);
	
	void getRootContentView() {
		showDialog();
		mediaRequester.requestPage(movieDetail.mediaId, String.valueOf(30), String.valueOf(page + 1), "getMediaItems", mediaListener);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 663:
            if (UserSession.isLoggedIn() && UserSession.getVipLevel()>0) {
                NetworkUtil.playEpisode(this, movieDetail, episodeDetail);
            }
            break;

        default:
            break;
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView((int)(LayoutIds.movies_detail_download));
		mLayoutBGDrawableId = DrawableIds.bg_b;

		initTitleBarView();
		mTrashView.setVisibility(View.GONE);
		myDownloadText = (TextView) findViewById(IdRes.to_mydownload_activity);
		myDownloadText.setVisibility(View.GONE);
		
		gridView = (GridView) findViewById(IdRes.gridview);
		moreEpisodeButton = (ImageView) findViewById(IdRes.more_episode);
		moreEpisodeButton.setOnClickListener(new PlayMoreEpisodeClickListener(this));
		requestFailLayout = (RelativeLayout) findViewById(IdRes.request_fail);
		requestFailLayout.setOnClickListener(new PlayRequestFailClickListener(this));
		noNetLayout = (RelativeLayout) findViewById(IdRes.no_net);
		noNetLayout.setOnClickListener(new PlayNoNetClickListener(this));

		movieDetail = (MovieDetail) getIntent().getParcelableExtra("movies_detail");
		displayType = movieDetail.type;
		adapter = new PlayEpisodeAdapter(this, (byte) 0);
		if (displayType.equals("2")) {
			gridView.setNumColumns(1);
		}
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setOnItemClickListener(new PlayEpisodeItemClickListener(this));
		
		vipDialog = new BackConfirmDialog(this, StyleIds.Dialog_BgNotDark);
        vipDialog.setTitle(mResources.getString(StringIds.vip_title_tips));
        vipDialog.setLeftBtnText(mResources.getString(StringIds.vip_cancle_tips));
        vipDialog.setRightBtnText(mResources.getString(StringIds.vip_ok_tips));
        vipDialog.listener = new VipDialogListener(this);

		if (NetworkUtil.isNetworkAvailable(this)) {
			getRootContentView();
		} else {
			noNetLayout.setVisibility(View.VISIBLE);
		}
		
	}

}
