// Stand-in for the native effects kernel's colour extraction: counts the RGBA pixels in 4-bit colour buckets and returns the averages of the most filled buckets, 4 bytes (R, G, B, 0) each.
package com.renvozo.mtee.utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ColorExtract {
    public static byte[] runColorExtract(ByteBuffer image, int width, int height, int stride, int colorNum,
                                         int sign, int flag, int aspectWidth, int aspectHeight) {
        int[] count = new int[4096];
        long[] sumR = new long[4096];
        long[] sumG = new long[4096];
        long[] sumB = new long[4096];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                int r = image.get(i) & 0xff;
                int g = image.get(i + 1) & 0xff;
                int b = image.get(i + 2) & 0xff;
                int bucket = (r >> 4) << 8 | (g >> 4) << 4 | (b >> 4);
                count[bucket]++;
                sumR[bucket] += r;
                sumG[bucket] += g;
                sumB[bucket] += b;
            }
        }
        List<Integer> picked = new ArrayList<>();
        for (int n = 0; n < colorNum; n++) {
            int best = -1;
            for (int k = 0; k < count.length; k++) {
                if (count[k] > 0 && !picked.contains(k) && (best < 0 || count[k] > count[best])) {
                    best = k;
                }
            }
            if (best < 0) {
                break;
            }
            picked.add(best);
        }
        byte[] result = new byte[picked.size() * 4];
        for (int n = 0; n < picked.size(); n++) {
            int k = picked.get(n);
            result[n * 4] = (byte) (sumR[k] / count[k]);
            result[n * 4 + 1] = (byte) (sumG[k] / count[k]);
            result[n * 4 + 2] = (byte) (sumB[k] / count[k]);
        }
        return result;
    }
}
