/*
 * Gives the base bottom bar a fixed resource color and a negative bottom margin: 1 dp on
 * full-display screens and 11 dp otherwise, converted to pixels and then negated.
 */
package com.renvozo.chic.millennium.fragment;

import com.renvozo.chic.basecamera.fragment.BaseBottomFragment;
import com.renvozo.chic.millennium.R;
import com.renvozo.chic.utils.DisplayUtils;
import com.renvozo.library.util.display.DimenUtils;
import com.renvozo.library.util.res.ResourceUtils;

public final class MillenniumBottomFragment extends BaseBottomFragment {
    @Override
    protected int getBackgroundColor() {
        return ResourceUtils.getColor(R.color.color_993D54);
    }

    @Override
    protected int getBottomMargin() {
        return -DimenUtils.dpToPx(DisplayUtils.isFullDisplayScreen() ? 1.0F : 11.0F);
    }
}
