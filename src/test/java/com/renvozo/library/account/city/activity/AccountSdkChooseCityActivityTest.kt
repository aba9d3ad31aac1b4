/*
 * Walks the place picker one level at a time by tapping the list row with a given title, then
 * reads the result intent. The result holds a serializable place with each chosen level and, when
 * a handler id was passed, a JavaScript bridge script. The tap helper idles the main looper before
 * and after each click, so the list is bound and the next level is shown before the next lookup.
 * The tests cover the full path from country to county, the China-only start, a country with no
 * provinces, and a rotation plus a saved-state restore partway through a choice.
 */
package com.renvozo.library.account.city.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.city.util.AccountSdkPlace
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkChooseCityActivityTest {

    /**
     * The list is the first child of lly_body. Measuring it and laying it out at 1080×4000 makes
     * the RecyclerView bind rows as children, and only those rows can be matched. first() throws
     * if no row shows the name.
     */
    private fun tap(screen: AccountSdkChooseCityActivity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val list = screen.findViewById<android.view.ViewGroup>(R.id.lly_body).getChildAt(0) as RecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvw_item_title).text == name }
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun choosingACountyReturnsThePlaceAndThePagesScript() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The last argument, "7", comes back as the handler number at the start of the script.
        val intent = AccountSdkChooseCityActivity.createIntent(host, false, null, null, null, "7")
        val screen = Robolectric.buildActivity(AccountSdkChooseCityActivity::class.java, intent).setup().get()

        tap(screen, "China")
        tap(screen, "Guangdong")
        tap(screen, "Shenzhen")
        tap(screen, "Nanshan")

        // Tapping a county ends the choice, so the screen has finished itself with RESULT_OK.
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        val place = result.getSerializableExtra("place") as AccountSdkPlace
        assertEquals(listOf("China", "Guangdong", "Shenzhen", "Nanshan"),
            listOf(place.country?.name, place.province?.name, place.city?.name, place.county?.name))
        val script = result.getStringExtra("js_script")!!
        assertTrue(script, script.startsWith("javascript:WebviewJsBridge.postMessage({handler: 7,"))
        // The script carries the county's code and name as JSON fields inside the bridge call.
        assertTrue(script, script.contains("\"county\":\"440305\"") && script.contains("\"countyStr\":\"Nanshan\""))
    }

    @Test
    fun chinaOnlyStartsAtTheProvincesAndACountryWithoutProvincesIsAChoice() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val chinaOnly = Robolectric.buildActivity(AccountSdkChooseCityActivity::class.java,
            AccountSdkChooseCityActivity.createIntent(host, true, null, null, null, null)).setup().get()
        // In China-only mode the list starts at the provinces, so the first tap picks the province
        // and the second picks its city of the same name.
        tap(chinaOnly, "Beijing")
        tap(chinaOnly, "Beijing")
        tap(chinaOnly, "Haidian")
        val inChina = shadowOf(chinaOnly).resultIntent.getSerializableExtra("place") as AccountSdkPlace
        // The country is still filled in as China even though no country row was tapped.
        assertEquals("China", inChina.country?.name)
        assertEquals("Haidian", inChina.county?.name)

        val all = Robolectric.buildActivity(AccountSdkChooseCityActivity::class.java,
            AccountSdkChooseCityActivity.createIntent(host, false, null, null, null, null)).setup().get()
        // Japan has no provinces, so a single tap ends the choice with only the country set.
        tap(all, "Japan")
        val japan = shadowOf(all).resultIntent
        assertEquals("Japan", (japan.getSerializableExtra("place") as AccountSdkPlace).country?.name)
        // No handler id was passed, so the result has no script extra.
        assertEquals(null, japan.getStringExtra("js_script"))
    }

    @Test
    fun aRotationAndARestoredProcessKeepTheListShownAndTheLevelsChosen() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = AccountSdkChooseCityActivity.createIntent(host, false, null, null, null, null)
        val rotated = Robolectric.buildActivity(AccountSdkChooseCityActivity::class.java, intent).setup()
        tap(rotated.get(), "China")
        // Recreating after the first level and then tapping a province shows the province list is
        // kept on the new instance.
        rotated.recreate()
        tap(rotated.get(), "Guangdong")
        val state = Bundle()
        // Saving into a Bundle and building a new activity from the same intent with setup(state)
        // acts as a process restore; the chosen levels must come from that Bundle.
        rotated.saveInstanceState(state)
        val restored = Robolectric.buildActivity(AccountSdkChooseCityActivity::class.java, intent).setup(state).get()
        tap(restored, "Shenzhen")
        tap(restored, "Nanshan")
        val place = shadowOf(restored).resultIntent.getSerializableExtra("place") as AccountSdkPlace
        assertEquals(listOf("China", "Guangdong", "Shenzhen", "Nanshan"),
            listOf(place.country?.name, place.province?.name, place.city?.name, place.county?.name))
    }
}
