/*
 * Builds the app's database file by hand at schema version 1, including one material row and one
 * confirm-info row. It then reads through the app's repositories, which opens the Room database on
 * that file and runs its migrations. Order matters: the file must be written before anything
 * touches ChicDB, because the database object is made only once per process. The checks confirm
 * that both old rows survive with their values, that columns added later read as null, and that
 * the file ends at version 7.
 */
package com.renvozo.chic.room

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import com.renvozo.chic.basecamera.viewmodel.ChicConfirmInfoModel
import com.renvozo.chic.respository.ShopMaterialRepository
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Its own sandbox (another instrumented package): the app's database object is made once a process, here from the old file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.renvozo.chic.room"])
class ChicDBMigrationTest {

    /** The tables as the app's first database version wrote them (the later columns and tables come from the migrations). */
    private val version1 = listOf(
        "CREATE TABLE `User` (`uid` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, PRIMARY KEY(`uid`))",
        "CREATE TABLE `ChicConfirmInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT NOT NULL, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, `cameraName` TEXT NOT NULL, `orientation` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `duration` INTEGER NOT NULL)",
        "CREATE TABLE `shop_material` (`materialId` TEXT NOT NULL, `local` INTEGER, `icon` TEXT, `zipUrl` TEXT, `newZipVersion` TEXT, `currentZipVersion` TEXT, `minversion` TEXT, `maxversion` TEXT, `payType` INTEGER, `name` TEXT, `desc` TEXT, `hasHotTag` INTEGER, `hasNewTag` INTEGER, `link` TEXT, `permissionId` TEXT, `productId` TEXT, `currentDownloadState` INTEGER NOT NULL, `newDownloadState` INTEGER NOT NULL, `albumStyle` INTEGER, `recentUseTime` INTEGER NOT NULL, `disable` INTEGER NOT NULL, PRIMARY KEY(`materialId`))",
        "CREATE TABLE `shop_material_config` (`id` INTEGER NOT NULL, `desc` TEXT NOT NULL, PRIMARY KEY(`id`))",
        "INSERT INTO `shop_material` (`materialId`, `name`, `currentDownloadState`, `newDownloadState`, `recentUseTime`, `disable`) VALUES ('m1', 'Old film', 1, 0, 5, 0)",
        "INSERT INTO `ChicConfirmInfo` (`path`, `type`, `time`, `cameraName`, `orientation`, `width`, `height`, `duration`) VALUES ('/old.jpg', 0, 7, 'capsule', 0, 30, 40, 0)"
    )

    @Test
    fun anInstalledVersionOneDatabaseOpensAtSevenWithItsRows() = runBlocking {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        // Uses the path the app opens as chic.db, and creates the databases directory first
        // because a fresh sandbox may not have it yet.
        val file = RuntimeEnvironment.getApplication().getDatabasePath("chic.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            version1.forEach { old.execSQL(it) }
            // Sets user_version to 1, which Room reads to choose the migrations from 1 up to 7.
            old.version = 1
        }
        // This is the first access to the database, so the old file is opened and migrated here.
        val material = ShopMaterialRepository.getShopMaterialById("m1")!!
        assertEquals("Old film", material.name)
        // previewToast is not a column in the version-1 table, so a null here means the migration
        // added it without filling a value.
        assertNull(material.previewToast)
        val info = ChicConfirmInfoModel.queryAllChicConfirmInfo().single()
        // Joins four fields into one string, so a single assertion checks them all.
        assertEquals("/old.jpg capsule 30x40", "${info.path} ${info.cameraName} ${info.width}x${info.height}")
        assertNull(info.materialId)
        // Reads the version from the open helper, so the assertion reflects the file after
        // migration.
        assertEquals(7, ChicDB.db.openHelper.readableDatabase.version)
    }
}
