/*
 * Screen for a shop message: a rotating image banner plus the sender and text. onCreate builds the
 * views and a banner backed by an empty list, then creates MallPresenter, which fills them through
 * showMessage and showItems. Tapping any page opens the message thumbnail link with ACTION_VIEW.
 * Back returns to MessageMainActivity unless the intent extra "from" is 1, in which case it only
 * finishes.
 */
package com.quasavex.wing.mvp.message.pages.mallpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.quasavex.database.download.MessageModel;
import com.quasavex.nest.NestAgent;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.message.MessageMainActivity;
import com.quasavex.wing.mvp.message.pages.mallpage.banner.MallBannerHolder;
import com.quasavex.wing.mvp.message.pages.mallpage.banner.MallItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店推荐：包含商店Banner图片和商店描述
 */
public class MessageMallActivity extends BaseActivity implements
		View.OnClickListener,MallView,com.bigkoo.convenientbanner.listener.OnItemClickListener {
    /**
     * Read from the "from" extra in initPresenter, default 0; only 1 skips opening
     * MessageMainActivity on back.
     */
    private int from = 0;
    private TextView contentView = null;
    private TextView titleView2;
    private ConvenientBanner banner;
    private MallPresenter presenter;
    /**
     * The same list instance is given to the banner in initBanner; showItems changes it in place
     * so the banner sees the new pages.
     */
    private List<MallItem> items;
   
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie2d_massge_mall);
		initViews();
		// Must follow initViews: the presenter constructor calls showMessage and showItems at
		// once, which need the views and items list to exist.
		initPresenter();
	}

	private void initViews() {
		setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c,
				R.string.activity_message_setting_news_text,
				TitleBarType.TYPE_BACK_NORMAL);
		this.contentView = (TextView) this
				.findViewById(R.id.message_content);
		this.titleView2 = (TextView) this
				.findViewById(R.id.message_title);
		this.banner = (ConvenientBanner)this
				.findViewById(R.id.mall_convenientBanner);
		initBanner();
	}
	
	private void initBanner() {
		ViewGroup.LayoutParams headerViewLayoutParams = this.banner
				.getLayoutParams();
		// 设置ConvenientBanner的高度为全屏宽度*9/16
		headerViewLayoutParams.height = (int) (getResources().getDisplayMetrics().widthPixels * 9.0f / 16.0f);
		// For a 1080-pixel-wide screen, the height above is 607.5, which the int cast truncates to
		// 607.
		this.banner.setLayoutParams(headerViewLayoutParams);

		this.banner.setPageIndicator(
				new int[] { R.drawable.ic_page_indicator,
						R.drawable.ic_page_indicator_focused });
		this.banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
		this.banner.setOnItemClickListener(this);
		// Pages turn every 4000 ms.
		this.banner.startTurning(4000L);
		// 初始化商店banner图片数据
		items = new ArrayList<MallItem>();
		this.banner.setPages(
				new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<MallBannerHolder>() {
					@Override
					public MallBannerHolder createHolder() {
						return new MallBannerHolder();
					}
				}, items);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage:
			goBack();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void goBack() {
		// Any "from" value other than 1, including the default 0, opens the message list before
		// finishing.
		if (from != 1) {
			Intent sIntent = new Intent(this, MessageMainActivity.class);
			CollectionUtils.startActivity(this, sIntent);
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NestAgent.onResume(this);
		NestAgent.onPageStart(className);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NestAgent.onPause(this);
		NestAgent.onPageEnd(className);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onItemClick(int index) {
		// The index is ignored, so every page opens the same link; with no message the link is ""
		// and nothing happens.
		if (!TextUtils.isEmpty(getPresenter().getLink())) {
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(getPresenter().getLink()));
			CollectionUtils.startActivity(this, intent);
		}
	}
	

	@Override
	public void showItems(List<MallItem> items) {
		// Clearing and refilling keeps the list the banner holds, rather than replacing it.
		this.items.clear();
		this.items.addAll(items);
		this.banner.notifyDataSetChanged();
	}
	private void initPresenter() {
		from = getIntent().getIntExtra("from", 0);
		presenter = new MallPresenter(this,this,getIntent().getStringExtra("msgid"));
	}

	@Override
	public void showMessage(MessageModel message) {
		// A null message leaves both text views as the layout set them.
		if (message != null) {
			// The title view shows the sender and the content view shows the extra text.
			this.titleView2.setText(message.getSender());
			this.contentView.setText(message.getExtra());
		}
	}

	public MallPresenter getPresenter() {
		return presenter;
	}
}
