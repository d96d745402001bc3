/*
 * Implements WatchCountDao over the WatchCountObject table with fixed SQL. The reads map each
 * cursor row to a new WatchCountObject through its setters. The writes bind an object's four
 * fields into prepared statements held by an insertion adapter and an update adapter, both built
 * once in the constructor. Every method first asserts it is not inside a suspending transaction.
 * Each write runs in its own transaction, so it commits or rolls back as a unit.
 */
package com.syvinor.kidsongslcv.roomdb.watchCountDb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class WatchCountDaoImpl implements WatchCountDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<WatchCountObject> __insertionAdapterOfWatchCountObject;

    private final EntityDeletionOrUpdateAdapter<WatchCountObject> __updateAdapterOfWatchCountObject;

    public WatchCountDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE means inserting a videoId that is already stored replaces the whole
        // row. The new object's counts overwrite the stored ones rather than being added to them.
        this.__insertionAdapterOfWatchCountObject = new EntityInsertionAdapter<WatchCountObject>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `WatchCountObject` (`videoId`,`viewCount`,`songWatchedDuration`,`optimizedVideoWatchCount`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final WatchCountObject entity) {
                // Positions 1 to 4 follow the column order in the INSERT statement.
                if (entity.getVideoId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getVideoId());
                }
                statement.bindLong(2, entity.getViewCount());
                statement.bindLong(3, entity.getSongWatchedDuration());
                statement.bindLong(4, entity.getOptimizedVideoWatchCount());
            }
        };
        this.__updateAdapterOfWatchCountObject = new EntityDeletionOrUpdateAdapter<WatchCountObject>(__db) {
            @Override
            public String createQuery() {
                // Matches on the primary key, so videoId is bound twice: once for SET and once for
                // WHERE. A videoId with no stored row changes nothing.
                return "UPDATE OR ABORT `WatchCountObject` SET `videoId` = ?,`viewCount` = ?,`songWatchedDuration` = ?,`optimizedVideoWatchCount` = ? WHERE `videoId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final WatchCountObject entity) {
                if (entity.getVideoId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getVideoId());
                }
                statement.bindLong(2, entity.getViewCount());
                statement.bindLong(3, entity.getSongWatchedDuration());
                statement.bindLong(4, entity.getOptimizedVideoWatchCount());
                // Position 5 is the WHERE key, bound from the same videoId as position 1.
                if (entity.getVideoId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getVideoId());
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        // Empty because every column maps directly to a String, int or long field.
        return Collections.emptyList();
    }

    @Override
    public List<WatchCountObject> fetchAllVideos() {
        // Sorted by viewCount, highest first. For example, stored counts 3, 7 and 5 come back as
        // 7, 5, 3. The order of equal counts is not fixed by the query.
        final String _sql = "SELECT * FROM WatchCountObject Order By viewCount desc";
        // Takes a pooled query with zero arguments. The release in the finally block returns it to
        // the pool even when reading throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indices are looked up once by name, so the column order of SELECT * does not matter.
            // A missing column throws.
            final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
            final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
            final int _cursorIndexOfSongWatchedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "songWatchedDuration");
            final int _cursorIndexOfOptimizedVideoWatchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "optimizedVideoWatchCount");
            // Sized to the row count. An empty table gives an empty list, never null.
            final List<WatchCountObject> _result = new ArrayList<WatchCountObject>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WatchCountObject _item;
                _item = new WatchCountObject();
                final String _tmpVideoId;
                if (_cursor.isNull(_cursorIndexOfVideoId)) {
                    _tmpVideoId = null;
                } else {
                    _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
                }
                _item.setVideoId(_tmpVideoId);
                final int _tmpViewCount;
                // viewCount and optimizedVideoWatchCount are read as int and songWatchedDuration
                // as long, matching the field types.
                _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                _item.setViewCount(_tmpViewCount);
                final long _tmpSongWatchedDuration;
                _tmpSongWatchedDuration = _cursor.getLong(_cursorIndexOfSongWatchedDuration);
                _item.setSongWatchedDuration(_tmpSongWatchedDuration);
                final int _tmpOptimizedVideoWatchCount;
                _tmpOptimizedVideoWatchCount = _cursor.getInt(_cursorIndexOfOptimizedVideoWatchCount);
                _item.setOptimizedVideoWatchCount(_tmpOptimizedVideoWatchCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public WatchCountObject fetchVideoById(final String id) {
        final String _sql = "SELECT * FROM WatchCountObject WHERE videoId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as SQL NULL. Since "= NULL" never matches, this path returns null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
            final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
            final int _cursorIndexOfSongWatchedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "songWatchedDuration");
            final int _cursorIndexOfOptimizedVideoWatchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "optimizedVideoWatchCount");
            final WatchCountObject _result;
            // Only the first row is read. videoId is the primary key, so at most one row can
            // match. No match returns null, so callers must check for null.
            if (_cursor.moveToFirst()) {
                _result = new WatchCountObject();
                final String _tmpVideoId;
                if (_cursor.isNull(_cursorIndexOfVideoId)) {
                    _tmpVideoId = null;
                } else {
                    _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
                }
                _result.setVideoId(_tmpVideoId);
                final int _tmpViewCount;
                _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                _result.setViewCount(_tmpViewCount);
                final long _tmpSongWatchedDuration;
                _tmpSongWatchedDuration = _cursor.getLong(_cursorIndexOfSongWatchedDuration);
                _result.setSongWatchedDuration(_tmpSongWatchedDuration);
                final int _tmpOptimizedVideoWatchCount;
                _tmpOptimizedVideoWatchCount = _cursor.getInt(_cursorIndexOfOptimizedVideoWatchCount);
                _result.setOptimizedVideoWatchCount(_tmpOptimizedVideoWatchCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertMultipleVideos(final List<WatchCountObject> mapList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is inserted in one transaction: if any row fails, none are kept. An
            // empty list writes nothing.
            __insertionAdapterOfWatchCountObject.insert(mapList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertOnlySingleVideo(final WatchCountObject texts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfWatchCountObject.insert(texts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateWatchCount(final WatchCountObject watchCountObject) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Updates only an existing row and never inserts one, so a video not yet stored must
            // go through an insert method first.
            __updateAdapterOfWatchCountObject.handle(watchCountObject);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
