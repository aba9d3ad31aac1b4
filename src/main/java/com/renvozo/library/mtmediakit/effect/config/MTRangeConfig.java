/*
 * Holds how an effect is bound in the editor: the special ids of its targets, an action range, a
 * bind type, and detection and composite flags. Every config method sets fields and returns this,
 * so calls can be chained. Binding by clip id or PIP effect id first resolves special ids through
 * an editor that getEditor fetches lazily from MTMediaManager. Every id path then ends in
 * configBindMultiTargetSpecialIds, which falls back to the default ids and the canvas range. clear
 * and the field initializers give the same defaults, and clone copies the settings but not the
 * editor reference.
 */
package com.renvozo.library.mtmediakit.effect.config;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.renvozo.library.mtmediakit.baseeffect.EffectBase;
import com.renvozo.library.mtmediakit.constants.EditDefaults;
import com.renvozo.library.mtmediakit.constants.MTAREffectActionRange;
import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.constants.MTMediaSpecialIdConstants;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaManager;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;

import java.lang.ref.WeakReference;

@Keep
public class MTRangeConfig extends MTBaseRangeConfig {
    public static final String TAG = "MTRangeConfig";

    /**
     * Starts as the shared default array itself, not a copy; clear and the fallback in
     * configBindMultiTargetSpecialIds assign that same reference again.
     */
    public String[] mBindMultiTargetSpecialIds = MTMediaSpecialIdConstants.DEFAULT_MULTI_SPECIAL_ID;

    public int mBindType = 1;

    public MTAREffectActionRange mActionRange = EditDefaults.canvasRange;

    /**
     * 是否开启人脸检测
     */
    public boolean mBindDetection = false;

    public boolean mEffectXComposite = false;

    /**
     * Transient so serialization skips it, and weak so holding a config does not keep the editor
     * alive; only getEditor fills or refills it.
     */
    @Nullable
    protected transient WeakReference<MTMediaEditor> mEditor;

    public MTRangeConfig() {
        this(TAG);
    }

    public MTRangeConfig(String tag) {
        super(tag);
    }

    /**
     * Restores the same values the field initializers give; mEditor is left as it is.
     */
    public void clear() {
        this.mBindType = 1;
        this.mActionRange = EditDefaults.canvasRange;
        this.mBindDetection = false;
        this.mEffectXComposite = false;
        this.mBindMultiTargetSpecialIds = MTMediaSpecialIdConstants.DEFAULT_MULTI_SPECIAL_ID;
        LogHelper.debug(TAG, "clear");
    }

    /**
     * The new instance gets the bind type, action range, target special ids, detection and
     * composite flags. It holds no editor reference until getEditor() is called.
     */
    @Override
    public Object clone() {
        MTRangeConfig config = new MTRangeConfig();
        config.configBindType(this.mBindType)
                .configActionRange(this.mActionRange)
                .configBindDetection(mBindDetection)
                .configEffectXComposite(mEffectXComposite);
        // The id array is shared with this instance, not copied, so changing an element through
        // either config shows in both.
        config.mBindMultiTargetSpecialIds = this.mBindMultiTargetSpecialIds;
        return config;
    }

    public MTRangeConfig configBindType(int bindType) {
        this.mBindType = bindType;
        return this;
    }

    /**
     * 选哟设置是否绑定多个多个目标rangeConfig信息
     * <p>
     * ids 为空或无效时回退到默认的特殊 id 与作用域
     *
     * @param actionRange {@link MTAREffectActionRange#RANGE_VIDEO},{@link MTAREffectActionRange#RANGE_PIP}
     * @param ids
     */
    public MTRangeConfig configBindMultiTargetSpecialIds(MTAREffectActionRange actionRange, String... ids) {
        // The fallback replaces the range as well as the ids:
        // configBindMultiTargetSpecialIds(RANGE_PIP) with no ids ends with the default ids and
        // canvasRange, not RANGE_PIP.
        if (ids == null || ids.length == 0 || !ArrayUtils.isValid(ids)) {
            ids = MTMediaSpecialIdConstants.DEFAULT_MULTI_SPECIAL_ID;
            actionRange = EditDefaults.canvasRange;
        }
        this.mBindMultiTargetSpecialIds = ids;
        this.mActionRange = actionRange;
        return this;
    }

    /**
     * 选哟设置是否绑定多个ClipId
     *
     * @param clipIds clipId
     */
    public MTRangeConfig configBindMultiMediaClipId(int[] clipIds) {
        // Without an editor, or when the editor returns no ids, the config comes back unchanged,
        // so the caller cannot tell the bind was skipped.
        MTMediaEditor editor = getEditor();
        if (editor == null) {
            return this;
        }
        String[] ids = editor.getSpecialIds(clipIds);
        if (ids == null) {
            return this;
        }
        return configBindMultiTargetSpecialIds(MTAREffectActionRange.RANGE_VIDEO, ids);
    }

    /**
     * 选哟设置是否绑定单个ClipId
     *
     * @param clipId clipId
     */
    public MTRangeConfig configBindMediaClipId(int clipId) {
        MTMediaEditor editor = getEditor();
        if (editor == null) {
            return this;
        }
        // Reuses the array lookup by wrapping the one clip id; a null result leaves the config
        // unchanged.
        String[] ids = editor.getSpecialIds(new int[]{clipId});
        if (ids == null) {
            return this;
        }
        return configBindMultiTargetSpecialIds(MTAREffectActionRange.RANGE_VIDEO, ids);
    }

    /**
     * 选哟设置是否绑定单个PipEffectId
     *
     * @param pipEffectId pipEffectId
     */
    public MTRangeConfig configBindPipEffectId(int pipEffectId) {
        MTMediaEditor editor = getEditor();
        if (editor == null) {
            return this;
        }
        // Only an effect of PIP type with this id counts; its single special id is then bound with
        // RANGE_PIP.
        EffectBase pipEffect = editor.getEffectOfType(pipEffectId, MTMediaEffectType.PIP);
        if (pipEffect == null) {
            return this;
        }
        return configBindMultiTargetSpecialIds(MTAREffectActionRange.RANGE_PIP, pipEffect.getSpecialId());
    }

    /**
     * 选哟设置是否绑定多个多个目标rangeConfig信息
     *
     * @param ids
     */
    public MTRangeConfig configBindMultiMediaTargetSpecialIds(String... ids) {
        return configBindMultiTargetSpecialIds(MTAREffectActionRange.RANGE_VIDEO, ids);
    }


    /**
     * 选哟设置是否绑定单个目标rangeConfig信息
     *
     * @param id
     */
    public MTRangeConfig configBindMediaTargetSpecialId(String id) {
        // Varargs wraps the one id into a one-element array before the shared validation and
        // fallback.
        return configBindMultiTargetSpecialIds(MTAREffectActionRange.RANGE_VIDEO, id);
    }

    /**
     * 设置作用域，[视频图层范围，画中画图层范围，全画布范围...]
     */
    public MTRangeConfig configActionRange(MTAREffectActionRange actionRange) {
        this.mActionRange = actionRange;
        return this;
    }


    /**
     * 设置是否开启人脸检测
     *
     * @param bind
     */
    public MTRangeConfig configBindDetection(boolean bind) {
        this.mBindDetection = bind;
        return this;
    }

    /**
     * 已不推荐使用此方法，请使用{@link MTRangeConfig#configBindDetection(boolean)}
     *
     * @param open
     */
    @Deprecated
    public MTRangeConfig configOpenFaceDetection(boolean open) {
        return configBindDetection(open);
    }

    public MTRangeConfig configEffectXComposite(boolean composite) {
        this.mEffectXComposite = composite;
        return this;
    }

    /**
     * @return 编辑器，已被释放时返回 null
     */
    @Nullable
    public MTMediaEditor getEditor() {
        // Fetches again when nothing is cached or the cached editor has been collected; on success
        // the manager's weak reference is cached, and the returned editor can still be null if
        // that reference is already cleared.
        if (this.mEditor == null || this.mEditor.get() == null) {
            WeakReference<MTMediaEditor> editWeakReference = MTMediaManager.getInstance().getEditorWeakRef();
            if (editWeakReference == null) {
                LogHelper.warn(TAG, "cannot create MTRangeConfig, editor is release, mediakit is release");
                return null;
            }
            this.mEditor = editWeakReference;
        }
        return this.mEditor.get();
    }
}
