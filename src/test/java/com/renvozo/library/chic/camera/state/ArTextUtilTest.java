/*
 * Checks ArTextUtil.formatArText, which turns TIME_BASE date tokens in a material's text into the
 * current date in a format set by each token. It gives null when the text holds no token. The
 * expected strings are built from today's date at the moment of the assertion.
 */
package com.renvozo.library.chic.camera.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArTextUtilTest {
    @Test
    public void aTokenAloneIsReplacedAndATextWithoutTokensGivesNull() {
        Date now = new Date();
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(now),
                ArTextUtil.formatArText("TIME_BASE_12"));
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; month and day are unpadded here.
        assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日",
                ArTextUtil.formatArText("TIME_BASE_24"));
        // The result is null, not the unchanged text.
        assertNull(ArTextUtil.formatArText("no tokens here"));
    }

    @Test
    public void aShortTokenBeforeALongerOneWithTheSamePrefixLeavesTheLongerOneWhole() {
        Date now = new Date();
        // TIME_BASE_1 is a prefix of TIME_BASE_10. The expected result shows the longer token
        // formatted whole and the &&& markers removed, even though the first token has no leading
        // marker and the second no trailing one.
        assertEquals(new SimpleDateFormat("yyyy", Locale.getDefault()).format(now) + " "
                        + new SimpleDateFormat("EEE", Locale.ENGLISH).format(now),
                ArTextUtil.formatArText("TIME_BASE_1&&& &&&TIME_BASE_10"));
    }
}
