/*
 * String ids for cameras, declared out of numeric order. The capsule id "10008" also forms the
 * suffix of CHIC_CAMERA_ID_CAPSULE_2, so changing one means editing the other literal too.
 */
package com.renvozo.chic.data;

/**
 * 相机的唯一标识符
 */
public final class ChicCameraId {

    public static final String CHIC_CAMERA_ID_SILK = "10002";
    public static final String CHIC_CAMERA_ID_GALLERY = "10004";
    public static final String CHIC_CAMERA_ID_LIVE = "10014";
    public static final String CHIC_CAMERA_ID_CAPSULE = "10008";
    public static final String CHIC_CAMERA_ID_DISCO = "10009";
    public static final String CHIC_CAMERA_ID_LOFI = "10010";
    public static final String CHIC_CAMERA_ID_HALF_CCD = "10016";

    // 胶囊滤镜关联的内购 id
    public static final String CHIC_CAMERA_ID_CAPSULE_2 = "com.renvozo.chic.nonconsume.10008";
    public static final ChicCameraId INSTANCE = new ChicCameraId();

    private ChicCameraId () {}
}
