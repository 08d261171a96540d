/*
 * Builds a greenDAO session around one database. For each of the six DAOs it copies the
 * configuration prepared by DaoMaster and gives the copy an identity scope of the requested type.
 * It then constructs the DAO on that copy and registers the DAO under its entity class so generic
 * session calls can find it.
 */
package com.quasavex.database.dao;

import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.download.MessageModel;
import com.quasavex.database.download.SettingModel;
import com.quasavex.database.download.VideoInfoModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig historyModelDaoConfig;
	private final DaoConfig downloadModelDaoConfig;
	private final DaoConfig messageModelDaoConfig;
	private final DaoConfig exGameDownloadModelDaoConfig;
	private final DaoConfig settingModelDaoConfig;
	private final DaoConfig videoInfoModelDaoConfig;
	private final HistoryModelDao historyModelDao;
	private final DownloadModelDao downloadModelDao;
	private final MessageModelDao messageModelDao;
	private final EXGameDownloadModelDao exGameDownloadModelDao;
	private final SettingModelDao settingModelDao;
	private final VideoInfoModelDao videoInfoModelDao;

	public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map) {
		super(db);

		// Cloning gives this session its own configuration and so its own identity scope, so
		// cached entities are not shared with other sessions built from the same map; a DAO class
		// missing from the map makes get return null and clone throw a NullPointerException.
		historyModelDaoConfig = map.get(HistoryModelDao.class).clone();
		historyModelDaoConfig.initIdentityScope(type);

		downloadModelDaoConfig = map.get(DownloadModelDao.class).clone();
		downloadModelDaoConfig.initIdentityScope(type);

		messageModelDaoConfig = map.get(MessageModelDao.class).clone();
		messageModelDaoConfig.initIdentityScope(type);

		exGameDownloadModelDaoConfig = map.get(EXGameDownloadModelDao.class).clone();
		exGameDownloadModelDaoConfig.initIdentityScope(type);

		settingModelDaoConfig = map.get(SettingModelDao.class).clone();
		settingModelDaoConfig.initIdentityScope(type);

		videoInfoModelDaoConfig = map.get(VideoInfoModelDao.class).clone();
		videoInfoModelDaoConfig.initIdentityScope(type);

		// DAOs are built only after every configuration has its identity scope initialised, and
		// each one receives this session.
		historyModelDao = new HistoryModelDao(historyModelDaoConfig, this);
		downloadModelDao = new DownloadModelDao(downloadModelDaoConfig, this);
		messageModelDao = new MessageModelDao(messageModelDaoConfig, this);
		exGameDownloadModelDao = new EXGameDownloadModelDao(exGameDownloadModelDaoConfig, this);
		settingModelDao = new SettingModelDao(settingModelDaoConfig, this);
		videoInfoModelDao = new VideoInfoModelDao(videoInfoModelDaoConfig, this);


		// Entity classes and DAO names differ in places: DownloadItem is served by
		// DownloadModelDao and GameDownloadEntity by EXGameDownloadModelDao, so lookups by entity
		// class must use these pairings.
		registerDao(HistoryModel.class, historyModelDao);
		registerDao(DownloadItem.class, downloadModelDao);
		registerDao(MessageModel.class, messageModelDao);
		registerDao(GameDownloadEntity.class, exGameDownloadModelDao);
		registerDao(SettingModel.class, settingModelDao);
		registerDao(VideoInfoModel.class, videoInfoModelDao);

	}
}
