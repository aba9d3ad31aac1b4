/*
 * Text view that reports each enabled and pressed change to one lazily created AlphaViewHelper and
 * lets callers configure it, both whether alpha changes at all and which alpha values are used for
 * the disabled and pressed states. The same helper is available through the public getter and
 * through getComponent for AlphaHelperKey.
 */
package com.renvozo.chic.widget.qmui.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvozo.chic.host.ComponentProvider;
import com.renvozo.chic.widget.helper.AlphaHelperKey;
import com.renvozo.chic.widget.helper.AlphaViewHelper;

public class QMUIAlphaTextView extends AppCompatTextView implements ComponentProvider{

    private AlphaViewHelper alphaViewHelper;

    public QMUIAlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIAlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * First call creates the helper, so alpha settings can be applied before any state change
     * happens and are kept by the one shared instance.
     */
    public AlphaViewHelper getAlphaViewHelper(){
        if (alphaViewHelper == null){
            alphaViewHelper = new AlphaViewHelper(this);
        }
        return alphaViewHelper;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super runs before the helper is notified, so the helper works from the already applied
        // enabled state.
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this,enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this,pressed);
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

    /**
     * 设置 disabled 时的透明度
     *
     * @param disabledAlpha 透明度
     */
    public void setDisabledAlpha(float disabledAlpha) {
        getAlphaViewHelper().setDisabledAlpha(disabledAlpha);
    }

    /**
     * 设置 pressed 时的透明度
     *
     * @param pressedAlpha 透明度
     */
    public void setPressedAlpha(float pressedAlpha) {
        getAlphaViewHelper().setPressedAlpha(pressedAlpha);
    }
    
    @Override
    public Object getComponent(Class clazz) {
        // Only the exact AlphaHelperKey class returns the helper; any other argument returns null.
        if (clazz == AlphaHelperKey.class) {
            return getAlphaViewHelper();
        }
        return null;
    }
}
