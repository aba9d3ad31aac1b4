/*
 * Checks that ColorExtractor returns a bitmap's main colours, ordered by how many pixels hold each
 * one, and gives zeros when it cannot read the bitmap.
 */
package com.renvozo.library.chic.camera.engine;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorExtractorTest {
    @Test
    public void mainColoursComeMostFirstAndAnUnusableBitmapGivesZeros() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The top three rows turn blue: 30 of the 100 pixels are blue and 70 are red, so red comes
        // first.
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 10; x++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        // Three colours are asked for but the bitmap holds only two, so the last slot stays 0.
        assertArrayEquals(new int[]{Color.RED, Color.BLUE, 0},
                ColorExtractor.INSTANCE.extractBitmapColors(bitmap, 3, 0, 1, 1));

        bitmap.recycle();
        // After recycle, the result is an all-zero array of the requested length, 2.
        assertArrayEquals(new int[2], ColorExtractor.INSTANCE.extractBitmapColors(bitmap, 2, 0, 1, 1));
    }
}
