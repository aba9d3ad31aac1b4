/*
 * Keeps string values in one SQLite table, grouped by scope and key, and limits how much each
 * scope may hold. Every operation runs on the IO dispatcher while holding the lock on this object.
 * Each one first deletes rows whose expiry time has passed, then reads or writes, then closes the
 * database. Writes go through setValue, which sets the writer and calls setValueInternal to check
 * the value and scope sizes and to insert or update the row. getStorageInfo reports per-scope
 * sizes using the same column-length sum that the quota check uses.
 */
package com.renvozo.webview.core

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LocalStorageManager {
    /** Storage Api 最大容量为 10M */
    private var maxSize: Int = 1024 * 1024 * 10

    @JvmStatic
    fun getMaxSize(): Int {
        return maxSize
    }

    /**
     * Created on first use by getHelper and reused by every later call, so the helper keeps the
     * first Context passed in.
     */
    private var helper: DatabaseHelper? = null
    /**
     * Only init reads this flag, so the cleanup is scheduled once per process; the other methods
     * never check it.
     */
    private var initialized: Boolean = false

    @Synchronized
    private fun getHelper(context: Context): DatabaseHelper {
        if (helper == null) {
            helper = DatabaseHelper(context)
        }
        return helper!!
    }

    /**
     * 初始化，异步清理过期的项
     */
    fun init(context: Context) {
        if (initialized) return
        // The flag is set before the coroutine starts, so a second init returns at once even if
        // the first cleanup is still running.
        initialized = true
        // The cleanup runs without the caller waiting, and the caller receives no result or error
        // from it.
        GlobalScope.launch(Dispatchers.IO) {
            synchronized(LocalStorageManager) {
                getHelper(context).writableDatabase.let {
                    // An expiredDate of 0 or less means the row never expires, so only rows with a
                    // positive timestamp earlier than now are removed.
                    it.delete("LocalStorage", "expiredDate > 0 AND expiredDate < ?", arrayOf(System.currentTimeMillis().toString()))
                    it.close()
                }
            }
        }
    }


    suspend fun getValueAsString(context: Context, scope: String, key: String): String? {
        // Returns null both when the key is missing and when its stored value is null.
        return getValue(context, scope, key)?.value
    }

    /**
     * Expired rows are deleted before the lookup, so an entry past its expiry is reported as
     * absent instead of being returned.
     */
    suspend fun getValue(context: Context, scope: String, key: String): LocalStorage? = withContext(Dispatchers.IO) {
        var localStorage: LocalStorage? = null
        synchronized(LocalStorageManager) {
            getHelper(context).writableDatabase.let {
                // 删除所有过期的项
                it.delete("LocalStorage", "expiredDate > 0 AND expiredDate < ?", arrayOf(System.currentTimeMillis().toString()))
                val cursor = it.query(
                    "LocalStorage",
                    arrayOf("value", "updateBy", "createdDate", "expiredDate", "updatedDate"),
                    "scope = ? AND _key = ?",
                    arrayOf(scope, key),
                    null,
                    null,
                    null
                )
                cursor?.apply {
                    // If several rows share this scope and key, each pass overwrites the result,
                    // so the last row returned wins.
                    while (moveToNext()) {
                        localStorage = LocalStorage().apply {
                            this.scope = scope
                            this.key = key
                            this.value = cursor.getString(0)
                            this.updateBy = cursor.getString(1)
                            this.createdDate = cursor.getLong(2)
                            this.expiredDate = cursor.getLong(3)
                            updatedDate = cursor.getLong(4)
                        }
                    }
                    close()
                }
            }
        }
        localStorage
    }

    /**
     * 设置一个键值对
     * @return 是否成功
     */
    suspend fun setValue(context: Context, localStorage: LocalStorage): Boolean {
        // Every write through this entry point is marked as coming from the native side, replacing
        // whatever the caller set.
        localStorage.updateBy = "android"
        // Any failure, including a ProtocolException for oversized data, is logged and reduced to
        // false, so the caller never sees the error code.
        return try {
            setValueInternal(context, localStorage)
            true
        } catch (exp: Exception) {
            LogUtils.error("MTWebView_LocalStorage", exp.toString(), exp)
            false
        }
    }

    @Throws(ProtocolException::class)
    suspend fun setValueInternal(context: Context, localStorage: LocalStorage) {
        // Measures the encoded bytes of the value. For example, 400000 three-byte characters make
        // 1200000 bytes, which is rejected with 422 before the database is opened.
        if (localStorage.value.toByteArray().size > 1024 * 1024) {
            throw ProtocolException(422, "value 大于1M")
        }

        withContext(Dispatchers.IO) {
            synchronized(LocalStorageManager) {
                getHelper(context).writableDatabase.let {
                    // 删除所有过期的项
                    it.delete("LocalStorage", "expiredDate > 0 AND expiredDate < ${System.currentTimeMillis()}", null)
                    // Reads every row in the scope, with a per-row size equal to the sum of its
                    // column lengths, to find how much the scope already uses.
                    val cursor = it.query(
                        "LocalStorage",
                        arrayOf("LENGTH(scope) + LENGTH(_key) + LENGTH(value) + LENGTH(updateBy) + LENGTH(createdDate) + LENGTH(expiredDate) + LENGTH(updatedDate) size", "_key", "value"),
                        "scope = ?",
                        arrayOf(localStorage.scope),
                        null,
                        null,
                        null
                    )
                    var isNew = true
                    var size = 0
                    cursor?.apply {
                        while (moveToNext()) {
                            size += cursor.getInt(0)

                            val key = cursor.getString(1)
                            if (key == localStorage.key) {
                                // For an existing key, the old value's length is subtracted so the
                                // new value replaces it in the total instead of adding to it. For
                                // example, a total of 5000 with an old value of 300 and a new
                                // value of 500 is checked as 4700 + 500 = 5200.
                                size -= cursor.getString(2)?.length ?: 0
                                isNew = false
                            }
                        }
                        close()
                    }
                    // For example, 10485000 already used plus an 800-character value gives
                    // 10485800, which is more than 10485760, so 431 is thrown. The database is
                    // closed first because the throw skips the close further down.
                    if (size + localStorage.value.length > getMaxSize()) {
                        it.close()
                        throw ProtocolException(431, "Storage Data Too Large")
                    }

                    // age is in seconds: an age of 60 at time T gives expiredDate T + 60000. If
                    // age is 0 or less, the caller's expiredDate is kept.
                    if (localStorage.age > 0) {
                        localStorage.expiredDate = System.currentTimeMillis() + localStorage.age * 1000L
                    }
                    // Only new rows store scope, key and createdDate. An update changes only the
                    // value, expiry, updatedDate and writer, so the original createdDate is kept.
                    if (isNew) {
                        val cv = ContentValues()
                        cv.put("scope", localStorage.scope)
                        cv.put("_key", localStorage.key)
                        cv.put("value", localStorage.value)
                        cv.put("createdDate", localStorage.createdDate)
                        cv.put("expiredDate", localStorage.expiredDate)
                        cv.put("updatedDate", localStorage.updatedDate)
                        cv.put("updateBy", localStorage.updateBy)
                        it.insert("LocalStorage", null, cv)
                    } else {
                        val cv = ContentValues()
                        cv.put("value", localStorage.value)
                        cv.put("expiredDate", localStorage.expiredDate)
                        cv.put("updatedDate", localStorage.updatedDate)
                        cv.put("updateBy", localStorage.updateBy)
                        // The update applies to every row that matches this scope and key.
                        it.update("LocalStorage", cv, "scope = ? and _key = ?", arrayOf(localStorage.scope, localStorage.key))
                    }
                    it.close()
                }
            }
        }
    }

    /**
     * 移除指定的键值
     */
    suspend fun remove(context: Context, localStorage: LocalStorage) = withContext(Dispatchers.IO) {
        synchronized(LocalStorageManager) {
            getHelper(context).writableDatabase.let {
                // 删除所有过期的项及指定的键值
                it.delete("LocalStorage", "(expiredDate > 0 AND expiredDate < ? )  OR (scope = ? AND _key = ?)", arrayOf(System.currentTimeMillis().toString(), localStorage.scope, localStorage.key))
                it.close()
            }
        }
    }

    /**
     * 获取存储信息，按 scope 分组统计大小
     */
    suspend fun getStorageInfo(context: Context, scope: String?): Map<String, Any?> = withContext(Dispatchers.IO) {

        synchronized(LocalStorageManager) {
            val db = getHelper(context).writableDatabase
            // 删除所有过期的项
            db.delete("LocalStorage", "(expiredDate > 0 AND expiredDate < ?)", arrayOf(System.currentTimeMillis().toString()))
            var groupScope: String? = ""
            // A null or empty scope means no filter, so every scope is reported.
            val selection = if (scope.isNullOrEmpty()) null else "scope = ?"
            val selectionArgs = if (scope.isNullOrEmpty()) null else arrayOf(scope)
            // Rows are sorted by scope and then by key, which the grouping loop below depends on.
            val cursor = db.query(
                "LocalStorage",
                arrayOf("LENGTH(scope) + LENGTH(_key) + LENGTH(value) + LENGTH(updateBy) + LENGTH(createdDate) + LENGTH(expiredDate) + LENGTH(updatedDate) size", "scope", "_key"),
                selection,
                selectionArgs,
                null,
                null,
                "scope, _key"
            )


            // totalSize adds up all returned rows, while sizeOfItem starts again at zero for each
            // scope.
            var totalSize = 0
            var sizeOfItem = 0
            val list = ArrayList<Any>()
            var item = HashMap<String, Any>()
            var keys = ArrayList<String?>()


            cursor?.apply {
                while (moveToNext()) {
                    val tmpScope = cursor.getString(1)
                    val tmpKey = cursor.getString(2)
                    // The first row fills the item created above, because the list starts empty.
                    // Grouping depends on the query ordering rows by scope, so all rows of one
                    // scope arrive together.
                    if (list.isEmpty()) {
                        item["scope"] = tmpScope
                        item["keys"] = keys
                        list.add(item)
                    } else if (groupScope != tmpScope) {
                        keys = ArrayList()
                        item = HashMap()
                        item["keys"] = keys
                        item["scope"] = tmpScope
                        list.add(item)
                        sizeOfItem = 0
                    }
                    groupScope = tmpScope
                    cursor.getInt(0).let {
                        totalSize += it
                        sizeOfItem += it
                    }
                    keys.add(tmpKey)
                    // This is written again after every row, so each entry ends up holding the
                    // total for all of its keys.
                    item["scopeSize"] = sizeOfItem
                }
                close()
            }
            db.close()

            // limitScopeSize reports the per-scope ceiling, not a limit on totalSize.
            mapOf("totalSize" to totalSize, "limitScopeSize" to getMaxSize(), "list" to list)
        }
    }

    /**
     * 存储数据库帮助类
     */
    class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "MTWebView_LocalStorage.db", null, 1) {
        /**
         * This runs only when the database file does not exist yet, creating the schema for
         * version 1.
         */
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                """CREATE TABLE LocalStorage(_id INTEGER PRIMARY KEY autoincrement, scope TEXT,
                                     _key TEXT, value TEXT, updateBy TEXT, createdDate LONG, expiredDate LONG, 
                                     updatedDate LONG)"""
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        }

        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // 防止报错
        }
    }

}
