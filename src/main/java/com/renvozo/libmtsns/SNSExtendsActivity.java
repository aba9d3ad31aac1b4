/*
 * Base activity that owns one SnsPlatform for its whole lifetime and turns that platform's
 * listener events into seven abstract share and auth callbacks. onCreate asks the subclass for a
 * platform class, creates the platform through PlatformManager and attaches the listener.
 * onActivityResult and onDestroy are then forwarded to that platform. Results of type 65537 go to
 * the auth callbacks and all other types go to the share callbacks, split by result code.
 */
package com.renvozo.libmtsns;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.libmtsns.core.PlatformManager;
import com.renvozo.libmtsns.core.result.PlatformResult;
import com.renvozo.libmtsns.framwork.i.PlatformListener;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;

public abstract class SNSExtendsActivity extends FragmentActivity {
    private SnsPlatform platform;
    /**
     * Single listener handed to the platform; progress always maps to onShareProgress, whatever
     * the type.
     */
    private PlatformListener platformListener = new PlatformListener() {

        @Override public void onProgress(SnsPlatform platform, int progress, int max) {
            onShareProgress(progress, max);
        }

        @Override public void onCancel(SnsPlatform platform, int type) {
            // 65537 为授权类型
            if (type == 65537) {
                onAuthCancel();
            }
        }

        @Override
        public void onResult(SnsPlatform platform, int type, PlatformResult result, Object... args) {
            // Auth results: -1003 is a cancel and 0 is a success; any other code, including -1001,
            // goes to onAuthError.
            if (type == 65537) {
                switch (result.getCode()) {
                    case -1003:
                        onAuthCancel();
                        break;
                    case 0:
                        onAuthSuccess();
                        break;
                    default:
                        onAuthError(result);
                        break;
                }
            } else {
                // Share results: -1002 is a cancel and -1001 is dropped. 0 passes the share type
                // and the extra args on, and any other code is reported as an error together with
                // its type.
                switch (result.getCode()) {
                    case -1002:
                        onShareCancel();
                        break;
                    case -1001:
                        //请求开始
                        break;
                    case 0:
                        onShareSuccess(type, args);
                        break;
                    default:
                        onShareError(type, result);
                        break;
                }
            }
        }
    };

    /**
     * 获取SNS平台对应的类
     */
    protected abstract Class<?> getPlatformClass();

    /**
     * Must run before any forwarding below, because onActivityResult and onDestroy use platform
     * without a null check. A null class fails fast with a RuntimeException inside onCreate.
     */
    private void initPlatform() {
        Class<?> clazz = getPlatformClass();
        if (clazz == null) {
            throw new RuntimeException("Use SNSExtendsActivity must choose a SNS Platfrom");
        }
        platform = PlatformManager.create(SNSExtendsActivity.this, clazz);
        platform.setListener(platformListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlatform();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Lets the platform end its pending share; the fixed code 65536 is what the platform
        // receives here.
        platform.onActivityDestroy(65536);
    }
    protected abstract void onShareSuccess(int type, Object... args);

    protected abstract void onShareError(int type, PlatformResult result);

    protected abstract void onShareCancel();

    protected abstract void onShareProgress(int current, int total);

    protected abstract void onAuthCancel();

    protected abstract void onAuthSuccess();

    protected abstract void onAuthError(PlatformResult result);
}
