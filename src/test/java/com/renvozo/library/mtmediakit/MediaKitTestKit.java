package com.renvozo.library.mtmediakit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.renvozo.library.mtmediakit.ar.ARManager;
import com.renvozo.library.mtmediakit.ar.effect.model.ARConfig;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaManager;
import com.renvozo.library.mtmediakit.core.MediaConfig;
import com.renvozo.library.mtmediakit.listener.SimplePlayerListener;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTVideoClip;
import com.renvozo.meipaimv.Mp4Fixture;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The media kit's tests' set-up: the kit started as the app starts it, a clip, and an export run to its end. */
public final class MediaKitTestKit {

    private MediaKitTestKit() {
    }

    /** Starts the kit, with the AR effects manager when withAr, and creates an editor on a 720x1280 canvas. */
    public static MTMediaEditor start(boolean withAr) {
        Application app = RuntimeEnvironment.getApplication();
        MTMediaManager manager = MTMediaManager.getInstance();
        manager.init(app);
        if (withAr) {
            ARManager.getInstance().initManagers();
            ARManager.getInstance().init(new ARConfig(app));
            manager.addListener(ARManager.getInstance());
        }
        MediaConfig config = new MediaConfig(Robolectric.buildActivity(Activity.class).setup().get());
        config.editModel.setWidth(720);
        config.editModel.setHeight(1280);
        return manager.createEditor(config);
    }

    /** An mp4 of durationMs in the app's cache, set up as the editor's only clip. */
    public static File setUpClip(MTMediaEditor editor, String name, int durationMs) throws IOException {
        File source = Mp4Fixture.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), durationMs, 720, 1280, 0);
        setUpClips(editor, source);
        return source;
    }

    /** The files, in order, set up as the editor's clips. */
    public static void setUpClips(MTMediaEditor editor, File... sources) {
        List<MTMediaClip> clips = new ArrayList<>();
        for (File source : sources) {
            MTVideoClip clip = new MTVideoClip();
            clip.setPath(source.getPath());
            editor.getTimelineManager().prepareClip(clip);
            clips.add(new MTMediaClip(clip));
        }
        editor.setupClips(clips, true);
    }

    /**
     * Exports the editor to output and waits for the end: true when the save completed (EventHelper reports
     * it through onPause), false when it was cancelled (onPrepared), null when neither came.
     */
    public static Boolean export(MTMediaEditor editor, File output) throws InterruptedException {
        final Boolean[] saved = new Boolean[1];
        editor.getPlayerController().addPlayerListener(new SimplePlayerListener() {
            @Override
            public void onPause() {
                saved[0] = true;
            }

            @Override
            public void onPrepared() {
                saved[0] = false;
            }
        });
        editor.setProjectPath(output.getPath());
        for (int i = 0; i < 200 && saved[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return saved[0];
    }
}
