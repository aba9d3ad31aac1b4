/*
 * Abstract base for hub inputs that adds nothing to InputProvider beyond forwarding the tag.
 */
package com.renvozo.library.media.camera.hub.input;

import com.renvozo.library.media.engine.core.input.BaseInput;
import com.renvozo.library.media.engine.core.provider.InputProvider;

/**
 * Hub 输入的公共基类
 *
 * @param <Input>
 */
public abstract class HubInputBase<Input extends BaseInput> extends InputProvider<Input> {
    public HubInputBase(String tag) {
        super(tag);
    }
}
