/*
 * Lists downloaded movies grouped by mid and lets the user delete whole groups. onCreate wires the
 * views and binds DownloadManagerService. Once the binder arrives, hideTask is posted after one
 * second. loadDownloadList rebuilds groups, groupHeads and checkedStates from DownloadDao rows and
 * refreshes the adapter. The trash button toggles edit mode, the choose button fills or empties
 * selectedIds and selectedGroupIds, and the delete button opens the DeleteDialog, whose onDelete
 * callback removes the selection through the service and the table and then reloads.
 * DownloadAdapter and the listener classes are each constructed with this activity, and its
 * package-visible lists and flags are reachable from them.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MoviesMyDownloadActivity extends MoviesBaseActivity
implements View.OnClickListener, DeleteDialog.OnDeleteListener {
	TextView chooseText;
	ImageView chooseImage;
	ImageLoader imageLoader= WingApp.getInstance().imageLoader;
	private ListView listView;
	private DownloadAdapter adapter;
	DisplayImageOptions displayOptions;
	private TextView emptyView;
	private RelativeLayout deleteLayout;
	private TextView numberText;
	private TextView deleteText; 
	final int requestCode=2457;
	private DeleteDialog confirmDialog;
	boolean editMode;
	/**
	 * One false is appended per group on every load; onDelete clears the list before it reloads.
	 */
	private List checkedStates= new ArrayList<Boolean>();
	List items=new ArrayList<DownloadItem>();
	/**
	 * One representative row per mid: the first row that queryByMid returns for that mid.
	 */
	List groupHeads=new ArrayList<DownloadItem>();
	/**
	 * Maps each mid to the ids that onDelete hands to deleteMission for that group.
	 */
	Map groups=new HashMap<String,List<String>>();
	/**
	 * Mids of selected groups; onDelete deletes table rows whose Mid column matches each one.
	 */
	List selectedIds=new ArrayList<String>();
	/**
	 * Ids gathered from the groups map for the selected groups; each is passed to deleteMission.
	 */
	List selectedGroupIds=new ArrayList<String>();
	Handler handler=new Handler();
	boolean firstLoad=true;
	/**
	 * Posted one second after the service connects and removed in onDestroy.
	 */
	Runnable hideTask=new RefreshTask(this);
	IDownLoad downloadService;
	private DownloadDao downloadDao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_my_download);
		mLayoutBGDrawableId = R.drawable.bg_b;
		initTitleBarView();
		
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
		listView.setOnItemClickListener(new DownloadItemClickListener(this));
		listView.setOnScrollListener(new DownloadScrollListener(this));

		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, DownloadManagerService.class);
		bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);

	}

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// downloadService is assigned only here, so it stays null until the bind completes;
			// onDelete calls through it.
			downloadService = IDownLoad.Stub.asInterface(service);
			handler.postDelayed(hideTask, 1000);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	};

	// Stores the item as a local play record while no user is logged in.
	static void addPlayRecord(MoviesMyDownloadActivity activity, DownloadItem item) {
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
	
	 /**
	  * Rebuilds the grouped view from the table. For example, rows (m1, type 1, i1), (m1, type 1,
	  * i2) and (m2, type 3) give groups {m1: [i1, i2], m2: [m2]} and two group heads.
	  */
	 final void loadDownloadList(){
		groups.clear();
		items.clear();
		groupHeads.clear();
		// The queryAll result replaces items, so numberText later shows this row count, which can
		// exceed the group count.
		items=downloadDao.queryAll();
		for(Iterator iter = items.iterator(); iter.hasNext();) {
			DownloadItem temp = (DownloadItem)iter.next();
			String key=temp.mid;
			String type=temp.type;
			List childs=downloadDao.queryByMid(key);
			// Types 1, 2 and 5 collect the item ids of every download under the mid.
			if(type.equals("1")||type.equals("2")||type.equals("5")){
				List v=new ArrayList<String>();
				for(Iterator iter1 = childs.iterator(); iter1.hasNext();) {
					DownloadItem temp1 = (DownloadItem)iter1.next();
					String item_id=temp1.itemId;
					v.add(item_id);
				}
				// Every row of the same mid rebuilds and overwrites the same key, so groups ends
				// with exactly one entry per mid.
				groups.put(key, v);
			}else{
				// For other types, the mid itself is the only id in the group.
				List v=new ArrayList<String>();
				v.add(temp.mid);
				groups.put(key, v);
			}
		}
		// Heads follow HashMap iteration order, not row order, so group order in the list is not
		// tied to download order.
		if(groups.size()>0){
			Iterator iter_groups = groups.entrySet().iterator();
			while(iter_groups.hasNext()) {
				Map.Entry entry = (Map.Entry)iter_groups.next();
				String mid_group = (String)entry.getKey();
				List child_groups=downloadDao.queryByMid(mid_group);
				// The key came from a row returned by queryAll, so queryByMid is expected to
				// return at least that row.
				groupHeads.add(child_groups.get(0));
				checkedStates.add(false);
			}
		}
		// The adapter and empty view are set once; later loads only notify.
		if(adapter==null){
			adapter = new DownloadAdapter(MoviesMyDownloadActivity.this);
			listView.setAdapter(adapter);
			listView.setEmptyView(emptyView);
		}
		adapter.notifyDataSetChanged();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Dropping the pending hideTask keeps it from running after the activity is destroyed.
		handler.removeCallbacks(hideTask);
		unbindService(connection);
		if (connection != null)
			connection = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request or result code.
		loadDownloadList();
	}
	
	/**
	 * Touches only the row views currently attached to the ListView. visible chooses VISIBLE or
	 * GONE, and checked chooses the selected or unselected drawable.
	 */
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
			for(Iterator iter = selectedGroupIds.iterator(); iter.hasNext();) {
				String itemId = (String)iter.next();
				// Service deletions run first. A RemoteException here skips the table deletes and
				// the state reset, leaves edit mode on and shows the failure toast.
				downloadService.deleteMission(itemId, 1);
			}
			for(Iterator iter1 = selectedIds.iterator(); iter1.hasNext();) {
				String mid= (String)iter1.next();
				// Deleting by Mid removes every row of the group at once.
				downloadDao.db.delete(DownloadContract.TABLE_NAME, "Mid = ?", new String[]{mid});
			}

			editMode = false;
			updateSelectionViews(false, false);
			deleteLayout.setVisibility(View.GONE);
			mTrashView.setImageResource(R.drawable.movies_history_trash_normal);
			selectedIds.clear();
			selectedGroupIds.clear();
			// Cleared so the reload appends exactly one value per remaining group.
			checkedStates.clear();
			loadDownloadList();
			
			ToastUtil.showWithIcon(this, R.string.delete_success_toast_tip, R.drawable.point_bg);
		}catch (RemoteException e) {
			e.printStackTrace();
			ToastUtil.show(this, R.string.favourite_movies_delete_fail);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.trashImage) {
			// The toggle is ignored while there are no rows.
			if(items.size()>0){
			editMode = !editMode;
			if (editMode) {
				deleteLayout.setVisibility(View.VISIBLE);
				mTrashView.setImageResource(R.drawable.movies_history_trash_pressed);
				updateSelectionViews(true, false);
				numberText.setText(""+items.size());
			} else {
				deleteLayout.setVisibility(View.GONE);
				mTrashView.setImageResource(R.drawable.movies_history_trash_normal);
				selectedIds.clear();
				selectedGroupIds.clear();
				updateSelectionViews(false, false);
			}

			// Both entering and leaving edit mode reset the choose control to select-all.
			chooseImage.setImageResource(R.drawable.movies_download_select);
			chooseText.setText(R.string.select_all);
			}
		} else if (id == R.id.chooseImage) {
			// Compares selected mids against group heads, so after select-all the sizes match and
			// the next tap deselects.
			if (selectedIds.size() < groupHeads.size()) {
				chooseImage.setImageResource(R.drawable.movies_download_selected);
				chooseText.setText(R.string.deselect_all);
				selectedIds.clear();
				selectedGroupIds.clear();

				for (Iterator iter = groupHeads.iterator(); iter.hasNext();) {
					DownloadItem temp = (DownloadItem)iter.next();
					// For example, with two heads m1 and m2, selectedIds becomes [m1, m2], and
					// selectedGroupIds collects every list from groups, such as [i1, i2, m2].
					selectedIds.add(temp.mid);
				}

				Iterator iter_groups = groups.entrySet().iterator();
				while(iter_groups.hasNext()) {
					Map.Entry entry = (Map.Entry)iter_groups.next();
					List value = (List)entry.getValue();
					selectedGroupIds.addAll(value);
				}
				updateSelectionViews(true, true);
			} else {
				chooseImage.setImageResource(R.drawable.movies_download_select);
				chooseText.setText(R.string.select_all);
				selectedIds.clear();
				selectedGroupIds.clear();
				updateSelectionViews(true, false);
			}

		} else if (id == R.id.deleteText) {
			// The check uses selectedGroupIds; select-all fills it together with selectedIds.
			if (selectedGroupIds.size()==0) {
				ToastUtil.show(this, R.string.movies_delete_no_choose);
			} else {
				confirmDialog.show();
			}
		}
	}
}
