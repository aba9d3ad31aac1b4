/*
 * Checks that setTipsWithOperator writes one agreement sentence into a TextView. The policy names
 * are joined with a comma and a final "and", and each name is a clickable span. Clicking a span
 * starts a page whose AccountSdkExtra URL is that policy's URL.
 */
package com.renvozo.library.account.util

import android.app.Activity
import android.app.Application
import android.text.Spanned
import android.widget.TextView
import com.renvozo.library.account.activity.AccountSdkExtra
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.widget.AccountClickableSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AgreementTextUtilsTest {
    @Test
    fun agreementLineLinksEachPolicyToItsPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val line = TextView(activity)
        val policies = listOf(
            AccountPolicyBean("Terms", "https://a.example/terms", "T"),
            AccountPolicyBean("Privacy", "https://a.example/privacy", "P"),
            AccountPolicyBean("Cookies", "https://a.example/cookies", "C")
        )
        // With an empty third argument and both flags false, the text is the plain sentence
        // asserted below.
        AgreementTextUtils.setTipsWithOperator(activity, line, "", policies, false, false)

        // With three names, the first two are separated by a comma and the last is joined with
        // "and".
        assertEquals("I have read and agree to Terms, Privacy and Cookies", line.text.toString())
        val text = line.text as Spanned
        val spans = text.getSpans(0, text.length, AccountClickableSpan::class.java)
        // There is one span per policy and none elsewhere in the sentence.
        assertEquals(3, spans.size)
        // The span is found by the text it covers; single() fails unless exactly one span covers
        // "Privacy".
        val privacy = spans.single { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() == "Privacy" }

        // onClick is called directly; the page is started from the activity passed to
        // setTipsWithOperator.
        privacy.onClick(line)
        val extra = shadowOf(activity).nextStartedActivity.getSerializableExtra("account_sdk_extra") as AccountSdkExtra
        assertEquals("https://a.example/privacy", extra.url)
    }
}
