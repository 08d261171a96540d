/*
 * Shows the user's favourite movies, fetched page by page from the web API, and lets the user
 * remove favourites. onCreate loads the current page when a network is connected and otherwise
 * reveals the no-network layout. loadPage and onDelete both send their requests with the same
 * FavorResponseCallback, which is constructed with this activity. Edit mode disables
 * pull-to-refresh while the trash, choose and delete controls build selectedIds, and a confirmed
 * DeleteDialog sends those ids as one joined string. A result with request code 1426 drops a movie
 * from items when the returned extras mark it as no longer favourited.
 */
package com.quasavex.wing.movie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.pulltorefresh.PullToRefreshBase.Mode;
import com.quasavex.wing.pulltorefresh.PullToRefreshListView;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.widget.DeleteDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoviesMyFavorActivity extends MoviesBaseActivity 
implements View.OnClickListener, DeleteDialog.OnDeleteListener {
	PullToRefreshListView refreshListView;
	ListView listView;
	ImageLoader imageLoader = WingApp.getInstance().imageLoader;
	DisplayImageOptions displayOptions;
	FavorAdapter adapter;
	TextView chooseText;
	ImageView chooseImage;
	boolean editMode;
	TextView emptyView; 
	RelativeLayout requestFailLayout;
	private RelativeLayout noNetLayout;
	RelativeLayout deleteLayout;
	private TextView numberText;
	private TextView deleteText; 
	private DeleteDialog confirmDialog;

	/**
	 * Used both for page loads and for favourite deletion.
	 */
	private VideoWebAPI movieApi=new VideoWebAPI();

	List items=new ArrayList<MovieDetail>();
	List selectedIds=new ArrayList<String>();

	/**
	 * Sent as the page parameter; the retry taps reload this same value, and nothing in this class
	 * advances it.
	 */
	int page=1;
	int offset=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_my_favor);
		mLayoutBGDrawableId = R.drawable.bg_b;
		initTitleBarView();
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.the_default_poster_a)
		.showImageForEmptyUri(R.drawable.the_default_poster_a)
		.showImageOnFail(R.drawable.the_default_poster_a)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		mTrashView.setOnClickListener(this);
		emptyView=(TextView)findViewById(R.id.noFindText);

		confirmDialog = new DeleteDialog(this, R.style.Dialog_BgNotDark);
		confirmDialog.deleteListener=this;
		deleteLayout=(RelativeLayout)findViewById(R.id.deletelayout);
		numberText=(TextView) findViewById(R.id.numberText);
		deleteText=(TextView) findViewById(R.id.deleteText);
		deleteText.setOnClickListener(this);
		chooseText=(TextView) findViewById(R.id.chooseText);
		chooseImage=(ImageView) findViewById(R.id.chooseImage);
		chooseImage.setOnClickListener(this);
		requestFailLayout=(RelativeLayout) findViewById(R.id.request_fail);
		requestFailLayout.setOnClickListener(this);
		
		noNetLayout=(RelativeLayout) findViewById(R.id.no_net);
		noNetLayout.setOnClickListener(this);
		
		refreshListView = (PullToRefreshListView) this.findViewById(R.id.listView);
		refreshListView.setOnRefreshListener(new FavorRefreshListener(this));
		// Item clicks go to the inner ListView of the pull-to-refresh wrapper.
		listView=refreshListView.getRefreshableView();
		listView.setOnItemClickListener(new FavorItemClickListener(this));
		if(NetworkUtil.isConnected(this)){
		showDialog();
		loadPage(page);
		}else{
		 noNetLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * One callback serves both requests; the tags "getUserFavoriteMedia" and
	 * "deleteMediumFavorite" tell the responses apart.
	 */
	private ICallBack callback=new FavorResponseCallback(this);

	/**
	 * Sends the API key, the session token, a limit of 12 and the page number. The reply arrives
	 * in callback, tagged "getUserFavoriteMedia", rather than as a return value.
	 */
	final void loadPage(int page){
		RequestParams params = new RequestParams();
		params.put("apikey", WebDefine.API_KEY);
		params.put("token", UserSession.getToken());
		params.put("limit", "12");
		params.put("page", String.valueOf(page));
		movieApi.httpClient.request(WebDefine.BASE_URL + "getUserFavoriteMedia", params, "getUserFavoriteMedia", callback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case 1426:
			// Only RESULT_OK results are processed; any other result leaves the list untouched.
			if (resultCode == Activity.RESULT_OK) { 
				Bundle bundle = data.getExtras();
				boolean isFavorited =bundle.getBoolean("isFavorited");
				if(!isFavorited){
					// Iterating backwards means each removal shifts only indices already visited,
					// so every entry with a matching mid is removed.
					for (int i = items.size() - 1; i >= 0; i--) { 
						if ((bundle.getString("mid")).equals(((MovieDetail)items.get(i)).mid)) { 
							items.remove(i);  
						}
					}
				}

				// The adapter is notified for every OK result, even when nothing was removed.
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Touches only the attached row views and uses the history select drawables for the checked
	 * state.
	 */
	final void updateSelectionViews(boolean visible, boolean checked) {
		int childLength = listView.getChildCount();
		for (int i=0; i<childLength; i++) {
			View view = listView.getChildAt(i);
			ImageView selectedImage = (ImageView) view.findViewById(R.id.selected);
			if (selectedImage != null) {
				selectedImage.setImageResource(checked ? R.drawable.movies_history_select_pressed : R.drawable.movies_history_select_normal);
				if (visible) {
					selectedImage.setVisibility(View.VISIBLE);
				} else {
					selectedImage.setVisibility(View.GONE);
				}
			}

		}
	}

	

	@Override
	public void onDelete() {
		StringBuilder s=new StringBuilder("");
		for(Iterator iter = selectedIds.iterator(); iter.hasNext();) {
			String mid =(String)iter.next();
			// Each mid is prefixed with a comma, so mids a and b give ",a,b".
			s.append(",").append(mid);
		}
		showDialog();
		// The outcome arrives in the shared callback under the "deleteMediumFavorite" tag.
		movieApi.deleteMediumFavorite(s.toString(), UserSession.getToken(), "deleteMediumFavorite", callback);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.trashImage) {
			if(items.size()>0){
			editMode = !editMode;
			if (editMode) {
				// Pull-to-refresh is disabled while selecting, and leaving edit mode restores
				// PULL_FROM_END.
				refreshListView.setMode(Mode.DISABLED);
				deleteLayout.setVisibility(View.VISIBLE);
				mTrashView.setImageResource(R.drawable.movies_history_trash_pressed);
				updateSelectionViews(true, false);
	            numberText.setText(""+items.size());
			} else {
				refreshListView.setMode(Mode.PULL_FROM_END);
				deleteLayout.setVisibility(View.GONE);
				mTrashView.setImageResource(R.drawable.movies_history_trash_normal);
				selectedIds.clear();
				updateSelectionViews(false, false);
				
			}

			// Both branches reset the choose control to select-all.
			chooseImage.setImageResource(R.drawable.movies_delete_normal);
			chooseText.setText(R.string.select_all);
			}
		} else if (id == R.id.chooseImage) {
			if (selectedIds.size() < items.size()) {
				chooseImage.setImageResource(R.drawable.movies_delete_selected);
				chooseText.setText(R.string.deselect_all);
				for (Iterator iter = items.iterator(); iter.hasNext();) {
					MovieDetail temp = (MovieDetail)iter.next();
					// The contains check keeps mids already chosen from being added twice.
					if(!selectedIds.contains(temp.mid)){
					selectedIds.add(temp.mid);
					}
				}
				updateSelectionViews(true, true);
			} else {
				chooseImage.setImageResource(R.drawable.movies_delete_normal);
				chooseText.setText(R.string.select_all);
				selectedIds.clear();
				updateSelectionViews(true, false);
			}

		} else if (id == R.id.deleteText) {
			if (selectedIds.size()==0) {
				ToastUtil.show(this, R.string.movies_delete_no_choose);
			} else {
				confirmDialog.show();
			}
		}else if(id==R.id.request_fail){
			// Hides the failure layout and retries the current page.
			requestFailLayout.setVisibility(View.GONE);
			showDialog();
			loadPage(page);
		}else if(id==R.id.no_net){
			// While still offline the tap does nothing, and the no-network layout stays visible.
			if(NetworkUtil.isConnected(this)){
			noNetLayout.setVisibility(View.GONE);
			showDialog();
			loadPage(page);
			}
		}
	}
}
