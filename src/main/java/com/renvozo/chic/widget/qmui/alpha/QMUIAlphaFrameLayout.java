/*
 * Frame layout that tells a lazily created AlphaViewHelper about each enabled and pressed change,
 * so the helper can adjust transparency, and hands out that same helper through ComponentProvider
 * when asked with AlphaHelperKey.
 */
package com.renvozo.chic.widget.qmui.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvozo.chic.host.ComponentProvider;
import com.renvozo.chic.widget.helper.AlphaHelperKey;
import com.renvozo.chic.widget.helper.AlphaViewHelper;

public class QMUIAlphaFrameLayout extends FrameLayout implements ComponentProvider {

    private AlphaViewHelper alphaViewHelper;
    
    public QMUIAlphaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public QMUIAlphaFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Created on first use, so the setters, the state overrides and getComponent all share one
     * helper per view.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new AlphaViewHelper(this);
        }
        return alphaViewHelper;
    }
    
    /**
     * 该 view disabled 时是否改变透明度来作为 disabled 提示
     *
     * @param changeAlphaWhenDisable {@code true} 改变透明度
     */
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }
    
    /**
     * 该 view pressed 时是否改变透明度来作为 pressed 效果
     *
     * @param changeAlphaWhenPress {@code true} 改变透明度
     */
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // The base state is applied before the helper is told, so the helper acts on a view
        // already in its new state.
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }
    
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }
    
    @Override
    public Object getComponent(Class clazz) {
        // Compared by identity, so only AlphaHelperKey itself matches; any other class, or null,
        // gets null.
        if (clazz == AlphaHelperKey.class) {
            return getAlphaViewHelper();
        }
        return null;
    }
}
