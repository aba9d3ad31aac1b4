/*
 * Stores ChicConfirmInfo rows through Room. It offers suspending writes and a suspending full
 * listing, plus two blocking lookups, one by path and one by camera name. The constructor builds
 * the insert, update and delete adapters once, and each write passes one of them to
 * CoroutinesRoom.execute inside a transaction. Every read acquires a pooled statement and maps
 * each row in two steps: six fields through the constructor, then width, height, duration and
 * materialId through setters. It closes the cursor and releases the statement in a finally block.
 * Listings come back newest first by time.
 */
package com.renvozo.chic.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renvozo.chic.room.entity.ChicConfirmInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ChicConfirmInfoDaoImpl implements ChicConfirmInfoDao {
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter<ChicConfirmInfo> deleteAdapter;
    private final EntityInsertionAdapter<ChicConfirmInfo> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<ChicConfirmInfo> updateAdapter;

    public ChicConfirmInfoDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Ten placeholders are bound in the column order of the INSERT text. A reordered column
        // list must be matched by renumbered binds, or values land in the wrong columns.
        this.insertionAdapter = new EntityInsertionAdapter<ChicConfirmInfo>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT throws on a constraint conflict instead of overwriting the existing
                // row.
                return "INSERT OR ABORT INTO `ChicConfirmInfo` (`id`,`path`,`type`,`time`,`cameraName`,`orientation`,`width`,`height`,`duration`,`materialId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChicConfirmInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId().longValue());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPath());
                }
                // type, orientation, width and height are ints widened to long, because the
                // statement binds integers only as long; time and duration are already long.
                stmt.bindLong(3, (long) value.getType());
                stmt.bindLong(4, value.getTime());
                if (value.getCameraName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCameraName());
                }
                stmt.bindLong(6, (long) value.getOrientation());
                stmt.bindLong(7, (long) value.getWidth());
                stmt.bindLong(8, (long) value.getHeight());
                stmt.bindLong(9, value.getDuration());
                // materialId is the one nullable string besides path and cameraName. It binds NULL
                // when absent rather than throwing.
                if (value.getMaterialId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getMaterialId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChicConfirmInfo>(__db) {
            @Override
            public String createQuery() {
                // Only width, height, duration and materialId are written. Path, type, time,
                // cameraName and orientation keep their stored values whatever the passed entity
                // holds, so updateInfo cannot change them.
                return "UPDATE OR ABORT `ChicConfirmInfo` SET `width` = ?,`height` = ?,`duration` = ?,`materialId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChicConfirmInfo value) {
                stmt.bindLong(1, (long) value.getWidth());
                stmt.bindLong(2, (long) value.getHeight());
                stmt.bindLong(3, value.getDuration());
                if (value.getMaterialId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMaterialId());
                }
                // The id is bound last because it fills the WHERE placeholder, the fifth one. A
                // null id matches no row, and the update changes nothing.
                if (value.getId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getId().longValue());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ChicConfirmInfo>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches on id alone, so the entity's other fields do not matter. A null
                // id deletes nothing.
                return "DELETE FROM `ChicConfirmInfo` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChicConfirmInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId().longValue());
                }
            }
        };
    }

    @Override
    public Object deleteInfo(final ChicConfirmInfo info, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // If handle throws, setTransactionSuccessful is skipped, and endTransaction in the
                // finally block rolls the delete back.
                ChicConfirmInfoDaoImpl.this.database.beginTransaction();
                try {
                    ChicConfirmInfoDaoImpl.this.deleteAdapter.handle(info);
                    ChicConfirmInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ChicConfirmInfoDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllInfos(Continuation<? super List<ChicConfirmInfo>> continuation) {
        // ORDER BY time DESC puts the largest time first. For example, stored times 100, 300 and
        // 200 come back as 300, 200, 100.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chicconfirminfo ORDER BY time DESC", 0);
        // Runs outside a transaction. The cancellation signal stops the query when the calling
        // coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<ChicConfirmInfo>>() {
            @Override
            public List<ChicConfirmInfo> call() throws Exception {
                Cursor _cursor = DBUtil.query(ChicConfirmInfoDaoImpl.this.database, _statement, false, null);
                try {
                    // Each column index is resolved by name once, before the loop. A missing
                    // column throws instead of silently reading another column.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraName");
                    int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
                    int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
                    int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    int _cursorIndexOfMaterialId = CursorUtil.getColumnIndexOrThrow(_cursor, "materialId");
                    // An empty table yields an empty list, never null.
                    List<ChicConfirmInfo> _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        ChicConfirmInfo _item;
                        Long _tmpId;
                        String _tmpPath;
                        int _tmpType;
                        long _tmpTime;
                        String _tmpCameraName;
                        int _tmpOrientation;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                        }
                        if (_cursor.isNull(_cursorIndexOfPath)) {
                            _tmpPath = null;
                        } else {
                            _tmpPath = _cursor.getString(_cursorIndexOfPath);
                        }
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        if (_cursor.isNull(_cursorIndexOfCameraName)) {
                            _tmpCameraName = null;
                        } else {
                            _tmpCameraName = _cursor.getString(_cursorIndexOfCameraName);
                        }
                        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                        // Both steps are needed. The constructor takes only these six fields, and
                        // without the setters below, width, height, duration and materialId would
                        // keep whatever defaults the entity gives them.
                        _item = new ChicConfirmInfo(_tmpId, _tmpPath, _tmpType, _tmpTime, _tmpCameraName, _tmpOrientation);
                        _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        // A NULL materialId is passed on as null, not as an empty string.
                        if (_cursor.isNull(_cursorIndexOfMaterialId)) {
                            _item.setMaterialId(null);
                        } else {
                            _item.setMaterialId(_cursor.getString(_cursorIndexOfMaterialId));
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Blocking lookup. It runs on the calling thread and returns the entity directly instead of
     * through a continuation.
     */
    @Override
    public ChicConfirmInfo getByPath(String path) {
        ChicConfirmInfo _result;
        String _tmpPath;
        int _tmpType;
        long _tmpTime;
        String _tmpCameraName;
        int _tmpOrientation;
        // One placeholder. A null path binds NULL, and path = NULL is never true, so the method
        // then returns null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chicconfirminfo WHERE path = ?", 1);
        if (path == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, path);
        }
        // Room throws here if this blocking query is made from a coroutine context inherited from
        // a suspending transaction while on a thread other than that transaction's.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraName");
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfMaterialId = CursorUtil.getColumnIndexOrThrow(_cursor, "materialId");
            // Only the first row is read. With no ORDER BY, if several rows share the path, which
            // one comes back is up to SQLite.
            if (_cursor.moveToFirst()) {
                Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                }
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                if (_cursor.isNull(_cursorIndexOfCameraName)) {
                    _tmpCameraName = null;
                } else {
                    _tmpCameraName = _cursor.getString(_cursorIndexOfCameraName);
                }
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _result = new ChicConfirmInfo(_tmpId, _tmpPath, _tmpType, _tmpTime, _tmpCameraName, _tmpOrientation);
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                if (_cursor.isNull(_cursorIndexOfMaterialId)) {
                    _result.setMaterialId(null);
                } else {
                    _result.setMaterialId(_cursor.getString(_cursorIndexOfMaterialId));
                }
                return _result;
            }
            // No matching row gives null rather than an exception.
            _result = null;
            return _result;
        } finally {
            // Runs on both return paths, so the cursor is closed and the pooled statement returned
            // whether or not a row was found.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking list query. Like getByPath, it runs on the calling thread.
     */
    @Override
    public List<ChicConfirmInfo> getByCameraName(String name) {
        ChicConfirmInfo _item;
        String _tmpPath;
        int _tmpType;
        String _tmpCameraName;
        // LIKE treats the argument as a pattern. A plain name matches whole values,
        // case-insensitively for ASCII under SQLite's default, while % and _ act as wildcards, so
        // Cam% matches every name starting with Cam. A null name matches nothing and gives an
        // empty list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chicconfirminfo WHERE cameraName LIKE ? ORDER BY time DESC", 1);
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }
        // Same guard as in getByPath: a blocking query from an inherited suspending-transaction
        // context on another thread throws.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraName");
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfMaterialId = CursorUtil.getColumnIndexOrThrow(_cursor, "materialId");
            // The list is pre-sized to the match count; no matches give an empty list.
            List<ChicConfirmInfo> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Long _tmpId;
                long _tmpTime;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                }
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                if (_cursor.isNull(_cursorIndexOfCameraName)) {
                    _tmpCameraName = null;
                } else {
                    _tmpCameraName = _cursor.getString(_cursorIndexOfCameraName);
                }
                // Uses the same two-step mapping as the other reads, so a new column has to be
                // added in all three places.
                _item = new ChicConfirmInfo(_tmpId, _tmpPath, _tmpType, _tmpTime, _tmpCameraName, _cursor.getInt(_cursorIndexOfOrientation));
                _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                if (_cursor.isNull(_cursorIndexOfMaterialId)) {
                    _item.setMaterialId(null);
                } else {
                    _item.setMaterialId(_cursor.getString(_cursorIndexOfMaterialId));
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Object insertAll(final ChicConfirmInfo[] infos, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                ChicConfirmInfoDaoImpl.this.database.beginTransaction();
                try {
                    // The whole array goes in within one transaction. One aborted row rolls back
                    // every row inserted before it in this call.
                    ChicConfirmInfoDaoImpl.this.insertionAdapter.insert(infos);
                    ChicConfirmInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ChicConfirmInfoDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateInfo(final ChicConfirmInfo info, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                ChicConfirmInfoDaoImpl.this.database.beginTransaction();
                try {
                    // The returned row count is ignored, so an id with no stored row finishes
                    // silently.
                    ChicConfirmInfoDaoImpl.this.updateAdapter.handle(info);
                    ChicConfirmInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ChicConfirmInfoDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Reports that no type converters are needed for these columns.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
