/*
 * Stores User rows through Room with three suspending operations: inserting an array of users,
 * deleting one by uid, and finding the first user whose first and last names match two patterns.
 * The constructor builds the insert and delete adapters once. The writes run inside a transaction
 * through CoroutinesRoom.execute, and the lookup runs outside one with a cancellation signal. No
 * update operation is defined in this class.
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

import com.renvozo.chic.room.entity.User;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class UserDaoImpl implements UserDao {
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter<User> deleteAdapter;
    private final EntityInsertionAdapter<User> insertionAdapter;

    public UserDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a duplicate uid, or any other constraint conflict, throw instead
                // of replacing the row.
                return "INSERT OR ABORT INTO `User` (`uid`,`firstName`,`lastName`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                // uid is a primitive int, so it is always bound as a number with no null branch.
                // Only the two names may bind NULL.
                stmt.bindLong(1, (long) value.getUid());
                if (value.getFirstName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLastName());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // Matches on uid alone; a uid with no stored row deletes nothing and raises no
                // error.
                return "DELETE FROM `User` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                stmt.bindLong(1, (long) value.getUid());
            }
        };
    }

    @Override
    public Object deleteUser(final User user, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // If handle throws, the transaction is never marked successful, and endTransaction
                // in the finally block rolls it back.
                UserDaoImpl.this.database.beginTransaction();
                try {
                    UserDaoImpl.this.deleteAdapter.handle(user);
                    UserDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    UserDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object findUser(String firstName, String lastName, Continuation<? super User> continuation) {
        // LIMIT 1 stops at the first match. With no ORDER BY, which of several matching users is
        // returned is not fixed. LIKE lets % and _ in either name act as wildcards.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user WHERE firstName LIKE ? AND lastName LIKE ? LIMIT 1", 2);
        // Arguments are bound before execution, in placeholder order. A null name binds NULL,
        // which LIKE never matches, so the lookup then returns null.
        if (firstName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, firstName);
        }
        if (lastName == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, lastName);
        }
        // false keeps the read out of a transaction. The cancellation signal ends the query when
        // the calling coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<User>() {
            @Override
            public User call() throws Exception {
                User _result;
                Cursor _cursor = DBUtil.query(UserDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    // No matching row leaves the result null, which the continuation receives as a
                    // null User.
                    if (_cursor.moveToFirst()) {
                        int _tmpUid;
                        String _tmpFirstName;
                        String _tmpLastName;
                        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                        if (_cursor.isNull(_cursorIndexOfFirstName)) {
                            _tmpFirstName = null;
                        } else {
                            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                        }
                        if (_cursor.isNull(_cursorIndexOfLastName)) {
                            _tmpLastName = null;
                        } else {
                            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                        }
                        _result = new User(_tmpUid, _tmpFirstName, _tmpLastName);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The statement was acquired and bound outside the callable, but it is
                    // released here, after the cursor closes, on both the found and not-found
                    // paths.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertUsers(final User[] users, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                UserDaoImpl.this.database.beginTransaction();
                try {
                    // The whole array is inserted in one transaction. A conflict on any user rolls
                    // back the users inserted before it in the same call.
                    UserDaoImpl.this.insertionAdapter.insert(users);
                    UserDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    UserDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Reports that no type converters are needed, since uid binds as a long and the names as
     * strings.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
