/*
 * Draws a text string, usually one icon glyph, as a filled path that is sized to the bounds height
 * and centered in the bounds. The fill color comes from a state list that is split into opaque RGB
 * on the paint plus a separately tracked alpha. At draw time an explicit color filter wins over a
 * tint filter built from the tint list and mode. State changes recompute the fill, stroke and tint
 * colors, and every draw rebuilds the path from the current text and bounds, so setters only store
 * values and invalidate.
 */
package com.renvozo.chic.ttf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

public class IconDrawable extends Drawable {
  private String text;
  private ColorStateList colorList;
  private ColorStateList strokeColorList;

  private ColorFilter colorFilter;

  private Paint fillPaint;
  private Paint strokePaint;

  private Path glyphPath;
  private RectF pathBounds;
  /**
   * -1 is the Drawable convention for having no intrinsic size, so the hosting view must supply
   * the bounds.
   */
  private int intrinsicWidth = -1;
  private int intrinsicHeight = -1;
  private int cornerRadius = -1;

  private ColorStateList tintList;
  private ColorFilter tintFilter;
  private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

  private int alpha = 255;
  private int strokeAlpha = 255;

  private final Context appContext;

  public IconDrawable(Context context) {
    appContext = context.getApplicationContext();
    initPaints();
  }

  private void initPaints() {
    fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setTextAlign(Paint.Align.CENTER);
    fillPaint.setUnderlineText(false);
    fillPaint.setAntiAlias(true);
    glyphPath = new Path();
    pathBounds = new RectF();
    // The default fill is opaque black until a color, color list or color resource is set.
    colorList = ColorStateList.valueOf(Color.BLACK);
  }

  private void centerGlyph(Rect bounds) {
    // Shifts the path so that its bounds center lands on the bounds center. For example, with
    // bounds 0..100 and a path starting at left 10 with width 40, x = 50 - 20 - 10 = 20, which
    // moves the path to span 30..70.
    final float x = bounds.centerX() - (pathBounds.width() / 2) - pathBounds.left;
    final float y = bounds.centerY() - (pathBounds.height() / 2) - pathBounds.top;
    glyphPath.offset(x, y);
  }

  private void buildPath(Rect bounds) {
    // The text size equals the bounds height and the baseline sits at the bottom edge; centerGlyph
    // then corrects the position using the measured path bounds.
    float textSize = (float) bounds.height();
    fillPaint.setTextSize(textSize);
    String textTemp = String.valueOf(text);
    fillPaint.getTextPath(textTemp, 0, textTemp.length(), 0, bounds.height(), glyphPath);
    glyphPath.computeBounds(pathBounds, true);
  }

  private PorterDuffColorFilter createTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
    if (tint != null && tintMode != null) {
      // Resolves the tint for the current state, falling back to transparent. A null tint or null
      // mode yields no filter, so draw then uses only the explicit filter, if one is set.
      int color = tint.getColorForState(getState(), Color.TRANSPARENT);
      return new PorterDuffColorFilter(color, tintMode);
    } else {
      return null;
    }
  }

  public void setFillColor(int color) {
    colorList = ColorStateList.valueOf(color);
    updateFillColor();
  }

  @Override
  public void clearColorFilter() {
    colorFilter = null;
    invalidateSelf();
  }

  public void setColorList(ColorStateList colorList) {
    this.colorList = colorList;
    updateFillColor();
  }

  @Override
  public void draw(Canvas canvas) {
    if (text != null) {
      Rect bounds = getBounds();
      if (strokePaint != null) {
        RectF rect = new RectF(bounds);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
      }
      // The path is built before it is centered because centerGlyph relies on the pathBounds that
      // buildPath computes.
      buildPath(bounds);
      centerGlyph(bounds);

      glyphPath.close();

      // The alpha is reapplied here because updateFillColor sets an opaque RGB color, and setting
      // a color also resets the paint alpha.
      fillPaint.setAlpha(this.alpha);

      fillPaint.setColorFilter(colorFilter == null ? tintFilter : colorFilter);

      canvas.drawPath(glyphPath, fillPaint);
    }
  }

  public void setColorRes(int resId) {
    ColorStateList colors = ContextCompat.getColorStateList(appContext, resId);
    if (colors != null) {
      this.colorList = colors;
      updateFillColor();
    }
  }

  public void setText(String text) {
    this.text = text;
    this.invalidateSelf();
  }

  public void setTextWithTypeface(String text, Typeface typeface) {
    this.text = text;
    fillPaint.setTypeface(typeface == null ? Typeface.DEFAULT : typeface);
    this.invalidateSelf();
  }

  @Override public int getAlpha() {
    return this.alpha;
  }

  @Override public int getIntrinsicHeight() {
    return intrinsicHeight;
  }

  @Override public int getIntrinsicWidth() {
    return intrinsicWidth;
  }

  @Override public int getOpacity() {
    // The result is opaque or transparent only when no filter can change pixels. For example,
    // alpha 128 with no filter gives TRANSLUCENT, and any filter gives TRANSLUCENT.
    if (this.tintFilter == null && this.fillPaint.getColorFilter() == null) {
      int alpha = getAlpha();
      switch (alpha) {
        case 0:
          return PixelFormat.TRANSPARENT;

        case 255:
          return PixelFormat.OPAQUE;

        default:
          return PixelFormat.TRANSLUCENT;
      }
    } else {
      return PixelFormat.TRANSLUCENT;
    }
  }

  public void updateStrokeColor() {
    if (strokePaint != null && strokeColorList != null) {
      // Update the stroke color
      int newColor = strokeColorList.getColorForState(
          getState(), strokeColorList.getDefaultColor());

      // A state color of exactly 0 leaves the stroke color at 0; any other color is stripped to
      // opaque RGB, and its alpha is handled below.
      int color = 0;
      if (newColor != 0) {
        color = Color.rgb(Color.red(newColor), Color.green(newColor), Color.blue(newColor));
      }
      boolean invalidate = false;
      if (color != strokePaint.getColor()) {
        invalidate = true;
        strokePaint.setColor(color);
      }

      // Update the stroke alpha
      int alpha = Color.alpha(newColor);
      // The alpha is tracked in strokeAlpha instead of read from the paint, so a change is
      // detected even after setColor has reset the paint alpha.
      if (alpha != strokeAlpha) {
        invalidate = true;
        strokeAlpha = alpha;
        strokePaint.setAlpha(alpha);
      }

      // Invalidate the drawable
      if (invalidate) {
        invalidateSelf();
      }
    }
  }

  public void updateFillColor() {
    // Update the fill color
    int newColor = colorList.getColorForState(getState(), colorList.getDefaultColor());
    int color = Color.rgb(Color.red(newColor), Color.green(newColor), Color.blue(newColor));
    boolean invalidate = false;
    if (color != fillPaint.getColor()) {
      invalidate = true;
      fillPaint.setColor(color);
    }

    // Update the fill alpha
    int alpha = Color.alpha(newColor);
    if (alpha != this.alpha) {
      // Update the fill alpha
      setAlpha(alpha);
    } else if (invalidate) {
      // Invalidate the drawable
      invalidateSelf();
    }
  }

  @Override public boolean isStateful() {
    // Always true, so the framework routes every state change into onStateChange.
    return true;
  }

  @Override protected void onBoundsChange(Rect bounds) {

    centerGlyph(bounds);

    glyphPath.close();

    super.onBoundsChange(bounds);
  }

  @Override protected boolean onStateChange(int[] state) {
    boolean invalidate = false;

    if (colorList != null && colorList.isStateful()) {
      updateFillColor();
      invalidate = true;
    }

    if (strokeColorList != null && strokeColorList.isStateful()) {
      if (strokePaint != null) {
        updateStrokeColor();
        invalidate = true;
      }
    }

    // When a tint is set it is rebuilt on every state change, and true is returned even if its
    // color stayed the same.
    if (tintList != null && tintMode != null) {
      this.tintFilter = createTintFilter(this.tintList, this.tintMode);
      invalidateSelf();
      return true;
    }

    return invalidate;
  }

  @Override public void setAlpha(int alpha) {
    this.fillPaint.setAlpha(alpha);
    this.alpha = alpha;
    invalidateSelf();
  }

  @Override public void setColorFilter(ColorFilter colorFilter) {
    this.colorFilter = colorFilter;
    invalidateSelf();
  }

  @Override public boolean setState(int[] stateSet) {
    if (super.setState(stateSet)) {
      return true;
    }

    // Also reports a change when colors could depend on state or a filter is active, even if the
    // base class saw no difference, so IconView redraws.
    if ((colorList != null && colorList.isStateful()) || colorFilter != null || tintFilter != null) {
      return true;
    }

    return false;
  }

  @Override public void setTint(int tintColor) {
    // A single color is wrapped as a stateless list, so it resolves the same way in every state.
    setTintList(ColorStateList.valueOf(tintColor));
  }

  @Override public void setTintList(ColorStateList tint) {
    tintList = tint;
    tintFilter = createTintFilter(tint, tintMode);
    invalidateSelf();
  }

  @Override public void setTintMode(PorterDuff.Mode tintMode) {
    this.tintMode = tintMode;
    // A null mode makes createTintFilter return null, which drops the tint until a mode is set
    // again.
    tintFilter = createTintFilter(tintList, tintMode);
    invalidateSelf();
  }
}
