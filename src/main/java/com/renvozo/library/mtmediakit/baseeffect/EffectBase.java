/*
 * Holds the state every effect shares: a special id, config path, tag, enabled flag, effect type,
 * and weak references to the editor and player. The constructor generates a fresh special id, then
 * binds to the editor held by the MTMediaManager singleton and that editor's player. If either is
 * missing it logs and leaves both references null, so getEditor and getPlayer return null. The
 * weak references let the editor and player be collected without effects keeping them alive.
 */
package com.renvozo.library.mtmediakit.baseeffect;

import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaManager;
import com.renvozo.library.mtmediakit.event.MediaKitPlayer;
import com.renvozo.library.mtmediakit.model.timeline.MTBaseEffectModel;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;

import java.lang.ref.WeakReference;

public abstract class EffectBase {
    /**
     * Null when binding failed in the constructor or setEditor was never called.
     */
    protected WeakReference<MTMediaEditor> editorRef;
    protected WeakReference<MediaKitPlayer> playerRef;
    private String configPath;
    private boolean enabled = false;
    /**
     * AR_EFFECT until setEffectType changes it.
     */
    private MTMediaEffectType effectType = MTMediaEffectType.AR_EFFECT;
    private String specialId = "";
    public String tag = "";

    public EffectBase() {
        // The id is generated before binding, so an effect has its own id even when binding fails.
        setSpecialId(ArrayUtils.createSpecialId());
        MTMediaManager _manager = MTMediaManager.getInstance();
        WeakReference<MTMediaEditor> editorRef = _manager.getEditorWeakRef();
        if (editorRef != null && editorRef.get() != null) {
            WeakReference<MediaKitPlayer> playerRef = editorRef.get().getPlayerControllerRef();
            if (playerRef == null) {
                LogHelper.warn("MTEffect", "cannot create effect, player is null, mediakit is release");
                // Returns before setEditor, so editorRef also stays null even though an editor
                // existed.
                return;
            }
            setEditor(editorRef);
            setPlayer(playerRef);
        } else {
            LogHelper.warn("MTEffect", "cannot create effect, editor is release, mediakit is release");
        }
    }

    public abstract <T extends MTBaseEffectModel> T createModel();

    public String getConfigPath() {
        return configPath;
    }

    public MTMediaEditor getEditor() {
        // Null both when no reference is set and when its editor has been collected.
        return editorRef != null && editorRef.get() != null ? editorRef.get() : null;
    }

    public MediaKitPlayer getPlayer() {
        return playerRef != null && playerRef.get() != null ? playerRef.get() : null;
    }

    public String getSpecialId() {
        return specialId;
    }

    public String getTag() {
        return tag;
    }

    public MTMediaEffectType getEffectType() {
        return effectType;
    }

    public void onCreate() {

    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Fails only for a null model. Otherwise the effect takes the model's special id, replacing
     * the one generated in the constructor.
     */
    public boolean applyModel(MTBaseEffectModel base) {
        if (base == null)
            return false;
        setSpecialId(base.getSpecialId());
        return true;
    }

    /**
     * Nothing to free at this level, so it always reports success; BaseEffect overrides it to free
     * its tracks.
     */
    public boolean release() {
        return true;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public void setEditor(WeakReference<MTMediaEditor> reference) {
        editorRef = reference;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPlayer(WeakReference<MediaKitPlayer> reference) {
        playerRef = reference;
    }

    protected void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public void setTag(String value) {
        tag = value;
    }

    public void setEffectType(MTMediaEffectType effectType) {
        this.effectType = effectType;
    }

    public abstract boolean isTrackValid();

    public abstract int getTrackId();
}
