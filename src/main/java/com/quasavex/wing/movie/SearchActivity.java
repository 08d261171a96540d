/*
 * Search screen hosting either a movie or a game search fragment, chosen by the "which_search"
 * extra (0 is movie, anything else is game) and mirrored in the type popup. Typing that begins at
 * position 0 with nothing replaced sends a suggestion request to the movie or game keyword
 * endpoint, with replies going to keywordCallback. Each text change then filters the current
 * keywords into filteredKeywords for the suggestion list. The download service is bound on
 * creation and unbound on destruction, and recent searches are kept in preferences as a JSON
 * array.
 */
package com.quasavex.wing.movie;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quasavex.aidl.IDownLoad;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.download.DownloadManagerService;
import com.quasavex.wing.game.GamesSeachFragment;
import com.quasavex.wing.util.FragmentUtil;
import com.quasavex.wing.util.PrefsUtil;
import com.quasavex.wing.widget.ClearableEditText;
import com.quasavex.wing.widget.SearchPopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class SearchActivity extends MoviesBaseActivity implements TextWatcher,
		View.OnClickListener
{

	public ClearableEditText mEditText;

	public ListView mKeywordListView;

	public FrameLayout mContentLayout;

	private ImageView glassImage;

	private ImageView backImage;

	TextView titleText;

	/**
	 * 0 selects the movie search; any other value selects the game search and the game keyword
	 * endpoint.
	 */
	int searchType;

	private SearchPopupWindow sortPopup;

	OnTransferDataToMovieListener movieListener;

	OnTransferDataToGameListener gameListener;

	Fragment currentFragment;

	FragmentManager fragmentManager;

	/*
	 * movie api
	 */
	private VideoWebAPI movieApi = new VideoWebAPI();

	/**
	 * 游戏词库服务接口声明
	 * */
	public VideoWebAPI mGameApi = new VideoWebAPI();

	/**
	 * Stays null until suggestions are stored; local filtering in onTextChanged runs only when
	 * this is non-null and non-empty.
	 */
	List keywords;

	/**
	 * Rebuilt on each text change with the keywords that contain the current text.
	 */
	List filteredKeywords = new ArrayList();

	KeywordAdapter keywordAdapter;

	/**
	 * 判断是否点击了搜索，是的话，一些操作的实现需要执行
	 * */
	public boolean mIsSearch;

	/**
	 * 判断是否点击了搜索历史的item，是的话，一些操作的实现需要执行
	 * */
	public boolean mIsClickHistory;

	String lastKeyword;

	/**
	 * 搜索页面需要显示下载状态需要绑下载的服务
	 * */
	public IDownLoad mDownLoad;

	private ICallBack keywordCallback = new KeywordCallback(this);
	private ServiceConnection serviceConnection = new SearchServiceConnection(this);

	/**
	 * Stores the fragment returned by FragmentUtil as currentFragment, so the next switch replaces
	 * the fragment now shown.
	 */
	static void switchContentFragment(SearchActivity activity, Class fragmentClass)
	{
		activity.currentFragment = FragmentUtil.switchFragment(activity.fragmentManager,
				R.id.content, activity.currentFragment, fragmentClass);
	}

	// 保存最近的搜索关键字，最多保留4条
	static void saveSearchHistory(SearchActivity activity, String keyword)
	{
		// A stored keyword keeps its place and is not moved to the front. ["a","b","c","d"] plus
		// "e" becomes ["e","a","b","c","d"], then index 4 is dropped to give ["e","a","b","c"]. A
		// parse failure is only printed and leaves the preference unchanged.
		String saved = (String) PrefsUtil.get(activity, "movies_search_history", "");
		List history = new ArrayList();
		String json = TextUtils.isEmpty(saved) ? "[]" : saved;
		try
		{
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++)
			{
				history.add(array.getString(i));
			}
			if (!history.contains(keyword))
			{
				history.add(0, keyword);
			}
			if (history.size() > 4)
			{
				history.remove(4);
			}
			PrefsUtil.put(activity, "movies_search_history", new JSONArray(history).toString());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search_layout);
		mLayoutBGDrawableId = R.drawable.bg_b;

		Intent startIntent = new Intent();
		startIntent.setClass(this, DownloadManagerService.class);
		// Bound with BIND_AUTO_CREATE so the service starts if needed; onDestroy unbinds the same
		// connection object.
		bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		glassImage = (ImageView) this.findViewById(R.id.glassImageView);

		backImage = (ImageView) this.findViewById(R.id.backImage);

		backImage.setOnClickListener(this);

		// 存放中间内容
		mContentLayout = (FrameLayout) this.findViewById(R.id.content);

		titleText = (TextView) this.findViewById(R.id.searchTitleText);
		titleText.setOnClickListener(this);

		sortPopup = new SearchPopupWindow(this);

		// 设置popupWindow的显示和消失动画
		sortPopup.setAnimationStyle(R.style.popup_anim_style);
		sortPopup.listener = new SortPopupItemClickListener(this);
		sortPopup.setOnDismissListener(new PopupDismissListener(this));

		fragmentManager = this.getFragmentManager();
		if (this.getIntent() != null)
		{
			// 0 for movie
			searchType = this.getIntent().getIntExtra("which_search", 0);
		}

		int which_button = searchType;
		// The current type is orange and selected in the popup, the other white and normal, and
		// selectedType records the same choice.
		if (which_button == 0)
		{
			sortPopup.movieText.setTextColor(
					sortPopup.context.getResources().getColor(R.color.default_orange));
			sortPopup.movieImage.setImageResource(R.drawable.movie_select);
			sortPopup.gameText.setTextColor(
					sortPopup.context.getResources().getColor(R.color.white));
			sortPopup.gameImage.setImageResource(R.drawable.game_normal);
		} else
		{
			sortPopup.movieText.setTextColor(
					sortPopup.context.getResources().getColor(R.color.white));
			sortPopup.movieImage.setImageResource(R.drawable.movie_normal);
			sortPopup.gameText.setTextColor(
					sortPopup.context.getResources().getColor(R.color.default_orange));
			sortPopup.gameImage.setImageResource(R.drawable.game_select);
		}
		sortPopup.selectedType = which_button;

		if (searchType == 0)
		{
			titleText.setText(R.string.movie2d_home_movie);
			currentFragment = new MoviesSearchFragment();
			FragmentUtil.showFragment(fragmentManager, R.id.content, MoviesSearchFragment.class);

		} else
		{
			// 调往游戏
			titleText.setText(R.string.movie2d_home_game);
			currentFragment = new GamesSeachFragment();

			// 找到客户端游戏的 GameSubFragment
			FragmentUtil.showFragment(fragmentManager, R.id.content, GamesSeachFragment.class);
		}

		mEditText = (ClearableEditText) this.findViewById(R.id.clearableEditText);
		mEditText.addTextChangedListener(this);
		// 将搜索按钮设定到）editText的右边中间位置
		mEditText.setImageView(glassImage);

		mEditText.setOnEditorActionListener(new EditorActionListener(this));

		mKeywordListView = (ListView) this.findViewById(R.id.search_keywordMuchListView);
		mKeywordListView.setOnItemClickListener(new KeywordItemClickListener(this));

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// 如果editText的内容为空，隐藏词库显示Fragment内容，显示Fragment
		if (TextUtils.isEmpty(s))
		{
			mKeywordListView.setVisibility(View.GONE);
			mContentLayout.setVisibility(View.VISIBLE);
		}

		// 如果 是在未点击搜索和搜索历史item的时候输入关键字，就执行联想请求
		if (start == 0 && before == 0)
		{
			mIsSearch = false;
			// 如果是未点击 词库的条目的情况下输入关键字
			if (!mIsClickHistory)
			{
				// 缓存editText的内容
				lastKeyword = s.toString();
				if (!TextUtils.isEmpty(lastKeyword))
				{
					if (searchType != 0)
					{
						// 调往游戏
						RequestParams params = new RequestParams();
						params.put("apikey", WebDefine.API_KEY);
						params.put("keyword", s.toString());
						mGameApi.httpClient.request(WebDefine.BASE_URL + "gameKeywordMuch", params,
								"gameKeywordMuch", keywordCallback);
					} else
					{
						// 调往电影
						RequestParams params = new RequestParams();
						params.put("apikey", WebDefine.API_KEY);
						params.put("keyword", s.toString());
						movieApi.httpClient.request(WebDefine.BASE_URL + "keywordMuch", params,
								"keywordMuch", keywordCallback);
					}
				}
			}
		}
		// keywordAdapter is dereferenced here, so it must exist by the time keywords holds any
		// items.
		if (keywords != null)
		{
			if (keywords.size() > 0)
			{
				filteredKeywords.clear();
				lastKeyword = mEditText.getText().toString();
				for (Iterator i = keywords.iterator(); i.hasNext(); )
				{

					String keyword = (String) i.next();
					if (keyword.contains(mEditText.getText()))
					{
						filteredKeywords.add(keyword);
					}
				}

				keywordAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	public void setOnTransferDataToMovieListener(OnTransferDataToMovieListener listener)
	{
		this.movieListener = listener;
	}

	public void setOnTransferDataToGameListener(OnTransferDataToGameListener listener)
	{
		this.gameListener = listener;
	}

	public IDownLoad getmDownLoad()
	{
		return mDownLoad;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unbinding has to happen while the connection reference is still set; it is cleared only
		// afterwards.
		unbindService(serviceConnection);
		if (serviceConnection != null)
		{
			serviceConnection = null;
		}
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == R.id.searchTitleText)
		{
			// Drops the type popup under the title, 20 pixels higher, and switches the title
			// background to its unfolded look.
			sortPopup.showAsDropDown(titleText, 0, -20);
			titleText.setBackgroundResource(R.drawable.movies_main_sort_unfold);
		} else if (id == R.id.backImage)
		{
			this.finish();
		}

	}

	/** Receives the keyword searched for on the movie tab. */
	public interface OnTransferDataToMovieListener
	{
		void onLifeCycleDataTransfer(String keyword);
	}

	/** Receives the keyword searched for on the game tab. */
	public interface OnTransferDataToGameListener
	{
		void onSearchTextChanged(String searchText);
	}
}
