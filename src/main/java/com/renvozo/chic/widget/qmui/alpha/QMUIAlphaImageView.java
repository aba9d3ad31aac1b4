/*
 * Image view that forwards each enabled and pressed change to a lazily created AlphaViewHelper and
 * exposes that helper both through a public getter and through getComponent for AlphaHelperKey.
 */
package com.renvozo.chic.widget.qmui.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.renvozo.chic.host.ComponentProvider;
import com.renvozo.chic.widget.helper.AlphaHelperKey;
import com.renvozo.chic.widget.helper.AlphaViewHelper;

public class QMUIAlphaImageView extends AppCompatImageView implements ComponentProvider{

    private AlphaViewHelper alphaViewHelper;

    public QMUIAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIAlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lazy creation keeps one helper per view; being public, it gives outside code the same
     * instance getComponent returns.
     */
    public AlphaViewHelper getAlphaViewHelper(){
        if (alphaViewHelper == null){
            alphaViewHelper = new AlphaViewHelper(this);
        }
        return alphaViewHelper;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super runs first so the helper reacts to state already applied to the view.
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this,enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this,pressed);
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable){
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress){
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }
    
    @Override
    public Object getComponent(Class clazz) {
        // Identity check: only AlphaHelperKey.class yields the helper, anything else yields null.
        if (clazz == AlphaHelperKey.class) {
            return getAlphaViewHelper();
        }
        return null;
    }
}
