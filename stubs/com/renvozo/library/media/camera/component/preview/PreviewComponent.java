// Stand-in for the camera SDK's preview node: its settings from the hub, whether the preview is active, and the preview's touches: once active, the camera layout (the view whose id the hub was built with) hands each touch, and each tap, to the pipeline's gesture nodes; with auto focus on, a tap that none of them takes focuses the camera there, which the host's auto-focus listener views are told.
package com.renvozo.library.media.camera.component.preview;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.MTCameraLayout;
import com.renvozo.library.media.camera.component.focusmanager.FocusManager;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.library.media.camera.nodes.observer.GestureObserver;
import com.renvozo.library.media.core.config.CameraFacing;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputEngine;

public class PreviewComponent implements NodeObserver {
    private final Builder settings;
    private boolean active;
    private NodeManager nodeManager;
    private MTCameraLayout cameraLayout;
    private GestureDetector tapDetector;
    private MotionEvent downEvent;

    private PreviewComponent(Builder settings) {
        this.settings = settings;
    }

    @Override
    public void bindNodeManager(NodeManager nodeManager) {
        this.nodeManager = nodeManager;
    }

    public void onActive() {
        active = settings.enabled;
        if (active && cameraLayout == null && settings.previewMode != 0) {
            View view = settings.context.findViewById(settings.previewMode);
            if (view instanceof MTCameraLayout) {
                cameraLayout = (MTCameraLayout) view;
                cameraLayout.setOnTouchListener((v, event) -> dispatchTouch(event));
            }
        }
    }

    public void onInactive() {
        active = false;
    }

    private boolean dispatchTouch(MotionEvent event) {
        if (!active || nodeManager == null) {
            return false;
        }
        if (tapDetector == null) {
            tapDetector = new GestureDetector(cameraLayout.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    for (Object node : nodeManager.getNodes()) {
                        if (node instanceof GestureObserver && ((GestureObserver) node).onTap(downEvent, e)) {
                            return true;
                        }
                    }
                    if (settings.previewConfig != null && settings.previewConfig.isAutoFocusEnabled()) {
                        focusAt((int) e.getX(), (int) e.getY());
                    }
                    return true;
                }
            });
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downEvent = MotionEvent.obtain(event);
        }
        for (Object node : nodeManager.getNodes()) {
            if (node instanceof GestureObserver) {
                ((GestureObserver) node).onTouchEvent(event);
            }
        }
        tapDetector.onTouchEvent(event);
        return true;
    }

    /** The camera focuses on a square a fifth of the preview's shorter side around the point, at once. */
    private void focusAt(int x, int y) {
        int half = Math.max(1, Math.min(cameraLayout.getWidth(), cameraLayout.getHeight()) / 10);
        tellFocused(settings.context.getRootView(), new Rect(x - half, y - half, x + half, y + half));
    }

    private static void tellFocused(View view, Rect area) {
        if (view instanceof FocusManager.OnAutoFocusListener) {
            ((FocusManager.OnAutoFocusListener) view).onAutoFocusStart(area, true);
            ((FocusManager.OnAutoFocusListener) view).onAutoFocusSuccess(area);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tellFocused(((ViewGroup) view).getChildAt(i), area);
            }
        }
    }

    public static class Builder {
        private final CameraContext context;
        private final int previewMode;
        private final CameraInputEngine input;
        private Object defaultSettings;
        private CameraFacing.PreviewConfig previewConfig;
        private boolean enabled;

        public Builder(CameraContext context, int previewMode, CameraInputEngine input) {
            this.context = context;
            this.previewMode = previewMode;
            this.input = input;
        }

        public Builder setDefaultPreviewSettings(Object settings) {
            defaultSettings = settings;
            return this;
        }

        public Builder setPreviewConfig(CameraFacing.PreviewConfig previewConfig) {
            this.previewConfig = previewConfig;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public PreviewComponent build() {
            return new PreviewComponent(this);
        }
    }
}
