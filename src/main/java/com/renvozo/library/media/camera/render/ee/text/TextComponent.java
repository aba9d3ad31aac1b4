/*
 * Connects the EE engine's text layers to a TextLayerManager and its TextRenderer, and reports
 * text interaction to a TextEffectCallback. getTextManager, which lazily builds the manager, or
 * bindTextManager must run before the touch, layer and resize methods, because those use the
 * manager and renderer directly. initTextLayers rebuilds wrappers and elements from the engine's
 * layer controller, updateTextLayers refreshes their interactions in place, and resizeCanvas
 * resets layout when size or orientation changes. Touch calls are rotated into layer coordinates
 * and forwarded to the renderer. The renderer's callbacks come back through the inner
 * TextEventHandler, which updates engine flags and notifies the listener.
 */
package com.renvozo.library.media.camera.render.ee.text;

import android.graphics.PointF;

import com.renvozo.library.media.camera.common.ArEffectBase;
import com.renvozo.library.media.camera.render.mtee.EEEngine;
import com.renvozo.library.media.camera.render.ee.text.api.DrawingInfoEvent;
import com.renvozo.library.media.camera.render.ee.text.api.TextComponentApi;
import com.renvozo.library.media.camera.render.ee.text.api.TextDrawingInfo;
import com.renvozo.library.media.camera.render.ee.text.api.TextEffectCallback;
import com.renvozo.library.media.camera.render.ee.text.api.TextInteractionCallback;
import com.renvozo.library.media.camera.render.ee.text.api.TextItem;
import com.renvozo.library.media.camera.render.ee.text.api.TextLayer;
import com.renvozo.library.media.camera.render.ee.text.api.impl.EditableTextItem;
import com.renvozo.library.media.camera.render.ee.text.api.impl.TextItemHandle;
import com.renvozo.library.media.camera.render.ee.text.core.EditDrawingInfo;
import com.renvozo.library.media.camera.render.ee.text.core.LayerBase;
import com.renvozo.library.media.camera.render.ee.text.core.TextElement;
import com.renvozo.library.media.camera.render.ee.text.core.TextLayerManager;
import com.renvozo.library.media.camera.render.ee.text.core.TextLayerWrapper;
import com.renvozo.library.media.camera.render.ee.text.core.TextRenderer;
import com.renvozo.library.media.camera.render.ee.text.core.TouchEventListener;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.camera.util.task.NamedTask;
import com.renvozo.mtee.MTEEInterface;
import com.renvozo.mtee.interaction.MTEELayerController;
import com.renvozo.mtee.interaction.MTEELayerInteraction;
import com.renvozo.mtee.interaction.MTEETextInteraction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextComponent implements TextComponentApi {

    private final String tag;

    private TextEffectCallback listener = null;
    //界面方向
    private int orientation;
    //目前的界面模式
    private int viewMode;
    //画布尺寸
    private int canvasWidth;
    private int canvasHeight;

    /**
     * Raw, unrotated values of the latest touch, kept so the event handler can replay onTouchEnd
     * with them.
     */
    private float touchX, touchY;
    private int touchOrientation;
    /**
     * Set by onTouchEnd and cleared by onTouchBegin; the event handler also clears it after
     * sending one onTextLayerEnd, so each touch end is reported at most once.
     */
    private boolean touchEnded;
    /**
     * Set by every touch call and consumed by the next resizeCanvas, which then does a plain
     * refresh instead of the orientation-change path.
     */
    private boolean pendingRedraw;

    private final TextEventHandler eventHandler;
    private TextRenderer drawer;
    private TextLayerManager textLayerManager;
    private final EEEngine renderHost;

    /**
     * Scratch object reused for every drawing-info edit, so the listener receives the same
     * instance each time and its contents are overwritten by the next edit.
     */
    private final TextDrawingInfo tempInfo = new TextDrawingInfo();

    /**
     * When true, all three touch methods return before recording or forwarding anything.
     */
    private boolean locked = false;

    /**
     * Makes initTextLayers send onTextReady only once; resizeCanvas clears it so the next
     * initTextLayers sends it again.
     */
    private boolean layoutInitialized = false;

    /**
     * Creates neither the manager nor the renderer; drawer stays null until getTextManager or
     * bindTextManager runs.
     */
    public TextComponent(EEEngine host, String suffix) {
        tag = "EETextComponent" + suffix;
        renderHost = host;
        eventHandler = new TextEventHandler(host);
    }

    /**
     * Replaces any existing manager with a new one and configures its renderer; the numeric
     * settings are passed through unchanged.
     */
    private void initDrawer() {
        textLayerManager = new TextLayerManager();
        drawer = textLayerManager.getRenderer();
        drawer.setTouchEnabled(true);
        drawer.setTag(0);
        drawer.setMode(0);
        drawer.setEditable(false);
        drawer.setSelectable(true);
        drawer.setTouchRadius(8);
        drawer.setLineWidth(25);
        drawer.setShowBorder(true);
        drawer.setRotateStep(2);
        drawer.setScaleStep(5);
        drawer.addRotation(0);
        drawer.addRotation(90);
        drawer.addRotation(180);
        drawer.addRotation(270);
        drawer.addPosition(0, 0);
        drawer.addPosition(1, 0);
        drawer.addPosition(1, 100);
        drawer.addPosition(1, -100);
    }

    // Codes 1-4 when front is set, 5-8 otherwise
    public int mapRotationToOrientation(boolean front, int orientation) {
        switch (orientation) {
            case 0:
            default:
                return front ? 1 : 5;
            case 90:
                return front ? 4 : 8;
            case 180:
                return front ? 3 : 7;
            case 270:
                return front ? 2 : 6;
        }
    }

    /**
     * Rotates a normalized point by the orientation code. For (0.2, 0.3): code 2 gives (0.3, 0.8),
     * code 3 gives (0.8, 0.7), code 4 gives (0.7, 0.2). Any other code, including the field's
     * initial 0, yields the origin.
     */
    private PointF mapTouchPoint(float x, float y, int orientation) {
        switch (orientation) {
            case 1:
            case 5:
                return new PointF(x, y);
            case 2:
            case 6:
                return new PointF(y, 1 - x);
            case 3:
            case 7:
                return new PointF(1 - x, 1 - y);
            case 4:
            case 8:
                return new PointF(1 - y, x);
            default:
                return new PointF();
        }
    }

    public void onTouchMove(float x, float y, int orientation) {
        if (locked) {
            return;
        }
        touchX = x;
        touchY = y;
        touchOrientation = orientation;
        if (CameraLog.isDebugEnabled()) {
            CameraLog.d(tag, "TouchMove " + x + "," + y);
        }
        // The point is rotated by the component's stored orientation, while the renderer receives
        // the caller's orientation argument unchanged.
        PointF pt = mapTouchPoint(x, y, this.orientation);
        drawer.onTouchMove(pt.x, pt.y, orientation);
        pendingRedraw = true;
    }

    public void onTouchEnd(float x, float y, int orientation) {
        if (locked) {
            return;
        }
        touchEnded = true;
        touchX = x;
        touchY = y;
        touchOrientation = orientation;
        if (CameraLog.isDebugEnabled()) {
            CameraLog.d(tag, "TouchEnd " + x + "," + y);
        }
        PointF pt = mapTouchPoint(x, y, this.orientation);
        drawer.onTouchEnd(pt.x, pt.y, orientation);
        pendingRedraw = true;
    }

    public void onTouchBegin(float x, float y, int orientation) {
        if (locked) {
            return;
        }
        touchEnded = false;
        touchX = x;
        touchY = y;
        touchOrientation = orientation;
        if (CameraLog.isDebugEnabled()) {
            CameraLog.d(tag, "TouchBegin " + x + "," + y);
        }
        PointF pt = mapTouchPoint(x, y, this.orientation);
        // prepareTouch must see the mapped point before onTouchBegin starts the gesture.
        drawer.prepareTouch(pt);
        drawer.onTouchBegin(pt.x, pt.y, orientation);
        pendingRedraw = true;
    }


    /**
     * Uses setTouchListener, whereas bindTextManager attaches the same handler through the
     * renderer's bindEventListener.
     */
    public void bindEventListener() {
        drawer.setTouchListener(eventHandler);
    }

    public void clearTextData() {
        clearData(false);
    }

    public void initTextLayers(MTEEInterface eeInterface, long traceId) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.d(tag, "setTAG:" + traceId);
        }

        // Both the manager and the renderer are emptied first, so nothing from a previous effect
        // survives the rebuild.
        textLayerManager.clear();
        drawer.clearDrawers();
        MTEELayerController controller = eeInterface.getLayerController();
        textLayerManager.updateController(controller);
        final MTEELayerInteraction[] result = controller == null ? null : controller.getAllLayer();

        int size = result == null ? 0 : result.length;
        List<TextLayerWrapper> textLayers = new ArrayList<>();
        List<TextLayer> texts = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MTEELayerInteraction layer = result[i];
            if (layer == null) {
                continue;
            }
            // Layers without a text-function vector get no wrapper, and neither do null entries.
            final MTEETextInteraction[] textFuncs = layer.getTextFuncStructVector();
            if (textFuncs == null) {
                continue;
            }
            TextLayerWrapper textWrapper = new TextLayerWrapper(layer);
            textLayers.add(textWrapper);
            texts.add(textWrapper.getHandle());
            // The default-position flag is only set while the manager still reports no layers.
            if (!textLayerManager.hasLayers()) {
                textLayerManager.setHasDefaultPosition(textWrapper.isDefaultPosition());
            }
            if (CameraLog.isDebugEnabled()) {
                CameraLog.d(tag, "init default position:" + textWrapper.getDefaultPosition()
                        + " canvas:" + Arrays.toString(textWrapper.getCanvas()));
            }
            for (int j = 0; j < textFuncs.length; j++) {
                // Element ids are the wrapper id plus the index: wrapper "a" with three functions
                // gives "a_0", "a_1" and "a_2". The index j is the same position that
                // updateTextLayers uses to match elements.
                TextElement textElement = new TextElement(textWrapper.getId() + "_" + j, textWrapper, textFuncs[j]);
                textWrapper.addElement(textElement);
            }
        }

        textLayerManager.setLayerData(textLayers, texts);
        drawer.setLayerManager(textLayerManager);
        drawer.setLayers(textLayerManager.getWrappers());

        int textLayerSize = textLayerManager.getLayers().size();
        if (CameraLog.isDebugEnabled()) {
            CameraLog.d(tag, "layer size:" + size + " hasText:" + textLayerSize);
        }
        // With no text layers there are no callbacks, and layoutInitialized stays unchanged, so
        // onTextReady is not sent.
        if (textLayerSize <= 0) {
            return;
        }
        boolean singleText = textLayerSize == 1;
        //刚进入的时候，每次都取第一个文字即可
        TextLayer first = textLayerManager.getLayers().get(0);
        TextEffectCallback listener = this.listener;
        if (listener != null) {
            List<TextItem> items = first.getItems();
            int itemSize = items.size();
            // Only the first editable item of the first layer gets onItemInit and a refresh; the
            // break stops after it, and non-editable items are skipped.
            for (int i = 0; i < itemSize; i++) {
                TextItem item = items.get(i);
                if (!item.isEditable()) {
                    continue;
                }
                if (listener instanceof TextInteractionCallback) {
                    ((TextInteractionCallback) listener).onItemInit(this, item, singleText);
                }
                if (item instanceof EditableTextItem) {
                    ((EditableTextItem) item).refresh();
                }
                break;
            }
            if (listener instanceof TextInteractionCallback) {
                ((TextInteractionCallback) listener).onLayerInit(this, first, singleText);
            }
            if (first instanceof TextItemHandle) {
                ((TextItemHandle) first).refresh();
            }

            // Layers are marked changed before onInitTextLayers so the listener sees the
            // initialized state.
            textLayerManager.notifyLayersChanged();
            if (CameraLog.isDebugEnabled()) {
                CameraLog.d(tag, "onInitTextLayers callback:" + listener);
            }
            listener.onInitTextLayers(this, textLayerManager.getLayers());
        }

        if (!layoutInitialized) {
            notifyListenerReady();
            layoutInitialized = true;
        }
    }

    public void resizeCanvas(int width, int height, int orientation, int viewMode, boolean orientationChanged, int cameraFacing, ArEffectBase arEffect) {
        this.viewMode = viewMode;
        boolean notifyNeeded = false;
        // A coarse change needs both a camera facing other than 1 and a new orientation. With
        // facing 1 the stored orientation is not updated here.
        boolean orientationCoarseChanged = cameraFacing != 1
                && this.orientation != orientation;

        if (orientationCoarseChanged) {
            this.orientation = orientation;
        }
        // The layout is kept when a previous height exists, the aspect ratios differ by at most
        // 0.05, and there is no coarse change. For example, 1080x1920 (0.5625) to 720x1280
        // (0.5625) only updates the size. 1080x1920 to 1080x1440 (0.75) differs by 0.1875 and
        // takes the full reset below.
        if (textLayerManager.getCanvasHeight() != 0
                && !(Math.abs((float) textLayerManager.getCanvasWidth() / textLayerManager.getCanvasHeight() - (float) width / height) > 0.05)
                && !orientationCoarseChanged) {
            if (textLayerManager.getCanvasWidth() != width || textLayerManager.getCanvasHeight() != height) {
                textLayerManager.setCanvasSize(width, height);
            }
        } else {
            textLayerManager.setCanvasSize(width, height);
            textLayerManager.updateCanvasSize(width, height);
            // Padding is 5% of the width; a width of 1080 gives 54.
            drawer.setPadding((int) (0.05f * width));
            if (CameraLog.isDebugEnabled()) {
                CameraLog.d(tag, "resizeCanvas w-h:" + textLayerManager.getOrientedWidth() + "-" + textLayerManager.getOrientedHeight()
                        + " orientation:" + orientation);
            }
            // The manager and renderer get the orientation argument even when the stored field was
            // not updated because facing is 1.
            textLayerManager.setOrientation(orientation);
            textLayerManager.reset();
            drawer.updateCanvas(textLayerManager.getOrientedWidth(), textLayerManager.getOrientedHeight(), orientation);
            textLayerManager.refreshLayers();
            // Forces the refresh path below after any full reset.
            orientationCoarseChanged = true;
        }
        TextEffectCallback listener = this.getListener();
        if (listener != null && listener.isResizeHandled(this)
                && !orientationChanged) {
            // Compares against the size from the previous call, held in canvasWidth and
            // canvasHeight rather than in the manager. This lets layers still at their default
            // position be moved back to it after an aspect change such as 1080x1920 to 1080x1440.
            if (canvasHeight != 0 && height != 0 && Math.abs(canvasWidth * 1f / canvasHeight - width * 1f / height) > 0.05f) {
                notifyNeeded = true;
                List<TextLayerWrapper> arTextLayers = textLayerManager.getWrappers();
                int arTextLayerSize = arTextLayers == null ? 0 : arTextLayers.size();
                boolean positionChanged = false;
                for (int i = 0; i < arTextLayerSize; i++) {
                    LayerBase textLayerWrapper = arTextLayers.get(i);
                    if (textLayerWrapper.isDefaultPosition()) {
                        if (CameraLog.isDebugEnabled()) {
                            CameraLog.d(tag, "reset to default position:" + textLayerWrapper.getDefaultPosition()
                                    + " canvas:" + Arrays.toString(textLayerWrapper.getCanvas()));
                        }
                        textLayerWrapper.setPosition(textLayerWrapper.getDefaultPosition());
                        positionChanged = true;
                    }
                }
                if (positionChanged) {
                    refreshCanvas();
                    textLayerManager.refreshLayers();
                }
            }
        }

        //刷新参数
        canvasWidth = width;
        canvasHeight = height;
        //进行重置，并展示
        if (!textLayerManager.isTextEffectActive()) {
            return;
        }
        // A pending touch redraw takes priority. The orientation refresh and onTextsReset are then
        // skipped in this call even when notifyNeeded is set.
        if (pendingRedraw) {
            refreshCanvas();
            pendingRedraw = false;
        } else if (orientationCoarseChanged) {
            refreshCanvas();
            textLayerManager.refreshLayers();
            if (notifyNeeded) {
                TextEffectCallback callback = getListener();
                if (callback != null) {
                    callback.onTextsReset(this);
                }
            }
        }
        // Clearing this lets the next initTextLayers send onTextReady again.
        layoutInitialized = false;
        drawer.setOrientation(orientation);
        drawer.refresh();
    }

    /**
     * Refreshes interactions of the existing wrappers and elements in place, matched by index; it
     * never rebuilds them.
     */
    public void updateTextLayers(MTEEInterface eeInterface, long traceId) {
        if (!textLayerManager.isTextEffectActive()) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.d(tag, "curr has not text effect");
            }
            return;
        }
        MTEELayerController controller = eeInterface.getLayerController();
        textLayerManager.updateController(controller);
        final MTEELayerInteraction[] allLayers = controller == null ? null : controller.getAllLayer();
        int size = allLayers == null ? 0 : allLayers.length;
        List<TextLayerWrapper> oldLayers = textLayerManager.getWrappers();
        int oldSize = oldLayers.size();
        // On a count mismatch nothing is updated, and the method returns after a debug warning.
        if (oldSize != size) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.w(tag, "oldTextSize:" + oldSize + " newTextSize:" + size);
            }
            return;
        }

        for (int i = 0; i < size; i++) {
            MTEELayerInteraction layer = allLayers[i];
            TextLayerWrapper wrapper = oldLayers.get(i);
            wrapper.updateInteraction(layer);
            final MTEETextInteraction[] textFuncs = layer.getTextFuncStructVector();
            int textFuncSize = textFuncs == null ? 0 : textFuncs.length;
            List<TextElement> textElements = wrapper.getElements();
            // Elements are matched to text functions by position j; a null vector updates no
            // elements.
            for (int j = 0; j < textFuncSize; j++) {
                TextElement element = textElements.get(j);
                element.updateInteraction(textFuncs[j]);
            }
        }
    }

    @Override
    public List<TextLayer> getTextLayers() {
        // Refreshed first so callers get current layer state.
        textLayerManager.refreshLayers();
        return textLayerManager.getLayers();
    }

    @Override
    public void updateTexts(final List<TextItem> items) {
        // Runs later on the render host's draw queue, not on the calling thread.
        renderHost.runOnDraw(new NamedTask("updateTexts") {
            @Override
            public void execute() {
                int size = items == null ? 0 : items.size();
                EditableTextItem refresh = null;
                for (int i = 0; i < size; i++) {
                    TextItem item = items.get(i);
                    if (item instanceof EditableTextItem) {
                        EditableTextItem editable = (EditableTextItem) item;
                        // One invalid editable item aborts the whole task. Items already refreshed
                        // stay refreshed, but the renderer list and canvas are not updated.
                        if (!editable.isValid()) {
                            if (CameraLog.isDebugEnabled()) {
                                CameraLog.d(tag, "update texts ignore, text is invalid");
                            }
                            return;
                        }
                        editable.refresh();
                        // Only the first editable item's handle supplies the text list for the
                        // renderer; items of other types are ignored.
                        if (refresh == null) {
                            refresh = editable;
                        }
                    }
                }
                if (refresh != null && refresh.getItemHandle() instanceof TextItemHandle) {
                    drawer.updateTextList(((TextItemHandle) refresh.getItemHandle()).getTexts());
                }
                refreshCanvas();
            }
        });
    }

    /**
     * Does nothing unless a text effect is active. With isNeedNotify the engine text is also
     * unlocked and onTextClear is sent; clearTextData passes false.
     */
    public void clearData(boolean isNeedNotify) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.i(tag, "clearData:" + textLayerManager.isTextEffectActive()
                    + " isNeedNotify:" + isNeedNotify);
        }
        if (!textLayerManager.isTextEffectActive()) {
            return;
        }
        drawer.clearDrawers();
        textLayerManager.clear();
        renderHost.setTextSelected(false);
        renderHost.setTextInteractive(true);
        if (isNeedNotify) {
            renderHost.setTextLocked(false);
            TextEffectCallback listener = getListener();
            if (listener != null) {
                listener.onTextClear(this);
            }
        }
    }

    public void releaseDrawer() {
        drawer.release();
    }


    /**
     * Resets layout only; the null check lets this run before a manager exists.
     */
    public void refreshCanvas() {
        if (textLayerManager != null) {
            textLayerManager.reset();
        }
    }

    public TextEffectCallback getListener() {
        return listener;
    }

    /**
     * First call builds the manager and renderer through initDrawer; later calls return the same
     * manager.
     */
    public TextLayerManager getTextManager() {
        if (textLayerManager == null) {
            initDrawer();
        }
        return textLayerManager;
    }


    /**
     * Adopts an externally created manager and its renderer, resets viewMode to 0, and drops any
     * pending redraw.
     */
    public void bindTextManager(TextLayerManager manager, int orientation) {
        textLayerManager = manager;
        drawer = textLayerManager.getRenderer();
        drawer.bindEventListener(eventHandler);
        this.orientation = orientation;
        viewMode = 0;
        pendingRedraw = false;
    }

    /**
     * Empties the layers but keeps the manager, pointing it at the engine's current controller.
     */
    public void reloadLayers(MTEEInterface eeInterface) {
        textLayerManager.clearLayers();
        textLayerManager.updateController(eeInterface.getLayerController());
    }


    public boolean hasTextLayers() {
        return textLayerManager != null && textLayerManager.hasLayers();
    }

    public void notifyListenerReady() {
        TextEffectCallback callback = this.getListener();
        if (callback != null) {
            callback.onTextReady(this);
        }
    }


    /**
     * Receives renderer callbacks and turns them into engine flags and listener calls, using the
     * outer component's listener and touch state.
     */
    private class TextEventHandler implements TouchEventListener {
        private final EEEngine renderHost;

        public TextEventHandler(EEEngine host) {
            renderHost = host;
        }

        /**
         * A null source leaves the acceptor unchanged. Vertex values are copied into a fresh
         * four-slot array, not shared. When the source has no vertices, the acceptor keeps those
         * from the previous copy, because tempInfo is reused.
         */
        private void copyTextInfo(TextDrawingInfo acceptor, TextDrawingInfo info) {
            if (info == null) {
                return;
            }
            acceptor.rotation = info.rotation;
            acceptor.handle = info.handle;
            acceptor.scale = info.scale;
            if (info.vertices != null) {
                acceptor.vertices = new PointF[4];
                for (int i = 0; i < info.vertices.length; i++) {
                    if (acceptor.vertices[i] == null) {
                        acceptor.vertices[i] = new PointF();
                    }
                    acceptor.vertices[i].x = info.vertices[i].x;
                    acceptor.vertices[i].y = info.vertices[i].y;
                }
            }
        }


        //并设定编辑标记
        private TextItemHandle getTextItemHandle(TextLayerWrapper textLayerWrapper) {
            TextItemHandle handle = null;
            if (textLayerWrapper != null) {
                handle = textLayerWrapper.getHandle();
            }
            // Every callback that obtains its handle here marks it edited, including select,
            // focus, press and release.
            if (handle != null) {
                handle.markEdited();
            } else {
                handle = null;
            }
            return handle;
        }


        @Override
        public void onDrawingInfoEdit(TextLayerWrapper textLayerWrapper, TextDrawingInfo drawingInfo, int type) {
            TextItemHandle handle = null;
            TextDrawingInfo info = null;
            // With null drawing info the listener gets a null handle and null info.
            if (drawingInfo != null) {
                info = tempInfo;
                copyTextInfo(info, drawingInfo);
                handle = getTextItemHandle(textLayerWrapper);
                info.handle = handle;
            }
            TextEffectCallback eventListener = listener;
            // If the listener returns true, the last touch is replayed as a touch end. Because
            // that sets touchEnded, onTextLayerEnd follows in the same call unless the component
            // is locked.
            if (eventListener != null && eventListener.onDrawingInfoEdit(TextComponent.this, handle, info, viewMode)) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.d(tag, "handleTouchEnd from editDrawingInfoEvent");
                }
                onTouchEnd(touchX, touchY, touchOrientation);
            }
            if (touchEnded) {
                touchEnded = false;
                if (eventListener != null) {
                    eventListener.onTextLayerEnd(TextComponent.this, getTextItemHandle(textLayerWrapper));
                }
            }
        }

        @Override
        public void onTextLayerSelect(TextLayerWrapper textLayerWrapper, boolean isSelect) {
            // The engine selection flag is updated before the listener is told.
            renderHost.setTextSelected(isSelect);
            TextEffectCallback eventListener = listener;
            if (eventListener != null) {
                eventListener.onTextSelect(TextComponent.this, getTextItemHandle(textLayerWrapper), isSelect);
            }
        }

        @Override
        public void onLockChanged(boolean isLock) {
            renderHost.setTextLocked(isLock);
        }

        @Override
        public void onInteractionChanged(boolean isInteractive) {
            renderHost.setTextInteractive(isInteractive);
        }

        @Override
        public void onTextLayerFocus(TextLayerWrapper textLayerWrapper, boolean isFocus) {
            TextEffectCallback eventListener = listener;
            if (eventListener != null) {
                eventListener.onTextFocus(TextComponent.this, getTextItemHandle(textLayerWrapper), isFocus);
            }
        }

        @Override
        public void onTextEdit(TextElement element, boolean isEditing) {
            TextEffectCallback textEffectCallback = listener;
            // The handle for onTextLayerEnd comes from the element's text item, not from a layer
            // wrapper.
            TextItem textItem = element.getTextItem();
            if (textEffectCallback != null && textEffectCallback.onTextEdit(TextComponent.this, textItem, isEditing)) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.d(tag, "handleTouchEnd from editTextEvent");
                }
                onTouchEnd(touchX, touchY, touchOrientation);
            }
            if (touchEnded) {
                touchEnded = false;
                if (textEffectCallback != null) {
                    textEffectCallback.onTextLayerEnd(TextComponent.this, textItem.getItemHandle());
                }
            }
        }

        @Override
        public void onTextLayerTouch(TextLayerWrapper textLayerWrapper, EditDrawingInfo info) {
            TextEffectCallback eventListener = listener;
            // The handle is read directly, so this event does not mark it edited; the wrapper must
            // be non-null.
            TextItemHandle handle = textLayerWrapper.getHandle();
            if (eventListener != null) {
                eventListener.onTextTouch(TextComponent.this, handle, new DrawingInfoEvent(info));
            }
        }

        @Override
        public void onTextLayerPressed(TextLayerWrapper textLayerWrapper) {
            TextEffectCallback eventListener = listener;
            if (eventListener != null) {
                eventListener.onTextLayerPressed(TextComponent.this, getTextItemHandle(textLayerWrapper));
            }
        }

        @Override
        public void onCustomVertexEvent(TextLayerWrapper textLayerWrapper, int x, int y) {
            TextEffectCallback eventListener = listener;
            TextItemHandle handle = textLayerWrapper.getHandle();
            // Same replay rule as onDrawingInfoEdit. The handle is not marked edited here.
            if (eventListener != null && eventListener.onCustomVertexEvent(TextComponent.this, handle, x, y)) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.d(tag, "handleTouchEnd from customVertexEvent");
                }
                onTouchEnd(touchX, touchY, touchOrientation);
            }
            if (touchEnded) {
                touchEnded = false;
                if (eventListener != null) {
                    eventListener.onTextLayerEnd(TextComponent.this, handle);
                }
            }
        }

        @Override
        public void invalidClickEvent() {
            // A click on no text clears the engine's selection before the listener is told.
            renderHost.setTextSelected(false);
            TextEffectCallback eventListener = listener;
            if (eventListener != null) {
                eventListener.onInvalidClick(TextComponent.this);
            }
        }


        @Override
        public void onTextLayerRelease(TextLayerWrapper textLayerWrapper) {
            TextEffectCallback eventListener = listener;
            if (eventListener != null) {
                eventListener.onTextRelease(TextComponent.this, getTextItemHandle(textLayerWrapper));
            }
        }
    }

}
