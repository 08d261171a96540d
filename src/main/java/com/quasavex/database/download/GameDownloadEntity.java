/*
 * Holds one game download's catalogue data and progress, and converts it between four forms: a
 * server JSON object (the JSONObject constructor), a database row (fromCursor and
 * toContentValues), its own JSON layout (toJsonObject and fromJson), and file paths under the game
 * download directory. The database and JSON forms use the same column names. getColumnNames fixes
 * the column order that fromCursor reads by position, so the two must stay in step. Null strings
 * are written as empty strings and a null completion date as 0. A round trip therefore returns ""
 * and a Date(0) rather than null. The path getters build names from title or fileNameInZip and
 * reject any that resolve outside the download directory.
 */
package com.quasavex.database.download;

import android.content.ContentValues;
import android.database.Cursor;

import com.quasavex.database.dao.EXGameDownloadModelDao.Properties;
import com.quasavex.tools.config.QuasaVexPaths;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.enumdefine.GameLogoType;
import com.quasavex.tools.enumdefine.GameType;
import com.quasavex.tools.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDownloadEntity {

    /**
     * Database row key. It is read back by fromCursor at column 0 but is never written by
     * toContentValues or toJsonObject, so a copy made through either of those has no row key.
     */
    private Long rowId;
    private String gameId;                //游戏id
    private String title;                //游戏名称
    private String images;
    private String comment;                //游戏描述
    private String posterHorizontal;        //横海报
    private String posterVertical;        //竖海报
    private String versionCode;            //游戏版本号
    private String versionName;            //游戏版本name
    private String packageName;            //游戏包名
    private String downloadUrl;            //下载地址
    private String introduction;        //游戏简介
    private String fileNameInZip;        //游戏解压文件名
    private int score;                    //游戏积分
    private int size;                    //游戏所占空间
    private int downloadCount;            //游戏的下载次数
    private GameType category;            //游戏分类
    private boolean forceUpgrade;        //游戏是否强制升级
    private GameLogoType logoType;        //游戏左侧标签类型
    /**
     * Read only from the server JSON key "ocid". It is not stored by toContentValues, toJsonObject
     * or fromCursor, so it is lost once the entity goes through the database or its own JSON form.
     */
    private String ocId;

    /**
     * Bytes received so far. It is written to the totalsize column, while totalBytes goes to
     * currentsize, and the read side uses the same pairing. Changing the mapping on only one side
     * would swap the two values.
     */
    protected long downloadedBytes;
    protected long totalBytes;
    protected Date completedDate;
    /**
     * Entities built by the constructors start in this state. fromCursor can set it to null when
     * the column is null, and toContentValues and toJsonObject then fail when they call getIndex
     * on it.
     */
    protected DownloadState downloadState = DownloadState.PVR_DOWNLOAD_COUNT;    //下载状态

    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;

    /**
     * The begin and end times have accessors but are not carried by any of the converters here, so
     * only the live object holds them.
     */
    protected long beginTime;
    protected long endTime;
    /**
     * Carried only by the JSON form under the literal key "speed", not by the database row.
     */
    protected long speed =0;
    protected boolean finished = false;
    private boolean paused = false;

    public GameDownloadEntity() {
    }

    /**
     * Fills only the catalogue fields from a server response. The progress fields keep their
     * defaults: 0 bytes, no completion date and the default download state. forceUpgrade is true
     * only when force_upgrade is exactly 1, so 2 or any other number reads as false. The category
     * and logo type come from GameType.get and GameLogoType.get on the integer keys categoryid and
     * left_tag_image.
     */
    public GameDownloadEntity(JSONObject jsonObj) throws Exception {
        gameId            = JsonUtils.optString(jsonObj, "id");
        title            = JsonUtils.optString(jsonObj, "title");
        images            = JsonUtils.optString(jsonObj, "images");
        comment            = JsonUtils.optString(jsonObj, "comment");
        posterHorizontal = JsonUtils.optString(jsonObj, "poster_hor");
        posterVertical    = JsonUtils.optString(jsonObj, "poster_vert");
        versionCode        = JsonUtils.optString(jsonObj, "version_code");
        versionName        = JsonUtils.optString(jsonObj, "version_name");
        packageName        = JsonUtils.optString(jsonObj, "package");
        downloadUrl        = JsonUtils.optString(jsonObj, "download_url");
        introduction    = JsonUtils.optString(jsonObj, "introduction");
        fileNameInZip    = JsonUtils.optString(jsonObj, "file_name_in_zip");
        score            = JsonUtils.optInt(jsonObj, "score");
        size            = JsonUtils.optInt(jsonObj, "size");
        downloadCount    = JsonUtils.optInt(jsonObj, "download_count");
        category        = GameType.get(JsonUtils.optInt(jsonObj, "categoryid"));
        forceUpgrade    = 1 == JsonUtils.optInt(jsonObj, "force_upgrade");
        logoType        = GameLogoType.get(JsonUtils.optInt(jsonObj, "left_tag_image"));
        ocId            = JsonUtils.optString(jsonObj, "ocid");
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPosterHorizontal() {
        return posterHorizontal;
    }

    public void setPosterHorizontal(String posterHorizontal) {
        this.posterHorizontal = posterHorizontal;
    }

    public String getPosterVertical() {
        return posterVertical;
    }

    public void setPosterVertical(String posterVertical) {
        this.posterVertical = posterVertical;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getFileNameInZip() {
        return fileNameInZip;
    }

    public void setFileNameInZip(String fileNameInZip) {
        this.fileNameInZip = fileNameInZip;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public GameType getCategory() {
        return category;
    }

    public void setCategory(GameType category) {
        this.category = category;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public GameLogoType getLogoType() {
        return logoType;
    }

    public void setLogoType(GameLogoType logoType) {
        this.logoType = logoType;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Takes a boxed Long, which is unboxed into the primitive field. Passing null throws a
     * NullPointerException here rather than storing zero.
     */
    public void setTotalBytes(Long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public Date getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(Date completedDate) {
        this.completedDate = completedDate;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getBeginTime()
    {
        return beginTime;
    }
    /**
     * The boxed argument is unboxed on assignment, so a null begin time throws a
     * NullPointerException.
     */
    public void setBeginTime(Long beginTime)
    {
        this.beginTime = beginTime;
    }
    public long getEndTime()
    {
        return endTime;
    }

    /**
     * As with setBeginTime, a null end time throws a NullPointerException when it is unboxed.
     */
    public void setEndTime(Long endTime)
    {
        this.endTime = endTime;
    }

    /**
     * For title "Race" this gives the download directory plus separator plus "Race.tmp". A null
     * title is concatenated as the text "null", giving "null.tmp". A title containing ".." that
     * climbs out of the directory makes pathInDownloadDir throw.
     */
    public String getTempFilePath()
    {
        return pathInDownloadDir(title + ".tmp");
    }

    /**
     * Same naming rule as getTempFilePath, with a ".zip" suffix. The temp and zip files of one
     * game therefore differ only in extension.
     */
    public String getZipFilePath()
    {
        return pathInDownloadDir(title + ".zip");
    }

    /**
     * String.valueOf turns a null fileNameInZip into the text "null", so this returns a path
     * ending in "null" rather than throwing. The name is checked against the download directory
     * like the other paths.
     */
    public String getFileInZipPath()
    {
        return pathInDownloadDir(String.valueOf(fileNameInZip));
    }

    /**
     * Returns the joined path as built, not its canonical form. Canonical paths are used only to
     * test that the name stays inside the directory. A bad name surfaces as an unchecked
     * IllegalArgumentException, which callers of the three path getters may need to catch.
     */
    private static String pathInDownloadDir(String name)
    {
        String path = QuasaVexPaths.gameDownloadDir + File.separator + name;
        try {
            // Resolves the base directory with ".." segments and symbolic links removed, so the
            // comparison below is made between real locations.
            String basePath = new File(QuasaVexPaths.gameDownloadDir + File.separator).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // Requiring the base plus a trailing separator stops a sibling such as base "/d/games"
            // from accepting "/d/games2/x". The endsWith test avoids doubling the separator when
            // the base is the filesystem root.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // A name that resolves to the directory itself is allowed, for example an empty name.
            // For "../x.zip" the target becomes the parent's x.zip, which fails both tests and
            // throws.
            if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
                throw new IllegalArgumentException("File name outside download directory: " + name);
            }
        } catch (IOException e) {
            // Any failure to canonicalize either path is also reported as an
            // IllegalArgumentException, keeping the original IOException as its cause.
            throw new IllegalArgumentException("Cannot resolve file name: " + name, e);
        }
        return path;
    }

    public String getOcId() {
        return ocId;
    }

    /**
     * Reads one row by position, starting at column offset, so the entity's columns can sit after
     * other columns in a joined query. Positions 0 to 28 follow the order of getColumnNames. A
     * null column becomes null for objects, 0 for numbers and false for forceUpgrade. The cursor
     * must already be on a row, because this method does not move it.
     */
    public static GameDownloadEntity fromCursor(Cursor cursor, int offset)
    {
        GameDownloadEntity gameDownloadEntity = new GameDownloadEntity();
        gameDownloadEntity.setRowId(cursor.isNull(0 + offset) ? null : cursor.getLong(0 + offset));
        gameDownloadEntity.setGameId(cursor.isNull(1 + offset) ? null : cursor.getString(1 + offset));
        gameDownloadEntity.setTitle(cursor.isNull(2 + offset) ? null : cursor.getString(2 + offset));
        gameDownloadEntity.setImages(cursor.isNull(3 + offset) ? null : cursor.getString(3 + offset));
        gameDownloadEntity.setComment(cursor.isNull(4 + offset) ? null : cursor.getString(4 + offset));
        gameDownloadEntity.setPosterHorizontal(cursor.isNull(5 + offset) ? null : cursor.getString(5 + offset));
        gameDownloadEntity.setPosterVertical(cursor.isNull(6 + offset) ? null : cursor.getString(6 + offset));
        gameDownloadEntity.setVersionCode(cursor.isNull(7 + offset) ? null : cursor.getString(7 + offset));
        gameDownloadEntity.setVersionName(cursor.isNull(8 + offset) ? null : cursor.getString(8 + offset));
        gameDownloadEntity.setPackageName(cursor.isNull(9 + offset) ? null : cursor.getString(9 + offset));
        gameDownloadEntity.setDownloadUrl(cursor.isNull(10 + offset) ? null : cursor.getString(10 + offset));
        gameDownloadEntity.setIntroduction(cursor.isNull(11 + offset) ? null : cursor.getString(11 + offset));
        gameDownloadEntity.setFileNameInZip(cursor.isNull(12 + offset) ? null : cursor.getString(12 + offset));
        gameDownloadEntity.setScore(cursor.isNull(13 + offset) ? 0 : cursor.getInt(13 + offset));
        gameDownloadEntity.setSize(cursor.isNull(14 + offset) ? 0 : cursor.getInt(14 + offset));
        gameDownloadEntity.setDownloadCount(cursor.isNull(15 + offset) ? 0 : cursor.getInt(15 + offset));
        gameDownloadEntity.setCategory(cursor.isNull(16 + offset) ? null : GameType.get(cursor.getInt(16 + offset)));
        // As in the JSON constructor, only a stored 1 gives true.
        gameDownloadEntity.setForceUpgrade(cursor.isNull(17 + offset) ? false : 1 == cursor.getInt(17 + offset));
        gameDownloadEntity.setLogoType(cursor.isNull(18 + offset) ? null : GameLogoType.get(cursor.getInt(18 + offset)));
        gameDownloadEntity.setDownloadedBytes(cursor.isNull(19 + offset) ? 0 : cursor.getLong(19 + offset));
        gameDownloadEntity.setTotalBytes(cursor.isNull(20 + offset) ? 0 : cursor.getLong(20 + offset));
        // toContentValues never stores null here; it stores 0 for a missing date. That 0 comes
        // back as Date(0), the epoch, rather than null.
        gameDownloadEntity.setCompletedDate(cursor.isNull(21 + offset) ? null : new Date(cursor.getLong(21 + offset)));
        // The stored number is used directly as a position in DownloadState.values(). A number
        // outside that array throws an ArrayIndexOutOfBoundsException, which is not caught here.
        gameDownloadEntity.setDownloadState(cursor.isNull(22 + offset) ? null : DownloadState.values()[cursor.getInt(22 + offset)]);
        gameDownloadEntity.setExtra1(cursor.isNull(23 + offset) ? null : cursor.getString(23 + offset));
        gameDownloadEntity.setExtra2(cursor.isNull(24 + offset) ? null : cursor.getString(24 + offset));
        gameDownloadEntity.setExtra3(cursor.isNull(25 + offset) ? null : cursor.getString(25 + offset));
        gameDownloadEntity.setExtra4(cursor.isNull(26 + offset) ? null : cursor.getString(26 + offset));
        gameDownloadEntity.setExtra5(cursor.isNull(27 + offset) ? null : cursor.getString(27 + offset));
        gameDownloadEntity.setExtra6(cursor.isNull(28 + offset) ? null : cursor.getString(28 + offset));
        return gameDownloadEntity;
    }

    /**
     * Builds the values for an insert or update. The row key is not included, so this method never
     * sets it. Null strings become "" so no text column receives null. category, logoType and
     * downloadState must be non-null, because getIndex is called on each of them and a null throws
     * a NullPointerException.
     */
    public ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        values.put(Properties.gameid.columnName, gameId == null ? "" : gameId);
        values.put(Properties.gametitle.columnName, title == null ? "" : title);
        values.put(Properties.images.columnName, images == null ? "" : images);
        values.put(Properties.comment.columnName, comment == null ? "" : comment);
        values.put(Properties.posterhor.columnName, posterHorizontal == null ? "" : posterHorizontal);
        values.put(Properties.postervert.columnName, posterVertical == null ? "" : posterVertical);
        values.put(Properties.versioncode.columnName, versionCode == null ? "" : versionCode);
        values.put(Properties.versionname.columnName, versionName == null ? "" : versionName);
        values.put(Properties.packagename.columnName, packageName == null ? "" : packageName);
        values.put(Properties.downloadurl.columnName, downloadUrl == null ? "" : downloadUrl);
        values.put(Properties.introduction.columnName, introduction == null ? "" : introduction);
        values.put(Properties.filenameinzip.columnName, fileNameInZip == null ? "" : fileNameInZip);
        values.put(Properties.score.columnName, score);
        values.put(Properties.gamesize.columnName, size);
        values.put(Properties.downloadcount.columnName, downloadCount);
        values.put(Properties.gametype.columnName, category.getIndex());
        values.put(Properties.forceupgrade.columnName, forceUpgrade ? 1 : 0);
        values.put(Properties.gamelogotype.columnName, logoType.getIndex());
        // downloadedBytes goes to the totalsize column, matching fromCursor position 19 and
        // fromJson, so the pairing holds end to end.
        values.put(Properties.totalsize.columnName, downloadedBytes);
        values.put(Properties.currentsize.columnName, totalBytes);
        // new Date(0).getTime() is 0, so a missing completion date is stored as 0 milliseconds.
        values.put(Properties.createtime.columnName, completedDate == null ? new Date(0).getTime() : completedDate.getTime());
        values.put(Properties.downloadstate.columnName, downloadState.getIndex());
        values.put(Properties.reserver0.columnName, extra1 == null ? "" : extra1);
        values.put(Properties.reserver1.columnName, extra2 == null ? "" : extra2);
        values.put(Properties.reserver2.columnName, extra3 == null ? "" : extra3);
        values.put(Properties.reserver3.columnName, extra4 == null ? "" : extra4);
        values.put(Properties.reserver4.columnName, extra5 == null ? "" : extra5);
        values.put(Properties.reserver5.columnName, extra6 == null ? "" : extra6);
        return values;
    }

    /**
     * Uses the database column names as keys and adds "speed", producing the exact layout that
     * fromJson requires. The same non-null rule for category, logoType and downloadState applies,
     * since a null there throws a NullPointerException, not a JSONException. On a JSONException
     * the result is null, which toString does not guard against.
     */
    public JSONObject toJsonObject()
    {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(Properties.gameid.columnName, gameId == null ? "" : gameId);
            jsonObject.put(Properties.gametitle.columnName, title == null ? "" : title);
            jsonObject.put(Properties.images.columnName, images == null ? "" : images);
            jsonObject.put(Properties.comment.columnName, comment == null ? "" : comment);
            jsonObject.put(Properties.posterhor.columnName, posterHorizontal == null ? "" : posterHorizontal);
            jsonObject.put(Properties.postervert.columnName, posterVertical == null ? "" : posterVertical);
            jsonObject.put(Properties.versioncode.columnName, versionCode == null ? "" : versionCode);
            jsonObject.put(Properties.versionname.columnName, versionName == null ? "" : versionName);
            jsonObject.put(Properties.packagename.columnName, packageName == null ? "" : packageName);
            jsonObject.put(Properties.downloadurl.columnName, downloadUrl == null ? "" : downloadUrl);
            jsonObject.put(Properties.introduction.columnName, introduction == null ? "" : introduction);
            jsonObject.put(Properties.filenameinzip.columnName, fileNameInZip == null ? "" : fileNameInZip);
            jsonObject.put(Properties.score.columnName, score);
            jsonObject.put(Properties.gamesize.columnName, size);
            jsonObject.put(Properties.downloadcount.columnName, downloadCount);
            jsonObject.put(Properties.gametype.columnName, category.getIndex());
            jsonObject.put(Properties.forceupgrade.columnName, forceUpgrade ? 1 : 0);
            jsonObject.put(Properties.gamelogotype.columnName, logoType.getIndex());
            jsonObject.put(Properties.totalsize.columnName, downloadedBytes);
            jsonObject.put(Properties.currentsize.columnName, totalBytes);
            jsonObject.put(Properties.createtime.columnName, completedDate == null ? new Date(0).getTime() : completedDate.getTime());
            jsonObject.put(Properties.downloadstate.columnName, downloadState.getIndex());
            jsonObject.put(Properties.reserver0.columnName, extra1 == null ? "" : extra1);
            jsonObject.put(Properties.reserver1.columnName, extra2 == null ? "" : extra2);
            jsonObject.put(Properties.reserver2.columnName, extra3 == null ? "" : extra3);
            jsonObject.put(Properties.reserver3.columnName, extra4 == null ? "" : extra4);
            jsonObject.put(Properties.reserver4.columnName, extra5 == null ? "" : extra5);
            jsonObject.put(Properties.reserver5.columnName, extra6 == null ? "" : extra6);
            jsonObject.put("speed", speed);
        }catch (JSONException e)
        {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * Uses the strict get methods, so every key written by toJsonObject must be present, including
     * "speed". One missing or mistyped key raises a JSONException, and the method then returns
     * null instead of a partly filled entity. A null argument also returns null. The row key,
     * begin and end times and ocId are not read and keep their defaults.
     */
    public static GameDownloadEntity fromJson(JSONObject jsonObject)
    {
        GameDownloadEntity entity = null;
        if (jsonObject != null)
        {
            try {
                entity = new GameDownloadEntity();
                entity.gameId            = jsonObject.getString(Properties.gameid.columnName);
                entity.title            = jsonObject.getString(Properties.gametitle.columnName);
                entity.images            = jsonObject.getString(Properties.images.columnName);
                entity.comment            = jsonObject.getString(Properties.comment.columnName);
                entity.posterHorizontal = jsonObject.getString(Properties.posterhor.columnName);
                entity.posterVertical    = jsonObject.getString(Properties.postervert.columnName);
                entity.versionCode        = jsonObject.getString(Properties.versioncode.columnName);
                entity.versionName        = jsonObject.getString(Properties.versionname.columnName);
                entity.packageName        = jsonObject.getString(Properties.packagename.columnName);
                entity.downloadUrl        = jsonObject.getString(Properties.downloadurl.columnName);
                entity.introduction    = jsonObject.getString(Properties.introduction.columnName);
                entity.fileNameInZip    = jsonObject.getString(Properties.filenameinzip.columnName);
                entity.score            = jsonObject.getInt(Properties.score.columnName);
                entity.size            = jsonObject.getInt(Properties.gamesize.columnName);
                entity.downloadCount    = jsonObject.getInt(Properties.downloadcount.columnName);
                entity.category        = GameType.get(jsonObject.getInt(Properties.gametype.columnName));
                entity.forceUpgrade    = 1 == jsonObject.getInt(Properties.forceupgrade.columnName);
                entity.logoType        = GameLogoType.get(jsonObject.getInt(Properties.gamelogotype.columnName));
                entity.downloadedBytes        = jsonObject.getLong(Properties.totalsize.columnName);
                entity.totalBytes            = jsonObject.getLong(Properties.currentsize.columnName);
                // Always produces a Date, so an entity read back here never has a null completion
                // date; a stored 0 becomes the epoch.
                entity.completedDate    = new Date(jsonObject.getLong(Properties.createtime.columnName));
                // A downloadstate number outside the DownloadState array throws an
                // ArrayIndexOutOfBoundsException. That is not a JSONException, so it passes
                // through this method's catch and reaches the caller.
                entity.downloadState    = DownloadState.values()[jsonObject.getInt(Properties.downloadstate.columnName)];
                entity.extra1            = jsonObject.getString(Properties.reserver0.columnName);
                entity.extra2            = jsonObject.getString(Properties.reserver1.columnName);
                entity.extra3            = jsonObject.getString(Properties.reserver2.columnName);
                entity.extra4            = jsonObject.getString(Properties.reserver3.columnName);
                entity.extra5            = jsonObject.getString(Properties.reserver4.columnName);
                entity.extra6            = jsonObject.getString(Properties.reserver5.columnName);
                entity.speed = jsonObject.getLong("speed");
            }catch (JSONException e)
            {
                e.printStackTrace();
                entity = null;
            }
        }

        return entity;
    }

    /**
     * Text that does not parse as a JSON object is logged and gives null. Valid JSON lacking any
     * required key also gives null, through fromJson.
     */
    public static GameDownloadEntity fromJsonString(String jsonStr)
    {
        GameDownloadEntity entity = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            entity = GameDownloadEntity.fromJson(jsonObject);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Projection for queries whose rows are read by fromCursor. Array index i must match
     * fromCursor position i, with Id at 0 feeding the row key. A new array is built on each call,
     * so callers may change the one they receive.
     */
    public static String[] getColumnNames()
    {
        String[] columnName = {
                Properties.Id.columnName,
                Properties.gameid.columnName,
                Properties.gametitle.columnName,
                Properties.images.columnName,
                Properties.comment.columnName,
                Properties.posterhor.columnName,
                Properties.postervert.columnName,
                Properties.versioncode.columnName,
                Properties.versionname.columnName,
                Properties.packagename.columnName,
                Properties.downloadurl.columnName,
                Properties.introduction.columnName,
                Properties.filenameinzip.columnName,
                Properties.score.columnName,
                Properties.gamesize.columnName,
                Properties.downloadcount.columnName,
                Properties.gametype.columnName,
                Properties.forceupgrade.columnName,
                Properties.gamelogotype.columnName,
                Properties.totalsize.columnName,
                Properties.currentsize.columnName,
                Properties.createtime.columnName,
                Properties.downloadstate.columnName,
                Properties.reserver0.columnName,
                Properties.reserver1.columnName,
                Properties.reserver2.columnName,
                Properties.reserver3.columnName,
                Properties.reserver4.columnName,
                Properties.reserver5.columnName,
        };
        return columnName;
    }

    @Override
    public String toString() {
        // Throws a NullPointerException if toJsonObject returns null, or if category, logoType or
        // downloadState is null, since toJsonObject calls getIndex on them.
        return toJsonObject().toString();
    }
}
