/*
 * Maps rows of the game table to GameModel objects and back, through a ContentResolver taken from
 * the application context. getAllGames and getAllGamesJson read every row, most recent
 * LastOperateTime first: the first builds full models, the second builds a JSON string from a few
 * columns per game. getGame reads one row by GameId, and insertGame, updateGame and deleteGame
 * write rows keyed by GameId. Column names must match exactly across the read and write methods,
 * because every column is looked up by name. Every read method closes its cursor in a finally
 * block.
 */
package com.quasavex.unitylib.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.quasavex.unitylib.database.PicoWingDatabase;
import com.quasavex.unitylib.model.GameModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the game table through the content resolver of the application of the Activity
 * it was built with.
 */
public class GameDBManager {
    /**
     * Package-private; set only in the constructor and used by every read and write below.
     */
    ContentResolver resolver;
    /**
     * Assigned only by the synchronized getInstance.
     */
    private static GameDBManager instance = null;
    /**
     * 向外提供唯一的产生GameDBManager实例的方法
     *
     * @param ctx Activity
     */
    public static synchronized GameDBManager getInstance(Activity ctx) {
        // The first Activity passed in builds the singleton, and later calls ignore ctx. The
        // constructor is public, so instances made directly are separate from this one.
        if (null == instance) {
            instance = new GameDBManager(ctx);
        }
        return instance;
    }
    /**
     * 构造器(无SQLiteOpenHelper)
     */
    public GameDBManager(Activity ctx) {
        // ctx must be non-null here, or construction throws NullPointerException. Only its
        // application is kept, so a finished Activity isn't held for the life of the singleton.
        resolver = ctx.getApplicationContext().getContentResolver();
    }
    /**
     * Returns null when the query gives no cursor or no rows, never an empty list. On a read
     * error, null is returned. A column name missing from the table throws
     * and ends the read.
     */
    public final ArrayList getAllGames() {
        // Sorting by LastOperateTime DESC puts the most recently operated game first in the list.
        Cursor cursor = resolver.query(PicoWingDatabase.T_GAME_TABLE.contentUri,
                                       null, null, null,
                                       "LastOperateTime DESC"
        );
        ArrayList gameList = new ArrayList();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // A new model for each row. Each column is found by name, so the physical
                    // column order of the table does not matter.
                    GameModel gm = new GameModel();
                    gm.gameId =
                            cursor.getLong(cursor.getColumnIndexOrThrow(
                                    "GameId"));
                    gm.downloadTaskId =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "DownloadTaskId"));
                    // The DownloadLocation column is stored in the description field, and
                    // insertGame writes description back to DownloadLocation, so the value
                    // round-trips.
                    gm.description =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "DownloadLocation"));
                    gm.status = cursor.getInt(cursor.getColumnIndexOrThrow("Status"));
                    gm.upgradeTaskId =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "UpgradeDownloadTaskId"));
                    gm.upgradeDownloadLocation =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "UpgradeDownloadLocation"));
                    gm.upgradeStatus =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "UpgradeStatus"));
                    gm.versionName =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "Version"));
                    gm.thumbnail =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "Thumbnail"));
                    gm.lastOperationTime =
                            cursor.getLong(cursor.getColumnIndexOrThrow(
                                    "LastOperateTime"));
                    gm.packageName =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "PackageName"));
                    gm.title =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GameName"));
                    gm.comment =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GameComment"));
                    gm.score =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GameScore"));
                    gm.downloadUrl =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GameDownLoadUrl"));
                    gm.categoryId =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "GameCategoryid"));
                    gm.posterHorUrl =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GamePosterHorizontal"));
                    // GameVersionVode must match the name used in insertGame and getGame, or this
                    // read throws and the whole list becomes null.
                    gm.gameVersionCode =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GameVersionVode"));
                    gm.gameSha =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GAME_SHA"));
                    gm.gameProgress =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "GameProgress"));
                    gm.gameSize =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GameSize"));
                    gm.forceUpgrade = cursor
                            .getString(cursor.getColumnIndexOrThrow(
                                    "GameForceUpgrade"));
                    gm.gamePackageType = cursor
                            .getString(cursor.getColumnIndexOrThrow(
                                    "GamePackageType"));
                    gm.gameInstallPath = cursor
                            .getString(cursor.getColumnIndexOrThrow(
                                    "GameInstallPath"));
                    gm.gameInstallManner = cursor
                            .getString(cursor.getColumnIndexOrThrow(
                                    "gameInstallmanner"));
                    gm.gameFileCountInZip = cursor
                            .getString(cursor.getColumnIndexOrThrow(
                                    "gameFileCountInzip"));
                    gm.gameFileNameInZip = cursor
                            .getString(cursor.getColumnIndexOrThrow(
                                    "gameFileNameInzip"));
                    gm.downloadCount =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "gameDownloadTimes"));
                    gm.gameLeftTag =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "gameLeftTag"));
                    gm.iconUrl =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "gameIcon"));
                    gm.gameIsInHomePage =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "gameIsInHomePage"));
                    gm.gameIsHotGame =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "gameIsHotGame"));
                    gm.gameWeight =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "gameWeight"));

                    // Rows are added in cursor order, so the list keeps the newest-first sort.
                    gameList.add(gm);
                }
            } else {
                gameList = null;
            }
        } catch (Exception e) {
            Log.e("GameDBManager", "Exception occurs when queryGameListOrderByTime");
            // Rows already added are discarded with the list, so a caller never sees a partial
            // list.
            gameList = null;
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an exception. The isClosed check avoids a second
            // close.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return gameList;
    }

    /**
     * The id is passed as a string bind argument. Every row with that GameId is removed; an id
     * with no row deletes nothing. The returned row count is not used.
     */
    public final void deleteGame(long gameId) {
        resolver.delete(PicoWingDatabase.T_GAME_TABLE.contentUri,
                        "GameId = ?",
                        new String[]{String.valueOf(gameId)}
        );
    }
    /**
     * Only the columns present in values change, and their keys must be the table's column names,
     * such as those written in insertGame. Rows are matched by GameId as a bind argument.
     */
    public final void updateGame(long gameId, ContentValues values) {
        resolver.update(PicoWingDatabase.T_GAME_TABLE.contentUri, values,
                        "GameId = ?",
                        new String[]{String.valueOf(gameId)}
        );
    }

    /**
     * Writes every column, so unset fields are stored as the model's defaults. No existence
     * check is made here, unlike insertDownload. Whether a repeated GameId is accepted depends on
     * the table's constraints.
     */
    public final void insertGame(GameModel gameModel) {
        // Each put uses the same column name that getAllGames and getGame read, so a model written
        // here reads back with the same fields.
        ContentValues newValues = new ContentValues();
        newValues.put("GameId",
                      gameModel.gameId);
        newValues.put("DownloadTaskId",
                      gameModel.downloadTaskId);
        // description is stored under DownloadLocation, mirroring the reads.
        newValues.put("DownloadLocation",
                      gameModel.description);
        newValues.put("Status",
                      gameModel.status);
        newValues.put("UpgradeDownloadTaskId",
                      gameModel.upgradeTaskId);
        newValues.put("UpgradeDownloadLocation",
                      gameModel.upgradeDownloadLocation);
        newValues.put("UpgradeStatus",
                      gameModel.upgradeStatus);
        newValues.put("Version",
                      gameModel.versionName);
        newValues.put("Thumbnail",
                      gameModel.thumbnail);
        newValues.put("LastOperateTime",
                      gameModel.lastOperationTime);
        newValues.put("PackageName",
                      gameModel.packageName);
        newValues.put("GameName",
                      gameModel.title);
        newValues.put("GameSize",
                      gameModel.gameSize);
        newValues.put("GameComment",
                      gameModel.comment);
        newValues.put("GameScore",
                      gameModel.score);
        newValues.put("GameDownLoadUrl",
                      gameModel.downloadUrl);
        newValues.put("GameCategoryid",
                      gameModel.categoryId);
        newValues.put("GamePosterHorizontal",
                      gameModel.posterHorUrl);
        newValues.put("GameVersionVode",
                      gameModel.gameVersionCode);
        newValues.put("GAME_SHA",
                      gameModel.gameSha);
        newValues.put("GameProgress",
                      gameModel.gameProgress);
        newValues.put("GameForceUpgrade",
                      gameModel.forceUpgrade);
        newValues.put("GameInstallPath",
                      gameModel.gameInstallPath);
        newValues.put("GamePackageType",
                      gameModel.gamePackageType);
        newValues.put("gameFileCountInzip",
                      gameModel.gameFileCountInZip);
        newValues.put("gameFileNameInzip",
                      gameModel.gameFileNameInZip);
        // downloadCount is stored under gameDownloadTimes, the column getAllGames and getGame read
        // it from.
        newValues.put("gameDownloadTimes",
                      gameModel.downloadCount);
        newValues.put("gameInstallmanner",
                      gameModel.gameInstallManner);
        newValues.put("gameLeftTag",
                      gameModel.gameLeftTag);
        newValues.put("gameIcon",
                      gameModel.iconUrl);
        newValues.put("gameIsInHomePage",
                      gameModel.gameIsInHomePage);
        newValues.put("gameIsHotGame",
                      gameModel.gameIsHotGame);
        newValues.put("gameWeight",
                      gameModel.gameWeight);

        // The result of insert is not passed back to the caller.
        resolver.insert(PicoWingDatabase.T_GAME_TABLE.contentUri,
                        newValues);
    }
    /**
     * 依据gameid查询某个游戏
     *
     * @param gameId GameId
     * @return 游戏model
     */
    public final GameModel getGame(long gameId) {
        // GameId is bound as a string argument, so the long is compared in its decimal text form.
        Cursor cursor = resolver.query(PicoWingDatabase.T_GAME_TABLE.contentUri,
                                       null,
                                       "GameId = ?",
                                       new String[]{String.valueOf(gameId)}, null
        );
        // Created before the query; a read error returns null.
        GameModel gm = new GameModel();
        try {
            // No matching row makes the result null, so a caller can tell a missing game from one
            // with default fields.
            if (cursor != null && cursor.getCount() > 0) {
                // If several rows share the GameId, each overwrites the same model and the last
                // row's values remain.
                while (cursor.moveToNext()) {
                    // Set from the argument rather than read from the column, since the query
                    // matched on it already.
                    gm.gameId = gameId;
                    gm.downloadTaskId =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "DownloadTaskId"));
                    gm.description =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "DownloadLocation"));
                    gm.status = cursor.getInt(cursor.getColumnIndexOrThrow("Status"));
                    gm.upgradeTaskId =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "UpgradeDownloadTaskId"));
                    gm.upgradeDownloadLocation =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "UpgradeDownloadLocation"));
                    gm.upgradeStatus =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "UpgradeStatus"));
                    gm.versionName =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "Version"));
                    gm.thumbnail =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "Thumbnail"));
                    gm.lastOperationTime =
                            cursor.getLong(cursor.getColumnIndexOrThrow(
                                    "LastOperateTime"));
                    gm.packageName =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "PackageName"));
                    gm.title =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GameName"));
                    gm.comment =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GameComment"));
                    gm.score =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GameScore"));
                    gm.downloadUrl =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GameDownLoadUrl"));
                    gm.categoryId =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "GameCategoryid"));
                    gm.posterHorUrl =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GamePosterHorizontal"));
                    gm.gameVersionCode =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GameVersionVode"));
                    gm.gameSha =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GAME_SHA"));
                    gm.gameProgress =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "GameProgress"));
                    gm.forceUpgrade = cursor
                            .getString(cursor.getColumnIndexOrThrow(
                                    "GameForceUpgrade"));
                    gm.gamePackageType = cursor
                            .getString(cursor.getColumnIndexOrThrow(
                                    "GamePackageType"));
                    gm.gameInstallPath = cursor
                            .getString(cursor.getColumnIndexOrThrow(
                                    "GameInstallPath"));
                    gm.gameInstallManner = cursor
                            .getString(cursor.getColumnIndexOrThrow(
                                    "gameInstallmanner"));
                    gm.gameFileCountInZip = cursor
                            .getString(cursor.getColumnIndexOrThrow(
                                    "gameFileCountInzip"));
                    gm.gameFileNameInZip = cursor
                            .getString(cursor.getColumnIndexOrThrow(
                                    "gameFileNameInzip"));
                    gm.downloadCount =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "gameDownloadTimes"));
                    // GameSize is read later than in getAllGames. Because each column is found by
                    // name, this order does not change the result.
                    gm.gameSize =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GameSize"));
                    gm.gameLeftTag =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "gameLeftTag"));
                    gm.iconUrl =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "gameIcon"));
                    gm.gameIsInHomePage =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "gameIsInHomePage"));
                    gm.gameIsHotGame =
                            cursor.getInt(cursor.getColumnIndexOrThrow(
                                    "gameIsHotGame"));
                    gm.gameWeight =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "gameWeight"));
                }
            } else {
                gm = null;
            }
        } catch (Exception e) {
            Log.e("GameDBManager", "Exception occurs when query by gameid!");
            // Any fields already copied from the row are dropped with the model.
            gm = null;
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return gm;
    }

    /**
     * Builds a string of the form {"games":[...]} with one element per row, newest first; each
     * element is whatever GameModel.toJson returns. Returns null when the query gives no cursor or
     * no rows.
     */
    public final String getAllGamesJson() {
        String result = null;
        Cursor cursor = resolver.query(PicoWingDatabase.T_GAME_TABLE.contentUri,
                                       null, null, null,
                                       "LastOperateTime DESC"
        );
        // Created before the query result is checked, so a read error still leaves a usable array
        // for the rows added so far.
        JSONArray jsonArray = new JSONArray();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // Only GameId, PackageName, GameName, GameForceUpgrade, LastOperateTime and
                // GamePosterHorizontal are read; the other model fields keep their defaults when
                // toJson is called.
                while (cursor.moveToNext()) {
                    GameModel gm = new GameModel();
                    gm.gameId =
                            cursor.getLong(cursor.getColumnIndexOrThrow(
                                    "GameId"));
                    gm.packageName =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "PackageName"));
                    gm.title =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GameName"));
                    gm.forceUpgrade = cursor
                            .getString(cursor.getColumnIndexOrThrow(
                                    "GameForceUpgrade"));
                    gm.lastOperationTime =
                            cursor.getLong(cursor.getColumnIndexOrThrow(
                                    "LastOperateTime"));
                    gm.posterHorUrl =
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    "GamePosterHorizontal"));

                    jsonArray.put(gm.toJson());
                }
            } else {
                // The cursor is closed here because this branch returns early. The finally block
                // then finds it closed and skips its own close.
                Log.e("GameDBManager", "queryAllGamesJson cursor is null or count is 0!");
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
        } catch (Exception e) {
            // The rows added before the error stay in the array and are still returned in the
            // JSON. getAllGames returns null in the same situation.
            Log.e("GameDBManager", "Exception occurs when queryAllGamesJson");
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        JSONObject jsonData = new JSONObject();
        try {
            // If this put throws, the object has no "games" key and the check below returns null.
            jsonData.put("games", jsonArray);
        } catch (JSONException e) {
            Log.e("GameDBManager", "Exception occurs when queryAllGamesJson--organize json data");
            e.printStackTrace();
        }
        // has("games") is false only when the put above failed.
        if (jsonData.has("games")) {
            result = jsonData.toString();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Log.e("GameDBManager", "Put json data to JsonObject failed!");
            return null;
        }
        // For a table with two readable rows, the result is a "games" array holding those two
        // toJson values in newest-first order.
        return result;
    }
}
