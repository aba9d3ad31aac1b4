/*
 * Computes MD5 digests for single files and for whole directory trees, then uses them to check
 * that a model directory holds the expected files. isDependModelExists collects a name-to-hash map
 * with getDirMD5, which calls getFileMD5 on each entry, and compares every expected pair against
 * that map. Keys are bare file names without paths. Equal names in different subdirectories
 * therefore overwrite each other, and the one listed last wins.
 */
package com.renvozo.core.mbccorelite.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class FileModelUtil {
	/**
	 * Produces lowercase hex with two characters per byte. Null or empty input returns null, not
	 * "".
	 */
	private static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
			// "ff" and not a sign-extended value.
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// One-digit values get a leading zero: byte 10 gives "a" and is written as "0a".
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * 返回文件夹中文件的MD5值
	 *
	 * @param dir 文件夹
	 * @param includeSubDir 是否包含子目录
	 * @return [fileName : md5]
	 */
	public static Map<String, String> getDirMD5(File dir, boolean includeSubDir) {
		//非文件夹不处理
		if (dir == null || !dir.isDirectory()) {
			return null;
		}

		Map<String, String> fileMd5Map = new HashMap<String, String>(16);
		File[] files = dir.listFiles();
		// listFiles returns null when the directory cannot be read, and that is treated like a
		// non-directory.
		if (files == null) return null;
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			//如果包含子目录，递归遍历
			if (file.isDirectory() && includeSubDir) {
				Map<String, String> subFileMap = getDirMD5(file, includeSubDir);
				if (subFileMap != null && !subFileMap.isEmpty()) {
					fileMd5Map.putAll(subFileMap);
				}
			} else {
				// A subdirectory also lands here when includeSubDir is false. getFileMD5 returns
				// "" for it, which is not null, so the directory name is stored with an empty
				// hash.
				final String md5 = getFileMD5(file);
				if (md5 != null) {
					fileMd5Map.put(file.getName(), md5);
				}
			}
		}

		return fileMd5Map;
	}

	/**
	 * 返回单个文件的MD5值
	 *
	 * @param file 文件
	 * @return md5值，如果文件无效，返回""
	 */
	public static String getFileMD5(File file) {
		if (file == null || !file.isFile()) {
			return "";
		}

		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			// A read or digest failure returns null, unlike the "" returned for an invalid file.
			// getDirMD5 leaves such files out of its map.
			e.printStackTrace();
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			return null;
		}
		return bytesToHexString(digest.digest());
	}

	/**
	 *  检查所依赖的模型文件是否存在
	 *
	 * @param modelPath 模型文件路径
	 * @param dependModelFiles  依赖模型文件列表
	 */
	public static boolean isDependModelExists(String modelPath,
			Map<String, String> dependModelFiles) {
		if (TextUtils.isEmpty(modelPath)) {
			return false;
		}

		if (dependModelFiles == null) {
			return false;
		}

		/*获取模型文件路径下文件的MD5记录列表*/
		Map<String, String> loadModelFiles = getDirMD5(new File(modelPath), true);
		if (loadModelFiles == null || loadModelFiles.isEmpty()) {
			return false;
		}

		/*对比依赖模型文件MD5值和读入的模型文件MD5值*/
		for (Map.Entry<String, String> entry : dependModelFiles.entrySet()) {
			String oldValue = loadModelFiles.get(entry.getKey());
			// The check fails if a required name is absent from the loaded map or either hash is
			// empty. An empty dependModelFiles map passes as long as the directory holds at least
			// one hashed entry.
			if (TextUtils.isEmpty(oldValue) || TextUtils.isEmpty(entry.getValue())) {
				return false;
			}
			if (!oldValue.equals(entry.getValue())) {
				return false;
			}
		}

		return true;
	}

}
