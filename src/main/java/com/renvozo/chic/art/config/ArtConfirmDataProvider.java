/*
 * Camera listener that samples rendered frames and publishes extracted colors. Every fifteenth
 * non-null frame with pixel data is passed to ColorExtractor. The resulting int array is posted as
 * a list through a LiveData that observers read via getSelectedIndices. The frame counter is the
 * only state carried between calls, and onRenderArchReady is the only entry point that updates it.
 */
package com.renvozo.chic.art.config;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.renvozo.chic.basecamera.config.DefaultChicCameraListener;
import com.renvozo.library.chic.camera.engine.ColorExtractor;
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData;

import java.nio.ByteBuffer;
import java.util.List;

import kotlin.collections.ArraysKt;

public final class ArtConfirmDataProvider extends DefaultChicCameraListener {

    /**
     * Sampling period in frames; 15 means colors are extracted on one frame out of every fifteen
     * counted ones.
     */
    private final int interval = 15;

    /**
     * postValue is used because frames may arrive off the main thread. If several posts happen
     * before delivery, observers see only the latest list.
     */
    private final MutableLiveData<List<Integer>> selectedIndices = new MutableLiveData<>();

    /**
     * Counts frames since the last sample. Resetting it to zero on each sample keeps it between 0
     * and 14 between calls, so it cannot overflow.
     */
    private int frameCounter = 0;

    public final MutableLiveData<List<Integer>> getSelectedIndices() {
        return selectedIndices;
    }

    @Override
    public void onRenderArchReady(@Nullable FrameData context) {
        // Null frames return before counting, so they do not advance the sampling schedule.
        if (context == null) {
            return;
        }
        frameCounter++;
        // Frames 1 to 14 only increment the counter. Frame 15 resets it to 0 and tries an
        // extraction, and the cycle restarts.
        if (frameCounter % interval == 0) {
            frameCounter = 0;
            FrameData frameInfo = context;
            ByteBuffer byteBuffer = frameInfo.data;
            // A sampled frame with no buffer still resets the counter. No list is posted, so the
            // next attempt comes 15 frames later.
            if (byteBuffer != null) {
                int[] result = ColorExtractor.INSTANCE.extractColorsFromBuffer(
                        byteBuffer,
                        frameInfo.width,
                        frameInfo.height,
                        7, 1,
                        1,
                        1
                );
                MutableLiveData<List<Integer>> indices = getSelectedIndices();
                List<Integer> list = ArraysKt.toList(result);
                // The extracted array is boxed into a List<Integer> to match the LiveData type and
                // delivered asynchronously to observers.
                indices.postValue(list);
            }
        }
    }
}
