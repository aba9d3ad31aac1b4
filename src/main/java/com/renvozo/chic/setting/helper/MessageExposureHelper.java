/*
 * Specializes the RecyclerView exposure helper for MessageBean items and adds its own set of
 * integer positions, read through a static accessor that takes the helper instance.
 */
package com.renvozo.chic.setting.helper;

import com.renvozo.chic.setting.bean.MessageBean;
import com.renvozo.chic.utils.RecyclerViewExposureHelper;

import java.util.HashSet;
import java.util.Set;

public final class MessageExposureHelper extends RecyclerViewExposureHelper<MessageBean> {
    private Set<Integer> exposedPositions2 = new HashSet<>();

    public static final Set getExposedPositions2(MessageExposureHelper helper) {
        return helper.exposedPositions2;
    }

    protected MessageExposureHelper() {
        super(null, null);
    }
}
