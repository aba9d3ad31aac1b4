/*
 * Provides one lazily built Room database, stored in the file chic.db, that holds the confirm,
 * color and shop tables and hands out their DAOs. The first read of db builds it with the
 * application context and registers the migration steps from version 1 through 7. An installed
 * database at any of those older versions is therefore upgraded one step at a time to the current
 * schema.
 */
package com.renvozo.chic.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renvozo.chic.room.dao.ArtColorInfoDao
import com.renvozo.chic.room.dao.ChicConfirmInfoDao
import com.renvozo.chic.room.dao.ShopMaterialDao
import com.renvozo.chic.room.dao.UserDao
import com.renvozo.chic.room.entity.ArtColorInfo
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.room.entity.ShopMaterialConfig
import com.renvozo.chic.room.entity.ShopMedia
import com.renvozo.library.application.BaseApplication

@Database(
    entities = [ChicConfirmInfo::class, ArtColorInfo::class, ShopMaterial::class, ShopMaterialConfig::class, ShopMedia::class],
    version = 7,
    exportSchema = false
)
abstract class ChicDB : RoomDatabase() {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads still build only one
         * database instance.
         */
        private val dbLazy: Lazy<ChicDB> = lazy {
            Room.databaseBuilder(BaseApplication.getApplication(), ChicDB::class.java, "chic.db")
                .addMigrations(
                    ChicDBMigration.migration1_2(),
                    ChicDBMigration.migration2_3(),
                    ChicDBMigration.migration3_4(),
                    ChicDBMigration.migration4_5(),
                    ChicDBMigration.migration5_6(),
                    ChicDBMigration.migration6_7()
                ).build()
        }

        /**
         * Every caller shares this single instance, and the first call pays the cost of opening
         * and migrating the file.
         */
        val db: ChicDB get() = dbLazy.value
    }

    abstract fun chicConfirmInfoDao(): ChicConfirmInfoDao

    abstract fun artColorInfoDao(): ArtColorInfoDao

    abstract fun userDao(): UserDao

    abstract fun shopMaterialDao(): ShopMaterialDao
}
