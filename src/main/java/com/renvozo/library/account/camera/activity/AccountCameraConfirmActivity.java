/*
 * Shows a photo that CapturedBitmapHolder shares and lets the user crop it; the card action and
 * size extras given to start decide the crop box shape and view height. When the user confirms,
 * CropSaveTask renders the area inside the crop box on a background thread into a new bitmap at
 * most 720 px wide. It writes that bitmap as JPEG to the crop image path, then finishes with
 * RESULT_OK on success or with no result set on failure. bitmapLock keeps the task's draw and
 * onDestroy's recycling of the shared bitmap from overlapping. A loading dialog stays up while the
 * task runs.
 */
package com.renvozo.library.account.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.capture.data.CapturedBitmapHolder;
import com.renvozo.library.account.photocrop.util.PhotoCropPathUtils;
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView;
import com.renvozo.library.account.widget.AccountLoadingDialog;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;

public class AccountCameraConfirmActivity extends AccountSdkBaseCameraActivity implements View
        .OnClickListener {
    private AccountSdkPhotoCropView cropView;
    /**
     * Zero means the crop view keeps its layout height; only positive values override it in
     * initViews.
     */
    private int cardHeight = 0;
    private float cropWidth;
    private float cropHeight;
    private float cropPadding;
    private int cardAction;
    private CapturedBitmapHolder bitmapHolder;
    private CropSaveTask cropTask;
    /**
     * Guards the holder's bitmap: the task draws from it and onDestroy recycles and clears it,
     * both inside this lock.
     */
    private final Object bitmapLock = new Object();

    private AccountLoadingDialog loadingDialog;

    /**
     * Returns false without touching the disk when the bitmap is unusable. Otherwise it deletes
     * any existing file at the crop path, recreates it and writes the JPEG, so each save replaces
     * the previous crop.
     */
    private boolean saveBitmap(Bitmap b) {
        boolean completed = false;
        if (BitmapUtils.isAvailable(b)) {
            String dir = PhotoCropPathUtils.getCropImagePath();

            File dirFile = new File(dir);
            if (dirFile.exists()) {
                FileUtils.deleteFile(dir);
            }
            FileUtils.createFile(dir);

            completed = BitmapUtils.saveBitmapToFile(b, dir, Bitmap.CompressFormat.JPEG);
        }
        return completed;
    }

    private void initViews() {
        findViewById(R.id.account_camera_back_iv).setOnClickListener(this);
        findViewById(R.id.accountsdk_camera_confirm_back).setOnClickListener(this);
        findViewById(R.id.accountsdk_camera_confirm_complete).setOnClickListener(this);
        TextView title = findViewById(R.id.account_camera_title);
        cropView = findViewById(R.id.account_camera_confirm_card_v);
        bitmapHolder = CapturedBitmapHolder.getInstance();
        // Action 3 gets the passport title and a fixed box ratio. Actions 4 and 5 get square
        // corners and a ratio of cropWidth / cropHeight when both are non-zero; for example 300
        // and 200 give 1.5, and otherwise a default ratio is used. Any other action, including the
        // default 1, keeps the view's own box settings.
        if (3 == cardAction) {
            title.setText(R.string.accountsdk_camera_passport);
            cropView.setClipBoxRatio(1.4219409f);
        } else if (4 == cardAction) {
            cropView.setClipBoxRadius(0);
            if (0 != cropWidth && 0 != cropHeight) {
                cropView.setClipBoxRatio(cropWidth / cropHeight);
            } else {
                cropView.setClipBoxRatio(0.8368263f);
            }
            if (0 != cropPadding) {
                cropView.setClipBoxPadding((int) cropPadding);
            }

        } else if (5 == cardAction) {
            cropView.setClipBoxRadius(0);
            if (0 != cropWidth && 0 != cropHeight) {
                cropView.setClipBoxRatio(cropWidth / cropHeight);
            } else {
                cropView.setClipBoxRatio(0.8368263f);
            }
            if (0 != cropPadding) {
                cropView.setClipBoxPadding((int) cropPadding);
            }
        }
        // The bitmap is only set when usable, so a missing or recycled capture leaves the view
        // empty instead of failing.
        if (BitmapUtils.isAvailable(bitmapHolder.getBitmap())) {
            cropView.setBitmap(bitmapHolder.getBitmap());
        }

        if (cardHeight > 0) {
            // The cast assumes the crop view sits in a RelativeLayout; any other parent type would
            // throw here.
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) cropView
                    .getLayoutParams();
            rl.height = cardHeight;
            cropView.setLayoutParams(rl);
        }
        // Built once and reused, so onPreExecute and onPostExecute show and dismiss the same
        // dialog.
        AccountLoadingDialog.Builder lb = new AccountLoadingDialog.Builder(this);
        lb.setCancelable(false);
        lb.setCanceledOnTouchOutside(true);
        loadingDialog = lb.create();
    }

    /**
     * A positive requestCode starts the screen for a result; zero or negative starts it without
     * one, so no RESULT_OK reaches the caller.
     */
    public static void start(Activity context, int cardHeight, int cardAction,
                             float cropWidth, float cropHeight, float cropPadding,
                             float cropMarginBottom, int requestCode) {
        Intent intent = new Intent(context, AccountCameraConfirmActivity.class);
        intent.putExtra("ACCOUNT_CARD_HEIGHT", cardHeight);
        intent.putExtra("ACCOUNT_CROP_WIDTH", cropWidth);
        intent.putExtra("ACCOUNT_CROP_HEIGHT", cropHeight);
        intent.putExtra("ACCOUNT_CROP_PADDING", cropPadding);
        intent.putExtra("ACCOUNT_CROP_MARGIN_BOTTOM", cropMarginBottom);
        intent.putExtra("ACCOUNT_CARD_ACTION", cardAction);
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps within 500 ms of the previous one, as isFastClick judges, are dropped; this keeps a
        // double tap from launching two save tasks.
        if (BaseAccountSdkActivity.isFastClick(500)) {
            return;
        }
        int i = v.getId();
        if (i == R.id.account_camera_back_iv
                || i == R.id.accountsdk_camera_confirm_back) {
            finish();
        } else if (i == R.id.accountsdk_camera_confirm_complete) {
            if (cropView != null) {
                // The crop rect, scale and matrix are taken at tap time, so later gestures on the
                // view do not change what this task renders.
                cropTask = new CropSaveTask(cropView.getCropRect(), cropView
                        .getBitmapScale(), cropView.getBitmapMatrix());
                cropTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_camera_confirm_activity);
        cardHeight = getIntent().getIntExtra("ACCOUNT_CARD_HEIGHT", 0);
        cropWidth = getIntent().getFloatExtra("ACCOUNT_CROP_WIDTH", 0);
        cropHeight = getIntent().getFloatExtra("ACCOUNT_CROP_HEIGHT", 0);
        cropPadding = getIntent().getFloatExtra("ACCOUNT_CROP_PADDING", 0);
        float cropMarginBottom = getIntent().getFloatExtra("ACCOUNT_CROP_MARGIN_BOTTOM", 0);
        // Defaults to action 1, which matches none of the special cases in initViews.
        cardAction = getIntent().getIntExtra("ACCOUNT_CARD_ACTION", 1);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared bitmap is recycled under the lock, so this cannot happen while the task is
        // partway through drawing it.
        if (bitmapHolder != null) {
            synchronized (bitmapLock) {
                BitmapUtils.recycle(bitmapHolder.getBitmap());
                bitmapHolder.setBitmap(null);
            }
        }
        if (cropTask != null) {
            // Cancelling with interrupt set keeps AsyncTask from calling onPostExecute, so a
            // destroyed activity is not finished or given a result again.
            cropTask.cancel(true);
            cropTask = null;
        }
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR; its params are unused because everything it needs arrives
     * through the constructor.
     */
    private class CropSaveTask extends AsyncTask<String, Integer, Boolean> {

        private RectF cropRect;
        private Matrix bitmapMatrix;

        private float scale = 1.0f;

        public CropSaveTask(RectF rect, float scale, Matrix matrix) {
            cropRect = rect;
            bitmapMatrix = matrix;
            this.scale = scale;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean isSucceed = false;
            if (cropRect != null && bitmapMatrix != null && BitmapUtils
                    .isAvailable(bitmapHolder.getBitmap())) {
                // Output size follows the crop rect, capped at 720 wide with the height scaled to
                // match and rounded. For example, a 1080 x 1440 rect gives width 720 and height
                // 720 / 1080 * 1440 + 0.5 = 960.5, which truncates to 960.
                int width = (int) cropRect.width();
                int height = (int) cropRect.height();
                if (width > 720) {
                    width = 720;
                    height = (int) (width / cropRect.width() * cropRect.height() + 0.5f);
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas cropCanvas = new Canvas(bitmap);
                // Places the source on the output canvas in three steps: it scales by the view's
                // bitmap scale, then shifts so the crop rect's top-left lands at (0,0), then
                // shrinks by the same 720 cap used for the size.
                Matrix presentImageMatrix = new Matrix();
                presentImageMatrix.reset();
                presentImageMatrix.postScale(scale, scale);

                RectF sr = new RectF();
                // Mapping an empty rect at the origin gives where the bitmap's origin sits after
                // bitmapMatrix, which is the translation the next line needs.
                bitmapMatrix.mapRect(sr);

                presentImageMatrix.postTranslate(sr.left - cropRect.left, sr.top - cropRect.top);
                // Uses the same threshold as the size cap, so content and canvas shrink by the
                // same factor; a 1080-wide rect scales by 720 / 1080, about 0.667.
                if (cropRect.width() > 720) {
                    presentImageMatrix.postScale(720 / cropRect.width(), 720 / cropRect.width());
                }
                boolean drawn = false;
                // The bitmap is checked again inside the lock because onDestroy may have recycled
                // it since the first check.
                synchronized (bitmapLock) {
                    Bitmap source = bitmapHolder.getBitmap();
                    if (BitmapUtils.isAvailable(source)) {
                        cropCanvas.drawBitmap(source, presentImageMatrix, null);
                        drawn = true;
                    }
                }
                // Short-circuit means nothing is written when the source was recycled before
                // drawing.
                isSucceed = drawn && saveBitmap(bitmap);
            }
            return isSucceed;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The dialog is always dismissed and the screen always finishes; only a successful
            // save sets RESULT_OK.
            loadingDialog.dismiss();
            if (aBoolean) {
                setResult(RESULT_OK);
            }
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is visible for the whole
            // crop and save.
            loadingDialog.show();
        }
    }
}
