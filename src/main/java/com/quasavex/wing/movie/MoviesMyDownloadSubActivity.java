/*
 * Shows the downloads stored under one mid, passed as the "mid" intent extra, and deletes the
 * chosen items one by one. onCreate wires the views and binds DownloadManagerService, and hideTask
 * is posted one second after the binder arrives. loadDownloadList reads the rows with
 * queryByMid(mid) and notifies SubDownloadAdapter. The trash button toggles edit mode, the choose
 * button selects or clears every itemId, and the DeleteDialog's onDelete callback removes each
 * selected item through the service and the table and then reloads.
 */
package com.quasavex.wing.movie;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quasavex.aidl.IDownLoad;
import com.quasavex.unitylib.dao.DownloadDao;
import com.quasavex.unitylib.dao.PlayRecordDao;
import com.quasavex.unitylib.database.DownloadContract;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.download.DownloadManagerService;
import com.quasavex.wing.model.DownloadItem;
import com.quasavex.wing.model.PlayRecord;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.widget.DeleteDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoviesMyDownloadSubActivity extends MoviesBaseActivity
implements View.OnClickListener, DeleteDialog.OnDeleteListener {
	TextView chooseText;
	ImageView chooseImage;
	ImageLoader imageLoader = WingApp.getInstance().imageLoader;
	private ListView listView;
	private SubDownloadAdapter adapter;
	DisplayImageOptions displayOptions;
	private TextView emptyView;
	private RelativeLayout deleteLayout;
	private TextView numberText;
	private TextView deleteText; 
	/**
	 * Set once in onCreate from the "mid" extra; every load filters rows by it.
	 */
	private String mid;
	private DeleteDialog confirmDialog;
	boolean editMode;
	/**
	 * One false is appended per item on each load; both onDelete paths clear the list before
	 * reloading.
	 */
	private List checkedStates= new ArrayList<Boolean>();
	List items=new ArrayList<DownloadItem>();
	/**
	 * Holds itemIds, not mids; each one is used both for deleteMission and for the ItemId row
	 * delete.
	 */
	List selectedItems=new ArrayList<String>();
	Handler handler=new Handler();
	boolean firstLoad=true;
	Runnable hideTask=new SubRefreshTask(this);
	IDownLoad downloadService;
	private DownloadDao downloadDao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_my_download);
		mLayoutBGDrawableId = R.drawable.bg_b;
		initTitleBarView();
		mid=getIntent().getStringExtra("mid");
		displayOptions = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		downloadDao=DownloadDao.getInstance(this);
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
	    listView = (ListView) this.findViewById(R.id.listView);
		listView.setOnItemClickListener(new SubItemClickListener(this));
		listView.setOnScrollListener(new SubScrollListener(this));

		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, DownloadManagerService.class);
		bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);

	}

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// downloadService is assigned only here and stays null until the bind completes.
			downloadService = IDownLoad.Stub.asInterface(service);
			handler.postDelayed(hideTask, 1000);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	};

	// Stores the item as a local play record while no user is logged in.
	static void addPlayRecord(MoviesMyDownloadSubActivity activity, DownloadItem item) {
		if (!UserSession.isLoggedIn()) {
			PlayRecord record = new PlayRecord();
			record.mid = item.mid;
			record.itemId = item.itemId;
			record.title = item.title;
			record.poster = item.poster;
			record.categoryId = item.categoryId;
			record.site = item.site;
			record.episodeId = item.episodeId;
			record.url = item.url;
			record.episodeName = item.episodeName;
			PlayRecordDao.getInstance(activity).add(record);
		}
	}

	 final void loadDownloadList(){
		// The query result replaces items, so earlier contents are dropped.
		items=downloadDao.queryByMid(mid);
		// Appends to checkedStates without clearing it; the callers in onDelete clear it first.
		for(int i=0;i<items.size();i++){
			checkedStates.add(false);
		}
		if(adapter==null){
		adapter = new SubDownloadAdapter(MoviesMyDownloadSubActivity.this);
		listView.setAdapter(adapter);
		}
		// The empty view is set on every load, while the adapter is created only once.
		listView.setEmptyView(emptyView);
		adapter.notifyDataSetChanged();
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(hideTask);
		unbindService(connection);
		if (connection != null)
			connection = null;
	}

	private void updateSelectionViews(boolean visible, boolean checked) {
		int childLength = listView.getChildCount();
		for (int i=0; i<childLength; i++) {
			View view = listView.getChildAt(i);
			ImageView downloadSelectedImage = (ImageView) view.findViewById(R.id.download_select);
			if (downloadSelectedImage != null) {
				downloadSelectedImage.setImageResource(checked ? R.drawable.movies_download_selected : R.drawable.movies_download_select);
				if (visible) {
					downloadSelectedImage.setVisibility(View.VISIBLE);
				} else {
					downloadSelectedImage.setVisibility(View.GONE);
				}
			}

		}
	}
	@Override
	public void onDelete() {
		try {
			// Each id goes through the service, then the table, then leaves the selection. If the
			// third of five ids throws, the first two are gone from the service, the table and
			// selectedItems, and the other three stay selected.
			for(Iterator iter = selectedItems.iterator(); iter.hasNext(); ) {
				String itemId = (String)iter.next();
			
				downloadService.deleteMission(itemId, 1);
				
				downloadDao.db.delete(DownloadContract.TABLE_NAME, "ItemId = ?", new String[]{itemId});
				iter.remove();
		}
			
			editMode = false;
			
			updateSelectionViews(false, false);
			deleteLayout.setVisibility(View.GONE);
			mTrashView.setImageResource(R.drawable.movies_history_trash_normal);
			selectedItems.clear();
			checkedStates.clear();
			// Cleared before the reload, which fills items again from the table.
			items.clear();
			loadDownloadList();
			ToastUtil.showWithIcon(this, R.string.delete_success_toast_tip, R.drawable.point_bg);
		}catch (RemoteException e) {
			e.printStackTrace();
			// The failure path still reloads, so rows already deleted before the exception
			// disappear from the list.
			checkedStates.clear();
			loadDownloadList();
			ToastUtil.show(this, R.string.favourite_movies_delete_fail);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.trashImage) {
			// Unlike the grouped list, edit mode toggles even when there are no items.
			editMode = !editMode;
			if (editMode) {
				
				deleteLayout.setVisibility(View.VISIBLE);
				mTrashView.setImageResource(R.drawable.movies_history_trash_pressed);
				updateSelectionViews(true, false);
				numberText.setText(""+items.size());
			} else {
				deleteLayout.setVisibility(View.GONE);
				mTrashView.setImageResource(R.drawable.movies_history_trash_normal);
				selectedItems.clear();
				updateSelectionViews(false, false);
				
			}
			// Both branches reset the choose control to select-all.
			chooseImage.setImageResource(R.drawable.movies_download_select);
			chooseText.setText(R.string.select_all);
		} else if (id == R.id.chooseImage) {
			// With 3 items and 1 selected, 1 < 3 selects all three itemIds. The next tap compares
			// 3 < 3, which is false, so the selection is cleared.
			if (selectedItems.size() < items.size()) {
				chooseImage.setImageResource(R.drawable.movies_download_selected);
				chooseText.setText(R.string.deselect_all);
				selectedItems.clear();
				
				for (Iterator iter = items.iterator(); iter.hasNext();) {
					DownloadItem temp = (DownloadItem)iter.next();
						selectedItems.add(temp.itemId);
				}
				updateSelectionViews(true, true);
			} else {
				chooseImage.setImageResource(R.drawable.movies_download_select);
				chooseText.setText(R.string.select_all);
				selectedItems.clear();
				updateSelectionViews(true, false);
			}

		} else if (id == R.id.deleteText) {
			// An empty selection gives a toast instead of the confirmation dialog.
			if (selectedItems.size()==0) {
				ToastUtil.show(this, R.string.movies_delete_no_choose);
			} else {
				confirmDialog.show();
			}
		}
		}
}
