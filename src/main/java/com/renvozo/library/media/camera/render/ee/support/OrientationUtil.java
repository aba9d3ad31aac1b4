/*
 * Translates camera orientation, facing and aspect-ratio settings into small integer codes through
 * fixed switch tables. The methods share no state and can be called in any order.
 */
package com.renvozo.library.media.camera.render.ee.support;

import com.renvozo.library.media.camera.common.AspectRatioGroup;

public class OrientationUtil {
    /**
     * 朝向信息和符号(1,0,-1)的对应
     *
     * @param orientation 朝向信息
     * @return 符号
     */
    public static int toOrientationSign(int orientation) {
        // Only 0 and 1 keep their value; every other input, including negative ones, becomes -1.
        switch (orientation) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * 带方向的前后置信息
     *
     * @param isFront  是否前置摄像头
     * @param rotation 图像显示方向
     * @return 前后向信息
     */
    public static int getFacingCode(boolean isFront, int rotation) {
        // Back-camera codes are the front codes plus 4. Any rotation other than 0, 180 or 270,
        // including 90, falls to the default pair, so 90 gives 1 for front and 5 for back.
        switch (rotation) {
            case 0:
                return isFront ? 2 : 6;
            case 180:
                return isFront ? 4 : 8;
            case 270:
                return isFront ? 3 : 7;
            default:
                return isFront ? 1 : 5;
        }

    }

    /**
     * 比例类型和旋转角度对应的比例编码
     */
    public static int getRatioCode(int ratioType, int rotation) {
        switch (ratioType) {
            case 1:
                return 1;
            case 2:
                return rotation == 90 || rotation == 270 ? 2 : 3;
            case 3:
                return rotation == 90 || rotation == 270 ? 4 : 5;
            case 4:
                float ratioWidth = AspectRatioGroup.FULL_SCREEN.getWidth();
                float ratioHeight = AspectRatioGroup.FULL_SCREEN.getHeight();
                if (ratioWidth != 0 && ratioHeight != 0) {
                    // Full screen shares codes 4 and 5 with type 3 unless width over height
                    // reaches 2. For example, a width of 20 and a height of 9 gives about 2.22, so
                    // rotation 90 yields 6 and rotation 0 yields 7.
                    float ratio = ratioWidth / ratioHeight;
                    if (ratio < 2) {
                        return rotation == 90 || rotation == 270 ? 4 : 5;
                    } else {
                        return rotation == 90 || rotation == 270 ? 6 : 7;
                    }

                } else {
                    return 0;
                }
            default:
                return 0;
        }
    }
}
