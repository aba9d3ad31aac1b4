/*
 * Hosts a CardCameraFragment for the given card action and forwards camera open success and
 * failure to it. Volume, camera, headset, centre and enter keys act as the shutter. When a child
 * screen started with request code 1 returns RESULT_OK, this screen passes RESULT_OK on to its
 * caller and finishes.
 */
package com.renvozo.library.account.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.capture.fragment.BaseCameraFragment;
import com.renvozo.library.account.capture.fragment.CardCameraFragment;

import java.util.List;

public class AccountSdkCameraActivity extends AccountSdkBaseCameraActivity implements BaseCameraFragment
        .CameraStateListener {
    private CardCameraFragment cameraFragment;

    private boolean cameraOpened = false;

    /**
     * Same launch rule as the confirm screen: a positive requestCode starts for a result, anything
     * else starts without one.
     */
    public static void start(Activity context, int cardAction, int requestCode) {
        Intent intent = new Intent(context, AccountSdkCameraActivity.class);
        intent.putExtra("ACCOUNT_CARD_ACTION", cardAction);
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onCameraOpenSuccess(MTCamera.CameraInfo info) {
        // Each callback checks the fragment for null because it is only assigned in onCreate, and
        // stays null if a restored fragment is of another type.
        cameraOpened = true;
        if (null != cameraFragment) {
            cameraFragment.onCameraOpenSuccess();
        }
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void onCameraOpenFailed() {
        if (null != cameraFragment) {
            cameraFragment.onCameraOpenFailed();
        }
    }

    @Override
    public void onCameraReleased() {

    }

    @Override
    public void onCameraPermissionDenied(List<MTCamera.SecurityProgram> allProgram) {
        // Denied permission is answered only by showing the base class's progress dialog; the list
        // of programs is not read here.
        showProgressDialog();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Listed keys trigger a picture on key-up only and are consumed for both down and up, so
        // volume keys do not change the volume here; presses within 500 ms of the last are
        // ignored.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (BaseAccountSdkActivity.isFastClick(500)) {
                        return true;
                    }
                    if (null != cameraFragment) {
                        cameraFragment.takePicture();
                    }
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 with RESULT_OK is passed up; every other result leaves this screen
        // open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_camera_activity);
        // Defaults to action 1 when the caller gave none.
        int cardAction = getIntent().getIntExtra("ACCOUNT_CARD_ACTION", 1);
        // Runs only on a fresh start. After a state restore the fragment restored by the
        // fragment manager is used instead.
        if (savedInstanceState == null) {
            cameraFragment = CardCameraFragment.newInstance(cardAction);
            FragmentTransaction fragmentTransaction;
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fl_camera_demo_common, cameraFragment);
            fragmentTransaction.commit();
            // Runs the commit at once so the fragment is attached before onCreate returns and can
            // receive the camera callbacks.
            getSupportFragmentManager().executePendingTransactions();
        } else if (getSupportFragmentManager()
                .findFragmentById(R.id.fl_camera_demo_common) instanceof CardCameraFragment) {
            // The instanceof check above makes this cast hold; if the restored fragment is another
            // type, cameraFragment stays null and the callbacks do nothing.
            cameraFragment = (CardCameraFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fl_camera_demo_common);
        }
    }
}
