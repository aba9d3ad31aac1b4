/*
 * Relays Android activity or fragment lifecycle events to the camera nodes held by a NodeManager.
 * Each lifecycle dispatch method except the permission one first records a UI state string. It
 * then calls the matching hook on every ViewLifecycleNode, timing each call when tracing is on,
 * and then the matching after-hook on every node that is a CameraLifecycleNode, so after-hooks run
 * once the view-level pass is finished. The inner ActivityCallbacks and FragmentCallbacks turn
 * platform callbacks into these dispatch calls and add their own host-specific node types.
 * setNodeManager must run before any dispatch, because every dispatch reads mManager; instances
 * come only from Builder.
 */
package com.renvozo.library.media.camera.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renvozo.library.media.base.app.lifecycle.callback.ActivityCallbackHost;
import com.renvozo.library.media.base.app.lifecycle.callback.FragmentCallbackHost;
import com.renvozo.library.media.base.util.TimeUtil;
import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.MTCameraLayout;
import com.renvozo.library.media.camera.component.preview.MTSurfaceView;
import com.renvozo.library.media.camera.nodes.NodeManager;
import com.renvozo.library.media.camera.nodes.NodeManagerAware;
import com.renvozo.library.media.camera.nodes.observer.ActivityLifecycleNode;
import com.renvozo.library.media.camera.nodes.observer.CameraLayoutListener;
import com.renvozo.library.media.camera.nodes.observer.CameraLifecycleNode;
import com.renvozo.library.media.camera.nodes.observer.FragmentLifecycleNode;
import com.renvozo.library.media.camera.nodes.observer.PauseNode;
import com.renvozo.library.media.camera.nodes.observer.PermissionResultNode;
import com.renvozo.library.media.camera.nodes.observer.PreviewLayoutProvider;
import com.renvozo.library.media.camera.nodes.observer.ViewLifecycleNode;
import com.renvozo.library.media.camera.nodes.observer.core.NodeObserver;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.camera.util.TraceUtil;
import com.renvozo.library.media.renderarch.arch.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:UI-摄像头生命周期管理器，将UI的生命周期与摄像头的生命周期关联起来<br/><br/>
 * Desc: UI-camera lifecycle manager, link UI lifecycle with camera lifecycle. <br/><br/>
 */
public class CameraUiLifecycleProvider implements NodeManagerAware {

    /**
     * Base log tag; the builder's suffix is appended to it to form mLogTag.
     */
    private static final String TAG = "MTUILifecycleNodesProvider";
    /**
     * Create and stop set CREATED, start and pause set STARTED, resume sets RESUMED, destroy sets
     * DESTROYED; INITIALIZED holds until the first create.
     */
    private static final String UI_STATE_STARTED = "STARTED";
    private static final String UI_STATE_RESUMED = "RESUMED";
    private static final String UI_STATE_CREATED = "CREATED";
    private static final String UI_STATE_DESTROYED = "DESTROYED";
    private static final String UI_STATE_INITIALIZED = "INITIALIZED";

    /**
     * Supplied through setNodeManager; no dispatch method checks it for null.
     */
    private NodeManager mManager;
    /**
     * Filled by dispatchViewCreated from the first PreviewLayoutProvider node, and may stay null.
     */
    private MTCameraLayout mMTCameraLayout;
    private String mLogTag = TAG;
    /**
     * Volatile, so isResumed and isStartedOrResumed called on another thread read the latest state
     * written by the dispatch methods.
     */
    private volatile String mUiState = UI_STATE_INITIALIZED;
    /**
     * Both hosts exist from construction; the owner registers whichever one matches its context,
     * activity or fragment.
     */
    private ActivityCallbacks mActivityCallbacks = new ActivityCallbacks();
    private FragmentCallbacks mFragmentCallbacks = new FragmentCallbacks();
    private CameraContext mCameraContext;
    /**
     * Gates the camera_release statistics record in dispatchPause; false unless the builder
     * enabled it.
     */
    private boolean mEnableStatistics;

    private CameraUiLifecycleProvider(@NonNull Builder builder) {
        // If setTagSuffix was never called the suffix is null, and Java string concatenation gives
        // the base tag followed by the text null.
        mLogTag = TAG + builder.tagSuffix;
        mCameraContext = builder.cameraContext;
        mEnableStatistics = builder.enableStatistics;
    }

    /**
     * Tells each CameraLayoutListener, in list order, that the layout is ready; listeners receive
     * the layout even when it is null because no provider supplied one.
     */
    private void dispatchCameraLayoutCreated(MTCameraLayout layout) {
        List<CameraLayoutListener> layoutListeners = mManager.getLifecycleNodes().layoutListeners;
        for (int i = 0; i < layoutListeners.size(); i++) {
            // The timestamp stays 0 when tracing is off, and recordCost is then skipped as well,
            // so the 0 is never recorded.
            long timestamp = 0;
            if (TraceUtil.isEnabled()) {
                timestamp = TimeUtil.currentTime();
            }
            layoutListeners.get(i).onCameraLayoutCreated(layout);
            if (TraceUtil.isEnabled()) {
                TraceUtil.recordCost(layoutListeners.get(i), "onCameraLayoutCreated", timestamp);
            }
        }
    }

    private CameraContext getCameraContext() {
        return mCameraContext;
    }

    /**
     * Asks only the first PreviewLayoutProvider among the nodes; the loop stops there even if that
     * provider returns null, and the result is null when no node implements the interface.
     */
    private MTCameraLayout findCameraLayout(MTSurfaceView surfaceView) {
        MTCameraLayout result = null;

        ArrayList<NodeObserver> nodes = mManager.getNodes();

        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof PreviewLayoutProvider) {
                result = ((PreviewLayoutProvider) nodes.get(i)).getCameraLayout(surfaceView);
                break;
            }
        }

        return result;
    }

    /**
     * Callers invoke this before notifying nodes, so nodes already see the new state inside their
     * own callbacks.
     */
    private void setUiState(String state) {
        this.mUiState = state;
        if (CameraLog.isEnabled()) {
            CameraLog.debug(mLogTag, "changed ui state:" + state);
        }
    }

    /**
     * Order matters: view nodes first, then after-hooks, then the layout lookup, so the provider
     * has finished its own onViewCreated before getCameraLayout is asked.
     */
    private void dispatchViewCreated(CameraContext cameraContext, Bundle savedInstanceState) {
        List<ViewLifecycleNode> viewLifecycleNodes = mManager.getLifecycleNodes().viewLifecycleNodes;
        for (int i = 0; i < viewLifecycleNodes.size(); i++) {
            long timestamp = 0;
            if (TraceUtil.isEnabled()) {
                timestamp = TimeUtil.currentTime();
            }
            viewLifecycleNodes.get(i).onViewCreated(cameraContext, savedInstanceState);
            if (TraceUtil.isEnabled()) {
                TraceUtil.recordCost(viewLifecycleNodes.get(i), "onViewCreated", timestamp);
            }
        }
        ArrayList<NodeObserver> nodes = mManager.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof CameraLifecycleNode) {
                ((CameraLifecycleNode) nodes.get(i)).afterViewCreated(cameraContext, savedInstanceState);
            }
        }

        // Passes null as the surface view; which layout that returns is up to the provider.
        mMTCameraLayout = findCameraLayout(null);

        // The orientation comes from the context's current Configuration, for example
        // ORIENTATION_PORTRAIT, and the call is skipped if any link in this chain or the layout is
        // null.
        if (mCameraContext != null && mCameraContext.getContext() != null && mCameraContext.getContext().getResources() != null && mMTCameraLayout != null) {
            mMTCameraLayout.setActivityOrientation(mCameraContext.getContext().getResources().getConfiguration().orientation);
        }

        // Runs even when the lookup returned null.
        dispatchCameraLayoutCreated(mMTCameraLayout);
    }


    /**
     * Sets CREATED before notifying, so a node calling isStartedOrResumed inside onStop already
     * gets false.
     */
    public void dispatchStop() {
        setUiState(UI_STATE_CREATED);
        List<ViewLifecycleNode> viewLifecycleNodes = mManager.getLifecycleNodes().viewLifecycleNodes;
        for (int i = 0; i < viewLifecycleNodes.size(); i++) {
            long timestamp = 0;
            if (TraceUtil.isEnabled()) {
                timestamp = TimeUtil.currentTime();
            }
            viewLifecycleNodes.get(i).onStop(getCameraContext());
            if (TraceUtil.isEnabled()) {
                TraceUtil.recordCost(viewLifecycleNodes.get(i), "onStop", timestamp);
            }
        }
        ArrayList<NodeObserver> nodes = mManager.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof CameraLifecycleNode) {
                ((CameraLifecycleNode) nodes.get(i)).afterStop(getCameraContext());
            }
        }
    }

    /**
     * True from dispatchStart until dispatchStop, including the resumed span; false before the
     * first start and after destroy.
     */
    public boolean isStartedOrResumed() {
        return UI_STATE_STARTED.equals(mUiState) || UI_STATE_RESUMED.equals(mUiState);
    }

    /**
     * Sets DESTROYED first, then view nodes, then after-hooks; the host callbacks notify their own
     * node types after this returns.
     */
    public void dispatchDestroy() {
        setUiState(UI_STATE_DESTROYED);
        List<ViewLifecycleNode> viewLifecycleNodes = mManager.getLifecycleNodes().viewLifecycleNodes;
        for (int i = 0; i < viewLifecycleNodes.size(); i++) {
            long timestamp = 0;
            if (TraceUtil.isEnabled()) {
                timestamp = System.currentTimeMillis();
            }
            viewLifecycleNodes.get(i).onDestroy(getCameraContext());
            if (TraceUtil.isEnabled()) {
                TraceUtil.recordCost(viewLifecycleNodes.get(i), "onDestroy", timestamp);
            }
        }
        ArrayList<NodeObserver> nodes = mManager.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof CameraLifecycleNode) {
                ((CameraLifecycleNode) nodes.get(i)).afterDestroy(getCameraContext());
            }
        }
    }

    /**
     * Must be called before any dispatch method or host callback, since all of them read the
     * manager without a null check.
     */
    @Override
    public void setNodeManager(NodeManager manager) {
        mManager = manager;
    }

    /**
     * Falls back to STARTED, not CREATED, so isResumed turns false while isStartedOrResumed stays
     * true until dispatchStop.
     */
    public void dispatchPause() {
        setUiState(UI_STATE_STARTED);
        List<ViewLifecycleNode> viewLifecycleNodes = mManager.getLifecycleNodes().viewLifecycleNodes;
        for (int i = 0; i < viewLifecycleNodes.size(); i++) {
            long timestamp = 0;
            if (TraceUtil.isEnabled()) {
                timestamp = TimeUtil.currentTime();
            }
            viewLifecycleNodes.get(i).onPause(getCameraContext());
            if (TraceUtil.isEnabled()) {
                TraceUtil.recordCost(viewLifecycleNodes.get(i), "onPause", timestamp);
            }
        }
        // Pause runs three passes over the node list: view nodes, then every PauseNode, then the
        // CameraLifecycleNode after-hooks; a node implementing more than one of these interfaces
        // is called once in each pass.
        ArrayList<NodeObserver> nodes = mManager.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof PauseNode) {
                ((PauseNode) nodes.get(i)).onPause();
            }
        }
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof CameraLifecycleNode) {
                ((CameraLifecycleNode) nodes.get(i)).afterPause(getCameraContext());
            }
        }
        // When enabled at build time, records the camera_release event with the value 2 after
        // every node has paused.
        if (mEnableStatistics) {
            StatisticsManager.getInstance().getEventRecorder().record("camera_release", 2);
        }
    }

    /**
     * Returns the same instance on every call, so its once-only create guard holds across
     * registrations.
     */
    public FragmentCallbackHost getFragmentCallbacks() {
        return mFragmentCallbacks;
    }

    /**
     * Leaves the UI state alone and is not traced; each PermissionResultNode receives the same
     * arrays in list order.
     */
    public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<NodeObserver> nodes = mManager.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof PermissionResultNode) {
                ((PermissionResultNode) nodes.get(i)).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * The view argument is ignored; view-created nodes get the builder's camera context instead.
     */
    public void onFragmentViewCreated(View view, Bundle savedInstanceState) {
        dispatchViewCreated(mCameraContext, savedInstanceState);
    }

    /**
     * True only between dispatchResume and the next pause, stop or destroy.
     */
    public boolean isResumed() {
        return UI_STATE_RESUMED.equals(mUiState);
    }

    /**
     * mCameraContext must be non-null here, since isActivity is called on it after the create
     * passes; the state becomes CREATED before onCreate and the after-hooks run.
     */
    public void dispatchCreate(Bundle savedInstanceState) {
        setUiState(UI_STATE_CREATED);
        List<ViewLifecycleNode> viewLifecycleNodes = mManager.getLifecycleNodes().viewLifecycleNodes;
        // The size is read once, so view nodes appended during this loop are not called in it.
        int size = viewLifecycleNodes.size();
        for (int i = 0; i < size; i++) {
            long timestamp = 0;
            if (TraceUtil.isEnabled()) {
                timestamp = TimeUtil.currentTime();
            }
            viewLifecycleNodes.get(i).onCreate(mCameraContext, savedInstanceState);
            if (TraceUtil.isEnabled()) {
                TraceUtil.recordCost(viewLifecycleNodes.get(i), "onCreate", timestamp);
            }
        }
        ArrayList<NodeObserver> nodes = mManager.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof CameraLifecycleNode) {
                ((CameraLifecycleNode) nodes.get(i)).afterCreate(mCameraContext, savedInstanceState);
            }
        }
        // the view-created dispatch happens right away when the context asks for it
        if (mCameraContext.isActivity()) {
            // Fragment contexts instead reach dispatchViewCreated through
            // FragmentCallbacks.onFragmentViewCreated, once the fragment's view exists.
            dispatchViewCreated(mCameraContext, savedInstanceState);
        }
    }

    /**
     * Goes through ActivityCallbacks, so a second call is dropped by its created flag.
     */
    public void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) {
        getActivityCallbacks().onActivityCreated(activity, savedInstanceState);
    }

    public void dispatchFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        // The fragment must be attached to a FragmentActivity, since the getActivity() result is
        // dereferenced to reach the support FragmentManager.
        getFragmentCallbacks().onFragmentCreated(fragment.getActivity().getSupportFragmentManager(), fragment, savedInstanceState);
    }

    /**
     * Leaves the UI state unchanged; all nodes write into the same outState bundle in list order,
     * so a later node can overwrite a key set by an earlier one.
     */
    public void dispatchSaveInstanceState(Bundle outState) {
        List<ViewLifecycleNode> viewLifecycleNodes = mManager.getLifecycleNodes().viewLifecycleNodes;
        for (int i = 0; i < viewLifecycleNodes.size(); i++) {
            long timestamp = 0;
            if (TraceUtil.isEnabled()) {
                timestamp = System.currentTimeMillis();
            }
            viewLifecycleNodes.get(i).onSaveInstanceState(getCameraContext(), outState);
            if (TraceUtil.isEnabled()) {
                TraceUtil.recordCost(viewLifecycleNodes.get(i), "onSaveInstanceState", timestamp);
            }
        }
        ArrayList<NodeObserver> nodes = mManager.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof CameraLifecycleNode) {
                ((CameraLifecycleNode) nodes.get(i)).afterSaveInstanceState(getCameraContext(), outState);
            }
        }
    }

    /**
     * Sets STARTED before view nodes run onStart, so isStartedOrResumed is already true inside
     * their callbacks.
     */
    public void dispatchStart() {
        setUiState(UI_STATE_STARTED);
        List<ViewLifecycleNode> viewLifecycleNodes = mManager.getLifecycleNodes().viewLifecycleNodes;
        for (int i = 0; i < viewLifecycleNodes.size(); i++) {
            long timestamp = 0;
            if (TraceUtil.isEnabled()) {
                timestamp = TimeUtil.currentTime();
            }
            viewLifecycleNodes.get(i).onStart(getCameraContext());
            if (TraceUtil.isEnabled()) {
                TraceUtil.recordCost(viewLifecycleNodes.get(i), "onStart", timestamp);
            }
        }
        ArrayList<NodeObserver> nodes = mManager.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof CameraLifecycleNode) {
                ((CameraLifecycleNode) nodes.get(i)).afterStart(getCameraContext());
            }
        }
    }

    /**
     * Returns the same instance on every call, so its once-only create guard holds across
     * registrations.
     */
    public ActivityCallbackHost getActivityCallbacks() {
        return mActivityCallbacks;
    }

    /**
     * From here both isResumed and isStartedOrResumed return true, including inside the nodes'
     * onResume.
     */
    public void dispatchResume() {
        setUiState(UI_STATE_RESUMED);
        List<ViewLifecycleNode> viewLifecycleNodes = mManager.getLifecycleNodes().viewLifecycleNodes;
        for (int i = 0; i < viewLifecycleNodes.size(); i++) {
            long timestamp = 0;
            if (TraceUtil.isEnabled()) {
                timestamp = TimeUtil.currentTime();
            }
            viewLifecycleNodes.get(i).onResume(getCameraContext());
            if (TraceUtil.isEnabled()) {
                TraceUtil.recordCost(viewLifecycleNodes.get(i), "onResume", timestamp);
            }
        }
        ArrayList<NodeObserver> nodes = mManager.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof CameraLifecycleNode) {
                ((CameraLifecycleNode) nodes.get(i)).afterResume(getCameraContext());
            }
        }
    }

    /**
     * Maps each fragment callback onto the outer dispatch methods; only create and destroy also
     * notify FragmentLifecycleNode instances.
     */
    private class FragmentCallbacks extends FragmentCallbackHost {
        // creation is dispatched only once
        private boolean created = false;

        @Override
        public void onFragmentSaveInstanceState(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @NonNull Bundle outState) {
            dispatchSaveInstanceState(outState);
        }

        @Override
        public void onFragmentStarted(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
            dispatchStart();
        }

        @Override
        public void onFragmentPaused(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
            dispatchPause();
        }

        @Override
        public void onFragmentResumed(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
            dispatchResume();
        }

        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @NonNull View view, @Nullable Bundle savedInstanceState) {
            // Names the outer method explicitly because this inner method has the same name.
            CameraUiLifecycleProvider.this.onFragmentViewCreated(view, savedInstanceState);
        }

        @Override
        public void onFragmentCreated(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @Nullable Bundle savedInstanceState) {
            // created is set before dispatching and never reset, so any later onFragmentCreated,
            // even after a destroy, is ignored.
            if (!created) {
                created = true;
                dispatchCreate(savedInstanceState);
                // FragmentLifecycleNode instances run only after dispatchCreate has finished its
                // generic create passes and after-hooks.
                ArrayList<NodeObserver> nodes = CameraUiLifecycleProvider.this.mManager.getNodes();
                for (int i = 0; i < nodes.size(); i++) {
                    if (nodes.get(i) instanceof FragmentLifecycleNode) {
                        ((FragmentLifecycleNode) nodes.get(i)).onFragmentCreated(fragmentManager, fragment, savedInstanceState);
                    }
                }
            }
        }

        @Override
        public void onFragmentDestroyed(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
            // Generic teardown runs before FragmentLifecycleNode instances hear of it; destroy has
            // no guard, so each call dispatches again.
            dispatchDestroy();
            ArrayList<NodeObserver> nodes = CameraUiLifecycleProvider.this.mManager.getNodes();
            for (int i = 0; i < nodes.size(); i++) {
                if (nodes.get(i) instanceof FragmentLifecycleNode) {
                    ((FragmentLifecycleNode) nodes.get(i)).onFragmentDestroyed(fragmentManager, fragment);
                }
            }
        }

        @Override
        public void onFragmentStopped(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
            dispatchStop();
        }
    }

    /**
     * Activity counterpart of FragmentCallbacks; ActivityLifecycleNode instances are notified on
     * create and destroy only.
     */
    private class ActivityCallbacks implements ActivityCallbackHost {
        // creation is dispatched only once
        private boolean created;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Same once-only guard as the fragment host; created starts false and is never reset.
            if (!created) {
                created = true;
                dispatchCreate(savedInstanceState);
                ArrayList<NodeObserver> nodes = mManager.getNodes();
                // The size is cached, so nodes added during the create dispatch above are counted,
                // but any added inside this loop are not visited.
                int size = nodes.size();
                for (int i = 0; i < size; i++) {
                    if (nodes.get(i) instanceof ActivityLifecycleNode) {
                        ((ActivityLifecycleNode) nodes.get(i)).onActivityCreated(activity, savedInstanceState);
                    }
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Generic teardown runs before ActivityLifecycleNode instances are told; repeated
            // calls dispatch again.
            dispatchDestroy();
            ArrayList<NodeObserver> nodes = mManager.getNodes();
            int size = nodes.size();
            for (int i = 0; i < size; i++) {
                if (nodes.get(i) instanceof ActivityLifecycleNode) {
                    ((ActivityLifecycleNode) nodes.get(i)).onActivityDestroyed(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            dispatchPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            dispatchResume();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            dispatchSaveInstanceState(outState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            dispatchStart();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            dispatchStop();
        }
    }

    /**
     * cameraContext is required; tagSuffix and enableStatistics default to null and false when
     * their setters are not called.
     */
    public static class Builder {

        private CameraContext cameraContext;
        private String tagSuffix;
        private boolean enableStatistics;

        public Builder(@NonNull CameraContext cameraContext) {
            this.cameraContext = cameraContext;
        }

        /**
         * The constructor reads the builder's fields once, so setter calls made after build do not
         * change an already built provider.
         */
        public CameraUiLifecycleProvider build() {
            return new CameraUiLifecycleProvider(this);
        }

        public Builder setTagSuffix(String tagSuffix) {
            this.tagSuffix = tagSuffix;
            return this;
        }

        public Builder setStatisticsEnabled(boolean enable) {
            this.enableStatistics = enable;
            return this;
        }
    }

}
