/*
 * Holds the in-player episode panel: a header text, a back image, an episode grid, a loading view
 * and a warning page, all inflated from one layout. The owning control view switches between
 * loading, warning and grid through the getters, then calls updateEpisodeText to write the header
 * from the history model and the item list.
 */
package com.quasavex.wing.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.List;

public class PlayerEpisodeView extends RelativeLayout {

    private TextView episodeText;
    private PicoMultiTypeView multiTypeView;
    private ImageView episodeBackImage;
    private LoadingView loadingView;
    private WarnPageView warnPageView;

    public PlayerEpisodeView(Context context) {
        super(context);
        initView();
    }

    public PlayerEpisodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PlayerEpisodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerEpisodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public TextView getEpisodeText() {
        return episodeText;
    }

    public PicoMultiTypeView getMultiTypeView() {
        return multiTypeView;
    }

    public ImageView getEpisodeBackImage() {
        return episodeBackImage;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public WarnPageView getWarnPageView() {
        return warnPageView;
    }

    /**
     * The back image and warning page ids found here are the ones PlayerControlView's onClick
     * matches to close the panel and to reload episodes.
     */
    private void initView() {
        inflate(getContext(), R.layout.player_episode_view_layout, this);
        episodeText = (TextView) findViewById(R.id.tv_now_episode);
        episodeBackImage = (ImageView) findViewById(R.id.button_retract_popup_player);
        multiTypeView = (PicoMultiTypeView) findViewById(R.id.gridview_episode_player);
        loadingView = (LoadingView) findViewById(R.id.episode_loading);
        warnPageView = (WarnPageView) findViewById(R.id.episode_waring);
    }

    /**
     * Media types other than the three listed cases leave the header text unchanged. videoItems
     * must be non-null for the first two cases, since its size is read directly.
     */
    public void updateEpisodeText(HistoryModel historyModel, List<VideoItem> videoItems) {
        switch (historyModel.getMediaType()) {
            case PVR_MEDIA_TV:
            case PVR_MEDIA_CARTOON:
                // Example: total 40 and episode 0 with 40 items gives the completed text with %s
                // replaced by 40. With 25 items it gives the update prefix, then 25, then the
                // suffix string. An episode equal to total counts as complete whatever the item
                // count.
                String textItemBottom;
                // all episodes are out: show the total, otherwise the count so far
                if ((historyModel.getEpisode() == 0 && videoItems.size() == historyModel.getTotal()) ||
                        (historyModel.getEpisode() == historyModel.getTotal())) {
                    String localStringOver = getContext().getString(
                            R.string.movies_detail_item_text_update_over);
                    textItemBottom = localStringOver.replace("%s", (historyModel.getTotal() + ""));
                } else {
                    String localString = getContext().getString(
                            R.string.movies_detail_item_text_update);
                    textItemBottom = localString.concat(
                            videoItems.size() + getContext().getString(
                                    R.string.movies_detail_item_text_ji));
                }
                episodeText.setText(textItemBottom);
                break;
            case PVR_MEDIA_ART:
                // Here the header is the update prefix plus the date of the first item; an empty
                // list leaves only the prefix.
                String time = "";
                if (!CollectionUtils.isEmpty(videoItems)) {
                    VideoItem item = videoItems.get(0);
                    time = time + item.getDate();
                }
                episodeText.setText(getContext().getString(
                        R.string.movies_detail_item_text_update) + time);
                break;
        }
    }


}
