/*
 * Supplies the schema upgrades that ChicDB registers, one Migration per step from version 1 to 7,
 * each adding with raw SQL the tables and columns introduced in that version. Room picks them by
 * their start and end versions and runs them in sequence. For example, a database at version 3
 * runs 3→4, 4→5, 5→6 and then 6→7. After the last step, Room checks the resulting tables against
 * the entity classes, so each statement has to match an entity's column names, types and
 * nullability.
 */
package com.renvozo.chic.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class ChicDBMigration {
    companion object {
        fun migration1_2(): Migration {
            return object : Migration(1, 2) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // IF NOT EXISTS makes the CREATE harmless when the table is already there. The
                    // column list must match the ArtColorInfo entity, and `index` needs backticks
                    // because INDEX is an SQL keyword.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `ArtColorInfo` (`colorId` INTEGER PRIMARY KEY AUTOINCREMENT, `confirmInfoId` INTEGER NOT NULL, `colorString` TEXT NOT NULL, `index` INTEGER NOT NULL)")
                    // Columns added this way are nullable with no default, so every existing row
                    // reads NULL for them.
                    database.execSQL("ALTER TABLE `shop_material` ADD COLUMN `index` INTEGER")
                    database.execSQL("ALTER TABLE `shop_material` ADD COLUMN `materialIcon` TEXT")
                }
            }
        }

        fun migration2_3(): Migration {
            return object : Migration(2, 3) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // The five sharing and unlock columns all arrive as nullable, so old rows keep
                    // NULL until they are rewritten.
                    database.execSQL("ALTER TABLE `shop_material` ADD COLUMN `unlockType` INTEGER")
                    database.execSQL("ALTER TABLE `shop_material` ADD COLUMN `shareTitle` TEXT")
                    database.execSQL("ALTER TABLE `shop_material` ADD COLUMN `shareText` TEXT")
                    database.execSQL("ALTER TABLE `shop_material` ADD COLUMN `shareImage` TEXT")
                    database.execSQL("ALTER TABLE `shop_material` ADD COLUMN `shareLink` TEXT")
                }
            }
        }

        fun migration3_4(): Migration {
            return object : Migration(3, 4) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // This adds the nullable materialId property that ChicConfirmInfo declares
                    // outside its constructor.
                    database.execSQL("ALTER TABLE `ChicConfirmInfo` ADD COLUMN `materialId` TEXT")
                }
            }
        }

        fun migration4_5(): Migration {
            return object : Migration(4, 5) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `shop_material` ADD COLUMN `isNewRemind` INTEGER")
                }
            }
        }

        fun migration5_6(): Migration {
            return object : Migration(5, 6) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // shop_media starts empty, and materialId is NOT NULL, so every inserted media
                    // row must name its material.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `shop_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `materialId` TEXT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT, `videoCover` TEXT)")
                    database.execSQL("ALTER TABLE `shop_material` ADD COLUMN `shopIcon` TEXT")
                    // This assumes shop_material_config already exists at version 5.
                    database.execSQL("ALTER TABLE `shop_material_config` ADD COLUMN `vipText` TEXT")
                    database.execSQL("ALTER TABLE `shop_material_config` ADD COLUMN `nonVipText` TEXT")
                    database.execSQL("ALTER TABLE `shop_material_config` ADD COLUMN `shareWays` TEXT")
                }
            }
        }

        fun migration6_7(): Migration {
            return object : Migration(6, 7) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `shop_material` ADD COLUMN `previewToast` TEXT")
                }
            }
        }
    }
}
