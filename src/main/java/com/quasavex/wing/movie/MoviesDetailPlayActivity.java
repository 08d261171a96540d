/*
 * Shows a movie's episodes for playback, reusing the download screen's layout with the
 * my-downloads link hidden. Episodes load page by page through a callback that holds this
 * activity, and a VIP prompt dialog is built once in onCreate. episodeDetail is not assigned in
 * this class but is read in onActivityResult. After a result for request code 663, that method
 * starts the player only if the session is logged in with a VIP level above zero.
 */
package com.quasavex.wing.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.model.MovieEpisodeDetail;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.utils.Utils;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.widget.DeleteDialog;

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
    /**
     * Built in onCreate with title, cancel and confirm texts and a listener that holds this
     * activity.
     */
    DeleteDialog vipDialog;
	

	private VideoWebAPI mediaRequester = new VideoWebAPI();
	private ICallBack mediaListener = new PlayEpisodesCallback(this);
	
	/**
	 * Asks for page + 1 with 30 items per page, so page 0 fetches page 1. The loading dialog is
	 * shown before the call, and the reply goes to mediaListener.
	 */
	void requestEpisodes() {
		showDialog();
		mediaRequester.getMediaItems(movieDetail.mediaId, String.valueOf(30), String.valueOf(page + 1), "getMediaItems", mediaListener);
	}
	
	/**
	 * Only request code 663 is handled, and resultCode and data are not read. The player starts
	 * whenever the session is VIP once that request returns; at VIP level 0 or when logged out
	 * nothing happens.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 663:
            if (UserSession.isLoggedIn() && UserSession.getVipLevel()>0) {
                Utils.startPlayer(this, movieDetail, episodeDetail);
            }
            break;

        default:
            break;
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Same layout as the download screen; the my-downloads text in it is hidden below.
		setContentView(R.layout.movies_detail_download);
		mLayoutBGDrawableId = R.drawable.bg_b;

		initTitleBarView();
		mTrashView.setVisibility(View.GONE);
		myDownloadText = (TextView) findViewById(R.id.to_mydownload_activity);
		myDownloadText.setVisibility(View.GONE);
		
		gridView = (GridView) findViewById(R.id.gridview);
		moreEpisodeButton = (ImageView) findViewById(R.id.more_episode);
		moreEpisodeButton.setOnClickListener(new PlayMoreEpisodeClickListener(this));
		requestFailLayout = (RelativeLayout) findViewById(R.id.request_fail);
		requestFailLayout.setOnClickListener(new PlayRequestFailClickListener(this));
		noNetLayout = (RelativeLayout) findViewById(R.id.no_net);
		noNetLayout.setOnClickListener(new PlayNoNetClickListener(this));

		// The intent must carry a MovieDetail under "movies_detail" with a non-null type,
		// otherwise the next line throws NullPointerException.
		movieDetail = (MovieDetail) getIntent().getParcelableExtra("movies_detail");
		displayType = movieDetail.type;
		adapter = new PlayEpisodeAdapter(this);
		// Type "2" lays episodes out one per row.
		if (displayType.equals("2")) {
			gridView.setNumColumns(1);
		}
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setOnItemClickListener(new PlayEpisodeItemClickListener(this));
		
		vipDialog = new DeleteDialog(this, R.style.Dialog_BgNotDark);
        vipDialog.setTitleText(mResources.getString(R.string.vip_title_tips));
        vipDialog.setCancelText(mResources.getString(R.string.vip_cancle_tips));
        vipDialog.setDoneText(mResources.getString(R.string.vip_ok_tips));
        vipDialog.deleteListener = new VipDialogListener(this);

		// Without a network, no request is sent and the no-network layout is shown instead.
		if (NetworkUtil.isNetworkAvailable(this)) {
			requestEpisodes();
		} else {
			noNetLayout.setVisibility(View.VISIBLE);
		}
		
	}

}
