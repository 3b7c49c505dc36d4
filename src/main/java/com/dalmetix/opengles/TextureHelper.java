/*
 * Decodes an image file into a Bitmap, uploads it as a 2D texture with linear filtering and edge
 * clamping, and releases the Bitmap once GL has its copy.
 */
package com.dalmetix.opengles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Loads an image file into a GL texture; returns the texture handle, or 0 when the file can't be
 * decoded.
 */
public class TextureHelper {

    public static int loadTexture(String imagePath) {
        // decodeFile returns null when the file is missing or can't be decoded, which turns into
        // the 0 result below.
        final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return 0;
        }
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        if (textureHandle[0] != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
            // No mipmaps are built, so both filters are plain GL_LINEAR and clamping is used; in
            // GLES 2.0 these are the settings a non-power-of-two texture needs to sample at all.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Uploads to mip level 0 of the texture bound above, which stays bound to
            // GL_TEXTURE_2D after the call.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        // Recycled on both paths, so a 0 handle from glGenTextures still frees the decoded pixels.
        bitmap.recycle();
        return textureHandle[0];
    }
}
