/*
 * Constructs optional recording, AR, exposure and audio-tempo components. Each construction is
 * wrapped in a catch of Throwable, so a failure is logged and returned to the caller as null
 * instead of propagating. Every creation method here can therefore return null, and callers decide
 * whether to skip the feature.
 */
package com.renvozo.library.media.camera.hub;

import com.renvozo.library.media.arcore.renderarch.arch.input.source.ArCoreSourceFactory;
import com.renvozo.library.media.camera.component.videorecorder.BaseVideoRecorder;
import com.renvozo.library.media.camera.component.videorecorder.MTVideoRecorderSoftware;
import com.renvozo.library.media.camera.component.videorecorder.audio.AudioTempoFactoryImpl;
import com.renvozo.library.media.camera.component.videorecorder.audioprocess.AudioProcessorProvider;
import com.renvozo.library.media.camera.control.ExposureFilterController;
import com.renvozo.library.media.camera.exposure.ExposureFilterControllerImpl;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.render.arch.source.SourceFactory;
import com.renvozo.library.media.core.config.CameraFacing;

@Deprecated
public class RecorderFactory {
    public RecorderFactory() {
    }

    /**
     * Returns null rather than throwing when the software recorder builder cannot be constructed,
     * for example when its class cannot be resolved, which the log message names.
     */
    public final BaseVideoRecorder.BaseVideoRecorderBuilder createVideoRecorderBuilder() {
        BaseVideoRecorder.BaseVideoRecorderBuilder builder = null;
        try {
            builder = new MTVideoRecorderSoftware.Builder();
        } catch (final Throwable e) {
            CameraLog.error("CreateInstance", "java.lang.NoClassDefFoundError: Failed resolution of: com/renvozo/library/media/camera/component/videorecorder/MTVideoRecorderSoftware$Builder");
        }
        return builder;
    }

    /**
     * Returns null both when the recorder is disabled and when construction fails, so a caller
     * cannot tell these two cases apart from the result.
     */
    public BaseVideoRecorder.BaseVideoRecorderBuilder createVideoRecorderBuilderIfEnabled(boolean isEnable) {
        return isEnable ? createVideoRecorderBuilder() : null;
    }

    /**
     * The config is passed straight to the AR source factory's constructor; any failure there
     * yields null.
     */
    public final SourceFactory createArCoreSource(CameraFacing config) {
        SourceFactory provider = null;
        try {
            provider = new ArCoreSourceFactory(config);
        } catch (final Throwable e) {
            CameraLog.error("CreateInstance", "java.lang.NoClassDefFoundError: Failed resolution of: com/renvozo/library/media/arcore/renderarch/arch/input/source/ArCoreSourceFactory");
        }
        return provider;
    }

    /**
     * The camera controller registers the result only when it is non-null.
     */
    public ExposureFilterController createExposureFilter() {
        ExposureFilterController controller = null;
        try {
            controller = new ExposureFilterControllerImpl();
        } catch (final Throwable e) {
            CameraLog.error("CreateInstance", "java.lang.NoClassDefFoundError: Failed resolution of: com/renvozo/library/media/camera/exposure/MTExposureFilterControllerImpl");
        }
        return controller;
    }

    /**
     * Follows the same null-on-failure rule as the other creation methods.
     */
    public AudioProcessorProvider createAudioTempo() {
        AudioProcessorProvider provider = null;
        try {
            provider = new AudioTempoFactoryImpl();
        } catch (final Throwable e) {
            CameraLog.error("CreateInstance", "java.lang.NoClassDefFoundError: Failed resolution of: com/renvozo/library/media/camera/component/videorecorder/audio/AudioTempoFactoryImpl");
        }
        return provider;
    }
}
