/*
 * Checks TextBitmapRenderer, whose builder turns text into an alpha-only ALPHA_8 bitmap. Native
 * graphics mode makes Robolectric draw real text, so the bitmap sizes depend on the text's lines
 * and the size limit. render gives the mask at its own size, and renderToMaxSize keeps it within
 * the size set by setMaxBitmapSize.
 */
package com.renvozo.library.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextBitmapRendererTest {

    @Test
    public void textBecomesAnAlphaMaskKeptWithinTheMaxSize() {
        // Built as TrackMatteEffect's text model builds it.
        TextBitmapRenderer.TextBitmapBuilder builder = new TextBitmapRenderer.TextBitmapBuilder()
                .setText("Chic\nCam").setTextSize(60).setMaxBitmapSize(64);
        // The builder is built twice from the same settings, here and for renderToMaxSize below.
        Bitmap full = builder.build().render();
        assertEquals(Bitmap.Config.ALPHA_8, full.getConfig());
        assertTrue(full.getWidth() > 0 && full.getHeight() > 0);

        TextBitmapRenderer.TextBitmapBuilder oneLine = new TextBitmapRenderer.TextBitmapBuilder()
                .setText("Chic").setTextSize(60).setMaxBitmapSize(64);
        // A second line makes the mask taller.
        assertTrue(full.getHeight() > oneLine.build().render().getHeight());

        // Both sides must be at most 64, the max size set on the builder.
        Bitmap limited = builder.build().renderToMaxSize();
        assertTrue(Math.max(limited.getWidth(), limited.getHeight()) <= 64);
    }

    @Test
    public void verticalTextOfLineBreaksOnlyGivesAMaskOneTextSizeHigh() {
        // Orientation 1 with only a line break. No text size is set here, unlike the first test.
        Bitmap mask = new TextBitmapRenderer.TextBitmapBuilder().setText("\n").setOrientation(1).build().render();
        assertEquals(30, mask.getHeight());
    }
}
