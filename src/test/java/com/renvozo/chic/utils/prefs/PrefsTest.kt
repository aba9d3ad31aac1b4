/*
 * Checks how SPUtil moves values out of a legacy SharedPreferences file. The first read returns
 * the old values and empties the legacy file, while the default preferences file is read but left
 * intact. A legacy value written later is not imported, a value of an unsupported type is not
 * stored, and a read with a mismatched type gives the default.
 */
package com.renvozo.chic.utils.prefs

import android.app.Application
import android.content.Context
import com.renvozo.chic.utils.SPUtil
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrefsTest {
    /**
     * Set in setUp before each test, together with BaseApplication.
     */
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
    }

    @Test
    fun legacyPreferencesMoveOnceAndOnlyOtherFilesAreCleared() {
        // commit writes synchronously, so the legacy values are stored before SPUtil first reads
        // them.
        app.getSharedPreferences("SP_OLD", Context.MODE_PRIVATE).edit()
            .putString("name", "chic").putInt("count", 2).commit()
        // Android's default preferences file is named after the package with a _preferences
        // suffix.
        val defaultName = app.packageName + "_preferences"
        app.getSharedPreferences(defaultName, Context.MODE_PRIVATE).edit().putBoolean("flag", true).commit()

        assertEquals("chic", SPUtil.getValue("SP_OLD", "name", ""))
        val count: Int = SPUtil.getValue("SP_OLD", "count", 0)
        assertEquals(2, count)
        // After the first read through SPUtil the legacy SP_OLD file is empty, so the values were
        // moved out.
        assertTrue(app.getSharedPreferences("SP_OLD", Context.MODE_PRIVATE).all.isEmpty())
        assertTrue(SPUtil.getValue(defaultName, "flag", false))
        // The default file still holds flag after being read through SPUtil; it is not cleared.
        assertTrue(app.getSharedPreferences(defaultName, Context.MODE_PRIVATE).getBoolean("flag", false))

        // A legacy value written after the move is not imported again.
        app.getSharedPreferences("SP_OLD", Context.MODE_PRIVATE).edit().putString("name", "late").commit()
        // Still "chic": after the move, the legacy file is not read again.
        assertEquals("chic", SPUtil.getValue("SP_OLD", "name", ""))
        // Values of other types are dropped; a mismatched read gives the default.
        SPUtil.putValue("SP_OLD", "list", listOf(1))
        assertEquals("none", SPUtil.getValue("SP_OLD", "list", "none"))
        // name holds a String, so asking for a Long gives back the default 7.
        val wrongType: Long = SPUtil.getValue("SP_OLD", "name", 7L)
        assertEquals(7L, wrongType)
    }
}
