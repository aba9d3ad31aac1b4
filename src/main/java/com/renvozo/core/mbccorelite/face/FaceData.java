package com.renvozo.core.mbccorelite.face;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * The faces found in one image: per face its id, bounds and landmarks as fractions of the image
 * size, point visibilities, gender and age. Pixel landmarks are the fractions times the image size.
 */
public class FaceData {
    private static class Face {
        int id;
        RectF rectPercent;
        PointF[] landmarkPercent;
        float[] visibilities;
        int gender = -1;
        int age = -1;
    }

    private final ArrayList<Face> faces = new ArrayList<>();
    private int detectWidth;
    private int detectHeight;

    public void setDetectSize(int width, int height) {
        detectWidth = width;
        detectHeight = height;
    }

    public int getDetectWidth() {
        return detectWidth;
    }

    public int getDetectHeight() {
        return detectHeight;
    }

    public int addFace(int id, RectF rectPercent, PointF[] landmarkPercent, float[] visibilities) {
        Face face = new Face();
        face.id = id;
        face.rectPercent = rectPercent;
        face.landmarkPercent = landmarkPercent == null ? new PointF[0] : landmarkPercent;
        face.visibilities = visibilities;
        faces.add(face);
        return faces.size() - 1;
    }

    public int getFaceCount() {
        return faces.size();
    }

    public int getFaceID(int index) {
        return faces.get(index).id;
    }

    public void setFaceID(int index, int id) {
        faces.get(index).id = id;
    }

    public RectF getFaceRectPercent(int index) {
        return faces.get(index).rectPercent;
    }

    /**
     * The landmarks as fractions of the image size; type selects the point set and is kept for
     * the callers' calls (one set is held).
     */
    public PointF[] getFaceLandmarkPercentWithPoint(int index, int type) {
        return faces.get(index).landmarkPercent;
    }

    /**
     * The landmarks in pixels of the detected image.
     */
    public PointF[] getFaceLandmark(int index, int type) {
        PointF[] percent = faces.get(index).landmarkPercent;
        PointF[] points = new PointF[percent.length];
        for (int i = 0; i < percent.length; i++) {
            points[i] = new PointF(percent[i].x * detectWidth, percent[i].y * detectHeight);
        }
        return points;
    }

    public float[] getFacePointVisibilities(int index) {
        return faces.get(index).visibilities;
    }

    public int getGender(int index) {
        return faces.get(index).gender;
    }

    public void setGender(int index, int gender) {
        faces.get(index).gender = gender;
    }

    public int getAge(int index) {
        return faces.get(index).age;
    }

    public void setAge(int index, int age) {
        faces.get(index).age = age;
    }
}
