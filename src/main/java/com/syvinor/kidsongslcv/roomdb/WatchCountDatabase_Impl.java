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

import q0.c_2;
import q0.g_2;

import s0.i_2;
import s0.j_2;

public final class WatchCountDatabase_Impl extends WatchCountDatabase {
    /**
     * volatile so the unlocked read in daoWatchCount() sees a fully built DAO.
     */
    private volatile WatchCountDao _daoWatchCount;

    @Override
    public void clearAllTables() {
        // Throws on the main thread, because the delete, checkpoint and VACUUM block.
        super.assertNotMainThread();
        i_2 _db = super.getOpenHelper().N();
        try {
            super.beginTransaction();
            _db.s("DELETE FROM `WatchCountObject`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run after endTransaction(), because SQLite cannot VACUUM
            // inside an open transaction.
            _db.O("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.e0()) {
                _db.s("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only WatchCountObject is observed; there are no shadow tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WatchCountObject");
    }

    @Override
    protected j_2 createOpenHelper(final DatabaseConfiguration config) {
        // Schema version 1. Changing the table needs a new version and new hashes, or the schema
        // check below fails the open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final i_2 _db) {
                // videoId is the primary key and all four columns are NOT NULL.
                _db.s("CREATE TABLE IF NOT EXISTS `WatchCountObject` (`videoId` TEXT NOT NULL, `viewCount` INTEGER NOT NULL, `songWatchedDuration` INTEGER NOT NULL, `optimizedVideoWatchCount` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
                _db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash, which must match the first hash passed to
                // RoomOpenHelper below.
                _db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '964804ac77401c517018285c065e01d4')");
            }

            @Override
            public void dropAllTables(final i_2 _db) {
                // Callbacks run after the drop, in registration order.
                _db.s("DROP TABLE IF EXISTS `WatchCountObject`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).b(_db);
                    }
                }
            }

            @Override
            protected void onCreate(final i_2 _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void onOpen(final i_2 _db) {
                // mDatabase is set before the invalidation tracker starts and before any callback
                // sees the opened database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final i_2 _db) {
                c_2.a(_db);
            }

            @Override
            public void onPostMigrate(final i_2 _db) {
            }

            // Expects exactly four columns, no foreign keys and no indices. Any difference fails
            // the open, and the message shows both the expected and the found schema.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(final i_2 _db
                    ) {
                final HashMap<String, g_2.a_2> _columnsWatchCountObject = new HashMap<String, g_2.a_2>(4);
                // Primary-key position is 1 for videoId and 0 for the other columns; all four are
                // not-null.
                _columnsWatchCountObject.put("videoId", new g_2.a_2("videoId", "TEXT", true, 1, null, 1));
                _columnsWatchCountObject.put("viewCount", new g_2.a_2("viewCount", "INTEGER", true, 0, null, 1));
                _columnsWatchCountObject.put("songWatchedDuration", new g_2.a_2("songWatchedDuration", "INTEGER", true, 0, null, 1));
                _columnsWatchCountObject.put("optimizedVideoWatchCount", new g_2.a_2("optimizedVideoWatchCount", "INTEGER", true, 0, null, 1));
                final HashSet<g_2.b_2> _foreignKeysWatchCountObject = new HashSet<g_2.b_2>(0);
                final HashSet<g_2.d_2> _indicesWatchCountObject = new HashSet<g_2.d_2>(0);
                final g_2 _infoWatchCountObject = new g_2("WatchCountObject", _columnsWatchCountObject, _foreignKeysWatchCountObject, _indicesWatchCountObject);
                final g_2 _existingWatchCountObject = g_2.a(_db, "WatchCountObject");
                if (!_infoWatchCountObject.equals(_existingWatchCountObject)) {
                    return new RoomOpenHelper.ValidationResult(false, "WatchCountObject(com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountObject).\n"
                            + " Expected:\n" + _infoWatchCountObject + "\n"
                            + " Found:\n" + _existingWatchCountObject);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "964804ac77401c517018285c065e01d4", "82497d3e6eafee6ebcd584e437989688");
        final j_2.b_2 _sqliteConfig = j_2.b_2.a(config.b)
                .c(config.c)
                .b(_openCallback)
                .a();
        final j_2 _helper = config.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<p0.b_2> getAutoMigrations(
            final Map<Class<? extends p0.a_2>, p0.a_2> autoMigrationSpecs) {
        // No automatic migrations are declared.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends p0.a_2>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends p0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends p0.a_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(WatchCountDao.class, WatchCountDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public WatchCountDao daoWatchCount() {
        // The fast path skips the lock once the DAO exists. The second check inside the lock stops
        // two threads from each creating one.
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
