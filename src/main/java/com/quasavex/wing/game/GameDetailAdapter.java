/*
 * Binds a list of GameDetail rows to an AdapterView and turns each game's download, install and
 * update state into button labels, progress and click actions. For each row, getView asks
 * GameUtils.getGameStatus for a state code and reads live progress through GameDownLoad. Where the
 * state calls for it, it also updates the database Status column and the shared GameUtils status
 * map, then attaches a GameTag holding an action code to all three buttons. onClick reads that tag
 * back and either shows a toast or posts a Message to the caller's handler, with what 3, 6, 7 or 8
 * and the game id, position and action code as strings.
 */
package com.quasavex.wing.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quasavex.unitylib.manager.GameDBManager;
import com.quasavex.unitylib.model.GameModel;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.download.DownloadManagerImpl;
import com.quasavex.wing.model.GameDetail;
import com.quasavex.wing.util.ScreenUtils;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.utils.Utils;
import com.quasavex.wing.mvp.main.game.widget.SquareProgressBar;

import java.util.List;
import java.util.Map;

/**
 * Every element of items must be a GameDetail, because getView casts each one without a check.
 */
@SuppressLint("ResourceAsColor")
public class GameDetailAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Kept by reference, so getCount and getView read the caller's list as it is at each call.
     */
    private List items;
    private Activity activity;
    /**
     * Receives every action Message built in onClick, since this adapter only posts launch,
     * update, install and download requests and does none of that work itself.
     */
    private Handler handler;
    private DownloadManagerImpl downloadManager;
    private Animation loadingAnimation;
    private GameDBManager dbManager;
    private GameDownLoad gameDownLoad;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader = WingApp.getInstance().imageLoader;
    private Float cornerRadius;

    /**
     * 游戏分类map
     */
    private Map categoryMap;

    public GameDetailAdapter(List items, Activity activity, Handler handler) {
        super();
        this.items = items;
        this.activity = activity;
        dbManager = GameDBManager.getInstance(activity);
        downloadManager = new DownloadManagerImpl(activity);
        this.handler = handler;
        loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.loading_anim);
        gameDownLoad = new GameDownLoad();
        // Category names keyed by the category id in string form, taken from the application
        // object; getView looks up each row's label here.
        categoryMap = ((WingApp) activity.getApplication()).categoryNames;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.the_default_poster_a)
                .showImageForEmptyUri(R.drawable.the_default_poster_a)
                .showImageOnFail(R.drawable.the_default_poster_a)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Twelve density units in pixels, for example 36.0 at density 3.0; all three buttons of
        // every row get this radius.
        cornerRadius = ScreenUtils.getDensity(activity) * 12.0F;


    }

    /**
     * Writes only the Status column of the game's database row; getView calls it only when the
     * stored value differs from the computed one, so a redraw does not write every time.
     */
    private void updateGameStatus(int status, long id) {
        ContentValues  cv = new ContentValues();
        cv.put("Status", status);
        dbManager.updateGame(id, cv);
        return;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GameHolder holder;


        // A new row view inflates the layout and sets up the buttons once and stores its
        // GameHolder as the view tag; a recycled view gets the holder back from that tag.
        if (convertView == null) {
            holder = new GameHolder(this);
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.games_list__item, null);
            holder.poster = (ImageView) convertView.findViewById(R.id.poster);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            holder.times = (TextView) convertView.findViewById(R.id.times);
            holder.category = (TextView) convertView.findViewById(R.id.category2);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.scoreContainer = (LinearLayout) convertView.findViewById(R.id.ll_scoreContainer);
            holder.unzipIcon = (ImageView) convertView.findViewById(R.id.game_unzip);
            holder.unzipButton = (ImageView) convertView.findViewById(R.id.game_unzip);

            //按钮圆角
            holder.progressButton = (SquareProgressBar) convertView.findViewById(R.id.progressButton);
            // All three buttons share this adapter as click listener, and onClick tells them apart
            // by view id together with the GameTag attached at the end of getView.
            holder.progressButton.setOnClickListener(this);
            holder.progressButton.setRadio(cornerRadius);
            holder.progressButton.setWidth(2);
            holder.progressButton.setOpacity(false);
            holder.startButton = (SquareProgressBar) convertView.findViewById(R.id.game_button_start);
            holder.startButton.setOnClickListener(this);
            holder.startButton.setRadio(cornerRadius);
            holder.startButton.setWidth(2);
            holder.startButton.setOpacity(false);
            holder.updateButton = (SquareProgressBar) convertView.findViewById(R.id.game_button_update);
            holder.updateButton.setOnClickListener(this);
            holder.updateButton.setRadio(cornerRadius);
            holder.updateButton.setWidth(2);
            holder.updateButton.setOpacity(false);
            convertView.setTag(holder);
        } else {
            holder = (GameHolder) convertView.getTag();
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
                .build();// 构建完成
        this.imageLoader.displayImage(((GameDetail) this.items.get(position)).posterHorUrl, holder.poster, options);
        // Replaces %s in the game_size text with the size followed by M, so a size of 250 shows
        // 250M in that place.
        holder.size.setText(activity.getResources().getString(R.string.game_size).replace("%s", ((GameDetail) this.items.get(position)).size + "M"));
        String times1 = GameUtils.formatCount(((GameDetail) this.items.get(position)).downloadCount);

        // The formatted count and the game_times suffix together replace %s, for example 12345
        // downloads become 1.3W followed by that suffix.
        holder.times.setText(activity.getResources().getString(R.string.download_count).replace("%s", times1 + activity.getResources().getString(R.string.game_times)));
        holder.comment.setText(((GameDetail) this.items.get(position)).comment);
        holder.name.setText(((GameDetail) this.items.get(position)).title);
        holder.gameId = String.valueOf(((GameDetail) this.items.get(position)).gameId);
        holder.position = position;

        //设定游戏的游戏状态
        long gameId = ((GameDetail) this.items.get(position)).gameId;
        GameDetail gameDetail = ((GameDetail) this.items.get(position));
        String.valueOf(position);
        // May be null when the game has no database row, but getGameStatus returns codes other
        // than -1 only when it found a row, and the -1 and -2 branches below do not read
        // gameModel.
        GameModel gameModel = dbManager.getGame(gameId);
        // Only the string "1" counts as a forced update; a null forceUpgrade would throw here.
        boolean success = gameDetail.forceUpgrade.equals("1");
        // versionCode must be an integer string or parsing throws; getGameStatus checks
        // installation under the package name passed here.
        int status = GameUtils.getGameStatus(Long.valueOf(gameId), gameDetail.packageName, activity, Integer.valueOf(gameDetail.versionCode), success);
        //未下载完成
        if (status == 0) {
            // Slot 0 is the percentage and slot 2 the download service status, each -1 when the
            // task has no row.
            long[] bb1 = gameDownLoad.queryProgress(gameModel.downloadTaskId, activity);

            //布局类型选择
            holder.startButton.setVisibility(View.INVISIBLE);
            holder.updateButton.setVisibility(View.INVISIBLE);
            holder.progressButton.setVisibility(View.VISIBLE);

            //完成进度
            holder.progress = (int) bb1[0];
            Log.i("progress", "progress:" + holder.progress);
            holder.progressButton.setProgress(((int) bb1[0]));

            //下载暂停时提示下载异常
            if (bb1[2] == DownloadManager.STATUS_PAUSED) {
                // A paused base download shows the movies_download_default text instead of the
                // downloading text.
                holder.progressButton.setText(activity.getResources().getString(R.string.movies_download_default));
            } else {
                holder.progressButton.setText(activity.getResources().getString(R.string.game_downloading));
            }
            // Action code 6 means a click at most shows a toast in onClick, since this download is
            // already running or paused.
            holder.status = 6;

        } else if (status == 1) {
            //布局类型选择
            holder.startButton.setVisibility(View.INVISIBLE);
            holder.updateButton.setVisibility(View.INVISIBLE);
            holder.progressButton.setVisibility(View.VISIBLE);

            holder.progressButton.setText(activity.getResources().getString(R.string.game_install));
            // Action code 4 sends a progressButton click to the install branch, which posts
            // message 3.
            holder.status = 4;
            holder.progressButton.setProgress(0.0);

            //更新下载状态
            int gameStatus = (int) GameUtils.getStatusMap().get((int) gameModel.gameId, 0);
            if (gameStatus != 3) {
                GameUtils.getStatusMap().put((int) gameModel.gameId, 0);
            }

        } else if (status == -2) {
            //布局类型选择
            holder.startButton.setVisibility(View.INVISIBLE);
            // Code -2 means the base download failed or its task is gone; deleting the row below
            // makes the next getGameStatus return -1, and the row is offered for a fresh download
            // like -1.
            holder.updateButton.setVisibility(View.INVISIBLE);
            holder.progressButton.setVisibility(View.VISIBLE);
            holder.progressButton.setText(activity.getResources().getString(R.string.game_download));
            holder.status = 1;
            //清除数据
            dbManager.deleteGame(Long.valueOf(gameId));

            //更新下载状态
            GameUtils.getStatusMap().put((int)gameDetail.gameId, 2);
            holder.progressButton.setProgress(0.0);
        } else if (status == 2) {
            //布局类型选择
            holder.startButton.setVisibility(View.INVISIBLE);
            holder.updateButton.setVisibility(View.INVISIBLE);
            holder.progressButton.setVisibility(View.VISIBLE);
            holder.progressButton.setText(activity.getResources().getString(R.string.game_play));

            //更新数据的状态
            int gameStatus = gameModel.status;
            // The Status column stores 1 for the playable state, while states 3 and 4 below are
            // stored as the same numbers.
            if (gameStatus != 1) {
                updateGameStatus(1, gameDetail.gameId);
            }

            // Action code 2 sends a progressButton click to the launch branch, which posts message
            // 6.
            holder.status = 2;
            holder.progressButton.setProgress(0.0);
        } else if (status == 3) {
            //布局类型选择
            holder.progressButton.setVisibility(View.INVISIBLE);
            // State 3 is the only case that shows two buttons: start launches the game and update
            // requests the update, with progressButton hidden.
            holder.startButton.setVisibility(View.VISIBLE);
            holder.updateButton.setVisibility(View.VISIBLE);

            holder.updateButton.setText(activity.getResources().getString(R.string.game_update));
            holder.startButton.setText(activity.getResources().getString(R.string.game_play));
            holder.updateButton.setProgress(0.0);
            holder.startButton.setProgress(0.0);
            //更新数据的状态
            int gameStatus = gameModel.status;
            if (gameStatus != 3) {
                updateGameStatus(3, gameDetail.gameId);
            }
            // Code 5 matches no progressButton branch in onClick; the visible start and update
            // buttons are dispatched by their view ids instead.
            holder.status = 5;
            holder.progressButton.setProgress(0.0);

        } else if (status == 4) {
            //布局类型选择
            holder.startButton.setVisibility(View.INVISIBLE);
            holder.updateButton.setVisibility(View.INVISIBLE);
            holder.progressButton.setVisibility(View.VISIBLE);
            holder.progressButton.setText(activity.getResources().getString(R.string.game_update));
            // A forced update uses the single progressButton with action code 3, which posts the
            // update request, message 7.
            holder.status = 3;
            //更新数据的状态
            int gameStatus = gameModel.status;
            if (gameStatus != 4) {
                updateGameStatus(4, gameDetail.gameId);
            }
            holder.progressButton.setProgress(0.0);
        } else if (status == -1) {
            //布局类型选择
            holder.startButton.setVisibility(View.INVISIBLE);
            holder.updateButton.setVisibility(View.INVISIBLE);
            holder.progressButton.setVisibility(View.VISIBLE);
            // Nothing downloaded: action code 1 makes a click post a download request, message 8,
            // and the shared entry is set to 2 as in the -2 branch.
            holder.progressButton.setText(activity.getResources().getString(R.string.game_download));
            holder.status = 1;
            GameUtils.getStatusMap().put((int)gameDetail.gameId, 2);
            holder.progressButton.setProgress(0.0);
        } else if (status == 5) {
            // State 5 reads the upgrade task, not the base download, for both progress and paused
            // text.
            long[] bb1 = gameDownLoad.queryProgress(gameModel.upgradeTaskId, activity);
            holder.startButton.setVisibility(View.INVISIBLE);
            holder.updateButton.setVisibility(View.INVISIBLE);
            holder.progressButton.setVisibility(View.VISIBLE);
            //完成进度
            holder.progress = (int) bb1[0];
            holder.progressButton.setProgress((int) bb1[0]);
            if (bb1[2] == DownloadManager.STATUS_PAUSED) {
                holder.progressButton.setText(activity.getResources().getString(R.string.movies_download_default));
            } else {
                holder.progressButton.setText(activity.getResources().getString(R.string.game_updateing));
            }
            holder.status = 3;
        } else if (status == 6) {
            // A paused upgrade keeps action code 3, so a click posts the update request again
            // unless the shared entry already holds 2.
            long[] bb1 = gameDownLoad.queryProgress(gameModel.upgradeTaskId, activity);
            holder.startButton.setVisibility(View.INVISIBLE);
            holder.updateButton.setVisibility(View.INVISIBLE);
            holder.progressButton.setVisibility(View.VISIBLE);
            //完成进度
            holder.progress = (int) bb1[0];
            holder.progressButton.setProgress((int) bb1[0]);
            holder.progressButton.setText(activity.getResources().getString(R.string.movies_download_default));
            holder.status = 3;
        }
        // Stars are drawn only for a non-empty score, which must be an integer string or parseInt
        // throws.
        if (((GameDetail) this.items.get(position)).score != null && !"".equals(((GameDetail) this.items.get(position)).score)) {
            Utils.setRatingStars(holder.scoreContainer, Integer.parseInt(((GameDetail) this.items.get(position)).score), R.drawable.game_score_white_full, R.drawable.game_score_no, activity.getApplicationContext());
        }

        // The label comes from the category id's string form; an id missing from the map yields
        // null.
        holder.category.setText((CharSequence) categoryMap.get(String.valueOf(((GameDetail) this.items.get(position)).categoryId)));

        //建立绑定
        GameTag gameTag = new GameTag();
        gameTag.gameId = ((GameDetail) this.items.get(position)).gameId;
        gameTag.position = position;
        gameTag.status = holder.status;

        // Each bind puts a fresh tag on all three buttons, so a recycled row view carries the
        // current position and action code, not those of the game it showed before.
        holder.progressButton.setTag(gameTag);
        holder.startButton.setTag(gameTag);
        holder.updateButton.setTag(gameTag);

        return convertView;
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        GameTag tag = (GameTag) v.getTag();
        // The action code is the one set at the last getView; onClick does not recompute the
        // state.
        int status = tag.status;
        //获取数据
        Long gameId = tag.gameId;
        // The shared map value read next is 0 when there is no entry; the branches below use it to
        // refuse repeats: 1 for a download, 2 for an update, 3 for an install.
        int position = tag.position;
        //当前的下载状态
        int gameStatus = (Integer) GameUtils.getStatusMap().get(gameId.intValue(), 0);
        Message message1 = new Message();

        if (viewId == R.id.game_button_start || (viewId == R.id.progressButton && status == 2)) {
            //启动游戏
            message1.what = 6;
            // The start button always launches, and progressButton does so only with action code
            // 2.
            Bundle bundle1 = new Bundle();
            bundle1.putString("gameid", String.valueOf(gameId));
            bundle1.putString("position", String.valueOf(position));
            bundle1.putString("status", String.valueOf(status));
            message1.setData(bundle1);
            this.handler.sendMessage(message1);
        } else if (viewId == R.id.game_button_update || (viewId == R.id.progressButton && status == 3)) {
            //更新游戏
            if (GameUtils.checkNetwork(activity)) {
                // checkNetwork already showed its own toast and skipped this when offline; online,
                // an entry of 2 means an update was already requested.
                if (gameStatus != 2) {
                    message1.what = 7;
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("gameid", String.valueOf(gameId));
                    bundle1.putString("position", String.valueOf(position));
                    bundle1.putString("status", String.valueOf(status));
                    message1.setData(bundle1);
                    // The entry is set to 2 before posting, so later update clicks only toast
                    // until the entry changes.
                    GameUtils.getStatusMap().put(gameId.intValue(), 2);
                    this.handler.sendMessage(message1);
                } else {
                    ToastUtil.showToast(activity, R.string.game_updateing, R.drawable.point_bg);
                }
            }
        } else if (viewId == R.id.progressButton && status == 4) {
            //解压游戏
            if (gameStatus != 3) {
                // Install does not check the network, unlike the update and download branches.
                message1.what = 3;
                Bundle bundle1 = new Bundle();
                bundle1.putString("gameid", String.valueOf(gameId));
                bundle1.putString("position", String.valueOf(position));
                bundle1.putString("status", String.valueOf(status));
                message1.setData(bundle1);
                // The entry is set to 3 before posting, so a second install click toasts
                // game_unZip instead.
                GameUtils.getStatusMap().put(gameId.intValue(), 3);
                this.handler.sendMessage(message1);
            } else {
                ToastUtil.showToast(activity, R.string.game_unZip, R.drawable.point_bg);
            }
        } else if (viewId == R.id.progressButton && status == 1) {
            //检查网络
            if (GameUtils.checkNetwork(activity)) {
                // Unlike the update and install branches, no map entry is written before message 8
                // is posted.
                if (gameStatus != 1) {
                    //再次下载游戏
                    message1.what = 8;
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("gameid", String.valueOf(gameId));
                    bundle1.putString("position", String.valueOf(position));
                    bundle1.putString("status", String.valueOf(status));
                    message1.setData(bundle1);
                    this.handler.sendMessage(message1);
                } else {
                    ToastUtil.showToast(activity, R.string.game_downloading, R.drawable.point_bg);
                }
            }
        } else if (GameUtils.checkNetwork(activity) && status == 6) {
            // checkNetwork in the condition above runs before status is tested, so an offline
            // click reaching it shows the no-network toast whatever the code; with code 6 only a
            // toast chosen by map value 1 or 2 appears, and other values do nothing.
            if (gameStatus == 1) {

                ToastUtil.showToast(activity, R.string.game_downloading, R.drawable.point_bg);

            } else if (gameStatus == 2) {

                ToastUtil.showToast(activity, R.string.game_updateing, R.drawable.point_bg);

            }
        }

    }


}
