/*
 * Shows a diagnosis image with a toggle to an OpenGL ES 2.0 3D view built from the same file.
 * onInit reads "PATH" and "MODE" from the intent, shows the bitmap, and creates the surface view
 * and, on ES 2.0 devices, a GLESRenderer whose variant depends on the mode. The buttons then swap
 * between the image layout and the surface container, and the surface is attached to the container
 * only on the first 3D press. onPause and onResume forward to the surface view.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dalmetix.opengles.GLESRenderer;
import com.dalmetix.opengles.GLESSurfaceView;

import java.io.File;

public class Diagnosis3DDialogActivity extends BaseActivity {

    public Context context5 = null;
    /**
     * Default of 3 is replaced in onInit by the parsed "MODE" extra.
     */
    public int mode = 3;
    public GLESSurfaceView glSurfaceView = null;
    public LinearLayout surfaceContainer;
    public ImageView imageView;
    public String imagePath, tempImagePath;
    public GLESRenderer renderer;
    public boolean initialized;

    @Override
    public int getLayoutIDForTopbarBackground() {
        return -1;
    }

    @Override
    public int getLayoutIdforTextType() {
        return R.id.layout_dialog_3d;
    }

    @Override
    public int getButtonIdforLogo() {
        return -1;
    }

    @Override
    public int onGetContentViewResource() {
        return R.layout.activity_dialog_3d;
    }

    public void onClick(View v) throws Throwable {
        switch (v.getId()) {
            case R.id.btn_close:
                // Tells the surface view to finish before the activity itself finishes.
                glSurfaceView.onFinish();
                finish();
                break;
            case R.id.btn_3d:
                findViewById(R.id.layout_image_contents).setVisibility(View.GONE);
                // The surface view is added lazily and only once, because adding a view that
                // already has a parent throws IllegalStateException.
                if(surfaceContainer.getChildCount() == 0) {
                    surfaceContainer.addView(glSurfaceView);
                }
                // If the 3D view is already visible, pressing 3D again resets the renderer's
                // transformation instead of only showing it.
                if(surfaceContainer.isShown()) {
                    renderer.setInitTransformation();
                } else {
                    surfaceContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_image:
                surfaceContainer.setVisibility(View.GONE);
                findViewById(R.id.layout_image_contents).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onInit() {
        context5 = this;

        imagePath = getIntent().getStringExtra("PATH");
        tempImagePath = Constants.TEMP_PATH + File.separator + "temp_3d.jpg";
        // "MODE" must be a numeric string, or parseInt throws; only 1 and 3 create a renderer
        // below.
        mode = Integer.parseInt(getIntent().getStringExtra("MODE"));
        surfaceContainer = (LinearLayout) findViewById(R.id.layout_surfaceview);
        imageView = (ImageView) findViewById(R.id.img);
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        glSurfaceView = new GLESSurfaceView(this);
        glSurfaceView.setEGLContextClientVersion(2);

        Log.d("TEST", "mPath: " + imagePath);

        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion stores the major version in its upper 16 bits, so 0x20000 is ES 2.0, and
        // 0x30000 for ES 3.0 also passes.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

        Log.d("TEST", "supportsEs2: " + supportsEs2);
        if (supportsEs2) {
            // Request an OpenGL ES 2.0 compatible context.
            glSurfaceView.setEGLContextClientVersion(2);
            switch (mode) {
                case 1:
                    Log.d("3D", "PORES ");
                    // Mode 1 passes renderer type 1, and mode 3 below passes type 2. The rest of
                    // the arguments are the same, including the temp output path and the value 8.
                    renderer = new GLESRenderer(imagePath, tempImagePath, 0.0f, 0.0f, 0.0f, 8, context5, 1, glSurfaceView);
                    break;
                case 3:
                    Log.d("3D", "WRINKLES ");
                    renderer = new GLESRenderer(imagePath, tempImagePath, 0.0f, 0.0f, 0.0f, 8, context5, 2, glSurfaceView);
                    break;
            }

            final DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The screen density is passed along with the renderer to the custom surface view.
            glSurfaceView.setRenderer(renderer, displayMetrics.density);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copied into a local and null-checked, because onPause may run when the surface view was
        // never created.
        GLSurfaceView surfaceView = this.glSurfaceView;
        if (surfaceView != null) {
            surfaceView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        glSurfaceView.onResume();
    }

}
