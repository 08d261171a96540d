/*
 * Sets up the greenDAO schema for six entity tables. Static helpers create or drop every table,
 * and OpenHelper creates them when a database file is first opened. DevOpenHelper rebuilds them on
 * upgrade. The DaoMaster instance registers each DAO class so that newSession can hand their
 * configurations to a DaoSession.
 */
package com.quasavex.database.dao;

import android.content.Context;

import com.quasavex.tools.log.Logger;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Passed both to the open helper and to AbstractDaoMaster; raising it sends an existing
	 * database file through onUpgrade, which in DevOpenHelper wipes all stored rows.
	 */
	public static final int SCHEMA_VERSION = 2;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(Database db, boolean ifNotExists) {
		SettingModelDao.createTable(db, ifNotExists);
		HistoryModelDao.createTable(db, ifNotExists);
		DownloadModelDao.createTable(db, ifNotExists);
		MessageModelDao.createTable(db, ifNotExists);
		EXGameDownloadModelDao.createTable(db, ifNotExists);
		VideoInfoModelDao.createTable(db, ifNotExists);

	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(Database db, boolean ifExists) {
		SettingModelDao.dropTable(db, ifExists);
		HistoryModelDao.dropTable(db, ifExists);
		DownloadModelDao.dropTable(db, ifExists);
		MessageModelDao.dropTable(db, ifExists);
		EXGameDownloadModelDao.dropTable(db, ifExists);
		VideoInfoModelDao.dropTable(db, ifExists);

	}

	public static abstract class OpenHelper extends DatabaseOpenHelper {
		public OpenHelper(Context context, String name) {
			super(context, name, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			Logger.debug("Creating tables for schema version " + SCHEMA_VERSION);
			// ifNotExists is false, so table creation fails if a table of the same name is already
			// present.
			createAllTables(db, false);
		}
	}

	/** Drops all tables on upgrade. */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name) {
			super(context, name);
		}

		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
			Logger.debug("Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Dropping with ifExists true tolerates tables the old version lacked; onCreate then
			// rebuilds them empty, so no data survives an upgrade.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public DaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		// Registration fills daoConfigMap, which DaoSession's constructor reads by DAO class.
		registerDaoClass(SettingModelDao.class);
		registerDaoClass(HistoryModelDao.class);
		registerDaoClass(DownloadModelDao.class);
		registerDaoClass(MessageModelDao.class);
		registerDaoClass(EXGameDownloadModelDao.class);
		registerDaoClass(VideoInfoModelDao.class);
	}

	public DaoSession newSession() {
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}
}
