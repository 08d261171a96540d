/*
 * Drives the game screen through a weak reference to its GameView, with presenterRef and
 * appContext inherited from WeakPresenterRef. onResume registers a network broadcast receiver and,
 * if the list is not yet shown, builds the categories or reuses the ones cached in
 * HomeCacheManager. onPause unregisters the receiver. loadCategories builds a fixed list of four
 * categories, caches it, and tells the view to show it. requestAdaptionInfo fetches adaptation
 * text and stores it in preferences.
 */
package com.quasavex.wing.mvp.main.game.game;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.TextItem;
import com.quasavex.network.api.common.request.AdaptationInfoRequest;
import com.quasavex.network.api.model.Category2;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.home.HomeCacheManager;

import java.util.ArrayList;
import java.util.List;

public class GamePresenter extends WeakPresenterRef<GameView> {
    /**
     * Non-null exactly while registered. This lets register and unregister run repeatedly from
     * both pause and hide without registering twice or unregistering an unregistered receiver,
     * which Android rejects with an exception.
     */
    private NetworkListener networkListener = null;
    /**
     * With no Looper given, the Handler binds to the thread that builds the presenter; here that
     * is the fragment's UI thread in onCreateView.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {

                // network state message posted through the handler given to NetworkListener
                case 12291: {
                    Logger.debug(msg.arg1 + "");
                    onNetworkChanged(msg.arg1);
                }
                break;
                default:
                    break;
            }
        }
    };

    public GamePresenter(Context appContext, GameView view) {
        super(appContext, view);
    }

    public void onPause() {
        unregisterNetworkListener();
    }

    public void onResume() {
        registerNetworkListener();

        // Skipped when the view has been collected or has already shown its list.
        if (isPresenterAlive() && !presenterRef.get().isCategoryListShown()) {
            // HomeCacheManager is a shared instance, so a later fragment reuses the cached
            // sections instead of rebuilding them.
            if (!HomeCacheManager.getInstance(appContext).hasSections()) {
                loadCategories();
            } else {
                presenterRef.get().hideLoading();
                presenterRef.get().showCategoryList();
            }
        }
    }

    private void registerNetworkListener() {
        if (networkListener == null) {
            networkListener = new NetworkListener(handler);
            appContext.registerReceiver(networkListener, NetworkListener.getIntentFilter());
        }
    }

    private void unregisterNetworkListener() {
        if (networkListener != null) {
            appContext.unregisterReceiver(networkListener);
            networkListener = null;
        }

    }


    /**
     * List order sets the popup and pager order, and the first entry (id 0) is selected first. The
     * ids are not in list order: 0, 3, 1, 2.
     */
    public void loadCategories() {
        if (isPresenterAlive()) {
            // The list is built in this same call, so the loading view is shown and hidden again
            // before the method returns.
            presenterRef.get().showLoading();
        }

        List<Category2> list = new ArrayList<>();
        Category2 category2 = new Category2();
        category2.setIdAndName(0, appContext.getString(R.string.game_fragment_action_bar_title_fancy_games));
        list.add(category2);
        category2 = new Category2();
        category2.setIdAndName(3, appContext.getString(R.string.game_fragment_action_bar_title_somatic_games));
        list.add(category2);
        category2 = new Category2();
        category2.setIdAndName(1, appContext.getString(R.string.game_fragment_action_bar_title_all));
        list.add(category2);
        category2 = new Category2();
        category2.setIdAndName(2, appContext.getString(R.string.game_fragment_action_bar_title_recently));
        list.add(category2);

        // Cached before showCategoryList, because the fragment reads the sections from
        // HomeCacheManager rather than being passed the list.
        HomeCacheManager.getInstance(appContext).setSections(list);

        if (isPresenterAlive()) {
            presenterRef.get().hideLoading();
            presenterRef.get().showCategoryList();
        }
    }

    private void onNetworkChanged(int mNetWorkState) {
    }

    /**
     * Failures are only logged. A result is saved under SP_KEY_ADAPTION_INFO only while the view
     * is still alive.
     */
    public void requestAdaptionInfo() {
        ApiClient.getInstance(appContext).createRequest(AdaptationInfoRequest.class)
                .setErrorCallback(new ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        Logger.error("request adaption info failed:" + e.getMessage());
                    }
                }).setCallback(new ResultListener<TextItem>() {
            @Override
            public void onResult(TextItem textItem) {
                if (isPresenterAlive()) {
                    PreferenceUtils.putString(appContext, "SP_KEY_ADAPTION_INFO", textItem.getContent());
                }
            }
        }).execute();
    }

}
