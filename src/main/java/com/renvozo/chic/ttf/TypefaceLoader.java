/*
 * Resolves a path to a Typeface in this order: the cache, then app assets, then the file system,
 * then a default serif face. Successful loads are cached by path, and the whole lookup runs under
 * a lock on the cache so that concurrent callers for the same path see one loaded face.
 */
package com.renvozo.chic.ttf;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a {@link Typeface} from assets or from the file system based on a given path.
 */
public class TypefaceLoader {
  /** Cache of loaded typefaces, keyed by path. */
  private final static Map<String, Typeface> typefaceCache = new HashMap<>(16);
  /**
   * Returned for an empty path, or when neither the assets nor the file system produce a typeface.
   */
  private static final Typeface defaultTypeface =
      Typeface.create(Typeface.SERIF, Typeface.NORMAL);

  private static Typeface loadFromAssets(String path) {
    Typeface typeface = null;
    try {
      final AssetManager assets = BaseApplication.getApplication().getAssets();
      typeface = Typeface.createFromAsset(assets, path);
      typefaceCache.put(path, typeface);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return typeface;
  }

  private static Typeface loadFromFile(String path) {
    Typeface typeface = null;
    File file = new File(path);
    if (file.exists()) {
      typeface = createFromFile(file);
      if (typeface != null) {
        // Only a non-null typeface is cached, so a failed path is retried on the next call.
        typefaceCache.put(path, typeface);
      }
    }
    return typeface;
  }

  /**
   * Unlike the loaders above, this method bypasses the cache. A null or missing file, or a failed
   * load, returns null.
   */
  public static Typeface createFromFile(final File file) {
    if (file == null || !file.exists()) {
      return null;
    }
    Typeface typeface = null;
    try {
      typeface = Typeface.createFromFile(file);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return typeface;
  }

  public static Typeface loadTypeface(String path) {
    Typeface typeface = defaultTypeface;
    // A null or empty path returns the default without taking the lock or touching the cache.
    if (!TextUtils.isEmpty(path)) {
      synchronized (typefaceCache) {
        typeface = typefaceCache.get(path);
        if (typeface == null) {
          typeface = loadFromAssets(path);
        }
        if (typeface == null) {
          typeface = loadFromFile(path);
        }
        if (typeface == null) {
          typeface = defaultTypeface;
        }
      }
    }
    return typeface;
  }
}
