/*
 * Compiles GLSL source into a shader and links a vertex and a fragment shader into a program
 * through the GLES20 calls. Each method checks the GL status flag after the step that can fail and
 * turns a failure into a 0 handle, so callers test the result against 0. Both must run on the
 * thread that holds the current GL context, as every GLES20 call does.
 */
package com.dalmetix.opengles;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles the renderer's shaders and links them into a program. Both return 0 on failure, after
 * logging the GL info log and releasing the failed object.
 */
public class ShaderHelper {
    public static final String TAG = "ShaderHelper";

    public static int compileShader(int shaderType, String source) {
        // glCreateShader itself returns 0 when it fails, and that 0 is returned unchanged without
        // trying to compile.
        int shaderHandle = GLES20.glCreateShader(shaderType);
        if (shaderHandle != 0) {
            GLES20.glShaderSource(shaderHandle, source);
            GLES20.glCompileShader(shaderHandle);
            final int[] compileStatus = new int[1];
            // The status comes back through a one-element array, and 0 means the compile failed.
            GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                Log.e(TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shaderHandle));
                GLES20.glDeleteShader(shaderHandle);
                shaderHandle = 0;
            }
        }
        return shaderHandle;
    }

    /**
     * The attributes are bound to locations 0, 1, 2... in the order given, before linking.
     */
    public static int createAndLinkProgram(int vertexShaderHandle, int fragmentShaderHandle, String[] attributes) {
        // The shaders passed in are attached but never deleted here, even when linking fails, so
        // the caller still owns them.
        int programHandle = GLES20.glCreateProgram();
        if (programHandle != 0) {
            GLES20.glAttachShader(programHandle, vertexShaderHandle);
            GLES20.glAttachShader(programHandle, fragmentShaderHandle);
            // With a null array no location is bound and the linker picks the attribute locations
            // itself.
            if (attributes != null) {
                for (int i = 0; i < attributes.length; i++) {
                    // A binding only takes effect at the next link, so this has to come before
                    // glLinkProgram; for example, {"a_Position", "a_TexCoord"} puts a_Position at
                    // 0 and a_TexCoord at 1.
                    GLES20.glBindAttribLocation(programHandle, i, attributes[i]);
                }
            }
            GLES20.glLinkProgram(programHandle);
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                Log.e(TAG, "Error linking program: " + GLES20.glGetProgramInfoLog(programHandle));
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }
        }
        return programHandle;
    }
}
