/*
 * Owns the SQLite database file PicoWingDatabase at schema version 7, handed out as one shared
 * helper per process. getInstance builds the helper lazily; SQLiteOpenHelper then calls onCreate
 * when the file has no schema and onUpgrade when the stored version is lower than 7. onCreate
 * defines eleven tables, from message, video and image through download tasks, versions, games and
 * several movie tables. onUpgrade drops all eleven and reruns onCreate, so stored rows do not
 * survive an upgrade.
 */
package com.quasavex.unitylib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * volatile so a thread that sees a non-null instance outside the lock also sees it fully
     * constructed; the double-checked locking in getInstance depends on this.
     */
    private static volatile DBHelper instance = null;

    /**
     * Private so instances come only from getInstance; the null cursor factory selects the default
     * cursors, and version 7 decides whether onCreate or onUpgrade runs.
     */
    private DBHelper(Context context) {
        super(context, "PicoWingDatabase", null, 7);
    }

    /**
     * The first check skips locking once the helper exists; the second, inside the lock, stops two
     * threads that both saw null from building two helpers. Only the first call's context is used:
     * later callers get the same helper whatever context they pass.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * SQLiteOpenHelper runs this once for a file with no schema, inside a transaction, so a
     * failing statement rolls back every table created before it. SQLite takes affinity from the
     * declared type name, so lengths such as varchar(256) or INTEGER(8) are not enforced.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // video, image and HAVE_BEEN_WATCH_TABLE are created without IF NOT EXISTS, so this method
        // only succeeds where those tables are absent. In message, _id INTEGER PRIMARY KEY aliases
        // the rowid, so inserts without an _id get the next free number. T_DOWNLOAD_TASK uses
        // AUTOINCREMENT, so TaskID values are never reused after deletes, and its CreateTime
        // defaults to the current UTC time as text. T_VERSION is keyed by VersionTaskId and T_GAME
        // by GameId.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "message" + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "mes_id INTEGER,"
                + "type INTEGER(8),"
                + "title TEXT,"
                + "content TEXT,"
                + "image_url varchar(256),"
                + "res_id INTEGER(16),"
                + "res_cate varchar(64),"
                + "res_provider varchar(64),"
                + "detail_type varchar(8),"
                + "detail_image_url varchar(256),"
                + "detail_desc TEXT,"
                + "time INTEGER,"
                + "ABSTRACT varchar(128),"
                + "TITLE2 varchar(64),"
                + "IMG1 varchar(256),"
                + "IMG2 varchar(256),"
                + "IMG3 varchar(256),"
                + "IMG4 varchar(256),"
                + "IMG5 varchar(256),"
                + "IMG6 varchar(256),"
                + "URL varchar(256),"
                + "state INTEGER" + ");");
        //vedio
        database.execSQL("CREATE TABLE video"
                + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "_data varchar(255),"
                + "title varchar(64),"
                + "mime_type varchar(64),"
                + "_display_name varchar(64),"
                + "multimediaThumbPath TEXT,"
                + "multimediaDes TEXT,"
                + "multimediaPayType INTEGER(8),"
                + "multimediaType varchar(64),"
                + "multimediaPlayUrl TEXT,"
                + "multimediaTag INTEGER(8),"
                + "multimediaStyle INTEGER(8),"
                + "multimediaSize FLOAT,"
                + "multimediaDate DATETIME,"
                + "isLoading BOOLEAN"
                + ");");
        //image
        database.execSQL("CREATE TABLE image"
                + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "name varchar(64),"
                + "path TEXT," + "type interger,"
                + "date DATATIME,"
                + "source varchar(128)" + ");");

        // Game and Movie
        // 下载任务表
        database.execSQL("CREATE TABLE IF NOT EXISTS T_DOWNLOAD_TASK ("
                + " TaskID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " TaskType INTEGER(8),"
                + " Provider VARCHAR(32),"                //播放来源
                + " DownloadURL TEXT,"                    //下载URL
                + " SourceID VARCHAR(16),"                //来源ID
                + " LocalFileName VARCHAR(64),"            //本地文件名
                + " LocalFilePath VARCHAR(256),"        //本地文件保存位置
                + " FileLength INTEGER(32),"            //文件长度
                + " DownloadLength INTEGER(32),"        //下载的总长度
                + " Blocks INTEGER(32),"                //下载块数
                + " ThreadCount INTEGER(8),"            //下载线程数
                + " FinishCount INTEGER(8),"            //完成线程数
                + " FileMD5 VARCHAR(64),"                //文件的MD5
                + " DownloadStatus INTEGER(8),"            //下载状态
                + " CreateTime DATETIME DEFAULT (DATETIME('NOW')),"
                + " CreateUser VARCHAR(32),"
                + " UpdateTime DATETIME,"
                + " UpdateUser VARCHAR(32),"
                + " Remark VARCHAR(512)" + ")");
        //版本升级表
        database.execSQL("CREATE TABLE IF NOT EXISTS T_VERSION ("
                + " VersionTaskId INTEGER(8),"
                + " VersionName VARCHAR(64),"
                + " NewVersionName VARCHAR(64), "
                + " DownloadURL TEXT,"                    //下载URL
                + " DownloadTaskId INTEGER(32),"
                + " FileMD5 VARCHAR(64),"                //文件的MD5
                + " VersionUpdateStatus INTEGER(8),"      //版本更新状态
                + " CreateTime DATETIME DEFAULT (DATETIME('NOW')),"
                + " CreateUser VARCHAR(32),"
                + " UpdateTime DATETIME,"
                + " UpdateUser VARCHAR(32),"
                + " Remark VARCHAR(512),"
                + " CONSTRAINT PK_T_DOWNLOAD_TASK PRIMARY KEY (VersionTaskId)" + ")");

        // 游戏表
        database.execSQL("CREATE TABLE IF NOT EXISTS T_GAME ("
                + " GameId INTEGER(32),"
                + " DownloadTaskId INTEGER(32),"
                + " DownloadLocation VARCHAR(256),"
                + " Status INTEGER(8),"
                + " UpgradeDownloadTaskId INTEGER(32),"
                + " UpgradeDownloadLocation VARCHAR(256),"
                + " UpgradeStatus INTEGER(8),"
                + " Version VARCHAR(64)," //games' version
                + " Thumbnail TEXT," //games' image
                + " LastOperateTime DATETIME,"
                + " PackageName VARCHAR(64),"  //包名

                + " GameName VARCHAR(256),"          //游戏名称
                + " GameSize VARCHAR(64),"                // 游戏大小
                + " GameComment TEXT," //游戏简介
                + " GameScore VARCHAR(64),"                 //游戏评分
                + " GameDownLoadUrl TEXT," //游戏URL
                + " GameCategoryid VARCHAR(64),"                 //游戏分类

                + " GamePosterHorizontal TEXT,"    //游戏图像
                + " GameVersionVode VARCHAR(64),"    //游戏版本号
                + " GAME_SHA TEXT,"    //游戏SHA
                + " GameProgress VARCHAR(64),"    //游戏进度
                + " GameForceUpgrade VARCHAR(64),"    //游戏强制升级
                + " GamePackageType VARCHAR(64),"    //游戏包类型
                + " GameInstallPath TEXT,"    //游戏安装路径
                + " gameInstallmanner VARCHAR(64),"    //游戏安装方式
                + " gameFileCountInzip VARCHAR(64),"            //表明游戏文件解压出来后，有多少个文件
                + " gameFileNameInzip TEXT,"            //存储游戏解压后的所有文件的名称
                + " gameDownloadTimes INTEGER(64),"            //游戏下载次数
                + " gameLeftTag INTEGER(8),"            //游戏左上角Tag信息
                + " gameIcon TEXT,"            //游戏Icon地址
                + " gameIsInHomePage INTEGER(8),"            //游戏是否在首页显示
                + " gameIsHotGame INTEGER(8),"            //游戏是否为热门游戏

                + " gameWeight VARCHAR(32),"

                + " CONSTRAINT PK_T_GAME PRIMARY KEY (GameId)" + ")");
        // 下载电影表
        database.execSQL("CREATE TABLE IF NOT EXISTS T_DOWNLOAD_MOVIE ("
                + " TaskId INTEGER(8),"
                + " Mid VARCHAR(32),"
                + " ItemId VARCHAR(32),"
                + " Title VARCHAR(256),"
                + " PlayUrl TEXT,"
                + " ImageLink TEXT,"
                + " Provider VARCHAR(32),"
                + " Width VARCHAR(32),"
                + " Height VARCHAR(32),"
                + " MediaType VARCHAR(8),"
                + " Is3D INTEGER(2),"
                + " Immersive INTEGER(2),"
                + " playtime INTEGER(64),"
                + " seq VARCHAR(8),"
                + " Duration INTEGER(64)" + ")");
        // 历史影片表
        database.execSQL("CREATE TABLE IF NOT EXISTS T_HISTORY_MOVIE "
                + "(Mid VARCHAR(32) PRIMARY KEY,"
                + " ItemId VARCHAR(32),"
                + " Title VARCHAR(256),"
                + " Provider VARCHAR(8),"
                + " PlayUrl TEXT,"
                + " ImageLink TEXT,"
                + " PlayTime INTEGER(64),"
                + " Duration INTEGER(64),"
                + " Is3D INTEGER(2),"
                + " Immersive INTEGER(2),"
                + " CreateDate VARCHAR(16),"
                + " LogoImg VARCHAR(8),"
                + " ResolutionImg VARCHAR(8),"
                + " Is360Img VARCHAR(8),"
                + " seq VARCHAR(8)"
                + ")");
        //影片表
        database.execSQL("CREATE TABLE IF NOT EXISTS T_CACHE_MOVIE_TABLE "
                + " (Mid VARCHAR(8) PRIMARY KEY,"                // 影片id
                + " Cid VARCHAR(8),"                            // 分类id
                + " Title VARCHAR(256),"                        // 名称
                + " SubTitle VARCHAR(256),"                        // 简介
                + " ImageVer TEXT,"
                + " ImageHor TEXT,"
                + " LogoImg VARCHAR(8),"
                + " ResolutionImg VARCHAR(8),"
                + " Is360Img VARCHAR(8)"
                + ") ");
        // Keyed by Cid, with Pid holding the parent category id; T_CACHE_MOVIE_TABLE rows name
        // their category through their own Cid, though no foreign key enforces that link.
        database.execSQL("CREATE TABLE IF NOT EXISTS T_CACHE_MOVIE_CATEGORY_TABLE "
                + " (Cid VARCHAR(8) PRIMARY KEY,"                // 分类id
                + " Pid VARCHAR(8),"                            // 父id
                + " Name VARCHAR(8),"                            // 名称
                + " Arrangement VARCHAR(8)"
                + ") ");
        // playtime and createdate are declared varchar, so they come back as text unless the
        // caller converts them; _id aliases the rowid.
        database.execSQL("create table HAVE_BEEN_WATCH_TABLE("
                + "_id integer primary key,"
                + "mid varchar(20), "
                + "itemId varchar(20), "
                + "seq varchar(20), "
                + "playtime varchar(20),"
                + "createdate varchar(20)"
                + ");");
    }

    /**
     * SQLiteOpenHelper calls this only when the stored version is below 7; a stored version above
     * 7 goes to onDowngrade instead.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // oldVersion here is always between 1 and 6, so this test always holds and every upgrade
        // deletes all stored rows. A database already at 7 never reaches this method, so raising
        // the constructor's version would bring it here with oldVersion 7 and skip the rebuild.
        if (oldVersion != 7) {
            Log.w("DBHelper", "Destroying old data during upgrade.");
            // The drop list names the same eleven tables onCreate builds; a table added to
            // onCreate but not here would survive, and if created without IF NOT EXISTS would make
            // onCreate throw.
            database.execSQL("DROP TABLE IF EXISTS " + "message");
            database.execSQL("DROP TABLE IF EXISTS " + "video");
            database.execSQL("DROP TABLE IF EXISTS " + "image");

            database.execSQL("DROP TABLE IF EXISTS " + "T_DOWNLOAD_TASK");
            database.execSQL("DROP TABLE IF EXISTS " + "T_DOWNLOAD_MOVIE");
            database.execSQL("DROP TABLE IF EXISTS " + "T_VERSION");
            database.execSQL("DROP TABLE IF EXISTS " + "T_GAME");
            database.execSQL("DROP TABLE IF EXISTS T_HISTORY_MOVIE");
            database.execSQL("DROP TABLE IF EXISTS " + "T_CACHE_MOVIE_TABLE");
            database.execSQL("DROP TABLE IF EXISTS " + "T_CACHE_MOVIE_CATEGORY_TABLE");
            database.execSQL("DROP TABLE IF EXISTS " + "HAVE_BEEN_WATCH_TABLE");

            // Runs in the same upgrade transaction, so a failure here also rolls back the drops.
            onCreate(database);
        }
    }
}
