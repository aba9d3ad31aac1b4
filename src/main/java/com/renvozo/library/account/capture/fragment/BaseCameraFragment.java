/*
 * Ties one MTCamera to the fragment's lifecycle. onResume first checks the camera permission, then
 * that the device has some camera, and only then opens it; onPause closes the camera if it is
 * open. Each outcome goes to the host as a CameraStateListener call, and a host that does not
 * implement the interface gets no calls. Subclasses receive each captured frame through
 * onPictureTaken.
 */
package com.renvozo.library.account.capture.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the camera while the fragment is resumed and closes it on pause, telling the host
 * (a CameraStateListener) each change; takePicture hands the frame to onPictureTaken.
 */
public abstract class BaseCameraFragment extends Fragment {
    public interface CameraStateListener {
        void onCameraOpenSuccess(MTCamera.CameraInfo info);

        void onCameraClosed();

        void onCameraOpenFailed();

        void onCameraReleased();

        void onCameraPermissionDenied(List<MTCamera.SecurityProgram> allProgram);
    }

    private final MTCamera camera = new MTCamera();
    /**
     * Set only in onAttach, and only when the context implements the interface; every call site
     * checks it for null.
     */
    private CameraStateListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CameraStateListener) {
            listener = (CameraStateListener) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = requireContext();
        // Permission is checked before anything else: without it the camera is not opened, and the
        // listener gets an empty program list.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onCameraPermissionDenied(new ArrayList<>());
            }
        } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            if (listener != null) {
                listener.onCameraOpenFailed();
            }
        } else {
            // Runs on every resume, matching the close in onPause; the info returned by open is
            // passed on unchanged.
            MTCamera.CameraInfo info = camera.open();
            if (listener != null) {
                listener.onCameraOpenSuccess(info);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The guard means a pause after a skipped or failed open neither closes the camera nor
        // reports a close.
        if (camera.isOpened()) {
            camera.close();
            if (listener != null) {
                listener.onCameraClosed();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reported on every destroy, whether or not the camera was ever opened.
        if (listener != null) {
            listener.onCameraReleased();
        }
    }

    /** Takes the camera's picture; nothing while the camera is closed. */
    public void takePicture() {
        Bitmap picture = camera.takePicture();
        if (picture != null) {
            onPictureTaken(picture);
        }
    }

    protected abstract void onPictureTaken(Bitmap picture);
}
