/*
 * Implements the Room database for ChicDB: it builds the SQLite open helper whose callback
 * creates, drops and checks six tables (User, ChicConfirmInfo, shop_material,
 * shop_material_config, ArtColorInfo, shop_media), and it hands out one lazily built DAO per
 * interface. Room calls createOpenHelper and createInvalidationTracker while setting the database
 * up. On every open, the callback stores the connection in mDatabase and starts the invalidation
 * tracker before any user callbacks run. Each DAO is built with this instance, so all of them
 * share one helper and one transaction state. The six table names appear in clearAllTables, the
 * tracker and the schema, and must be kept in step.
 */
package com.renvozo.chic.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.renvozo.chic.room.dao.ArtColorInfoDao;
import com.renvozo.chic.room.dao.ArtColorInfoDaoImpl;
import com.renvozo.chic.room.dao.ChicConfirmInfoDao;
import com.renvozo.chic.room.dao.ChicConfirmInfoDaoImpl;
import com.renvozo.chic.room.dao.ShopMaterialDao;
import com.renvozo.chic.room.dao.ShopMaterialDaoImpl;
import com.renvozo.chic.room.dao.UserDao;
import com.renvozo.chic.room.dao.UserDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's builder locates this class by the ChicDB name plus the _Impl suffix, so the class name
 * and package must stay as they are.
 */
public final class ChicDB_Impl extends ChicDB {
    /**
     * Each DAO field starts null and is set at most once by its getter; volatile makes a fully
     * built DAO visible to threads that read the field outside the lock.
     */
    private volatile UserDao _userDao;
    private volatile ChicConfirmInfoDao _chicConfirmInfoDao;
    private volatile ShopMaterialDao _shopMaterialDao;
    private volatile ArtColorInfoDao _artColorInfoDao;

    @Override
    public ArtColorInfoDao artColorInfoDao() {
        // Fast path: once the DAO exists it is returned without taking the lock.
        if (_artColorInfoDao != null) {
            return _artColorInfoDao;
        } else {
            // Another thread may build the DAO between the unlocked check and entering this block,
            // so the null test is repeated under the lock; without it two instances could be
            // created.
            synchronized(this) {
                if(_artColorInfoDao == null) {
                    // The DAO keeps this database so its queries and transactions run through the
                    // same open helper.
                    _artColorInfoDao = new ArtColorInfoDaoImpl(this);
                }
                return _artColorInfoDao;
            }
        }
    }

    @Override
    public ChicConfirmInfoDao chicConfirmInfoDao() {
        // Same double-checked pattern as artColorInfoDao; threads racing on first use still end up
        // sharing one ChicConfirmInfoDaoImpl.
        if (_chicConfirmInfoDao != null) {
            return _chicConfirmInfoDao;
        } else {
            synchronized(this) {
                if(_chicConfirmInfoDao == null) {
                    _chicConfirmInfoDao = new ChicConfirmInfoDaoImpl(this);
                }
                return _chicConfirmInfoDao;
            }
        }
    }

    @Override
    public ShopMaterialDao shopMaterialDao() {
        // Same double-checked pattern; one ShopMaterialDaoImpl per database instance.
        if (_shopMaterialDao != null) {
            return _shopMaterialDao;
        } else {
            synchronized(this) {
                if(_shopMaterialDao == null) {
                    _shopMaterialDao = new ShopMaterialDaoImpl(this);
                }
                return _shopMaterialDao;
            }
        }
    }

    @Override
    public UserDao userDao() {
        // Same double-checked pattern; one UserDaoImpl per database instance.
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized(this) {
                if(_userDao == null) {
                    _userDao = new UserDaoImpl(this);
                }
                return _userDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Deleting rows blocks on disk I/O, so Room throws here when called on the main thread
        // unless main-thread queries were allowed in the configuration.
        super.assertNotMainThread();
        // getWritableDatabase may open the database first, which runs the create, migrate and
        // validate callbacks before any row is deleted.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes share one transaction: if any DELETE throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, so no table is
            // left half-cleared.
            super.beginTransaction();
            // This list must match createAllTables. A table left out would keep its rows, and a
            // name with no table behind it would make execSQL throw and roll back the whole clear.
            for (String table : new String[]{"User", "ChicConfirmInfo", "shop_material", "shop_material_config", "ArtColorInfo", "shop_media"}) {
                // Only rows are removed; the tables and room_master_table stay. The backticks let
                // names that are SQL keywords still parse.
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            // In finally so the transaction is always closed; it commits only if
            // setTransactionSuccessful was reached.
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The schema has no FTS shadow tables and no views, so both maps are empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers registered with the tracker hear only about changes to the tables listed here;
        // a table added to the schema but not here would never notify them.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User","ChicConfirmInfo","shop_material","shop_material_config","ArtColorInfo","shop_media");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _declaredConfiguration) {
        // Delegate(7) carries schema version 7. RoomOpenHelper compares it with the on-disk
        // version to choose between create, the configured migrations, or, where allowed,
        // dropAllTables followed by createAllTables. The two strings passed after the delegate are
        // the identity hashes it checks against room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(_declaredConfiguration, new RoomOpenHelper.Delegate(7) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS lets this run on a file that already holds some of the tables
                // without failing.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`uid` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, PRIMARY KEY(`uid`))");
                // id is INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL, so inserting null lets
                // SQLite assign the next rowid; onValidateSchema must therefore expect notNull
                // false for it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ChicConfirmInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT NOT NULL, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, `cameraName` TEXT NOT NULL, `orientation` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `materialId` TEXT)");
                // `index` and `desc` are SQL keywords, which is why every column name is
                // backtick-quoted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `shop_material` (`materialId` TEXT NOT NULL, `local` INTEGER, `shopIcon` TEXT, `icon` TEXT, `materialIcon` TEXT, `zipUrl` TEXT, `newZipVersion` TEXT, `currentZipVersion` TEXT, `minversion` TEXT, `maxversion` TEXT, `payType` INTEGER, `name` TEXT, `desc` TEXT, `hasHotTag` INTEGER, `hasNewTag` INTEGER, `link` TEXT, `permissionId` TEXT, `productId` TEXT, `previewToast` TEXT, `currentDownloadState` INTEGER NOT NULL, `newDownloadState` INTEGER NOT NULL, `albumStyle` INTEGER, `recentUseTime` INTEGER NOT NULL, `disable` INTEGER NOT NULL, `index` INTEGER, `unlockType` INTEGER, `shareTitle` TEXT, `shareText` TEXT, `shareImage` TEXT, `shareLink` TEXT, `isNewRemind` INTEGER, PRIMARY KEY(`materialId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `shop_material_config` (`id` INTEGER NOT NULL, `desc` TEXT NOT NULL, `vipText` TEXT, `nonVipText` TEXT, `shareWays` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ArtColorInfo` (`colorId` INTEGER PRIMARY KEY AUTOINCREMENT, `confirmInfoId` INTEGER NOT NULL, `colorString` TEXT NOT NULL, `index` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `shop_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `materialId` TEXT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT, `videoCover` TEXT)");
                // room_master_table holds the schema identity hash in one fixed row; later opens
                // read it back to spot a schema that changed without a version bump.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one row even when the table already had one.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '61fcba4def31de2bcf38d3ae005be1fc')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops the six data tables but not room_master_table; the following
                // createAllTables overwrites its row.
                _db.execSQL("DROP TABLE IF EXISTS `User`");
                _db.execSQL("DROP TABLE IF EXISTS `ChicConfirmInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `shop_material`");
                _db.execSQL("DROP TABLE IF EXISTS `shop_material_config`");
                _db.execSQL("DROP TABLE IF EXISTS `ArtColorInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `shop_media`");
                // mCallbacks holds the callbacks added on the builder and may be null, hence the
                // check; each one is told that the data was wiped.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // RoomOpenHelper runs this only after createAllTables on a fresh file, so user
                // callbacks can seed rows into tables that already exist.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored on the database object before the tracker or any
                // callback uses it.
                mDatabase = _db;
                // The tracker starts before the user onOpen callbacks, so writes those callbacks
                // make are already observed.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Migration steps can leave FTS sync triggers on disk; DBUtil removes them once
                // migration has finished.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each table is checked in turn. The expected TableInfo is built from Column(name,
                // type, notNull, primaryKeyPosition, defaultValue, createdFrom) and compared with
                // what TableInfo.read finds on disk. The first mismatch ends validation and fails
                // the open.
                final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(3);
                // uid is INTEGER, notNull true, primary key position 1, with no default, matching
                // `uid` INTEGER NOT NULL with PRIMARY KEY(`uid`).
                _columnsUser.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsUser.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
                _columnsUser.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
                // User declares no foreign keys and no indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
                final TableInfo _existingUser = TableInfo.read(_db, "User");
                // A missing or altered table reads back with different columns, so equals fails;
                // the message prints the expected and found layouts side by side for diagnosis.
                if (!_infoUser.equals(_existingUser)) {
                    return new RoomOpenHelper.ValidationResult(false, "User(com.renvozo.chic.room.entity.User).\n"
                            + " Expected:\n" + _infoUser + "\n"
                            + " Found:\n" + _existingUser);
                }
                final HashMap<String, TableInfo.Column> _columnsChicConfirmInfo = new HashMap<String, TableInfo.Column>(10);
                // id has notNull false although it is the primary key, because the CREATE
                // statement omits NOT NULL and the flag must match what SQLite reports.
                _columnsChicConfirmInfo.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsChicConfirmInfo.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                _columnsChicConfirmInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsChicConfirmInfo.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                _columnsChicConfirmInfo.put("cameraName", new TableInfo.Column("cameraName", "TEXT", true, 0, null, 1));
                _columnsChicConfirmInfo.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, 1));
                _columnsChicConfirmInfo.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
                _columnsChicConfirmInfo.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                _columnsChicConfirmInfo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsChicConfirmInfo.put("materialId", new TableInfo.Column("materialId", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChicConfirmInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesChicConfirmInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoChicConfirmInfo = new TableInfo("ChicConfirmInfo", _columnsChicConfirmInfo, _foreignKeysChicConfirmInfo, _indicesChicConfirmInfo);
                final TableInfo _existingChicConfirmInfo = TableInfo.read(_db, "ChicConfirmInfo");
                if (!_infoChicConfirmInfo.equals(_existingChicConfirmInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "ChicConfirmInfo(com.renvozo.chic.room.entity.ChicConfirmInfo).\n"
                            + " Expected:\n" + _infoChicConfirmInfo + "\n"
                            + " Found:\n" + _existingChicConfirmInfo);
                }
                final HashMap<String, TableInfo.Column> _columnsShopMaterial = new HashMap<String, TableInfo.Column>(31);
                _columnsShopMaterial.put("materialId", new TableInfo.Column("materialId", "TEXT", true, 1, null, 1));
                _columnsShopMaterial.put("local", new TableInfo.Column("local", "INTEGER", false, 0, null, 1));
                _columnsShopMaterial.put("shopIcon", new TableInfo.Column("shopIcon", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("materialIcon", new TableInfo.Column("materialIcon", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("zipUrl", new TableInfo.Column("zipUrl", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("newZipVersion", new TableInfo.Column("newZipVersion", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("currentZipVersion", new TableInfo.Column("currentZipVersion", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("minversion", new TableInfo.Column("minversion", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("maxversion", new TableInfo.Column("maxversion", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("payType", new TableInfo.Column("payType", "INTEGER", false, 0, null, 1));
                _columnsShopMaterial.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("hasHotTag", new TableInfo.Column("hasHotTag", "INTEGER", false, 0, null, 1));
                _columnsShopMaterial.put("hasNewTag", new TableInfo.Column("hasNewTag", "INTEGER", false, 0, null, 1));
                _columnsShopMaterial.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("permissionId", new TableInfo.Column("permissionId", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("previewToast", new TableInfo.Column("previewToast", "TEXT", false, 0, null, 1));
                // currentDownloadState, newDownloadState, recentUseTime and disable are the only
                // NOT NULL columns here besides materialId, so every row written must supply them.
                _columnsShopMaterial.put("currentDownloadState", new TableInfo.Column("currentDownloadState", "INTEGER", true, 0, null, 1));
                _columnsShopMaterial.put("newDownloadState", new TableInfo.Column("newDownloadState", "INTEGER", true, 0, null, 1));
                _columnsShopMaterial.put("albumStyle", new TableInfo.Column("albumStyle", "INTEGER", false, 0, null, 1));
                _columnsShopMaterial.put("recentUseTime", new TableInfo.Column("recentUseTime", "INTEGER", true, 0, null, 1));
                _columnsShopMaterial.put("disable", new TableInfo.Column("disable", "INTEGER", true, 0, null, 1));
                // This `index` is nullable, unlike the NOT NULL `index` in ArtColorInfo; the flags
                // are set per table and must match each CREATE statement.
                _columnsShopMaterial.put("index", new TableInfo.Column("index", "INTEGER", false, 0, null, 1));
                _columnsShopMaterial.put("unlockType", new TableInfo.Column("unlockType", "INTEGER", false, 0, null, 1));
                _columnsShopMaterial.put("shareTitle", new TableInfo.Column("shareTitle", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("shareText", new TableInfo.Column("shareText", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("shareImage", new TableInfo.Column("shareImage", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, 1));
                _columnsShopMaterial.put("isNewRemind", new TableInfo.Column("isNewRemind", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysShopMaterial = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesShopMaterial = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoShopMaterial = new TableInfo("shop_material", _columnsShopMaterial, _foreignKeysShopMaterial, _indicesShopMaterial);
                final TableInfo _existingShopMaterial = TableInfo.read(_db, "shop_material");
                if (!_infoShopMaterial.equals(_existingShopMaterial)) {
                    return new RoomOpenHelper.ValidationResult(false, "shop_material(com.renvozo.chic.room.entity.ShopMaterial).\n"
                            + " Expected:\n" + _infoShopMaterial + "\n"
                            + " Found:\n" + _existingShopMaterial);
                }
                final HashMap<String, TableInfo.Column> _columnsShopMaterialConfig = new HashMap<String, TableInfo.Column>(5);
                // shop_material_config uses a plain INTEGER NOT NULL primary key, so notNull is
                // true here, unlike the AUTOINCREMENT ids of the other tables.
                _columnsShopMaterialConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsShopMaterialConfig.put("desc", new TableInfo.Column("desc", "TEXT", true, 0, null, 1));
                _columnsShopMaterialConfig.put("vipText", new TableInfo.Column("vipText", "TEXT", false, 0, null, 1));
                _columnsShopMaterialConfig.put("nonVipText", new TableInfo.Column("nonVipText", "TEXT", false, 0, null, 1));
                _columnsShopMaterialConfig.put("shareWays", new TableInfo.Column("shareWays", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysShopMaterialConfig = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesShopMaterialConfig = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoShopMaterialConfig = new TableInfo("shop_material_config", _columnsShopMaterialConfig, _foreignKeysShopMaterialConfig, _indicesShopMaterialConfig);
                final TableInfo _existingShopMaterialConfig = TableInfo.read(_db, "shop_material_config");
                if (!_infoShopMaterialConfig.equals(_existingShopMaterialConfig)) {
                    return new RoomOpenHelper.ValidationResult(false, "shop_material_config(com.renvozo.chic.room.entity.ShopMaterialConfig).\n"
                            + " Expected:\n" + _infoShopMaterialConfig + "\n"
                            + " Found:\n" + _existingShopMaterialConfig);
                }
                final HashMap<String, TableInfo.Column> _columnsArtColorInfo = new HashMap<String, TableInfo.Column>(4);
                // colorId follows the same AUTOINCREMENT pattern as ChicConfirmInfo.id: nullable,
                // primary key position 1.
                _columnsArtColorInfo.put("colorId", new TableInfo.Column("colorId", "INTEGER", false, 1, null, 1));
                // No foreign key is declared for confirmInfoId, so SQLite does not check that its
                // value matches any row.
                _columnsArtColorInfo.put("confirmInfoId", new TableInfo.Column("confirmInfoId", "INTEGER", true, 0, null, 1));
                _columnsArtColorInfo.put("colorString", new TableInfo.Column("colorString", "TEXT", true, 0, null, 1));
                _columnsArtColorInfo.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysArtColorInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesArtColorInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoArtColorInfo = new TableInfo("ArtColorInfo", _columnsArtColorInfo, _foreignKeysArtColorInfo, _indicesArtColorInfo);
                final TableInfo _existingArtColorInfo = TableInfo.read(_db, "ArtColorInfo");
                if (!_infoArtColorInfo.equals(_existingArtColorInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "ArtColorInfo(com.renvozo.chic.room.entity.ArtColorInfo).\n"
                            + " Expected:\n" + _infoArtColorInfo + "\n"
                            + " Found:\n" + _existingArtColorInfo);
                }
                final HashMap<String, TableInfo.Column> _columnsShopMedia = new HashMap<String, TableInfo.Column>(5);
                _columnsShopMedia.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                // materialId is NOT NULL TEXT, but with no foreign key declared SQLite ties it to
                // no other table, and deleting a row elsewhere leaves these rows in place.
                _columnsShopMedia.put("materialId", new TableInfo.Column("materialId", "TEXT", true, 0, null, 1));
                _columnsShopMedia.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsShopMedia.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                _columnsShopMedia.put("videoCover", new TableInfo.Column("videoCover", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysShopMedia = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesShopMedia = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoShopMedia = new TableInfo("shop_media", _columnsShopMedia, _foreignKeysShopMedia, _indicesShopMedia);
                final TableInfo _existingShopMedia = TableInfo.read(_db, "shop_media");
                if (!_infoShopMedia.equals(_existingShopMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, "shop_media(com.renvozo.chic.room.entity.ShopMedia).\n"
                            + " Expected:\n" + _infoShopMedia + "\n"
                            + " Found:\n" + _existingShopMedia);
                }
                // Reached only when all six tables matched, which lets the open go on.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "61fcba4def31de2bcf38d3ae005be1fc", "251f67f4f1a9af7b6586b5fd4f715184");
        // The framework configuration gets the context, the file name and the RoomOpenHelper
        // callback, so every create, upgrade and open passes through the delegate above.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(_declaredConfiguration.context);
        _sqliteConfigBuilder.name(_declaredConfiguration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The factory comes from the builder's configuration, so the SQLite helper behind this
        // database can be swapped without changing this class.
        final SupportSQLiteOpenHelper _helper = _declaredConfiguration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation needs; Room checks
        // this map against the converters supplied on the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(UserDao.class, UserDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ChicConfirmInfoDao.class, ChicConfirmInfoDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ShopMaterialDao.class, ShopMaterialDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ArtColorInfoDao.class, ArtColorInfoDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
