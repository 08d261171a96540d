/*
 * Static helpers behind the game list. getGameStatus combines the local database row, the
 * installed package's version and DownloadManager task states into one state code that the adapter
 * turns into buttons and actions. The other helpers convert between the database and display
 * models, look up games and packages, format counts, and check the network or the archive on disk.
 * statusMap is shared by every caller in the process and holds per-game request markers.
 */
package com.quasavex.wing.game;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;

import com.quasavex.unitylib.manager.GameDBManager;
import com.quasavex.unitylib.model.GameModel;
import com.quasavex.wing.R;
import com.quasavex.wing.model.GameDetail;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameUtils {

    private List pendingList = new ArrayList();
    /**
     * Static map from game id cast to int to a request marker; the adapter writes 2 when an update
     * is requested and 3 for an install, and reads 0 when an entry is missing.
     */
    private static SparseArray statusMap = new SparseArray();

    /*
    *检查游戏状态
    * -1 未下载   -2 源文件下载未完成且不在进行中   0 源文件下载中或暂停   1 游戏下载完成但未安装   2 已安装可以启动
    * 3 游戏有更新   4 游戏需要强制更新   5 游戏更新中   6 更新文件下载暂停
    **/
    public static int getGameStatus(long gameId, String gameExtraData, Activity mContext, int lastVersionCode, boolean forceUpdate){

        // The second argument is looked up as an installed package name, and the codes compared
        // below (1, 2, 4, 8) are DownloadManager's pending, running, paused and successful
        // statuses.
        int status = 0;
        GameDBManager dbManager = GameDBManager.getInstance(mContext);
        GameDownLoad gameDownLoad = new GameDownLoad();
        GameModel game = dbManager.getGame(gameId);
        //检查游戏是否已经入库
        if(game == null || game.gameId == -1){
            // No database row, or a row with id -1, means not downloaded, whatever the download
            // service holds.
            status = -1;
        }
        else{
            Map map = getPackageVersion(gameExtraData, mContext);
            Integer versionCode = (Integer) (map.get("versionCode"));
            String versionName = (String) (map.get("versionName"));

            //源文件的下载状态
            long[] bb = gameDownLoad.queryProgress(game.downloadTaskId,mContext);
            //游戏未安装
            if (versionCode == null || versionName == null) {

                //源文件下载中、暂停或等待中
                if(bb[2] == 2 || bb[2] == 4 || bb[2] == 1){
                    // Pending, running or paused base download; a missing task row reads -1 and
                    // falls to -2 below.
                    status = 0;
                }
                //游戏源文件下载成功，可以安装
                else if(bb[2] == 8){
                    //判断源文件是否存在
                    if(GameUtils.isGameDownloaded(game.packageName, mContext))
                    {
                        // A successful task alone is not enough: the archive named after the
                        // package must still exist on disk, otherwise the game counts as not
                        // downloaded.
                        status = 1;
                    }
                    else
                    {
                        status = -1;
                    }
                }
                else {

                    // A failed download or a missing task row lands here.
                    status = -2;
                }

            } else {
                // Installed: a running or pending upgrade task decides the result before any
                // version check.
                long[] uu = gameDownLoad.queryProgress(game.upgradeTaskId,mContext);
                //更新文件下载中或等待中
                if(uu[2] == 2 || uu[2] == 1){
                    status = 5;
                }
                else {
                    bb = gameDownLoad.queryProgress(game.downloadTaskId,mContext);
                    uu = gameDownLoad.queryProgress(game.upgradeTaskId,mContext);
                    if(bb[2] == 8){
                        // An installed versionCode below the server's, for example 3 against 5,
                        // means an update exists; equal or higher gives 2, ready to play.
                        if(versionCode < Integer.valueOf(lastVersionCode))
                        {
                            //  uu[2]完成状态并且为强制更新
                            if(forceUpdate){
                                // A finished upgrade whose archive is on disk returns 1, the same
                                // as a fresh download awaiting install, and a paused upgrade
                                // returns 6.
                                if(uu[2] == 8 && GameUtils.isGameDownloaded(game.packageName, mContext)){
                                    status = 1;
                                }
                                else if(uu[2] == 4){
                                    status = 6;
                                }
                                else{
                                    // The forced and optional branches differ only in this
                                    // fallback: 4 here, 3 below.
                                    status = 4;
                                }
                            }
                            else  {
                                if(uu[2] == 8 && GameUtils.isGameDownloaded(game.packageName, mContext)){
                                    status = 1;
                                }
                                else if(uu[2] == 4){
                                    status = 6;
                                }
                                else
                                {
                                    status = 3;
                                }

                            }

                        }
                        else status = 2;

                    }
                    else if(bb[2] == 2 || bb[2] == 4){
                        // Base task running or paused while installed; any other base status,
                        // including no task row, gives -1.
                        status = 0;
                    }
                    else
                    {

                        status = -1;
                    }
                }

            }


        }
        return status;
    }

    public static SparseArray getStatusMap() {
        return statusMap;
    }

    /*
           * 转换GameModel，DB
           * GameDetail,app
          */
    public static GameModel toGameModel(GameDetail gameDetail) {
        // Field-by-field copy from the display model to the database model; the upgrade task id is
        // not set here.
        GameModel gameModel = new GameModel();
        gameModel.gameId = gameDetail.gameId;
        gameModel.title = gameDetail.title;
        gameModel.packageName = gameDetail.packageName;
        gameModel.categoryId = gameDetail.categoryId;
        gameModel.developer = gameDetail.developer;
        gameModel.language = gameDetail.language;
        gameModel.posterHorUrl = gameDetail.posterHorUrl;
        gameModel.comment = gameDetail.comment;
        gameModel.downloadCount = gameDetail.downloadCount;
        gameModel.tags = gameDetail.tags;
        gameModel.forceUpgrade = gameDetail.forceUpgrade;
        gameModel.iconUrl = gameDetail.iconUrl;
        gameModel.versionCode = gameDetail.versionCode;
        gameModel.description = gameDetail.description;
        gameModel.developer = gameDetail.developer;
        gameModel.downloadTaskId = gameDetail.downloadTaskId;
        gameModel.size = gameDetail.size;
        gameModel.downloadCount = gameDetail.downloadCount;
        gameModel.status = gameDetail.status;
        gameModel.screenshotUrl = gameDetail.screenshotUrl;
        gameModel.score = gameDetail.score;
        // maxSdk is parsed only when non-empty, and a non-numeric string throws
        // NumberFormatException.
        if(gameDetail.maxSdk != null && !gameDetail.maxSdk.equals("")) {
            gameModel.maxSdk = Integer.valueOf(gameDetail.maxSdk);
        }

        gameModel.signature = gameDetail.signature;
        gameModel.remark = gameDetail.remark;
        //以逗号拼接附加信息
        String[] extraInfo = gameDetail.extraInfo;
        // Joins extraInfo with commas and no trailing comma, so {"a","b"} becomes "a,b" and an
        // empty array gives an empty string; a null array throws at the loop.
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < extraInfo.length;i++){
            buffer.append(extraInfo[i]);
            if(i != extraInfo.length -1){
                buffer.append(",");
            }
        }
        gameModel.extraInfo = String.valueOf(buffer);
        return gameModel;
    }

    public static GameDetail toGameDetail(GameModel gameModel) {
        // Reverse copy; language and score are not copied back, and maxSdk becomes its string
        // form.
        GameDetail gameDetail = new GameDetail();
        gameDetail.gameId = gameModel.gameId;
        gameDetail.title = gameModel.title;
        gameDetail.packageName = gameModel.packageName;
        gameDetail.categoryId = gameModel.categoryId;
        gameDetail.developer = gameModel.developer;
        gameDetail.posterHorUrl = gameModel.posterHorUrl;
        gameDetail.comment = gameModel.comment;
        gameDetail.downloadCount = gameModel.downloadCount;
        gameDetail.tags = gameModel.tags;
        gameDetail.forceUpgrade = gameModel.forceUpgrade;
        gameDetail.setExtraInfo(gameModel.extraInfo);
        gameDetail.iconUrl = gameModel.iconUrl;
        gameDetail.versionCode = gameModel.versionCode;
        gameDetail.description = gameModel.description;
        gameDetail.developer = gameModel.developer;
        gameDetail.downloadTaskId = gameModel.downloadTaskId;
        gameDetail.size = gameModel.size;
        gameDetail.downloadCount = gameModel.downloadCount;
        gameDetail.status = gameModel.status;
        gameDetail.screenshotUrl = gameModel.screenshotUrl;
        gameDetail.maxSdk = String.valueOf(gameModel.maxSdk);
        gameDetail.signature = gameModel.signature;
        gameDetail.remark = gameModel.remark;
        return gameDetail;
    }

    /**
     * 通过id 查找游戏
     * @param gameDetails 游戏列表
     * @param id 游戏id
     * @return 找不到时返回新建的GameDetail
     */
    public static GameDetail findGameDetail(List gameDetails,String id){
        // A fresh GameDetail is returned for a null list, a null or empty id, or no match, so this
        // method does not return null.
        GameDetail id2 = new GameDetail();
        if(gameDetails == null || id == null || id.equals("")) return id2;
        Iterator iterator = gameDetails.iterator();
        while(iterator.hasNext()) {
            GameDetail model = (GameDetail) iterator.next();
            // Long.valueOf is unboxed for comparison with the primitive gameId, so ids compare by
            // value; a non-numeric id throws NumberFormatException, and the first match wins.
            if(model.gameId == Long.valueOf(id)) {
                id2 = model;
                break;
            }
        }
        return id2;
    }

    public static String formatCount(int count) {
        // Counts below 10000 are returned as is. Above that, count / 1000 is integer division:
        // 12345 gives 12, then (12 + 1) / 10 = 1.3, shown as "1.3W". The last three digits are
        // always at most 999, so num is always computed.
        String countStr = String.valueOf(count);
        if (count >= 10000) {
            String afterTen = countStr.substring(countStr.length() - 3);
            int afterTenInt = Integer.valueOf(afterTen);
            double num = 0;
            if (afterTenInt <= 999) {
                num = (Math.ceil(Integer.valueOf(count) / 1000) + 1) / 10;
            }
            return String.valueOf(num) + "W";
        } else {
            return countStr;
        }
    }


    public static Map getPackageVersion(String packageName, Context context) {
        PackageInfo packageInfo = null;
        // Stays empty when the package is not installed, which getGameStatus reads as not
        // installed through the null versionCode.
        Map map = new HashMap();
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            map.put("versionCode", packageInfo.versionCode);
            map.put("versionName", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("TAG", "not find == " + packageName);
        }
        return map;
    }

    /*
    * 保存更新任务的id，并重置更新状态
    **/
    public static void clearUpgradeTask(int downloadTaskId, long process, Activity context){


            // Stores the given task id in UpgradeDownloadTaskId and 0 in UpgradeStatus for the row
            // whose id is the second argument.
            ContentValues cv = new ContentValues();
            cv.put("UpgradeDownloadTaskId", downloadTaskId);
            cv.put("UpgradeStatus", 0);
            GameDBManager.getInstance(context).updateGame(process, cv);
    }

    public static boolean checkNetwork(Context context) {
        //检查网络状态
        if (!Utils.isNetworkAvailable(context)) {
            // Shows the no-network toast here, so callers only skip their action on false.
            ToastUtil.showToast(context, R.string.movies_no_net_tip, R.drawable.point_bg);
            return false;
        }
        return true;
    }

    public static boolean isGameDownloaded(String urlPath, Context context) {
        // Looks for the archive at external storage, app name, Download/Game, then name plus .zip,
        // the folder enqueueDownload writes to; callers pass the package name.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ Utils.getAppName(context) +"/Download/Game";
        File gameFile = new File(filePath + "/" + urlPath + ".zip");
        if (gameFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

}
