/*
 * Maps three SQLite tables (shop_material, shop_material_config and shop_media) to entity objects
 * for the Room database passed to the constructor. Writes use adapters built once in the
 * constructor. Each adapter binds an entity's getters to numbered placeholders in the same order
 * as its SQL column list. Reads walk a Cursor and rebuild each entity column by column, turning
 * stored integers back into booleans and converter strings back into objects. Methods that take a
 * Continuation hand a Callable to CoroutinesRoom and suspend, while the others block the calling
 * thread. Every write runs between beginTransaction and endTransaction, so a batch either commits
 * whole or is rolled back.
 */
package com.renvozo.chic.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renvozo.chic.room.converter.IntArrayConverter;
import com.renvozo.chic.room.converter.NonVipTextConverter;
import com.renvozo.chic.room.converter.VipTextConverter;
import com.renvozo.chic.room.entity.NonVipText;
import com.renvozo.chic.room.entity.ShopMaterial;
import com.renvozo.chic.room.entity.ShopMaterialConfig;
import com.renvozo.chic.room.entity.ShopMedia;
import com.renvozo.chic.room.entity.VipText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * All state lives in final fields set in the constructor or at declaration and never reassigned:
 * one database handle, five reusable statements and three converter instances. Nothing here keeps
 * per-call state between methods.
 */
@SuppressWarnings("unchecked")
public final class ShopMaterialDaoImpl implements ShopMaterialDao {
  /**
   * Every adapter, query and transaction in this class runs against this one database. The
   * adapters are bound to it when they are created, so they cannot be pointed at another database
   * later.
   */
  private final RoomDatabase __db;

  /**
   * Insert-or-replace writer for shop_material, used by insertMaterials for a whole list at once.
   * Its bind order must match the 31 columns named in its query text.
   */
  private final EntityInsertionAdapter<ShopMaterial> __insertionAdapterOfShopMaterial;

  /**
   * Insert-or-replace writer for shop_material_config. It is the only place where the three
   * converters serialize objects, and saveConfig is its only caller.
   */
  private final EntityInsertionAdapter<ShopMaterialConfig> __insertionAdapterOfShopMaterialConfig;

  /**
   * Insert-or-replace writer for shop_media rows, used by insertMedia for a whole list in one
   * transaction.
   */
  private final EntityInsertionAdapter<ShopMedia> __insertionAdapterOfShopMedia;

  /**
   * UPDATE writer for shop_material that finds its target row by materialId. cacheMaterials and
   * updateMaterials both use it, so neither method can add new rows.
   */
  private final EntityDeletionOrUpdateAdapter<ShopMaterial> __updateAdapterOfShopMaterial;

  /**
   * Parameterless DELETE statement used by clearMaterials. As a shared statement, each acquire()
   * must be matched by a release() so the compiled statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteShopMedia;

  /**
   * Turns a VipText into one text column when saving and back when getConfig reads. Both
   * directions live in the same instance, so a change to one must keep the other able to read what
   * it wrote.
   */
  private final VipTextConverter __vipTextConverter = new VipTextConverter();

  /**
   * Does the same round trip for NonVipText in the nonVipText column, between saveConfig and
   * getConfig.
   */
  private final NonVipTextConverter __nonVipTextConverter = new NonVipTextConverter();

  /**
   * Turns the int[] shareWays into one text column and back, between the config insert binding and
   * getConfig.
   */
  private final IntArrayConverter __intArrayConverter = new IntArrayConverter();

  /**
   * Builds all five statement holders up front against the same database. No SQL runs here; each
   * statement is compiled the first time its adapter acquires it.
   */
  public ShopMaterialDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShopMaterial = new EntityInsertionAdapter<ShopMaterial>(__db) {
      @Override
      public String createQuery() {
        // On a conflict with a primary or unique key, INSERT OR REPLACE removes the existing row
        // and inserts this one. So every column takes the entity's value, including nulls, rather
        // than keeping what was stored. Placeholder k matches the k-th column named here, from
        // materialId at 1 to isNewRemind at 31.
        return "INSERT OR REPLACE INTO `shop_material` (`materialId`,`local`,`shopIcon`,`icon`,`materialIcon`,`zipUrl`,`newZipVersion`,`currentZipVersion`,`minversion`,`maxversion`,`payType`,`name`,`desc`,`hasHotTag`,`hasNewTag`,`link`,`permissionId`,`productId`,`previewToast`,`currentDownloadState`,`newDownloadState`,`albumStyle`,`recentUseTime`,`disable`,`index`,`unlockType`,`shareTitle`,`shareText`,`shareImage`,`shareLink`,`isNewRemind`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShopMaterial value) {
        // Each nullable reference property follows the same pattern: null binds SQL NULL,
        // otherwise the typed value is bound. Skipping the null branch would pass null into
        // bindString, which rejects it.
        if (value.getMaterialId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMaterialId());
        }
        // A nullable Boolean goes through an Integer so all three states survive: null stays NULL,
        // true is stored as 1 and false as 0. The readers below reverse this mapping.
        final Integer _tmp;
        if (value.getLocal() == null) {
          _tmp = null;
        } else {
          _tmp = value.getLocal() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getShopIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShopIcon());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        if (value.getMaterialIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMaterialIcon());
        }
        if (value.getZipUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getZipUrl());
        }
        // Both zip version values are stored as plain text, so any ordering done in SQL on these
        // columns would be alphabetical rather than numeric.
        if (value.getNewZipVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNewZipVersion());
        }
        if (value.getCurrentZipVersion() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCurrentZipVersion());
        }
        if (value.getMinversion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMinversion());
        }
        if (value.getMaxversion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMaxversion());
        }
        // payType is a nullable Integer that bindLong widens to a long. It is read back with
        // getInt, so values stay within int range in both directions.
        if (value.getPayType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPayType());
        }
        if (value.getName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getName());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDesc());
        }
        // hasHotTag and hasNewTag use the same three-state Integer detour as local. Keep the
        // temporaries separate, because each one is final and assigned once.
        final Integer _tmp_1;
        if (value.getHasHotTag() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getHasHotTag() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getHasNewTag() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getHasNewTag() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_2);
        }
        if (value.getLink() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLink());
        }
        if (value.getPermissionId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPermissionId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getProductId());
        }
        if (value.getPreviewToast() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPreviewToast());
        }
        // currentDownloadState and newDownloadState are bound with no null branch, because the
        // getters feed bindLong directly. The readers fetch them with getInt and no isNull check,
        // so the pair stays non-null in both directions.
        stmt.bindLong(20, value.getCurrentDownloadState());
        stmt.bindLong(21, value.getNewDownloadState());
        // albumStyle, index and unlockType are nullable Integers. A null index is stored as NULL,
        // which puts that material first when rows are ordered by `index` ascending.
        if (value.getAlbumStyle() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getAlbumStyle());
        }
        // recentUseTime is written as a long with no null check and read back with getLong, so its
        // full long range is kept.
        stmt.bindLong(23, value.getRecentUseTime());
        // Unlike the Boolean fields, disable is a primitive boolean, so column 24 always receives
        // exactly 0 or 1 from this adapter. getMaterialsSnapshot depends on this when it filters
        // on disable = 0.
        final int _tmp_3;
        _tmp_3 = value.getDisable() ? 1 : 0;
        stmt.bindLong(24, _tmp_3);
        if (value.getIndex() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getIndex());
        }
        if (value.getUnlockType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getUnlockType());
        }
        if (value.getShareTitle() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getShareTitle());
        }
        if (value.getShareText() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getShareText());
        }
        if (value.getShareImage() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getShareImage());
        }
        if (value.getShareLink() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getShareLink());
        }
        // The value comes from isNewRemind() but goes into the isNewRemind column at position 31,
        // the last placeholder. Any column added later must extend both this list and the update
        // list.
        final Integer _tmp_4;
        if (value.isNewRemind() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isNewRemind() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_4);
        }
      }
    };
    // Binds the single config entity. Three of its five columns hold text produced by converters
    // rather than raw properties.
    this.__insertionAdapterOfShopMaterialConfig = new EntityInsertionAdapter<ShopMaterialConfig>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `shop_material_config` (`id`,`desc`,`vipText`,`nonVipText`,`shareWays`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShopMaterialConfig value) {
        // id is bound with no null branch. getConfig only ever reads the row whose id is 1, so
        // configs saved under other ids are written here but never read back by this class.
        stmt.bindLong(1, value.getId());
        if (value.getDesc() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDesc());
        }
        // The null check applies to the converter's output, not the property. A converter that
        // returns null for some input therefore also produces a NULL column, which getConfig later
        // passes back to the converter as null.
        final String _tmp;
        _tmp = __vipTextConverter.vipTextToString(value.getVipText());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __nonVipTextConverter.nonVipTextToString(value.getNonVipText());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final String _tmp_2;
        // shareWays is an int[] flattened into a single string, so the SQL cannot query its
        // individual elements. Only stringToIntArray in getConfig turns it back into an array.
        _tmp_2 = __intArrayConverter.intArrayToString(value.getShareWays());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
      }
    };
    // Binds one shop_media row. materialId here is the text that getMediaByMaterialId later
    // matches with LIKE.
    this.__insertionAdapterOfShopMedia = new EntityInsertionAdapter<ShopMedia>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `shop_media` (`id`,`materialId`,`type`,`url`,`videoCover`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShopMedia value) {
        // id is a nullable Long. Null binds SQL NULL instead of a number, so an unset id is never
        // written as 0.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getMaterialId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMaterialId());
        }
        // type is bound with no null check. getMediaByMaterialId reads it with getInt into a
        // primitive int before building ShopMedia.
        stmt.bindLong(3, value.getType());
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        if (value.getVideoCover() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVideoCover());
        }
      }
    };
    // Each call rewrites all 31 columns of the matched row, so a field left null on the entity
    // clears that column in the table.
    this.__updateAdapterOfShopMaterial = new EntityDeletionOrUpdateAdapter<ShopMaterial>(__db) {
      @Override
      public String createQuery() {
        // If a constraint fails, UPDATE OR ABORT stops the statement and raises an exception, and
        // inside the callers' transactions that rolls back the whole batch. The 32nd placeholder
        // is the WHERE key, so this statement never creates rows: an entity whose materialId
        // matches nothing changes zero rows.
        return "UPDATE OR ABORT `shop_material` SET `materialId` = ?,`local` = ?,`shopIcon` = ?,`icon` = ?,`materialIcon` = ?,`zipUrl` = ?,`newZipVersion` = ?,`currentZipVersion` = ?,`minversion` = ?,`maxversion` = ?,`payType` = ?,`name` = ?,`desc` = ?,`hasHotTag` = ?,`hasNewTag` = ?,`link` = ?,`permissionId` = ?,`productId` = ?,`previewToast` = ?,`currentDownloadState` = ?,`newDownloadState` = ?,`albumStyle` = ?,`recentUseTime` = ?,`disable` = ?,`index` = ?,`unlockType` = ?,`shareTitle` = ?,`shareText` = ?,`shareImage` = ?,`shareLink` = ?,`isNewRemind` = ? WHERE `materialId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShopMaterial value) {
        // Positions 1 to 31 repeat the insert adapter's binding exactly. If a column changes, both
        // bind methods and both column lists must change together, or values shift into the wrong
        // columns.
        if (value.getMaterialId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMaterialId());
        }
        // The Boolean fields again go through Integer temporaries so that null, true and false map
        // to NULL, 1 and 0, the same as on insert.
        final Integer _tmp;
        if (value.getLocal() == null) {
          _tmp = null;
        } else {
          _tmp = value.getLocal() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getShopIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShopIcon());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        if (value.getMaterialIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMaterialIcon());
        }
        if (value.getZipUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getZipUrl());
        }
        if (value.getNewZipVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNewZipVersion());
        }
        if (value.getCurrentZipVersion() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCurrentZipVersion());
        }
        if (value.getMinversion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMinversion());
        }
        if (value.getMaxversion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMaxversion());
        }
        if (value.getPayType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPayType());
        }
        if (value.getName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getName());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDesc());
        }
        final Integer _tmp_1;
        if (value.getHasHotTag() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getHasHotTag() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getHasNewTag() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getHasNewTag() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_2);
        }
        if (value.getLink() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLink());
        }
        if (value.getPermissionId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPermissionId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getProductId());
        }
        if (value.getPreviewToast() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPreviewToast());
        }
        // The download states, recentUseTime and disable are bound with no null branch here too,
        // so an update always writes concrete values for columns 20, 21, 23 and 24.
        stmt.bindLong(20, value.getCurrentDownloadState());
        stmt.bindLong(21, value.getNewDownloadState());
        if (value.getAlbumStyle() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getAlbumStyle());
        }
        stmt.bindLong(23, value.getRecentUseTime());
        final int _tmp_3;
        _tmp_3 = value.getDisable() ? 1 : 0;
        stmt.bindLong(24, _tmp_3);
        if (value.getIndex() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getIndex());
        }
        if (value.getUnlockType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getUnlockType());
        }
        if (value.getShareTitle() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getShareTitle());
        }
        if (value.getShareText() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getShareText());
        }
        if (value.getShareImage() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getShareImage());
        }
        if (value.getShareLink() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getShareLink());
        }
        final Integer _tmp_4;
        if (value.isNewRemind() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isNewRemind() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_4);
        }
        // materialId is bound a second time, for the WHERE clause. Because the SET clause writes
        // the same id back, a matched row keeps its key. A null id binds NULL, and materialId =
        // NULL is never true in SQL, so such an entity updates nothing.
        if (value.getMaterialId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getMaterialId());
        }
      }
    };
    // This statement has no placeholders, so acquiring it is enough to execute it. Because it is
    // shared, concurrent callers are handed separate statements only while this one is checked
    // out.
    this.__preparedStmtOfDeleteShopMedia = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, the DELETE removes every row of shop_media at once.
        final String _query = "DELETE FROM shop_media";
        return _query;
      }
    };
  }

  /**
   * Suspends until the whole list has been written. The true flag asks CoroutinesRoom to run the
   * Callable as a transaction, on the database's transaction executor.
   */
  @Override
  public Object insertMaterials(final List<ShopMaterial> materials,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the batch atomic. If inserting any element throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row already
        // written by this call. An empty list commits an empty transaction and changes nothing.
        __db.beginTransaction();
        try {
          // The adapter runs the insert once per element in list order. Two entities with the same
          // key in one list leave only the later one stored, because each replace overwrites the
          // earlier row.
          __insertionAdapterOfShopMaterial.insert(materials);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Writes media rows in one suspending transaction. A failure on any element rolls back the whole
   * list, the same as in insertMaterials.
   */
  @Override
  public Object insertMedia(final List<ShopMedia> medias,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfShopMedia.insert(medias);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Writes through the UPDATE adapter rather than the insert one. Materials whose materialId
   * already exists in shop_material are overwritten, and all others are skipped rather than added.
   * This method blocks the calling thread until the commit.
   */
  @Override
  public void cacheMaterials(final List<ShopMaterial> materials) {
    // Room's guard for blocking calls: it throws if this thread is inside a transaction opened by
    // Room's coroutine API, where waiting here could deadlock with that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per element and adds up the changed rows. The count is
      // dropped here, so callers cannot tell how many of the materials actually matched a stored
      // row.
      __updateAdapterOfShopMaterial.handleMultiple(materials);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same path as cacheMaterials, but takes varargs. A call with no arguments passes an empty
   * array, opens and commits an empty transaction, and changes nothing.
   */
  @Override
  public void updateMaterials(final ShopMaterial... materials) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfShopMaterial.handleMultiple(materials);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Stores one config through INSERT OR REPLACE. Saving a config whose key is already present
   * replaces the stored row, and a config saved with id 1 is the one getConfig returns.
   */
  @Override
  public void saveConfig(final ShopMaterialConfig config) {
    // The same blocking-call guard as in the other synchronous methods, checked before the
    // transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfShopMaterialConfig.insert(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every shop_material row, enabled or not, as a new list in ascending `index` order.
   */
  @Override
  public Object getMaterials(Continuation<? super List<ShopMaterial>> $completion) {
    // `index` needs backticks because INDEX is an SQL keyword. SQLite sorts NULL before any number
    // in ascending order, so stored indexes 2, null and 0 come back as null, 0, 2. Rows with equal
    // indexes come back in no guaranteed order.
    final String _sql = "SELECT * FROM shop_material ORDER by `index` ASC";
    // Takes a query object from Room's shared pool, declared with zero bind arguments. It must go
    // back to the pool through release() in the finally block once the cursor is finished.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passed to CoroutinesRoom so that cancelling the calling coroutine can also cancel the query
    // while it is running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means no transaction is opened for this read. The Callable runs on the
    // database's query executor, and the suspended caller resumes with its result.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ShopMaterial>>()
        {
      @Override
      public List<ShopMaterial> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws if the cursor lacks a column, so a table missing any of these 31 columns fails
          // here instead of returning partial entities.
          final int _cursorIndexOfMaterialId = CursorUtil.getColumnIndexOrThrow(_cursor, "materialId");
          final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "local");
          final int _cursorIndexOfShopIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "shopIcon");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfMaterialIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "materialIcon");
          final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zipUrl");
          final int _cursorIndexOfNewZipVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "newZipVersion");
          final int _cursorIndexOfCurrentZipVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentZipVersion");
          final int _cursorIndexOfMinversion = CursorUtil.getColumnIndexOrThrow(_cursor, "minversion");
          final int _cursorIndexOfMaxversion = CursorUtil.getColumnIndexOrThrow(_cursor, "maxversion");
          final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "payType");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfHasHotTag = CursorUtil.getColumnIndexOrThrow(_cursor, "hasHotTag");
          final int _cursorIndexOfHasNewTag = CursorUtil.getColumnIndexOrThrow(_cursor, "hasNewTag");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfPermissionId = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionId");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfPreviewToast = CursorUtil.getColumnIndexOrThrow(_cursor, "previewToast");
          final int _cursorIndexOfCurrentDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDownloadState");
          final int _cursorIndexOfNewDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "newDownloadState");
          final int _cursorIndexOfAlbumStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "albumStyle");
          final int _cursorIndexOfRecentUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recentUseTime");
          final int _cursorIndexOfDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "disable");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfUnlockType = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockType");
          final int _cursorIndexOfShareTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTitle");
          final int _cursorIndexOfShareText = CursorUtil.getColumnIndexOrThrow(_cursor, "shareText");
          final int _cursorIndexOfShareImage = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImage");
          final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
          final int _cursorIndexOfIsNewRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewRemind");
          // getCount() sets the list's starting capacity. An empty table produces an empty list,
          // never null.
          final List<ShopMaterial> _result = new ArrayList<ShopMaterial>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShopMaterial _item;
            final String _tmpMaterialId;
            if (_cursor.isNull(_cursorIndexOfMaterialId)) {
              _tmpMaterialId = null;
            } else {
              _tmpMaterialId = _cursor.getString(_cursorIndexOfMaterialId);
            }
            // ShopMaterial takes materialId through its constructor and every other column through
            // setters, so the id has to be read before the entity exists.
            _item = new ShopMaterial(_tmpMaterialId);
            // The Boolean columns are read as Integer first so that a NULL column stays null. Any
            // non-zero value becomes true: a stored 1 or 2 both read as true, and 0 reads as
            // false.
            final Integer _tmpLocal;
            if (_cursor.isNull(_cursorIndexOfLocal)) {
              _tmpLocal = null;
            } else {
              _tmpLocal = _cursor.getInt(_cursorIndexOfLocal);
            }
            final Boolean _tmpLocal_1;
            if (_tmpLocal == null) {
              _tmpLocal_1 = null;
            } else {
              _tmpLocal_1 = _tmpLocal != 0;
            }
            _item.setLocal(_tmpLocal_1);
            final String _tmpShopIcon;
            if (_cursor.isNull(_cursorIndexOfShopIcon)) {
              _tmpShopIcon = null;
            } else {
              _tmpShopIcon = _cursor.getString(_cursorIndexOfShopIcon);
            }
            _item.setShopIcon(_tmpShopIcon);
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            _item.setIcon(_tmpIcon);
            final String _tmpMaterialIcon;
            if (_cursor.isNull(_cursorIndexOfMaterialIcon)) {
              _tmpMaterialIcon = null;
            } else {
              _tmpMaterialIcon = _cursor.getString(_cursorIndexOfMaterialIcon);
            }
            _item.setMaterialIcon(_tmpMaterialIcon);
            final String _tmpZipUrl;
            if (_cursor.isNull(_cursorIndexOfZipUrl)) {
              _tmpZipUrl = null;
            } else {
              _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
            }
            _item.setZipUrl(_tmpZipUrl);
            final String _tmpNewZipVersion;
            if (_cursor.isNull(_cursorIndexOfNewZipVersion)) {
              _tmpNewZipVersion = null;
            } else {
              _tmpNewZipVersion = _cursor.getString(_cursorIndexOfNewZipVersion);
            }
            _item.setNewZipVersion(_tmpNewZipVersion);
            final String _tmpCurrentZipVersion;
            if (_cursor.isNull(_cursorIndexOfCurrentZipVersion)) {
              _tmpCurrentZipVersion = null;
            } else {
              _tmpCurrentZipVersion = _cursor.getString(_cursorIndexOfCurrentZipVersion);
            }
            _item.setCurrentZipVersion(_tmpCurrentZipVersion);
            final String _tmpMinversion;
            if (_cursor.isNull(_cursorIndexOfMinversion)) {
              _tmpMinversion = null;
            } else {
              _tmpMinversion = _cursor.getString(_cursorIndexOfMinversion);
            }
            _item.setMinversion(_tmpMinversion);
            final String _tmpMaxversion;
            if (_cursor.isNull(_cursorIndexOfMaxversion)) {
              _tmpMaxversion = null;
            } else {
              _tmpMaxversion = _cursor.getString(_cursorIndexOfMaxversion);
            }
            _item.setMaxversion(_tmpMaxversion);
            // The nullable Integer columns (payType, albumStyle, index and unlockType) check
            // isNull before getInt, so NULL comes back as null rather than as a number.
            final Integer _tmpPayType;
            if (_cursor.isNull(_cursorIndexOfPayType)) {
              _tmpPayType = null;
            } else {
              _tmpPayType = _cursor.getInt(_cursorIndexOfPayType);
            }
            _item.setPayType(_tmpPayType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            _item.setDesc(_tmpDesc);
            final Integer _tmpHasHotTag;
            if (_cursor.isNull(_cursorIndexOfHasHotTag)) {
              _tmpHasHotTag = null;
            } else {
              _tmpHasHotTag = _cursor.getInt(_cursorIndexOfHasHotTag);
            }
            final Boolean _tmpHasHotTag_1;
            if (_tmpHasHotTag == null) {
              _tmpHasHotTag_1 = null;
            } else {
              _tmpHasHotTag_1 = _tmpHasHotTag != 0;
            }
            _item.setHasHotTag(_tmpHasHotTag_1);
            final Integer _tmpHasNewTag;
            if (_cursor.isNull(_cursorIndexOfHasNewTag)) {
              _tmpHasNewTag = null;
            } else {
              _tmpHasNewTag = _cursor.getInt(_cursorIndexOfHasNewTag);
            }
            final Boolean _tmpHasNewTag_1;
            if (_tmpHasNewTag == null) {
              _tmpHasNewTag_1 = null;
            } else {
              _tmpHasNewTag_1 = _tmpHasNewTag != 0;
            }
            _item.setHasNewTag(_tmpHasNewTag_1);
            final String _tmpLink;
            if (_cursor.isNull(_cursorIndexOfLink)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(_cursorIndexOfLink);
            }
            _item.setLink(_tmpLink);
            final String _tmpPermissionId;
            if (_cursor.isNull(_cursorIndexOfPermissionId)) {
              _tmpPermissionId = null;
            } else {
              _tmpPermissionId = _cursor.getString(_cursorIndexOfPermissionId);
            }
            _item.setPermissionId(_tmpPermissionId);
            final String _tmpProductId;
            if (_cursor.isNull(_cursorIndexOfProductId)) {
              _tmpProductId = null;
            } else {
              _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
            }
            _item.setProductId(_tmpProductId);
            final String _tmpPreviewToast;
            if (_cursor.isNull(_cursorIndexOfPreviewToast)) {
              _tmpPreviewToast = null;
            } else {
              _tmpPreviewToast = _cursor.getString(_cursorIndexOfPreviewToast);
            }
            _item.setPreviewToast(_tmpPreviewToast);
            // The download states are read with no isNull check, into primitive ints. This matches
            // the insert and update adapters, which always write a number to these columns.
            final int _tmpCurrentDownloadState;
            _tmpCurrentDownloadState = _cursor.getInt(_cursorIndexOfCurrentDownloadState);
            _item.setCurrentDownloadState(_tmpCurrentDownloadState);
            final int _tmpNewDownloadState;
            _tmpNewDownloadState = _cursor.getInt(_cursorIndexOfNewDownloadState);
            _item.setNewDownloadState(_tmpNewDownloadState);
            final Integer _tmpAlbumStyle;
            if (_cursor.isNull(_cursorIndexOfAlbumStyle)) {
              _tmpAlbumStyle = null;
            } else {
              _tmpAlbumStyle = _cursor.getInt(_cursorIndexOfAlbumStyle);
            }
            _item.setAlbumStyle(_tmpAlbumStyle);
            // recentUseTime is read with getLong, so the full range that bindLong wrote comes back
            // intact.
            final long _tmpRecentUseTime;
            _tmpRecentUseTime = _cursor.getLong(_cursorIndexOfRecentUseTime);
            _item.setRecentUseTime(_tmpRecentUseTime);
            // disable is rebuilt as a primitive boolean, with any non-zero integer counting as
            // true. It is the only boolean column without a null state on either side.
            final boolean _tmpDisable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDisable);
            _tmpDisable = _tmp != 0;
            _item.setDisable(_tmpDisable);
            final Integer _tmpIndex;
            if (_cursor.isNull(_cursorIndexOfIndex)) {
              _tmpIndex = null;
            } else {
              _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            }
            _item.setIndex(_tmpIndex);
            final Integer _tmpUnlockType;
            if (_cursor.isNull(_cursorIndexOfUnlockType)) {
              _tmpUnlockType = null;
            } else {
              _tmpUnlockType = _cursor.getInt(_cursorIndexOfUnlockType);
            }
            _item.setUnlockType(_tmpUnlockType);
            final String _tmpShareTitle;
            if (_cursor.isNull(_cursorIndexOfShareTitle)) {
              _tmpShareTitle = null;
            } else {
              _tmpShareTitle = _cursor.getString(_cursorIndexOfShareTitle);
            }
            _item.setShareTitle(_tmpShareTitle);
            final String _tmpShareText;
            if (_cursor.isNull(_cursorIndexOfShareText)) {
              _tmpShareText = null;
            } else {
              _tmpShareText = _cursor.getString(_cursorIndexOfShareText);
            }
            _item.setShareText(_tmpShareText);
            final String _tmpShareImage;
            if (_cursor.isNull(_cursorIndexOfShareImage)) {
              _tmpShareImage = null;
            } else {
              _tmpShareImage = _cursor.getString(_cursorIndexOfShareImage);
            }
            _item.setShareImage(_tmpShareImage);
            final String _tmpShareLink;
            if (_cursor.isNull(_cursorIndexOfShareLink)) {
              _tmpShareLink = null;
            } else {
              _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
            }
            _item.setShareLink(_tmpShareLink);
            // The isNewRemind column goes through the same Integer-then-Boolean step as the other
            // nullable flags before it reaches setNewRemind.
            final Integer _tmpIsNewRemind;
            if (_cursor.isNull(_cursorIndexOfIsNewRemind)) {
              _tmpIsNewRemind = null;
            } else {
              _tmpIsNewRemind = _cursor.getInt(_cursorIndexOfIsNewRemind);
            }
            final Boolean _tmpIsNewRemind_1;
            if (_tmpIsNewRemind == null) {
              _tmpIsNewRemind_1 = null;
            } else {
              _tmpIsNewRemind_1 = _tmpIsNewRemind != 0;
            }
            _item.setNewRemind(_tmpIsNewRemind_1);
            // Entities are added in cursor order, so the list keeps the ORDER BY order from the
            // SQL.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the statement returns to the pool, so nothing is still
          // reading when the pooled query is reused. Both steps run even when mapping a row
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns the same entity mapping as getMaterials, but only for rows whose disable column is
   * exactly 0.
   */
  @Override
  public Object getMaterialsSnapshot(
      Continuation<? super List<ShopMaterial>> $completion) {
    // disable = 0 is an exact match, so a row stored as 1 is dropped. For example, rows with index
    // 3 (disable 0), 1 (disable 1) and 2 (disable 0) come back as index 2, then 3. The doubled
    // space in the SQL makes no difference to how it runs.
    final String _sql = "SELECT * FROM shop_material where disable = 0  ORDER by `index` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ShopMaterial>>()
        {
      @Override
      public List<ShopMaterial> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The lookup list must match the 31 columns written by the adapters. Selecting * and
          // then asking for a column by name breaks only when that name is missing from the table.
          final int _cursorIndexOfMaterialId = CursorUtil.getColumnIndexOrThrow(_cursor, "materialId");
          final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "local");
          final int _cursorIndexOfShopIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "shopIcon");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfMaterialIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "materialIcon");
          final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zipUrl");
          final int _cursorIndexOfNewZipVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "newZipVersion");
          final int _cursorIndexOfCurrentZipVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentZipVersion");
          final int _cursorIndexOfMinversion = CursorUtil.getColumnIndexOrThrow(_cursor, "minversion");
          final int _cursorIndexOfMaxversion = CursorUtil.getColumnIndexOrThrow(_cursor, "maxversion");
          final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "payType");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfHasHotTag = CursorUtil.getColumnIndexOrThrow(_cursor, "hasHotTag");
          final int _cursorIndexOfHasNewTag = CursorUtil.getColumnIndexOrThrow(_cursor, "hasNewTag");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfPermissionId = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionId");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfPreviewToast = CursorUtil.getColumnIndexOrThrow(_cursor, "previewToast");
          final int _cursorIndexOfCurrentDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDownloadState");
          final int _cursorIndexOfNewDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "newDownloadState");
          final int _cursorIndexOfAlbumStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "albumStyle");
          final int _cursorIndexOfRecentUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recentUseTime");
          final int _cursorIndexOfDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "disable");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfUnlockType = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockType");
          final int _cursorIndexOfShareTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTitle");
          final int _cursorIndexOfShareText = CursorUtil.getColumnIndexOrThrow(_cursor, "shareText");
          final int _cursorIndexOfShareImage = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImage");
          final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
          final int _cursorIndexOfIsNewRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewRemind");
          final List<ShopMaterial> _result = new ArrayList<ShopMaterial>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShopMaterial _item;
            final String _tmpMaterialId;
            if (_cursor.isNull(_cursorIndexOfMaterialId)) {
              _tmpMaterialId = null;
            } else {
              _tmpMaterialId = _cursor.getString(_cursorIndexOfMaterialId);
            }
            // The row mapping from here on is identical to getMaterials. If a column is added, all
            // three material readers must change together, or one of them will return entities
            // missing that field.
            _item = new ShopMaterial(_tmpMaterialId);
            final Integer _tmpLocal;
            if (_cursor.isNull(_cursorIndexOfLocal)) {
              _tmpLocal = null;
            } else {
              _tmpLocal = _cursor.getInt(_cursorIndexOfLocal);
            }
            final Boolean _tmpLocal_1;
            if (_tmpLocal == null) {
              _tmpLocal_1 = null;
            } else {
              _tmpLocal_1 = _tmpLocal != 0;
            }
            _item.setLocal(_tmpLocal_1);
            final String _tmpShopIcon;
            if (_cursor.isNull(_cursorIndexOfShopIcon)) {
              _tmpShopIcon = null;
            } else {
              _tmpShopIcon = _cursor.getString(_cursorIndexOfShopIcon);
            }
            _item.setShopIcon(_tmpShopIcon);
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            _item.setIcon(_tmpIcon);
            final String _tmpMaterialIcon;
            if (_cursor.isNull(_cursorIndexOfMaterialIcon)) {
              _tmpMaterialIcon = null;
            } else {
              _tmpMaterialIcon = _cursor.getString(_cursorIndexOfMaterialIcon);
            }
            _item.setMaterialIcon(_tmpMaterialIcon);
            final String _tmpZipUrl;
            if (_cursor.isNull(_cursorIndexOfZipUrl)) {
              _tmpZipUrl = null;
            } else {
              _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
            }
            _item.setZipUrl(_tmpZipUrl);
            final String _tmpNewZipVersion;
            if (_cursor.isNull(_cursorIndexOfNewZipVersion)) {
              _tmpNewZipVersion = null;
            } else {
              _tmpNewZipVersion = _cursor.getString(_cursorIndexOfNewZipVersion);
            }
            _item.setNewZipVersion(_tmpNewZipVersion);
            final String _tmpCurrentZipVersion;
            if (_cursor.isNull(_cursorIndexOfCurrentZipVersion)) {
              _tmpCurrentZipVersion = null;
            } else {
              _tmpCurrentZipVersion = _cursor.getString(_cursorIndexOfCurrentZipVersion);
            }
            _item.setCurrentZipVersion(_tmpCurrentZipVersion);
            final String _tmpMinversion;
            if (_cursor.isNull(_cursorIndexOfMinversion)) {
              _tmpMinversion = null;
            } else {
              _tmpMinversion = _cursor.getString(_cursorIndexOfMinversion);
            }
            _item.setMinversion(_tmpMinversion);
            final String _tmpMaxversion;
            if (_cursor.isNull(_cursorIndexOfMaxversion)) {
              _tmpMaxversion = null;
            } else {
              _tmpMaxversion = _cursor.getString(_cursorIndexOfMaxversion);
            }
            _item.setMaxversion(_tmpMaxversion);
            final Integer _tmpPayType;
            if (_cursor.isNull(_cursorIndexOfPayType)) {
              _tmpPayType = null;
            } else {
              _tmpPayType = _cursor.getInt(_cursorIndexOfPayType);
            }
            _item.setPayType(_tmpPayType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            _item.setDesc(_tmpDesc);
            final Integer _tmpHasHotTag;
            if (_cursor.isNull(_cursorIndexOfHasHotTag)) {
              _tmpHasHotTag = null;
            } else {
              _tmpHasHotTag = _cursor.getInt(_cursorIndexOfHasHotTag);
            }
            final Boolean _tmpHasHotTag_1;
            if (_tmpHasHotTag == null) {
              _tmpHasHotTag_1 = null;
            } else {
              _tmpHasHotTag_1 = _tmpHasHotTag != 0;
            }
            _item.setHasHotTag(_tmpHasHotTag_1);
            final Integer _tmpHasNewTag;
            if (_cursor.isNull(_cursorIndexOfHasNewTag)) {
              _tmpHasNewTag = null;
            } else {
              _tmpHasNewTag = _cursor.getInt(_cursorIndexOfHasNewTag);
            }
            final Boolean _tmpHasNewTag_1;
            if (_tmpHasNewTag == null) {
              _tmpHasNewTag_1 = null;
            } else {
              _tmpHasNewTag_1 = _tmpHasNewTag != 0;
            }
            _item.setHasNewTag(_tmpHasNewTag_1);
            final String _tmpLink;
            if (_cursor.isNull(_cursorIndexOfLink)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(_cursorIndexOfLink);
            }
            _item.setLink(_tmpLink);
            final String _tmpPermissionId;
            if (_cursor.isNull(_cursorIndexOfPermissionId)) {
              _tmpPermissionId = null;
            } else {
              _tmpPermissionId = _cursor.getString(_cursorIndexOfPermissionId);
            }
            _item.setPermissionId(_tmpPermissionId);
            final String _tmpProductId;
            if (_cursor.isNull(_cursorIndexOfProductId)) {
              _tmpProductId = null;
            } else {
              _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
            }
            _item.setProductId(_tmpProductId);
            final String _tmpPreviewToast;
            if (_cursor.isNull(_cursorIndexOfPreviewToast)) {
              _tmpPreviewToast = null;
            } else {
              _tmpPreviewToast = _cursor.getString(_cursorIndexOfPreviewToast);
            }
            _item.setPreviewToast(_tmpPreviewToast);
            final int _tmpCurrentDownloadState;
            _tmpCurrentDownloadState = _cursor.getInt(_cursorIndexOfCurrentDownloadState);
            _item.setCurrentDownloadState(_tmpCurrentDownloadState);
            final int _tmpNewDownloadState;
            _tmpNewDownloadState = _cursor.getInt(_cursorIndexOfNewDownloadState);
            _item.setNewDownloadState(_tmpNewDownloadState);
            final Integer _tmpAlbumStyle;
            if (_cursor.isNull(_cursorIndexOfAlbumStyle)) {
              _tmpAlbumStyle = null;
            } else {
              _tmpAlbumStyle = _cursor.getInt(_cursorIndexOfAlbumStyle);
            }
            _item.setAlbumStyle(_tmpAlbumStyle);
            final long _tmpRecentUseTime;
            _tmpRecentUseTime = _cursor.getLong(_cursorIndexOfRecentUseTime);
            _item.setRecentUseTime(_tmpRecentUseTime);
            // disable is still read and set on each entity. The filter guarantees it is false for
            // every row returned here, but the field is mapped the same way as in the other
            // readers.
            final boolean _tmpDisable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDisable);
            _tmpDisable = _tmp != 0;
            _item.setDisable(_tmpDisable);
            final Integer _tmpIndex;
            if (_cursor.isNull(_cursorIndexOfIndex)) {
              _tmpIndex = null;
            } else {
              _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            }
            _item.setIndex(_tmpIndex);
            final Integer _tmpUnlockType;
            if (_cursor.isNull(_cursorIndexOfUnlockType)) {
              _tmpUnlockType = null;
            } else {
              _tmpUnlockType = _cursor.getInt(_cursorIndexOfUnlockType);
            }
            _item.setUnlockType(_tmpUnlockType);
            final String _tmpShareTitle;
            if (_cursor.isNull(_cursorIndexOfShareTitle)) {
              _tmpShareTitle = null;
            } else {
              _tmpShareTitle = _cursor.getString(_cursorIndexOfShareTitle);
            }
            _item.setShareTitle(_tmpShareTitle);
            final String _tmpShareText;
            if (_cursor.isNull(_cursorIndexOfShareText)) {
              _tmpShareText = null;
            } else {
              _tmpShareText = _cursor.getString(_cursorIndexOfShareText);
            }
            _item.setShareText(_tmpShareText);
            final String _tmpShareImage;
            if (_cursor.isNull(_cursorIndexOfShareImage)) {
              _tmpShareImage = null;
            } else {
              _tmpShareImage = _cursor.getString(_cursorIndexOfShareImage);
            }
            _item.setShareImage(_tmpShareImage);
            final String _tmpShareLink;
            if (_cursor.isNull(_cursorIndexOfShareLink)) {
              _tmpShareLink = null;
            } else {
              _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
            }
            _item.setShareLink(_tmpShareLink);
            final Integer _tmpIsNewRemind;
            if (_cursor.isNull(_cursorIndexOfIsNewRemind)) {
              _tmpIsNewRemind = null;
            } else {
              _tmpIsNewRemind = _cursor.getInt(_cursorIndexOfIsNewRemind);
            }
            final Boolean _tmpIsNewRemind_1;
            if (_tmpIsNewRemind == null) {
              _tmpIsNewRemind_1 = null;
            } else {
              _tmpIsNewRemind_1 = _tmpIsNewRemind != 0;
            }
            _item.setNewRemind(_tmpIsNewRemind_1);
            _result.add(_item);
          }
          // An empty list means either an empty table or a table whose rows all have a non-zero
          // disable. The result does not say which.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Blocking read of a single config row. It returns null when no row has id 1 and never throws
   * merely because the table is empty.
   */
  @Override
  public ShopMaterialConfig getConfig() {
    // The id is fixed in the SQL, so no bind arguments are declared and the pooled statement is
    // acquired with a count of 0.
    final String _sql = "SELECT * FROM shop_material_config where id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the caller's thread with no executor or cancellation signal, so callers should keep
    // this off the main thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfVipText = CursorUtil.getColumnIndexOrThrow(_cursor, "vipText");
      final int _cursorIndexOfNonVipText = CursorUtil.getColumnIndexOrThrow(_cursor, "nonVipText");
      final int _cursorIndexOfShareWays = CursorUtil.getColumnIndexOrThrow(_cursor, "shareWays");
      final ShopMaterialConfig _result;
      // moveToFirst returns false on an empty result, which gives null. When it returns true only
      // the first row is read, although the id filter allows at most a key's worth of matches
      // anyway.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDesc;
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _tmpDesc = null;
        } else {
          _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        }
        // A NULL column reaches the converter as null, so what a missing vipText turns into is
        // decided by stringToVipText, not by this method.
        final VipText _tmpVipText;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfVipText)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfVipText);
        }
        _tmpVipText = __vipTextConverter.stringToVipText(_tmp);
        final NonVipText _tmpNonVipText;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfNonVipText)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfNonVipText);
        }
        _tmpNonVipText = __nonVipTextConverter.stringToNonVipText(_tmp_1);
        // shareWays comes back from its stored string through stringToIntArray, the inverse of the
        // intArrayToString call made when saving.
        final int[] _tmpShareWays;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfShareWays)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfShareWays);
        }
        _tmpShareWays = __intArrayConverter.stringToIntArray(_tmp_2);
        // Unlike ShopMaterial, ShopMaterialConfig is built through its five-argument constructor,
        // so every column is decoded before the object is created. Its argument order must match
        // the constructor's parameters.
        _result = new ShopMaterialConfig(_tmpId,_tmpDesc,_tmpVipText,_tmpNonVipText,_tmpShareWays);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing and releasing in finally also covers a converter that throws while decoding, so
      // the cursor is not left open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches shop_media rows with LIKE, so the argument is a pattern rather than a plain id: %
   * stands for any run of characters and _ for exactly one. Passing "12%" returns media for
   * materialIds 12, 120 and 12a. Passing a plain "12" matches only 12, and SQLite's LIKE ignores
   * case for ASCII letters.
   */
  @Override
  public Object getMediaByMaterialId(final String materialIds,
      Continuation<? super List<ShopMedia>> $completion) {
    final String _sql = "SELECT * FROM shop_media WHERE materialId LIKE ?";
    // Declares one bind argument for the single placeholder. Binding happens here, before the
    // Callable is queued, so the statement already holds the pattern when it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pattern binds NULL. LIKE NULL is never true in SQL, so the query returns an empty
    // list rather than every row.
    if (materialIds == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, materialIds);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ShopMedia>>() {
      @Override
      public List<ShopMedia> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMaterialId = CursorUtil.getColumnIndexOrThrow(_cursor, "materialId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfVideoCover = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCover");
          // There is no ORDER BY, so rows come back in whatever order SQLite produces, and callers
          // must not rely on that order.
          final List<ShopMedia> _result = new ArrayList<ShopMedia>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShopMedia _item;
            // id stays a nullable Long on the way out, matching the insert side, which bound NULL
            // for an unset id.
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpMaterialId;
            if (_cursor.isNull(_cursorIndexOfMaterialId)) {
              _tmpMaterialId = null;
            } else {
              _tmpMaterialId = _cursor.getString(_cursorIndexOfMaterialId);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpVideoCover;
            if (_cursor.isNull(_cursorIndexOfVideoCover)) {
              _tmpVideoCover = null;
            } else {
              _tmpVideoCover = _cursor.getString(_cursorIndexOfVideoCover);
            }
            // ShopMedia is built in one constructor call with all five values. Its parameter order
            // (id, materialId, type, url, videoCover) must match the table's column meaning.
            _item = new ShopMedia(_tmpId,_tmpMaterialId,_tmpType,_tmpUrl,_tmpVideoCover);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Selects shop_material rows whose materialId matches a LIKE pattern. A pattern such as "hat_%"
   * selects every id that begins with "hat" followed by at least one more character.
   */
  @Override
  public Object getMaterialsByCategory(final String materialId,
      Continuation<? super List<ShopMaterial>> $completion) {
    // As with the media lookup, the result has no ORDER BY. Unlike getMaterials and
    // getMaterialsSnapshot, it is not sorted by `index`.
    final String _sql = "SELECT * FROM shop_material WHERE materialId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, which matches no row, so the result is an empty list.
    if (materialId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, materialId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ShopMaterial>>()
        {
      @Override
      public List<ShopMaterial> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMaterialId = CursorUtil.getColumnIndexOrThrow(_cursor, "materialId");
          final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "local");
          final int _cursorIndexOfShopIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "shopIcon");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfMaterialIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "materialIcon");
          final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zipUrl");
          final int _cursorIndexOfNewZipVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "newZipVersion");
          final int _cursorIndexOfCurrentZipVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentZipVersion");
          final int _cursorIndexOfMinversion = CursorUtil.getColumnIndexOrThrow(_cursor, "minversion");
          final int _cursorIndexOfMaxversion = CursorUtil.getColumnIndexOrThrow(_cursor, "maxversion");
          final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "payType");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfHasHotTag = CursorUtil.getColumnIndexOrThrow(_cursor, "hasHotTag");
          final int _cursorIndexOfHasNewTag = CursorUtil.getColumnIndexOrThrow(_cursor, "hasNewTag");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfPermissionId = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionId");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfPreviewToast = CursorUtil.getColumnIndexOrThrow(_cursor, "previewToast");
          final int _cursorIndexOfCurrentDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDownloadState");
          final int _cursorIndexOfNewDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "newDownloadState");
          final int _cursorIndexOfAlbumStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "albumStyle");
          final int _cursorIndexOfRecentUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recentUseTime");
          final int _cursorIndexOfDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "disable");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfUnlockType = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockType");
          final int _cursorIndexOfShareTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTitle");
          final int _cursorIndexOfShareText = CursorUtil.getColumnIndexOrThrow(_cursor, "shareText");
          final int _cursorIndexOfShareImage = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImage");
          final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
          final int _cursorIndexOfIsNewRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewRemind");
          final List<ShopMaterial> _result = new ArrayList<ShopMaterial>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShopMaterial _item;
            final String _tmpMaterialId;
            if (_cursor.isNull(_cursorIndexOfMaterialId)) {
              _tmpMaterialId = null;
            } else {
              _tmpMaterialId = _cursor.getString(_cursorIndexOfMaterialId);
            }
            // The row mapping matches the other two material readers column for column, including
            // the three-state Boolean handling.
            _item = new ShopMaterial(_tmpMaterialId);
            final Integer _tmpLocal;
            if (_cursor.isNull(_cursorIndexOfLocal)) {
              _tmpLocal = null;
            } else {
              _tmpLocal = _cursor.getInt(_cursorIndexOfLocal);
            }
            final Boolean _tmpLocal_1;
            if (_tmpLocal == null) {
              _tmpLocal_1 = null;
            } else {
              _tmpLocal_1 = _tmpLocal != 0;
            }
            _item.setLocal(_tmpLocal_1);
            final String _tmpShopIcon;
            if (_cursor.isNull(_cursorIndexOfShopIcon)) {
              _tmpShopIcon = null;
            } else {
              _tmpShopIcon = _cursor.getString(_cursorIndexOfShopIcon);
            }
            _item.setShopIcon(_tmpShopIcon);
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            _item.setIcon(_tmpIcon);
            final String _tmpMaterialIcon;
            if (_cursor.isNull(_cursorIndexOfMaterialIcon)) {
              _tmpMaterialIcon = null;
            } else {
              _tmpMaterialIcon = _cursor.getString(_cursorIndexOfMaterialIcon);
            }
            _item.setMaterialIcon(_tmpMaterialIcon);
            final String _tmpZipUrl;
            if (_cursor.isNull(_cursorIndexOfZipUrl)) {
              _tmpZipUrl = null;
            } else {
              _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
            }
            _item.setZipUrl(_tmpZipUrl);
            final String _tmpNewZipVersion;
            if (_cursor.isNull(_cursorIndexOfNewZipVersion)) {
              _tmpNewZipVersion = null;
            } else {
              _tmpNewZipVersion = _cursor.getString(_cursorIndexOfNewZipVersion);
            }
            _item.setNewZipVersion(_tmpNewZipVersion);
            final String _tmpCurrentZipVersion;
            if (_cursor.isNull(_cursorIndexOfCurrentZipVersion)) {
              _tmpCurrentZipVersion = null;
            } else {
              _tmpCurrentZipVersion = _cursor.getString(_cursorIndexOfCurrentZipVersion);
            }
            _item.setCurrentZipVersion(_tmpCurrentZipVersion);
            final String _tmpMinversion;
            if (_cursor.isNull(_cursorIndexOfMinversion)) {
              _tmpMinversion = null;
            } else {
              _tmpMinversion = _cursor.getString(_cursorIndexOfMinversion);
            }
            _item.setMinversion(_tmpMinversion);
            final String _tmpMaxversion;
            if (_cursor.isNull(_cursorIndexOfMaxversion)) {
              _tmpMaxversion = null;
            } else {
              _tmpMaxversion = _cursor.getString(_cursorIndexOfMaxversion);
            }
            _item.setMaxversion(_tmpMaxversion);
            final Integer _tmpPayType;
            if (_cursor.isNull(_cursorIndexOfPayType)) {
              _tmpPayType = null;
            } else {
              _tmpPayType = _cursor.getInt(_cursorIndexOfPayType);
            }
            _item.setPayType(_tmpPayType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            _item.setDesc(_tmpDesc);
            final Integer _tmpHasHotTag;
            if (_cursor.isNull(_cursorIndexOfHasHotTag)) {
              _tmpHasHotTag = null;
            } else {
              _tmpHasHotTag = _cursor.getInt(_cursorIndexOfHasHotTag);
            }
            final Boolean _tmpHasHotTag_1;
            if (_tmpHasHotTag == null) {
              _tmpHasHotTag_1 = null;
            } else {
              _tmpHasHotTag_1 = _tmpHasHotTag != 0;
            }
            _item.setHasHotTag(_tmpHasHotTag_1);
            final Integer _tmpHasNewTag;
            if (_cursor.isNull(_cursorIndexOfHasNewTag)) {
              _tmpHasNewTag = null;
            } else {
              _tmpHasNewTag = _cursor.getInt(_cursorIndexOfHasNewTag);
            }
            final Boolean _tmpHasNewTag_1;
            if (_tmpHasNewTag == null) {
              _tmpHasNewTag_1 = null;
            } else {
              _tmpHasNewTag_1 = _tmpHasNewTag != 0;
            }
            _item.setHasNewTag(_tmpHasNewTag_1);
            final String _tmpLink;
            if (_cursor.isNull(_cursorIndexOfLink)) {
              _tmpLink = null;
            } else {
              _tmpLink = _cursor.getString(_cursorIndexOfLink);
            }
            _item.setLink(_tmpLink);
            final String _tmpPermissionId;
            if (_cursor.isNull(_cursorIndexOfPermissionId)) {
              _tmpPermissionId = null;
            } else {
              _tmpPermissionId = _cursor.getString(_cursorIndexOfPermissionId);
            }
            _item.setPermissionId(_tmpPermissionId);
            final String _tmpProductId;
            if (_cursor.isNull(_cursorIndexOfProductId)) {
              _tmpProductId = null;
            } else {
              _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
            }
            _item.setProductId(_tmpProductId);
            final String _tmpPreviewToast;
            if (_cursor.isNull(_cursorIndexOfPreviewToast)) {
              _tmpPreviewToast = null;
            } else {
              _tmpPreviewToast = _cursor.getString(_cursorIndexOfPreviewToast);
            }
            _item.setPreviewToast(_tmpPreviewToast);
            final int _tmpCurrentDownloadState;
            _tmpCurrentDownloadState = _cursor.getInt(_cursorIndexOfCurrentDownloadState);
            _item.setCurrentDownloadState(_tmpCurrentDownloadState);
            final int _tmpNewDownloadState;
            _tmpNewDownloadState = _cursor.getInt(_cursorIndexOfNewDownloadState);
            _item.setNewDownloadState(_tmpNewDownloadState);
            final Integer _tmpAlbumStyle;
            if (_cursor.isNull(_cursorIndexOfAlbumStyle)) {
              _tmpAlbumStyle = null;
            } else {
              _tmpAlbumStyle = _cursor.getInt(_cursorIndexOfAlbumStyle);
            }
            _item.setAlbumStyle(_tmpAlbumStyle);
            final long _tmpRecentUseTime;
            _tmpRecentUseTime = _cursor.getLong(_cursorIndexOfRecentUseTime);
            _item.setRecentUseTime(_tmpRecentUseTime);
            final boolean _tmpDisable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDisable);
            _tmpDisable = _tmp != 0;
            _item.setDisable(_tmpDisable);
            final Integer _tmpIndex;
            if (_cursor.isNull(_cursorIndexOfIndex)) {
              _tmpIndex = null;
            } else {
              _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            }
            _item.setIndex(_tmpIndex);
            final Integer _tmpUnlockType;
            if (_cursor.isNull(_cursorIndexOfUnlockType)) {
              _tmpUnlockType = null;
            } else {
              _tmpUnlockType = _cursor.getInt(_cursorIndexOfUnlockType);
            }
            _item.setUnlockType(_tmpUnlockType);
            final String _tmpShareTitle;
            if (_cursor.isNull(_cursorIndexOfShareTitle)) {
              _tmpShareTitle = null;
            } else {
              _tmpShareTitle = _cursor.getString(_cursorIndexOfShareTitle);
            }
            _item.setShareTitle(_tmpShareTitle);
            final String _tmpShareText;
            if (_cursor.isNull(_cursorIndexOfShareText)) {
              _tmpShareText = null;
            } else {
              _tmpShareText = _cursor.getString(_cursorIndexOfShareText);
            }
            _item.setShareText(_tmpShareText);
            final String _tmpShareImage;
            if (_cursor.isNull(_cursorIndexOfShareImage)) {
              _tmpShareImage = null;
            } else {
              _tmpShareImage = _cursor.getString(_cursorIndexOfShareImage);
            }
            _item.setShareImage(_tmpShareImage);
            final String _tmpShareLink;
            if (_cursor.isNull(_cursorIndexOfShareLink)) {
              _tmpShareLink = null;
            } else {
              _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
            }
            _item.setShareLink(_tmpShareLink);
            final Integer _tmpIsNewRemind;
            if (_cursor.isNull(_cursorIndexOfIsNewRemind)) {
              _tmpIsNewRemind = null;
            } else {
              _tmpIsNewRemind = _cursor.getInt(_cursorIndexOfIsNewRemind);
            }
            final Boolean _tmpIsNewRemind_1;
            if (_tmpIsNewRemind == null) {
              _tmpIsNewRemind_1 = null;
            } else {
              _tmpIsNewRemind_1 = _tmpIsNewRemind != 0;
            }
            _item.setNewRemind(_tmpIsNewRemind_1);
            _result.add(_item);
          }
          // The returned list is built fresh on each call and holds new entity instances. Changing
          // them does not touch the database until they are passed to an update method.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Suspends while the shared DELETE runs inside a transaction on the transaction executor, the
   * same as the suspending inserts.
   */
  @Override
  public Object clearMaterials(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction begins and released only after
        // endTransaction in the finally block. While the delete is pending, no other caller can be
        // handed this same statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteShopMedia.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of deleted rows, which is dropped here. On an
          // empty table it deletes zero rows and the transaction still commits.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteShopMedia.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns an empty list: no converter instance has to be supplied from outside, because the
   * three converters used here are created as fields of this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
