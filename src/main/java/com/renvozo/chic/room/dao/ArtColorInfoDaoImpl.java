/*
 * Reads and writes ArtColorInfo rows through Room. The constructor builds three adapters once,
 * holding the insert, delete and update SQL, and each adapter binds an entity's fields to that
 * SQL's placeholders. Every public method hands one adapter, or one query, to
 * CoroutinesRoom.execute and returns its result through the given continuation. The writes run
 * inside a transaction, so a failure leaves nothing changed. The full listing runs outside a
 * transaction and can be cancelled.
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

import com.renvozo.chic.room.entity.ArtColorInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ArtColorInfoDaoImpl implements ArtColorInfoDao {
    /**
     * Every adapter and query shares this database; it owns the connection and the transaction
     * calls used by the write methods.
     */
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter<ArtColorInfo> deleteAdapter;
    private final EntityInsertionAdapter<ArtColorInfo> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<ArtColorInfo> updateAdapter;

    public ArtColorInfoDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Parameters are positional. colorId, confirmInfoId, colorString and index fill
        // placeholders 1 to 4 in the column order of the SQL text, so changing that column list
        // means renumbering the binds.
        this.insertionAdapter = new EntityInsertionAdapter<ArtColorInfo>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict, such as a duplicate key, fail the
                // statement with an exception instead of replacing the existing row.
                return "INSERT OR ABORT INTO `ArtColorInfo` (`colorId`,`confirmInfoId`,`colorString`,`index`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ArtColorInfo value) {
                // A null colorId is bound as SQL NULL; unboxing it with longValue would throw.
                if (value.getColorId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getColorId().longValue());
                }
                stmt.bindLong(2, value.getConfirmInfoId());
                if (value.getColorString() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getColorString());
                }
                stmt.bindLong(4, (long) value.getIndex());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ArtColorInfo>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched on colorId alone. An entity whose colorId is null binds NULL,
                // and colorId = NULL matches no row, so nothing is deleted.
                return "DELETE FROM `ArtColorInfo` WHERE `colorId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ArtColorInfo value) {
                if (value.getColorId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getColorId().longValue());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ArtColorInfo>(__db) {
            @Override
            public String createQuery() {
                // Every column is rewritten, colorId included. The fifth placeholder carries the
                // key that finds the row, and the bind fills it from the same getter as the first,
                // so the key itself never changes.
                return "UPDATE OR ABORT `ArtColorInfo` SET `colorId` = ?,`confirmInfoId` = ?,`colorString` = ?,`index` = ? WHERE `colorId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ArtColorInfo value) {
                if (value.getColorId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getColorId().longValue());
                }
                stmt.bindLong(2, value.getConfirmInfoId());
                if (value.getColorString() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getColorString());
                }
                stmt.bindLong(4, (long) value.getIndex());
                if (value.getColorId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getColorId().longValue());
                }
            }
        };
    }

    @Override
    public Object deleteColor(final ArtColorInfo colorInfo, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Begin, mark successful, end. If handle throws, setTransactionSuccessful is
                // skipped, and endTransaction in the finally block rolls the change back.
                ArtColorInfoDaoImpl.this.database.beginTransaction();
                try {
                    ArtColorInfoDaoImpl.this.deleteAdapter.handle(colorInfo);
                    ArtColorInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ArtColorInfoDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllColors(Continuation<? super List<ArtColorInfo>> continuation) {
        // The query takes no arguments, hence the count of 0. The statement is borrowed from
        // Room's pool and must be released after the cursor closes, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM artcolorinfo", 0);
        // false runs the read outside a transaction. The cancellation signal lets the query stop
        // if the calling coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<ArtColorInfo>>() {
            @Override
            public List<ArtColorInfo> call() throws Exception {
                Cursor _cursor = DBUtil.query(ArtColorInfoDaoImpl.this.database, _statement, false, null);
                try {
                    // Column indexes are looked up by name once, before the loop. A missing column
                    // throws instead of reading the wrong slot.
                    int _cursorIndexOfColorId = CursorUtil.getColumnIndexOrThrow(_cursor, "colorId");
                    int _cursorIndexOfConfirmInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmInfoId");
                    int _cursorIndexOfColorString = CursorUtil.getColumnIndexOrThrow(_cursor, "colorString");
                    int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
                    // The list is sized to the row count so it never grows; an empty table gives
                    // an empty list, not null.
                    List<ArtColorInfo> _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        Long _tmpColorId;
                        if (_cursor.isNull(_cursorIndexOfColorId)) {
                            _tmpColorId = null;
                        } else {
                            _tmpColorId = Long.valueOf(_cursor.getLong(_cursorIndexOfColorId));
                        }
                        long _tmpConfirmInfoId = _cursor.getLong(_cursorIndexOfConfirmInfoId);
                        String _tmpColorString;
                        if (_cursor.isNull(_cursorIndexOfColorString)) {
                            _tmpColorString = null;
                        } else {
                            _tmpColorString = _cursor.getString(_cursorIndexOfColorString);
                        }
                        _result.add(new ArtColorInfo(_tmpColorId, _tmpConfirmInfoId, _tmpColorString, _cursor.getInt(_cursorIndexOfIndex)));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertAll(final ArtColorInfo[] colorInfos, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                ArtColorInfoDaoImpl.this.database.beginTransaction();
                try {
                    // All rows go in within one transaction. If the third of five rows aborts, the
                    // first two are rolled back as well.
                    ArtColorInfoDaoImpl.this.insertionAdapter.insert(colorInfos);
                    ArtColorInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ArtColorInfoDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateColor(final ArtColorInfo colorInfo, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                ArtColorInfoDaoImpl.this.database.beginTransaction();
                try {
                    // The affected-row count from handle is dropped, so updating a row that does
                    // not exist finishes without an error.
                    ArtColorInfoDaoImpl.this.updateAdapter.handle(colorInfo);
                    ArtColorInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ArtColorInfoDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Reports that no type converters are needed, since every column here binds as a plain long or
     * string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
