/*
 * Bundles the settings for a media editing session: context, owning Activity or Fragment, listener
 * lists, edit config, edit model, timeline factory and two numeric defaults. The constructor fills
 * in the defaults and a fresh EditModel. clear drops references and resets the numbers.
 */
package com.renvozo.library.mtmediakit.core;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.renvozo.library.mtmediakit.listener.BitmapListener;
import com.renvozo.library.mtmediakit.listener.MarkerListener;
import com.renvozo.library.mtmediakit.listener.PlayerListener;
import com.renvozo.library.mtmediakit.listener.TimelineListener;
import com.renvozo.library.mtmediakit.model.EditConfig;
import com.renvozo.library.mtmediakit.model.EditModel;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * MTMediaKit编辑配置
 */
public class MediaConfig {
    public Object component;
    public List<PlayerListener> onTouchListeners = new ArrayList<>();
    public List<TimelineListener> onClipListeners = new ArrayList<>();
    public List<BitmapListener> onFrameListeners = new ArrayList<>();
    /**
     * Unlike the three lists above, this one is created in the constructor.
     */
    public List<MarkerListener> onProgressListeners;
    public String customTag;
    public Context appContext;
    public EditConfig editConfig;
    public EditModel editModel;
    public int invalidValue;
    public float tolerance;
    public TimeLineFactory timeLineFactory;

    /**
     * The activity serves only as the context here; component stays null.
     */
    public MediaConfig(Activity activity) {
        this(activity, null);
    }

    /**
     * A non-null component must be an Activity or Fragment, otherwise construction throws.
     */
    public MediaConfig(Context context, Object component) {
        new ArrayList<>();
        onProgressListeners = new ArrayList<>();
        customTag = null;
        invalidValue = -100000;
        tolerance = 0.05f;
        // The context is stored as given, with no Application check at this point.
        this.appContext = context;
        this.editModel = new EditModel();
        if (component != null) {
            boolean isActivity = component instanceof Activity;
            boolean isFragment = component instanceof Fragment;
            if (!isActivity && !isFragment) {
                throw new RuntimeException("component must be an instance of MTApplicationLifecycleAdapter");
            }
            this.component = component;
        }
    }

    /**
     * Sets the listener lists to null rather than emptying them, so adding a listener after clear
     * throws NullPointerException. component, editConfig and timeLineFactory are kept. tolerance
     * and invalidValue return to the constructor's values.
     */
    public void clear() {
        this.appContext = null;
        tolerance = 0.05f;
        invalidValue = -100000;
        editModel = null;
        onTouchListeners = null;
        onClipListeners = null;
        onFrameListeners = null;
        onProgressListeners = null;
        customTag = null;
        LogHelper.debug("MTConfig", "clear");
    }

    /**
     * Returns this so calls can be chained.
     */
    public MediaConfig setEditModel(EditModel currentModel) {
        this.editModel = currentModel;
        return this;
    }

}
