/*
 * Room's concrete database for schema version 1, which holds a single WatchCountObject table.
 * createOpenHelper supplies a delegate that creates, drops, validates and opens that schema.
 * createInvalidationTracker registers the table for change tracking. daoWatchCount lazily creates
 * one WatchCountDaoImpl bound to this database. No migrations, auto-migration specs or type
 * converters are declared, so the lists, sets and maps returned for them are empty.
 */
package com.syvinor.kidsongslcv.roomdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountDao;
import com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class WatchCountDatabase_Impl extends WatchCountDatabase {
    /**
     * volatile so the double-checked locking in daoWatchCount hands other threads a fully
     * constructed DAO.
     */
    private volatile WatchCountDao _daoWatchCount;

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because the delete, checkpoint and VACUUM all
        // block.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction so it commits or rolls back as a whole.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `WatchCountObject`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends. A full WAL checkpoint writes the deletions into the
            // main database file, then VACUUM shrinks the file. VACUUM cannot run inside a
            // transaction, so it is skipped when one is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS shadow tables and no views. Only the one
        // table name is tracked for invalidation.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WatchCountObject");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // The 1 given to the Delegate is the schema version. When opening, Room checks the
        // identity hash stored in room_master_table against the hash strings passed after the
        // delegate, to detect a schema that does not match.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // videoId is a TEXT primary key and the other three columns are NOT NULL integers,
                // so every inserted row carries all four values.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `WatchCountObject` (`videoId` TEXT NOT NULL, `viewCount` INTEGER NOT NULL, `songWatchedDuration` INTEGER NOT NULL, `optimizedVideoWatchCount` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash equal to the first hash handed to RoomOpenHelper, so
                // later opens recognise this schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '964804ac77401c517018285c065e01d4')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // Used for destructive migration. Registered callbacks are told only after the
                // table is dropped.
                _db.execSQL("DROP TABLE IF EXISTS `WatchCountObject`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(final SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // Records the opened connection and starts invalidation tracking on it before any
                // user callback sees the database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                // Drops any FTS sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db
                    ) {
                // Describes the expected table. The fourth argument is the primary-key position: 1
                // for videoId and 0 for the other columns. No column has a default value.
                final HashMap<String, TableInfo.Column> _columnsWatchCountObject = new HashMap<String, TableInfo.Column>(4);
                _columnsWatchCountObject.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 1, null, 1));
                _columnsWatchCountObject.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0, null, 1));
                _columnsWatchCountObject.put("songWatchedDuration", new TableInfo.Column("songWatchedDuration", "INTEGER", true, 0, null, 1));
                _columnsWatchCountObject.put("optimizedVideoWatchCount", new TableInfo.Column("optimizedVideoWatchCount", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWatchCountObject = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWatchCountObject = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWatchCountObject = new TableInfo("WatchCountObject", _columnsWatchCountObject, _foreignKeysWatchCountObject, _indicesWatchCountObject);
                final TableInfo _existingWatchCountObject = TableInfo.read(_db, "WatchCountObject");
                // Compares the expected table with TableInfo.read from the file. Any difference in
                // columns, foreign keys or indices fails validation with a message showing both
                // shapes, and the database is not opened.
                if (!_infoWatchCountObject.equals(_existingWatchCountObject)) {
                    return new RoomOpenHelper.ValidationResult(false, "WatchCountObject(com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountObject).\n"
                            + " Expected:\n" + _infoWatchCountObject + "\n"
                            + " Found:\n" + _existingWatchCountObject);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "964804ac77401c517018285c065e01d4", "82497d3e6eafee6ebcd584e437989688");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // Built by the factory held in config, so the file name and the SQLite implementation come
        // from the database builder.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps the DAO to its required converters, which is an empty list, so no converter
        // instances have to be supplied.
        _typeConvertersMap.put(WatchCountDao.class, WatchCountDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public WatchCountDao daoWatchCount() {
        if (_daoWatchCount != null) {
            return _daoWatchCount;
        } else {
            synchronized(this) {
                if(_daoWatchCount == null) {
                    _daoWatchCount = new WatchCountDaoImpl(this);
                }
                return _daoWatchCount;
            }
        }
    }
}
