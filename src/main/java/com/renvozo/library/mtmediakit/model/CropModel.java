package com.renvozo.library.mtmediakit.model;

/**
 * A crop: its rectangle as fractions of the picture (left, top, right, bottom).
 */
public class CropModel {
    public float left;
    public float top;
    public float right = 1f;
    public float bottom = 1f;
}
