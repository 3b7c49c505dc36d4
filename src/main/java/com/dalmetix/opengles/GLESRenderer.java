/*
 * Renders a grayscale image as a lit, textured 3D terrain with OpenGL ES 2.0 on a GLSurfaceView.
 * OpenCV reads the height image into mHeightData, through setColorImage or loaderCallback.
 * onSurfaceCreated then builds a TerrainMesh, which turns those heights into an interleaved vertex
 * buffer with averaged normals and a triangle-strip index buffer, and it compiles the shader
 * program. Each onDrawFrame folds the pending gesture values deltaX, deltaY and scale into a
 * rotation about the terrain centre that builds up over frames. It uploads the MV and MVP matrices
 * and the eye-space light, then lets TerrainMesh.draw issue the strip. Heights must be loaded
 * before a TerrainMesh is built, because the mesh reads mHeightData and then clears it.
 */
package com.dalmetix.opengles;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * As a GLSurfaceView.Renderer, onSurfaceCreated, onSurfaceChanged and onDrawFrame are called on
 * the GL thread, where the GLES20 calls below take effect.
 */
public class GLESRenderer implements GLSurfaceView.Renderer {
    public final AndroidGL20 gl;
    /**
     * Rebuilt each frame as a push of 12 units along -z, then multiplied by rotationMatrix to
     * become the full model matrix.
     */
    public final float[] translationMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    /**
     * Holds the rotation and zoom built up over frames. Each frame multiplies it on the left by
     * that frame's transformMatrix, and it keeps its value until setInitTransformation or
     * onSurfaceCreated resets it to identity.
     */
    public final float[] rotationMatrix = new float[16];
    public final float[] transformMatrix = new float[16];
    public final float[] lightModelMatrix = new float[16];
    /**
     * Scratch target for Matrix.multiplyMM, whose result must not share storage with its inputs,
     * so products are written here and then copied back.
     */
    public final float[] tempMatrix = new float[16];
    /**
     * Light at the model origin with w = 1, so the translation in lightModelMatrix moves it.
     */
    public final float[] lightPosModelSpace = new float[] {0f, 0f, 0f, 1f};
    public final float[] lightPosWorldSpace = new float[4];
    public final float[] lightPosEyeSpace = new float[4];
    /**
     * Row-major heights, one per pixel, at index j * mnWidth + i. The loaders fill it, and it is
     * set back to null once a TerrainMesh has used it.
     */
    public float[] mHeightData = null;
    public static final String MVP_MATRIX_UNIFORM = "u_MVPMatrix";
    public static final String MV_MATRIX_UNIFORM = "u_MVMatrix";
    public static final String LIGHT_POS_UNIFORM = "u_LightPos";
    public static final int POSITION_DATA_SIZE = 3;
    public static final int NORMAL_DATA_SIZE = 3;
    public static final int TEXTURE_COORDINATE_DATA_SIZE = 2;
    public static final int BYTES_PER_FLOAT = 4;
    public static final int BYTES_PER_SHORT = 2;
    /**
     * Bytes per vertex: 3 position, 3 normal and 2 texture floats, 8 x 4 = 32.
     */
    public static final int STRIDE = 32;
    public int mProgramId;
    /**
     * Pixel size of the height image, which is also the vertex grid size of the mesh.
     */
    public int mnWidth, mnHeight;
    public int mMVPMatrixUniform;
    public int mMVMatrixUniform;
    public int mLightPosUniform;
    public int mPositionAttribute;
    public int mNormalAttribute;
    public int mTextureCoorAttribute;
    public int mTextureUniform;
    public TerrainMesh terrainMesh;
    public int mTextureId;
    /**
     * Used only as an integer divisor of mnWidth and mnHeight when onDrawFrame locates the
     * rotation centre.
     */
    public int mnComplexity;
    public float mClearRedf, mClearGreenf, mClearBluef;
    /**
     * 1 and 2 select the two height formulas in the loaders; any other value leaves every height
     * at 0.
     */
    public int mHeightMode;
    public Context context;
    public final ErrorHandler errorHandler;
    /**
     * Mean of mHeightData, used as the z of the rotation centre.
     */
    public float averageHeight = 0f;
    /**
     * 1 draws triangle strips and 2 draws line strips; any other value makes draw emit nothing.
     */
    public int stripMode = 1;
    /**
     * Image for the colour texture, loaded in onSurfaceCreated.
     */
    public String mFilepath;
    /**
     * Image the loaders read for heights.
     */
    public String mFilepath2;
    /**
     * Pending rotation in degrees about y (deltaX) and x (deltaY), plus a pending zoom factor.
     * They are volatile so writes from another thread reach onDrawFrame, which applies them and
     * resets them to 0, 0 and 1.
     */
    public volatile float deltaX;
    public volatile float deltaY;
    public volatile float scale = 1f;

    /**
     * Stores the mode that TerrainMesh.draw reads and draws at once. terrainMesh must already
     * exist, and later frames keep using the stored mode.
     */
    public void changeStripMode(int flag) {
        stripMode = flag;
        terrainMesh.draw();
    }

    public int getStripMode() {
        return stripMode;
    }

    /**
     * Runs when OpenCV's loader calls back, whatever the status. It rebuilds mHeightData and
     * averageHeight, reading the height mode through getHeightMode.
     */
    public BaseLoaderCallback loaderCallback = new BaseLoaderCallback(context) {

        @Override
        public void onManagerConnected(int status) {
            System.gc();
            Mat resizeimage = new Mat();
            resizeimage = org.opencv.imgcodecs.Imgcodecs.imread(mFilepath2);
            mnWidth = resizeimage.cols();
            mnHeight = resizeimage.rows();
            // Collapses the BGR image to one 8-bit channel, so the buffer below holds exactly one
            // byte per pixel and its index matches j * mnWidth + i.
            Imgproc.cvtColor(resizeimage, resizeimage, Imgproc.COLOR_BGR2GRAY);
            mHeightData = new float[mnWidth * mnHeight];
            averageHeight = 0;
            byte buff[] = new byte[(int) (resizeimage.total() * resizeimage.channels())];
            resizeimage.get(0, 0, buff);
            int count = 0;
            for (int j = 0; j < mnHeight; j++) {
                for (int i = 0; i < mnWidth; i++) {
                    int index = j * mnWidth + i;
                    int c = buff[index];
                    // Java bytes are signed, so pixel values 128 to 255 arrive as -128 to -1;
                    // adding 256 restores 0 to 255, e.g. -1 becomes 255.
                    if (c < 0) {
                        c = c + 256;
                    }
                    // Mode 1 makes brighter pixels higher: c = 110 gives (110 - 50) / 60 = 1.0,
                    // and black gives about -0.83. Mode 2 inverts this: c = 106 gives (256 - 106)
                    // / 150 = 1.0, and white gives about 0.007.
                    if (getHeightMode(GLESRenderer.this) == 1) {
                        mHeightData[index] = (c - 50) / 60f;
                    } else if (getHeightMode(GLESRenderer.this) == 2) {
                        mHeightData[index] = (256 - c) / 150f;
                    }
                    averageHeight += mHeightData[index];
                    count++;
                }
            }
            // count ends equal to mnWidth * mnHeight, so this yields the mean height.
            averageHeight = averageHeight / count;
            resizeimage.release();
            System.gc();
        }
    };

    /**
     * Stores the settings and loads heights at once, so OpenCV's native library must already be
     * loaded when this runs. GL objects wait for onSurfaceCreated.
     */
    public GLESRenderer(String mFilepath, String mFilepath2, float mClearRedf, float mClearGreenf, float mClearBluef,
                        int mnComplexity, Context context, int mHeightMode, ErrorHandler errorHandler) {

        this.context = context;
        this.mHeightMode = mHeightMode;
        this.mnComplexity = mnComplexity;
        this.mFilepath = mFilepath;
        this.mFilepath2 = mFilepath2;
        this.mClearRedf = mClearRedf;
        this.mClearGreenf = mClearGreenf;
        this.mClearBluef = mClearBluef;
        setColorImage(mFilepath2);
        this.errorHandler = errorHandler;
        gl = new AndroidGL20();
    }

    /**
     * GPU-side terrain: one vertex per height sample in a vertex buffer, plus an index buffer of
     * joined triangle strips. The constructor builds both and draw() renders them.
     */
    public class TerrainMesh {
        /**
         * Grid coordinates in [0, 1] map to [-5, 5] by t * 10 - 5.
         */
        public static final float coordScale = 10f, coordOffset = -coordScale / 2;
        public final int[] vertexBufferIds = new int[1];
        public final int[] indexBufferIds = new int[1];
        public int indexCount;

        /**
         * Must run on the GL thread with heights loaded. Any throwable is reported as
         * BUFFER_CREATION_ERROR; one thrown before glGenBuffers leaves the ids at 0, so draw does
         * nothing.
         */
        public TerrainMesh() {
            try {
                int count = 0;
                // Create an array of interleaved position, normal, and tex coord data
                float[] heightMapVertexData = new float[(mnWidth * mnHeight) *
                        (POSITION_DATA_SIZE + NORMAL_DATA_SIZE + TEXTURE_COORDINATE_DATA_SIZE)];
                final float[] n = new float[3];
                final float[] aPos = new float[3], bPos = new float[3], aNorm = new float[3], bNorm = new float[3];
                final float[] norm = new float[3];
                for (int j = 0; j < mnHeight; j++) {
                    for (int i = 0; i < mnWidth; i++) {
                        final int index = j * mnWidth + i;
                        // x runs from -5 at i = 0 to 5 at i = mnWidth - 1.
                        final float iNormalised = (float) i / (mnWidth - 1);
                        final float li = (float) (i - 1) / (mnWidth - 1), ri = (float) (i + 1) / (mnWidth - 1);
                        // y is 1.33 - j / (mnWidth - 1), scaled the same way, so rows descend from
                        // y = 8.3 at j = 0. Row spacing equals column spacing since both divide by
                        // mnWidth - 1; in a 101-wide image, row 100 lands at y = -1.7.
                        final float jNormalised = 1.33f - (float) j / (mnWidth - 1);
                        // Neighbour coordinates: li and ri are one column left and right, dj is
                        // row j - 1 and uj is row j + 1, each converted to world units below.
                        final float dj = 1.33f - (float) (j - 1) / (mnWidth - 1), uj = 1.33f - (float) (j + 1) / (mnWidth - 1);
                        final float lir = li * coordScale + coordOffset;
                        final float rir = ri * coordScale + coordOffset;
                        final float djv = dj * coordScale + coordOffset;
                        final float ujv = uj * coordScale + coordOffset;
                        final float iVertexPosition = iNormalised * coordScale + coordOffset;
                        final float jVertexPosition = jNormalised * coordScale + coordOffset;
                        // Position
                        heightMapVertexData[count++] = iVertexPosition;
                        heightMapVertexData[count++] = jVertexPosition;
                        heightMapVertexData[count++] = mHeightData[index];
                        aPos[0] = iVertexPosition;
                        aPos[1] = jVertexPosition;
                        aPos[2] = mHeightData[index];
                        float nLength;
                        for (int i2 = 0; i2 < 3; i2++) {
                            norm[i2] = 0;
                        }
                        // Average the unit normals of the adjacent triangles
                        int normalCount = 0;
                        // Up to six triangles touch a vertex: one here, two in the next block, one
                        // in the third and two in the fourth. Inner vertices get all six and the
                        // corner i = 0, j = 0 gets only this one. Each triangle's normal is the
                        // cross product of two edges from this vertex, made unit length before
                        // summing. This one uses row j + 1 and column i + 1.
                        if (i < mnWidth - 1 && j < mnHeight - 1) {
                            bPos[0] = iVertexPosition;
                            bPos[1] = ujv;
                            bPos[2] = mHeightData[(j + 1) * mnWidth + i];
                            aNorm[0] = bPos[0] - aPos[0];
                            aNorm[1] = bPos[1] - aPos[1];
                            aNorm[2] = bPos[2] - aPos[2];
                            bNorm[0] = rir - aPos[0];
                            bNorm[1] = jVertexPosition - aPos[1];
                            bNorm[2] = mHeightData[i + 1 + j * mnWidth] - aPos[2];
                            n[0] = aNorm[1] * bNorm[2] - aNorm[2] * bNorm[1];
                            n[1] = aNorm[2] * bNorm[0] - aNorm[0] * bNorm[2];
                            n[2] = aNorm[0] * bNorm[1] - aNorm[1] * bNorm[0];
                            nLength = android.opengl.Matrix.length(n[0], n[1], n[2]);
                            for (int i2 = 0; i2 < 3; i2++) {
                                norm[i2] += n[i2] / nLength;
                            }
                            normalCount++;
                        }
                        // Two triangles toward column i + 1 and row j - 1.
                        if (i < mnWidth - 1 && j > 0) {
                            bPos[0] = rir;
                            bPos[1] = jVertexPosition;
                            bPos[2] = mHeightData[i + 1 + mnWidth * j];
                            aNorm[0] = bPos[0] - aPos[0];
                            aNorm[1] = bPos[1] - aPos[1];
                            aNorm[2] = bPos[2] - aPos[2];
                            bNorm[0] = rir - aPos[0];
                            bNorm[1] = djv - aPos[1];
                            bNorm[2] = mHeightData[i + 1 + mnWidth * (j - 1)] - aPos[2];
                            n[0] = aNorm[1] * bNorm[2] - aNorm[2] * bNorm[1];
                            n[1] = aNorm[2] * bNorm[0] - aNorm[0] * bNorm[2];
                            n[2] = aNorm[0] * bNorm[1] - aNorm[1] * bNorm[0];
                            nLength = android.opengl.Matrix.length(n[0], n[1], n[2]);
                            for (int i2 = 0; i2 < 3; i2++) {
                                norm[i2] += n[i2] / nLength;
                            }
                            normalCount++;
                            bPos[0] = rir;
                            bPos[1] = djv;
                            bPos[2] = mHeightData[i + 1 + mnWidth * (j - 1)];
                            aNorm[0] = bPos[0] - aPos[0];
                            aNorm[1] = bPos[1] - aPos[1];
                            aNorm[2] = bPos[2] - aPos[2];
                            bNorm[0] = iVertexPosition - aPos[0];
                            bNorm[1] = djv - aPos[1];
                            bNorm[2] = mHeightData[(j - 1) * mnWidth + i] - aPos[2];
                            n[0] = aNorm[1] * bNorm[2] - aNorm[2] * bNorm[1];
                            n[1] = aNorm[2] * bNorm[0] - aNorm[0] * bNorm[2];
                            n[2] = aNorm[0] * bNorm[1] - aNorm[1] * bNorm[0];
                            nLength = android.opengl.Matrix.length(n[0], n[1], n[2]);
                            for (int i2 = 0; i2 < 3; i2++) {
                                norm[i2] += n[i2] / nLength;
                            }
                            normalCount++;
                        }
                        // One triangle toward row j - 1 and column i - 1.
                        if (i > 0 && j > 0) {
                            bPos[0] = iVertexPosition;
                            bPos[1] = djv;
                            bPos[2] = mHeightData[(j - 1) * mnWidth + i];
                            aNorm[0] = bPos[0] - aPos[0];
                            aNorm[1] = bPos[1] - aPos[1];
                            aNorm[2] = bPos[2] - aPos[2];
                            bNorm[0] = lir - aPos[0];
                            bNorm[1] = jVertexPosition - aPos[1];
                            bNorm[2] = mHeightData[i - 1 + mnWidth * j] - aPos[2];
                            n[0] = aNorm[1] * bNorm[2] - aNorm[2] * bNorm[1];
                            n[1] = aNorm[2] * bNorm[0] - aNorm[0] * bNorm[2];
                            n[2] = aNorm[0] * bNorm[1] - aNorm[1] * bNorm[0];
                            nLength = android.opengl.Matrix.length(n[0], n[1], n[2]);
                            for (int i2 = 0; i2 < 3; i2++) {
                                norm[i2] += n[i2] / nLength;
                            }
                            normalCount++;
                        }
                        // Two triangles toward column i - 1 and row j + 1.
                        if (i > 0 && j < mnHeight - 1) {
                            bPos[0] = lir;
                            bPos[1] = jVertexPosition;
                            bPos[2] = mHeightData[i - 1 + mnWidth * j];
                            aNorm[0] = bPos[0] - aPos[0];
                            aNorm[1] = bPos[1] - aPos[1];
                            aNorm[2] = bPos[2] - aPos[2];
                            bNorm[0] = lir - aPos[0];
                            bNorm[1] = ujv - aPos[1];
                            bNorm[2] = mHeightData[i - 1 + mnWidth * (j + 1)] - aPos[2];
                            n[0] = aNorm[1] * bNorm[2] - aNorm[2] * bNorm[1];
                            n[1] = aNorm[2] * bNorm[0] - aNorm[0] * bNorm[2];
                            n[2] = aNorm[0] * bNorm[1] - aNorm[1] * bNorm[0];
                            nLength = android.opengl.Matrix.length(n[0], n[1], n[2]);
                            for (int i2 = 0; i2 < 3; i2++) {
                                norm[i2] += n[i2] / nLength;
                            }
                            normalCount++;
                            bPos[0] = lir;
                            bPos[1] = ujv;
                            bPos[2] = mHeightData[i - 1 + mnWidth * (j + 1)];
                            aNorm[0] = bPos[0] - aPos[0];
                            aNorm[1] = bPos[1] - aPos[1];
                            aNorm[2] = bPos[2] - aPos[2];
                            bNorm[0] = iVertexPosition - aPos[0];
                            bNorm[1] = ujv - aPos[1];
                            bNorm[2] = mHeightData[(j + 1) * mnWidth + i] - aPos[2];
                            n[0] = aNorm[1] * bNorm[2] - aNorm[2] * bNorm[1];
                            n[1] = aNorm[2] * bNorm[0] - aNorm[0] * bNorm[2];
                            n[2] = aNorm[0] * bNorm[1] - aNorm[1] * bNorm[0];
                            nLength = android.opengl.Matrix.length(n[0], n[1], n[2]);
                            for (int i2 = 0; i2 < 3; i2++) {
                                norm[i2] += n[i2] / nLength;
                            }
                            normalCount++;
                        }
                        // Dividing the sum of unit normals by their count gives their mean. It is
                        // not renormalized, so its length can fall below 1 where the faces differ.
                        heightMapVertexData[count++] = norm[0] / normalCount;
                        heightMapVertexData[count++] = norm[1] / normalCount;
                        heightMapVertexData[count++] = norm[2] / normalCount;
                        // Texture Coordinates
                        heightMapVertexData[count++] = (float) (i) / (mnWidth - 1);
                        heightMapVertexData[count++] = (float) (j) / (mnHeight - 1);
                    }
                }
                // Heights are no longer needed once they are in the vertex array. Clearing them
                // also tells onSurfaceCreated to reload before building another mesh.
                mHeightData = null;
                // Direct buffer in native byte order, the form glBufferData reads; position is
                // reset to 0 so the upload starts at the first float.
                final FloatBuffer heightMapVertexDataBuffer = ByteBuffer
                        .allocateDirect(heightMapVertexData.length * (Float.SIZE / Byte.SIZE))
                        .order(ByteOrder.nativeOrder()).asFloatBuffer();
                ((Buffer) heightMapVertexDataBuffer.put(heightMapVertexData)).position(0);
                System.gc(); //Run Garbage Collection for the heightMapVertexData

                // Each of the mnHeight - 1 strips has 2 * mnWidth indices, plus two repeated
                // indices between neighbouring strips. A 3 x 3 grid gives 6 * 2 + 1 * 2 = 14
                // indices: 0,3,1,4,2,5,5 then 3,3,6,4,7,5,8. The repeated 5 and 3 form zero-area
                // triangles that join the strips into one draw call.
                int[] indices = new int[(mnWidth * 2) * (mnHeight - 1) + (((mnHeight - 1) - 1) * 2)];
                int j = 0;
                for (int y = 0; y < mnHeight - 1; y++) {
                    if (y > 0) {
                        // Degenerate begin: repeat first vertex
                        indices[j++] = (y * mnWidth);
                    }
                    for (int x = 0; x < mnWidth; x++) {
                        // One part of the strip
                        indices[j++] = ((y * mnWidth) + x);
                        indices[j++] = (((y + 1) * mnWidth) + x);
                    }
                    if (y < mnHeight - 2) {
                        // Degenerate end: repeat last vertex
                        indices[j++] = (((y + 1) * mnWidth) + (mnWidth - 1));
                    }
                }
                // draw issues exactly this many indices.
                indexCount = indices.length;
                final IntBuffer indexDataBuffer = ByteBuffer.allocateDirect(indices.length * (Integer.SIZE / Byte.SIZE))
                        .order(ByteOrder.nativeOrder()).asIntBuffer();
                ((Buffer) indexDataBuffer.put(indices)).position(0);
                System.gc(); //Run Garbage Collection for the indices data

                // Create Vertex Buffer Object in GPU Memory
                GLES20.glGenBuffers(1, vertexBufferIds, 0);
                GLES20.glGenBuffers(1, indexBufferIds, 0);
                // A generated id of 0 means no buffer, so both ids must be non-zero before
                // uploading.
                if (vertexBufferIds[0] > 0 && indexBufferIds[0] > 0) {
                    // Transfer Vertex Data to the Vertex Buffer Object
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferIds[0]);
                    // Size in bytes is the float count times 4.
                    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, heightMapVertexDataBuffer.capacity()
                            * (Float.SIZE / Byte.SIZE), heightMapVertexDataBuffer, GLES20.GL_STATIC_DRAW);
                    // Transfer Index Data to the Vertex Buffer Object
                    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferIds[0]);
                    GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexDataBuffer.capacity()
                            * (Integer.SIZE / Byte.SIZE), indexDataBuffer, GLES20.GL_STATIC_DRAW);
                    // Unbinding after the upload keeps later buffer calls elsewhere from writing
                    // into these buffers.
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
                } else {
                    errorHandler.handleError(ErrorHandler.ErrorType.BUFFER_CREATION_ERROR, "glGenBuffers");
                }
            } catch (Throwable t) {
                // Catches any throwable, including errors such as OutOfMemoryError from the large
                // arrays above.
                errorHandler.handleError(ErrorHandler.ErrorType.BUFFER_CREATION_ERROR, t.getLocalizedMessage());
            }
        }

        /**
         * Frees the GPU buffers and zeroes their ids, so a second call does nothing and draw skips
         * the mesh. It needs the GL context that created them.
         */
        public void deleteBuffers() {
            if (vertexBufferIds[0] > 0) {
                GLES20.glDeleteBuffers(vertexBufferIds.length, vertexBufferIds, 0);
                vertexBufferIds[0] = 0;
            }
            if (indexBufferIds[0] > 0) {
                GLES20.glDeleteBuffers(indexBufferIds.length, indexBufferIds, 0);
                indexBufferIds[0] = 0;
            }
        }

        public void draw() {
            // Skipped when either buffer is missing. Within each 32-byte vertex, position starts
            // at byte 0, normal at 12 and texture at 24. The attribute locations are the ones last
            // looked up by onDrawFrame, and the normalized flag has no effect on GL_FLOAT data.
            if (vertexBufferIds[0] > 0 && indexBufferIds[0] > 0) {
                // Binding the Vertex Buffer Object that holds the position, normal, and texture data
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferIds[0]);
                // Tell OpenGL to use the position attribute in the vertex shader
                gl.glVertexAttribPointer(mPositionAttribute, POSITION_DATA_SIZE, GLES20.GL_FLOAT,
                        true, STRIDE, 0);
                GLES20.glEnableVertexAttribArray(mPositionAttribute);
                // Tell OpenGL to use the normal attribute in the vertex shader
                gl.glVertexAttribPointer(mNormalAttribute, NORMAL_DATA_SIZE, GLES20.GL_FLOAT,
                        true, STRIDE, POSITION_DATA_SIZE * BYTES_PER_FLOAT);
                GLES20.glEnableVertexAttribArray(mNormalAttribute);
                // Tell OpenGL to use the texture coordinate attribute
                gl.glVertexAttribPointer(mTextureCoorAttribute, TEXTURE_COORDINATE_DATA_SIZE, GLES20.GL_FLOAT,
                        false, STRIDE, (POSITION_DATA_SIZE + NORMAL_DATA_SIZE) * BYTES_PER_FLOAT);
                GLES20.glEnableVertexAttribArray(mTextureCoorAttribute);
                //Disable Alpha Blending
                GLES20.glDisable(GLES20.GL_BLEND);
                //Binding the Vertex Buffer Object that holds the Index Data
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferIds[0]);
                //Draw the mesh with Elements
                if (getStripModeValue(GLESRenderer.this) == 1) gl.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount, GLES20.GL_UNSIGNED_INT, 0);
                else if (getStripModeValue(GLESRenderer.this) == 2) gl.glDrawElements(GLES20.GL_LINE_STRIP, indexCount, GLES20.GL_UNSIGNED_INT, 0);
                // Unbinding the Buffers - Vertex Buffer and Index Buffer
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            }
        }
    }

    /**
     * Depends on onSurfaceCreated having created the program, texture and mesh.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {
        // Clear the rendering surface.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Tell OpenGL to use the graphics renderer program.
        GLES20.glUseProgram(mProgramId);
        // Tell OpenGL to use the Model View Projection Matrix uniform variable to perform matrix multiplication.
        mMVPMatrixUniform = GLES20.glGetUniformLocation(mProgramId, MVP_MATRIX_UNIFORM);
        mMVMatrixUniform = GLES20.glGetUniformLocation(mProgramId, MV_MATRIX_UNIFORM);
        mLightPosUniform = GLES20.glGetUniformLocation(mProgramId, LIGHT_POS_UNIFORM);
        // Attribute locations looked up by name each frame, which TerrainMesh.draw passes to
        // glVertexAttribPointer.
        mPositionAttribute = GLES20.glGetAttribLocation(mProgramId, "a_Position");
        mNormalAttribute = GLES20.glGetAttribLocation(mProgramId, "a_Normal");
        mTextureCoorAttribute = GLES20.glGetAttribLocation(mProgramId, "a_TexCoordinate");
        // Pass in the TextureId information
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        // Points the sampler at texture unit 0, where mTextureId was just bound.
        GLES20.glUniform1i(mTextureUniform, 0);
        // Calculate the position of the light
        Matrix.setIdentityM(lightModelMatrix, 0);
        // Places the light 10 units down the world y axis. It is then moved to eye space because
        // the fragment shader compares it with eye-space positions made by u_MVMatrix.
        Matrix.translateM(lightModelMatrix, 0, 0f, -10f, 0f);
        Matrix.multiplyMV(lightPosWorldSpace, 0, lightModelMatrix, 0, lightPosModelSpace, 0);
        Matrix.multiplyMV(lightPosEyeSpace, 0, viewMatrix, 0, lightPosWorldSpace, 0);
        Matrix.setIdentityM(translationMatrix, 0);
        // Rebuilt from identity each frame, so only rotationMatrix carries state between frames.
        Matrix.translateM(translationMatrix, 0, 0f, 0f, -12f);
        // Draw the height map.
        Matrix.setIdentityM(transformMatrix, 0);
        // Rotation centre: the mesh position of the middle sample of a (width / mnComplexity) by
        // (height / mnComplexity) grid, using integer division and the mesh's own x and y
        // formulas, with averageHeight as z. With mnComplexity 1 and a 101 x 101 image, x = 50 /
        // 100 * 10 - 5 = 0 and y = (1.33 - 0.5) * 10 - 5 = 3.3.
        float centerDeltaX = (float) (mnWidth / mnComplexity / 2) / ((mnWidth / mnComplexity) - 1) * TerrainMesh.coordScale + TerrainMesh.coordOffset;
        float centerDeltaY = (1.33f - (float) (mnHeight / mnComplexity / 2) / ((mnWidth / mnComplexity) - 1)) * TerrainMesh.coordScale + TerrainMesh.coordOffset;
        float centerDeltaZ = averageHeight;
        // Read right to left on a vertex: move the centre to the origin, scale, rotate about x by
        // deltaY, then about y by deltaX, and move back. The terrain thus turns and zooms about
        // its centre.
        Matrix.translateM(transformMatrix, 0, centerDeltaX, centerDeltaY, centerDeltaZ);
        Matrix.rotateM(transformMatrix, 0, deltaX, 0f, 1f, 0f);
        Matrix.rotateM(transformMatrix, 0, deltaY, 1f, 0f, 0f);
        Matrix.scaleM(transformMatrix, 0, scale, scale, scale);
        Matrix.translateM(transformMatrix, 0, -centerDeltaX, -centerDeltaY, -centerDeltaZ);
        // Consumes the pending gesture so each value is applied only once; without the reset the
        // next frame would apply it again.
        deltaX = 0f;
        deltaY = 0f;
        scale = 1f;
        // The new transform multiplies on the left, so this frame's turn applies after all earlier
        // ones.
        Matrix.multiplyMM(tempMatrix, 0, transformMatrix, 0, rotationMatrix, 0);
        System.arraycopy(tempMatrix, 0, rotationMatrix, 0, 16);
        // Model matrix = push back 12 units times the rotation built up so far.
        Matrix.multiplyMM(tempMatrix, 0, translationMatrix, 0, rotationMatrix, 0);
        System.arraycopy(tempMatrix, 0, translationMatrix, 0, 16);
        // mvpMatrix first holds view * model, the MV matrix. It must be uploaded before the
        // projection is applied in place below.
        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, translationMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVMatrixUniform, 1, false, mvpMatrix, 0);
        // projection * MV then goes through tempMatrix into mvpMatrix for u_MVPMatrix.
        Matrix.multiplyMM(tempMatrix, 0, projectionMatrix, 0, mvpMatrix, 0);
        System.arraycopy(tempMatrix, 0, mvpMatrix, 0, 16);
        GLES20.glUniformMatrix4fv(mMVPMatrixUniform, 1, false, mvpMatrix, 0);
        // Pass in the position information
        GLES20.glUniform3f(mLightPosUniform, lightPosEyeSpace[0], lightPosEyeSpace[1], lightPosEyeSpace[2]);
        // Draws with the program, texture and uniforms set above.
        terrainMesh.draw();
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // Set the view port to be entire GLSurfaceView
        GLES20.glViewport(0, 0, width, height);
        // Create a new perspective projection matrix. The height will stay the same while the width will vary as per aspect ratio.
        float ratio = (float) width / height;
        // The frustum half-height stays 1/3 and the half-width scales with aspect. For 1080 x 1920
        // the ratio is 0.5625, giving left/right ±0.1875 and top/bottom ±0.333, with near 1 and
        // far 1000.
        float frustrumWidth = ratio / 3, frustrumHeight = 1f / 3;
        Matrix.frustumM(projectionMatrix, 0, -frustrumWidth, frustrumWidth, -frustrumHeight, frustrumHeight, 1f, 1000f);
    }

    /**
     * Called on each new GL context. Buffers, program and texture from an earlier context are
     * gone, so all are rebuilt here.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // The first mesh cleared mHeightData, so a recreated surface must read the image again
        // before building the next mesh.
        if (mHeightData == null) {
            setColorImage(mFilepath2);
        }
        // Creates its buffers in the GL context now current.
        terrainMesh = new TerrainMesh();
        // Set the background clear color.
        GLES20.glClearColor(mClearRedf, mClearGreenf, mClearBluef, 0f);
        // Enable Depth Testing
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // Position the eye behind the origin.
        final float eyeX = 0f, eyeY = -3f, eyeZ = 0.5f;
        // We are looking toward the distance
        final float lookX = 0f, lookY = 0f, lookZ = -5f;
        // Set our up vector.
        final float upX = 0f, upY = 1f, upZ = 0f;
        // Set the view matrix. This matrix can be said to represent the camera position.
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);
        // Create a new mProgramId
        String vertexShader = getVertexShader();
        String fragmentShader = getFragmentShader();
        int vertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        // Binds the three attribute names that onDrawFrame later looks up.
        mProgramId = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle, new String[] {
                "a_Position", "a_Normal", "a_TexCoordinate"
        });
        // Load the texture
        mTextureId = TextureHelper.loadTexture(mFilepath);
        // Initialize the rotation matrix
        Matrix.setIdentityM(rotationMatrix, 0);
    }

    /**
     * Reads the image at the field this.mFilepath2, converts it to gray, and fills mHeightData and
     * averageHeight, using mHeightMode directly.
     */
    public void setColorImage(String mFilepath2) {
        System.gc();
        Mat resizeimage = new Mat();
        resizeimage = Imgcodecs.imread(this.mFilepath2);
        mnWidth = resizeimage.cols();
        mnHeight = resizeimage.rows();
        // After this the buffer holds one byte per pixel, matching its size below.
        Imgproc.cvtColor(resizeimage, resizeimage, Imgproc.COLOR_BGR2GRAY);
        mHeightData = new float[mnWidth * mnHeight];
        averageHeight = 0;
        byte buff[] = new byte[(int) (resizeimage.total() * resizeimage.channels())];
        resizeimage.get(0, 0, buff);
        int count = 0;
        for (int j = 0; j < mnHeight; j++) {
            for (int i = 0; i < mnWidth; i++) {
                int index = j * mnWidth + i;
                int c = buff[index];
                // Turns signed bytes back into 0 to 255.
                if (c < 0) {
                    c = c + 256;
                }
                // Same two formulas as in loaderCallback; any other mode leaves 0.
                if (mHeightMode == 1) {
                    mHeightData[index] = (c - 50) / 60f;
                } else if (mHeightMode == 2) {
                    mHeightData[index] = (256 - c) / 150f;
                }
                averageHeight += mHeightData[index];
                count++;
            }
        }
        averageHeight = averageHeight / count;
        resizeimage.release();
        System.gc();
    }

    /**
     * Drops any pending gesture and resets the rotation and zoom to identity, so the next
     * onDrawFrame shows the starting view.
     */
    public void setInitTransformation() {
        deltaX = 0f;
        deltaY = 0f;
        scale = 1f;
        Matrix.setIdentityM(rotationMatrix, 0);
    }

    /**
     * Light level is max(dot(N, L), 0) divided by 1 + 0.25 * distance, plus a constant 0.7, times
     * the texture colour. A face pointing straight at a light 4 units away gets 1 / (1 + 1) = 0.5,
     * so 1.2 times the texture; a face turned away gets 0.7.
     */
    public String getFragmentShader() {
        final String fragmentShader =
                "precision mediump float;\t\t\t\n" +
                        "uniform vec3 u_LightPos;       \t\n" +
                        "uniform sampler2D u_Texture;   \t\n" +
                        "varying vec3 v_Position;\t\t\t\n" +
                        "varying vec3 v_Normal;        \t\n" +
                        "varying vec2 v_TexCoordinate;  \t\n" +
                        "void main()                    \t\n" +
                        "{                              \t\n" +
                        "float distance = length(u_LightPos - v_Position);\n" +
                        "vec3 lightVector = normalize(u_LightPos - v_Position);\n" +
                        "float diffuse = max(dot(v_Normal, lightVector), 0.0);\n" +
                        "diffuse = diffuse * (1.0 / (1.0 + (0.25 * distance)));\n" +
                        "diffuse = diffuse + 0.7;  \t\t\n" +
                        "gl_FragColor = (diffuse * texture2D(u_Texture, v_TexCoordinate));\n" +
                        "}       \t\t\t\t\t\t\t\n";
        return fragmentShader;
    }

    /**
     * Outputs eye-space position and normal through u_MVMatrix and clip position through
     * u_MVPMatrix. The normal uses w = 0 so the translation does not move it.
     */
    public String getVertexShader() {
        final String vertexShader =
                "uniform mat4 u_MVPMatrix;\t\t\t\n" +
                        "uniform mat4 u_MVMatrix;\t\t\t\n" +
                        "attribute vec4 a_Position;\t\t\n" +
                        "attribute vec3 a_Normal;\t\t\t\n" +
                        "attribute vec2 a_TexCoordinate;\t\n" +
                        "varying vec3 v_Position;\t\t\t\n" +
                        "varying vec3 v_Normal;\t\t\t\n" +
                        "varying vec2 v_TexCoordinate;  \t\n" +
                        "void main()                      \n" +
                        "{                                \n" +
                        "v_Position = vec3(u_MVMatrix * a_Position);\n" +
                        "v_TexCoordinate = a_TexCoordinate;\n" +
                        "v_Normal = vec3(u_MVMatrix * vec4(a_Normal, 0.0));\n" +
                        "gl_Position = u_MVPMatrix * a_Position;\n" +
                        "}\t\t\t\t\t\t\t\t\n";
        return vertexShader;
    }

    /**
     * Static accessors for renderer fields; loaderCallback uses getHeightMode and TerrainMesh.draw
     * uses getStripModeValue.
     */
    public static ErrorHandler getErrorHandler(GLESRenderer terrainRenderer) {
        return terrainRenderer.errorHandler;
    }

    public static int getHeightMode(GLESRenderer terrainRenderer) {
        return terrainRenderer.mHeightMode;
    }

    public static float getAverageHeight(GLESRenderer terrainRenderer) {
        return terrainRenderer.averageHeight;
    }

    /**
     * Stores the given value and returns it unchanged.
     */
    public static float setAverageHeight(GLESRenderer terrainRenderer, float averageHeight) {
        terrainRenderer.averageHeight = averageHeight;
        return averageHeight;
    }

    public static int getPositionLocation(GLESRenderer terrainRenderer) {
        return terrainRenderer.mPositionAttribute;
    }

    public static AndroidGL20 getGL(GLESRenderer terrainRenderer) {
        return terrainRenderer.gl;
    }

    public static int getNormalLocation(GLESRenderer terrainRenderer) {
        return terrainRenderer.mNormalAttribute;
    }

    public static int getTexCoordLocation(GLESRenderer terrainRenderer) {
        return terrainRenderer.mTextureCoorAttribute;
    }

    public static int getStripModeValue(GLESRenderer terrainRenderer) {
        return terrainRenderer.stripMode;
    }
}
