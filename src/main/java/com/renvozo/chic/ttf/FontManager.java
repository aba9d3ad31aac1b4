/*
 * Keeps one lazily created instance that loads the poster font through TypefaceLoader, so all
 * callers share a single Typeface.
 */
package com.renvozo.chic.ttf;

import android.graphics.Typeface;

public class FontManager {
  private Typeface typeface;
  private static FontManager instance;

  private FontManager(){
    typeface = TypefaceLoader.loadTypeface("fonts/mt_poster.ttf");
  }

  public static FontManager getInstance(){
    if (instance == null) {
      synchronized (FontManager.class) {
        if (instance == null) {
          instance = new FontManager();
        }
      }
    }
    return instance;
  }

  /**
   * Reloads only if the field is null; TypefaceLoader caches by path, so a repeat load returns the
   * same cached face.
   */
  public Typeface getTypeface() {
    if (typeface == null) {
      typeface = TypefaceLoader.loadTypeface("fonts/mt_poster.ttf");
    }
    return typeface;
  }
}
