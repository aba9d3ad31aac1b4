/*
 * Shows one icon glyph read from layout attributes: the glyph text, an optional font path and a
 * color list, all stored in an IconDrawable. The view forwards its drawable state to the drawable
 * for color changes. On each draw it fits the drawable to the padded content area, so the glyph
 * height follows the view height minus its vertical padding.
 */
package com.renvozo.chic.ttf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.chic.framework.R;

public class IconView extends View {
  private final String iconText;
  private final String iconTtfPath;
  private final ColorStateList iconColorList;

  private final Rect bounds = new Rect();

  private IconDrawable iconDrawable;

  /**
   * Starts at Integer.MAX_VALUE so the first setIconColor call with any other value is applied,
   * and setIconColorRes resets it to the same value so a later explicit color is not skipped.
   */
  private int iconColor = Integer.MAX_VALUE;

  public IconView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Icons);
    iconText = ta.getString(R.styleable.Icons_icons);
    iconTtfPath = ta.getString(R.styleable.Icons_icons_ttf);
    iconColorList = ta.getColorStateList(R.styleable.Icons_icon_color);
    // The TypedArray is recycled only after all three attributes have been read into the final
    // fields.
    ta.recycle();

    initIcon();

    if (isInEditMode()) {
      return;
    }
  }

  private void initIcon() {
    iconDrawable = new IconDrawable(getContext());
    // With no font path the shared poster font is used; otherwise the path goes through
    // TypefaceLoader, which falls back to a default serif face when the path cannot be loaded.
    if (TextUtils.isEmpty(iconTtfPath)) {
      iconDrawable.setTextWithTypeface(iconText, FontManager.getInstance().getTypeface());
    } else {
      iconDrawable.setTextWithTypeface(iconText, TypefaceLoader.loadTypeface(iconTtfPath));
    }
    // Without the color attribute the drawable keeps its default black fill.
    if (iconColorList != null) {
      iconDrawable.setColorList(iconColorList);
    }
  }

  @Override protected void drawableStateChanged() {
    super.drawableStateChanged();
    // Redraws only when the drawable reports that its look may have changed for the new state.
    if (iconDrawable.setState(getDrawableState())) {
      invalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // For example, a 48x48 view with 4px padding on every side gives bounds (4,4,44,44), so the
    // glyph is drawn at text size 40.
    bounds.set(getPaddingLeft(), getPaddingTop(), (getWidth() - getPaddingRight()),
        (getHeight() - getPaddingBottom()));
    iconDrawable.setBounds(bounds);
    iconDrawable.draw(canvas);
  }

  public void setIcon(String text) {
    iconDrawable.setText(text);
    invalidate();
  }

  public void setIconColor(int color) {
    if (iconColor != color) {
      iconColor = color;
      iconDrawable.setFillColor(color);
      invalidate();
    }
  }

  public void setIconColorRes(int resId) {
    iconDrawable.setColorRes(resId);
    iconColor = Integer.MAX_VALUE;
    invalidate();
  }

  public void setIconRes(int resId) {
    iconDrawable.setText(getResources().getString(resId));
    invalidate();
  }
}
