/*
 * Reads files bundled in the application's assets through the shared application's AssetManager.
 * The content can come back as one concatenated string, or as a yes/no existence check. The
 * two-argument check joins folder and name with a slash and passes the result to the one-argument
 * check, which counts any successful open as proof that the file exists.
 */
package com.renvozo.core.mbccorelite.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil {
	public static String getJson(String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bf = null;
		try {
			AssetManager assetManager = BaseApplication.getApplication().getAssets();
			bf = new BufferedReader(new InputStreamReader(
					assetManager.open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				// readLine strips line terminators and none are added back, so lines "{" and "}"
				// become "{}". This is harmless for JSON but changes multi-line text.
				stringBuilder.append(line);
			}
		} catch (Exception e) {
			// Any failure is logged, and whatever was read up to that point is returned. A missing
			// asset therefore yields an empty string, not an exception.
			Debug.v(e);
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (Exception e) {
					//DO NOTHING
				}
			}
		}

		return stringBuilder.toString();
	}

	public static boolean isAssetsFileExists(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return false;
		}

		AssetManager manager = BaseApplication.getApplication().getAssets();
		InputStream is = null;
		try {
			is = manager.open(fileName);
		} catch (IOException e) {
			// An IOException from open is the only signal that the asset is absent or unreadable.
			return false;
		}

		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				/*no op*/
			}
		}
		return true;
	}

	public static boolean isAssetsFileExists(String folder, String fileName) {
		if (TextUtils.isEmpty(folder) || TextUtils.isEmpty(fileName)) {
			return false;
		}

		return isAssetsFileExists(folder + "/" + fileName);
	}
}
