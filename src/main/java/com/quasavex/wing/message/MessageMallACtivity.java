/*
 * Shows one rich push message: subtitle, content, title, abstract, and an auto-scrolling banner of
 * up to six images. The message row id arrives in the "id" extra. onCreate cancels the system
 * notification with that id and marks the row read. It then loads the message and builds one
 * ImageView per non-empty image URL through initViewPage. Tapping the banner or any image opens
 * the message's url with an ACTION_VIEW intent. Leaving, by the back key or through goBack, opens
 * the message list first unless the "from" extra was 1.
 */
package com.quasavex.wing.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasavex.unitylib.manager.MessageDBManager;
import com.quasavex.unitylib.model.MessageModel;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.component.LoopAutoScrollViewPager;
import com.quasavex.wing.startup.BannerPagerAdapter;
import com.quasavex.wing.tabpageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MessageMallACtivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TextView messageTitleView;
    private Context context = null;
    /**
     * Set only when the incoming id is positive; initViewPage and onClick read it.
     */
    private MessageModel message = null;
    private String featureTitle = null;
    private String messageContent = null;
    private TextView messageContentView = null;
    private TextView featureTitleView = null;
    private TextView featureIntroductionView = null;
    private LoopAutoScrollViewPager bannerPager = null;
    private CirclePageIndicator pageIndicator = null;
    private BannerPagerAdapter bannerAdapter = null;
    // 跳转来源，非1时返回到消息列表
    private int sourceType = 0;
    /**
     * Replaced in onCreate, first with an empty list and then, when a message is loaded, with the
     * list initViewPage returns.
     */
    private List imageUrls = new ArrayList();

    private DisplayImageOptions displayOptions = null;

    private List banners = null;

    /**
     * Read from the application singleton when the activity is constructed, before onCreate.
     */
    public ImageLoader mImageLoader = WingApp.getInstance().imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.legacymovie_message_mall);
        mLayoutBGDrawableId = R.drawable.bg_c;

        this.setTitle(R.string.setting_news);
        this.initCustomTitle();
        
        int loadingImage = R.drawable.the_default_poster_a;
        // The default poster stands in while an image loads, when its URL is empty, and when the
        // load fails. RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory
        // for the banner.
        displayOptions = (new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()).showImageOnLoading(loadingImage).showImageForEmptyUri(loadingImage)
                .showImageOnFail(loadingImage).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).build();

        messageTitleView = (TextView)findViewById(R.id.message_title);
        messageContentView = (TextView)findViewById(R.id.message_content);
        featureTitleView = (TextView)findViewById(R.id.feature_title);
        featureIntroductionView = (TextView)findViewById(R.id.feature_introduction);
        
        bannerPager = (LoopAutoScrollViewPager)findViewById(R.id.autoScrollViewPager);
        // Interval in milliseconds, so the banner advances every 4 seconds.
        bannerPager.setInterval(4000);
        bannerPager.startAutoScroll();
        bannerPager.setOnPageChangeListener(this);
        bannerPager.setOnClickListener(this);

        pageIndicator = (CirclePageIndicator)findViewById(R.id.viewpager_feature_indicator);
        pageIndicator.snap = true;

        // This empty adapter is never attached to the pager; the pager gets an adapter only in the
        // positive-id branch below.
        imageUrls = new ArrayList();
        bannerAdapter = new BannerPagerAdapter(imageUrls);

        Intent intent = this.getIntent();

        mGoBack.setOnClickListener(backClickListener);
        mGoBack.setVisibility(View.VISIBLE);
        mGoToSearchActivity.setVisibility(View.GONE);
        mSwitchVr.setVisibility(View.VISIBLE);

        // Defaults to 0 when the extra is missing.
        long notifyId = intent.getLongExtra("id", 0);

        NotificationManager nm = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // MessageReceiver posts its notifications under the row id cast to int, so the same cast
        // here clears that entry from the notification shade.
        nm.cancel((int)notifyId);

        if (notifyId > 0) {
            MessageDBManager.getInstance(MessageMallACtivity.this).markRead(notifyId);
        }

        sourceType = intent.getIntExtra("from", 0);

        // With no positive id, no message is loaded and the text views and banner keep their
        // layout defaults.
        if (notifyId > 0) {
            message = MessageDBManager.getInstance(MessageMallACtivity.this).getMessage(notifyId);
            featureTitle = message.title;
            messageContent = message.content;

            // initViewPage runs three times here. Each call creates its own ImageViews and starts
            // its own image loads, so imageUrls, the adapter's constructor argument and setViews
            // each get a separate list.
            imageUrls = initViewPage();

            bannerAdapter = new BannerPagerAdapter(initViewPage());
            bannerAdapter.setViews(initViewPage());
            bannerPager.setAdapter(bannerAdapter);
            bannerAdapter.notifyDataSetChanged();
            // The indicator is bound only after the pager has its adapter and the data change has
            // been announced.
            pageIndicator.setViewPager(bannerPager);
            pageIndicator.setOnPageChangeListener(this);
            pageIndicator.setCurrentItem(0);

            messageTitleView.setText(message.subtitle);
            messageContentView.setText(messageContent);
            featureTitleView.setText(message.title);
            featureIntroductionView.setText(message.strAbstract);
        }
    }

    @Override
    public void onDestroy() {
        // Auto scroll is stopped after the superclass teardown; the null check covers a destroy
        // that comes before the pager was looked up.
        System.gc();
        super.onDestroy();
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {

    }

    /**
     * Builds one full-size ImageView per image slot img1 to img6, in that order, skipping any slot
     * that is null or empty. For example, if only img1 and img3 are set, the result is two pages:
     * img1 then img3. Each view starts an asynchronous load and routes clicks to onClick. It reads
     * the message field, so it must run only after the message is loaded.
     */
    public List initViewPage() {
        List pageViews = new ArrayList();

        if (message.img1 != null && !message.img1.equals("")) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageLoader.displayImage(message.img1, image, displayOptions);
            image.setOnClickListener(this);
            pageViews.add(image);
        }
        if (message.img2 != null && !message.img2.equals("")) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageLoader.displayImage(message.img2, image, displayOptions);
            image.setOnClickListener(this);
            pageViews.add(image);
        }
        if (message.img3 != null && !message.img3.equals("")) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageLoader.displayImage(message.img3, image, displayOptions);
            image.setOnClickListener(this);
            pageViews.add(image);
        }
        if (message.img4 != null && !message.img4.equals("")) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageLoader.displayImage(message.img4, image, displayOptions);
            image.setOnClickListener(this);
            pageViews.add(image);
        }
        if (message.img5 != null && !message.img5.equals("")) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageLoader.displayImage(message.img5, image, displayOptions);
            image.setOnClickListener(this);
            pageViews.add(image);
        }
        if (message.img6 != null && !message.img6.equals("")) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageLoader.displayImage(message.img6, image, displayOptions);
            image.setOnClickListener(this);
            pageViews.add(image);
        }

        return pageViews;
    }

    @Override
    public void onClick(View v) {
        // An empty or null url makes taps do nothing.
        if (!TextUtils.isEmpty(message.url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(message.url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path as leaving via goBack, rather than the
        // default finish.
        goBack();
    }

    final void goBack() {
        // Any "from" value other than 1, including a missing extra (0), opens a new message list
        // before this screen closes.
        if (sourceType != 1) {
            Intent intent = new Intent(context, MessageListActivity.class);
            context.startActivity(intent);
        }

        this.finish();
    }

    /**
     * Initialized during construction; set on the title bar's back button in onCreate.
     */
    private View.OnClickListener backClickListener = new MessageMallBackClickListener(MessageMallACtivity.this);
}
