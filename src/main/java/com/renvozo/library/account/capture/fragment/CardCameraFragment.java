/*
 * Builds the card camera screen for one card action read from its arguments, relabelling it for a
 * passport (3) or a card back (2). The shutter stays off until the host reports the camera open. A
 * shot is parked in the holder first, and then the confirm screen is started with the frame's
 * height and the action.
 */
package com.renvozo.library.account.capture.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.activity.AccountCameraConfirmActivity;
import com.renvozo.library.account.capture.data.CapturedBitmapHolder;

/**
 * The card camera: a card frame over the preview and a shutter. The picture goes through
 * CapturedBitmapHolder to the confirm screen (request code 1), which crops it to the frame.
 */
public class CardCameraFragment extends BaseCameraFragment {
    private static final String CARD_ACTION = "ACCOUNT_CARD_ACTION";
    private static final int REQUEST_CONFIRM = 1;

    private int cardAction;
    private View cardFrame;
    private View takeButton;

    public static CardCameraFragment newInstance(int cardAction) {
        CardCameraFragment fragment = new CardCameraFragment();
        Bundle args = new Bundle();
        args.putInt(CARD_ACTION, cardAction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the argument is missing the action falls back to 1, which keeps the layout's own
        // title and tips.
        cardAction = requireArguments().getInt(CARD_ACTION, 1);
        View root = inflater.inflate(R.layout.accountsdk_card_camera_fragment, container, false);
        cardFrame = root.findViewById(R.id.account_camera_card_frame);
        takeButton = root.findViewById(R.id.account_camera_take_picture);
        // Stays off until onCameraOpenSuccess runs, so no shot can be taken before the camera is
        // up.
        takeButton.setEnabled(false);
        takeButton.setOnClickListener(v -> takePicture());
        TextView title = root.findViewById(R.id.account_camera_card_title);
        TextView tips = root.findViewById(R.id.account_camera_card_tips);
        if (3 == cardAction) {
            title.setText(R.string.accountsdk_camera_passport);
            tips.setText(R.string.accountsdk_camera_passport_tips);
        } else if (2 == cardAction) {
            tips.setText(R.string.accountsdk_camera_back_tips);
        }
        return root;
    }

    /**
     * Not the listener callback, since it takes no info, so the host has to forward the open event
     * here; the null check covers a call made before onCreateView.
     */
    public void onCameraOpenSuccess() {
        if (takeButton != null) {
            takeButton.setEnabled(true);
        }
    }

    public void onCameraOpenFailed() {
        if (takeButton != null) {
            takeButton.setEnabled(false);
        }
        // requireContext throws if the fragment is no longer attached at the time of the call.
        Toast.makeText(requireContext(), R.string.accountsdk_tip_permission_camera, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPictureTaken(Bitmap picture) {
        // Stored before the start call because the confirm screen reads the bitmap from the
        // holder, not from the intent.
        CapturedBitmapHolder.getInstance().setBitmap(picture);
        // Sends the frame's current height, which is 0 if the frame has not been laid out yet; 1
        // is the request code the result comes back under.
        AccountCameraConfirmActivity.start(requireActivity(), cardFrame.getHeight(), cardAction,
                0, 0, 0, 0, REQUEST_CONFIRM);
    }
}
