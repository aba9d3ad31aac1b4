/*
 * Robolectric test of FaceDetectorHelper.faceDetect on a blank 100x80 picture. With the last
 * argument true, the face passed in the known FaceData comes back with its id, age, gender and
 * rect in fractions of the picture. With an empty FaceData and false, no face is found.
 */
package com.renvozo.core.mbccorelite.util.detect;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import org.robolectric.RuntimeEnvironment;

import com.renvozo.core.MteApplication;
import com.renvozo.core.mbccorelite.face.FaceData;
import com.renvozo.core.types.NativeBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceDetectorHelperTest {
    @Test
    public void knownFacesAreTrackedAndKeepTheirIdAgeAndGender() {
        // The core application is initialised before any native bitmap is made.
        MteApplication.getInstance().init(RuntimeEnvironment.getApplication());
        NativeBitmap picture = NativeBitmap.createBitmap(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));
        FaceData known = new FaceData();
        // addFace returns the new face's index, which the age and gender setters then take.
        int index = known.addFace(7, new RectF(0.2f, 0.2f, 0.6f, 0.7f),
                new PointF[]{new PointF(0.3f, 0.4f), new PointF(0.5f, 0.4f)}, null);
        known.setAge(index, 30);
        known.setGender(index, 1);

        FaceData found = FaceDetectorHelper.getInstance().faceDetect(picture, known, true);

        assertEquals(1, found.getFaceCount());
        assertEquals(7, found.getFaceID(0));
        assertEquals(30, found.getAge(0));
        assertEquals(1, found.getGender(0));
        assertEquals(new RectF(0.2f, 0.2f, 0.6f, 0.7f), found.getFaceRectPercent(0));
        assertEquals(0, FaceDetectorHelper.getInstance().faceDetect(picture, new FaceData(), false).getFaceCount());
    }
}
