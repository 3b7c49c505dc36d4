/*
 * SurfaceView that wraps a native H.264 decoder and shows decoded frames with pinch zoom and
 * scaling. The constructor starts the native library and ends the hosting Activity if that fails.
 * surfaceCreated allocates a 640x480 RGB_565 frame bitmap. After initFFDecoder marks the decoder
 * ready, each draw call decodes frameData into that bitmap and paints it through mMatrix. The grab
 * methods save the current bitmap as a JPEG, and the isSebumMode overloads size or rescale the
 * output.
 */
package com.dratavo.cdb.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;


public class LiveView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Log tag for the constructor's init-failure message.
	 */
	public String tag	= LiveView.class.getSimpleName();
	
	public static final int UNSET	= -1;

	// Native H.264 decoder used by initFFMPEG / initDecoder / renderFrame
	static {
		try {
			System.loadLibrary("basicplayer2");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public SurfaceHolder holder;
	public ScaleGestureDetector scaleDetector;
    public float focusX, focusY;
    public float rawFocusX, rawFocusY;
    public float cropLeft, cropTop, cropRight, cropBottom;
	/**
	 * -1 is a sentinel meaning no focus point has been recorded yet in the current pinch gesture.
	 */
	public float startFocusX	= -1.0f;
	public float startFocusY	= -1.0f;
	public float scale	= 1.0f;
	public float panX;
	public float panY;
	/**
	 * Transform applied when the frame bitmap is painted; pinch zoom and isSebumMode both reset
	 * and rebuild it.
	 */
	public Matrix mMatrix 	= new Matrix();
	public Bitmap frameBitmap; 
	public byte[] frameData;
	public int startOrientation	= 0;
	public int srcWidth, srcHeight;
	public boolean decoderReady	= false;
	public boolean drawing			= false;
	public Canvas canvas;
	public byte[] srcData;
	public int srcLength;
	
	/**
	 * Stays at -1 until the one-argument isSebumMode sets a fixed 240x180.
	 */
	public int viewWidth 	= -1;
	public int viewHeight 	= -1;
	
	public Handler handler = null;
	public final int codecType = 3;
	public final int pixelFormat = 4;
	
	public boolean sebumMode = false;
	/**
	 * Per-axis factors that every pinch zoom multiplies into the matrix scale.
	 */
	public float baseScaleX	= 1.0f;
	public float baseScaleY	= 1.0f;
	public int pendingFocusState = -1;
	
	public LiveView(Context context) {
		super(context);

		// The context must be an Activity, because a negative result finishes it through a cast.
		if(initFFMPEG() < 0)
		{
        	Log.d(tag, "Live Decoder Init Error");
        	((Activity)context).finish();
		}
        
        holder = getHolder();
        holder.addCallback(this);
	}

    // Pinch zoom: keeps the scale between 1x and 4x around the frame centre
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
        	// Scale accumulates multiplicatively across events and is clamped only after the log.
        	// For example, 3.5 times a factor of 1.3 gives 4.55, which is stored as 4.
        	scale *= detector.getScaleFactor();
    		focusX = detector.getFocusX();
    		focusY = detector.getFocusY();
     		
    		// On the first event of a gesture the start point equals the focus, so the pan delta
    		// is zero.
    		if (startFocusX == -1) {
    			startFocusX = focusX;
    		}
    		if (startFocusY == -1) {
    			startFocusY = focusY;
    		}
    		
    		panX += (focusX - startFocusX);
    		panY += (focusY - startFocusY);
    		
    		Log.v("Hi Zoom", "Factor:" + scale);
    		scale = Math.max(1.f, Math.min(scale, 4.0f));
    		mMatrix.reset();
    		// The pivot (320, 240) is the centre of the 640x480 frame bitmap. The reset means each
    		// event replaces the previous zoom instead of compounding it.
    		mMatrix.postScale(scale * baseScaleX, scale * baseScaleY, 320, 240);
    		startFocusX = focusX;
    		startFocusY = focusY;
    		LiveView.this.invalidate();
            return true;
        }
        
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
        	// Clearing the sentinels here keeps a new gesture from panning by the distance from
        	// where the last one ended.
        	startFocusX = -1.f;
     		startFocusY = -1.f;
            return true;
        }
    }
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The size matches the 640x480 frames that renderFrame writes into; draw and the grab
		// methods depend on this bitmap existing.
		frameBitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
		Canvas tmp = new Canvas();
		tmp.setBitmap(frameBitmap);
		canvas = tmp;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}




    public native int initFFMPEG();
    public native int initDecoder(int type, int width, int height, byte[] extradata, int extrasize);
    public native int renderFrame(Bitmap surface, byte[] snapshot, int snapshotLength);
    public native void closeDecoder();

	
    public void draw() {    
    	drawing	= true;
    	// frameData must be non-null here, because its length is read before decoding.
    	if(decoderReady) {
    		
    		// The surface is locked only when the native call returns 0, so a failed decode leaves
    		// the previous picture on screen.
    		if(renderFrame(frameBitmap, frameData, frameData.length) == 0) {
    			
    		    Canvas canvas = null;
    		    try {
    		        canvas = holder.lockCanvas(null);
    		        if (canvas != null) {
    		            // Draws the view's own content first, then the decoded bitmap through the
    		            // zoom/scale matrix.
    		            super.draw(canvas);
    		            canvas.drawBitmap(frameBitmap,mMatrix,null);
    		        }

    			} finally {
    		        // lockCanvas can return null, for example when there is no surface, so the
    		        // unlock runs only when the lock succeeded.
    		        if (canvas != null) {
    		          holder.unlockCanvasAndPost(canvas);
    		        }
    			}

    		}
    	}
    	drawing = false;
    }
	
	
	/**
	 * Writes the current frame as a quality-100 JPEG to the given path, then decodes that file
	 * back. Write errors are only printed, so the returned bitmap comes from whatever the file
	 * holds, or is null if it cannot be decoded.
	 */
	public Bitmap getBitmapImage(String isOnDocument)
	{
		if(frameBitmap != null)
		{
			String extStorage	= isOnDocument;
			File file 			= new File(extStorage);
			Canvas canvas 		= null;

			try {
				canvas = holder.lockCanvas(null);

				FileOutputStream out 	= new FileOutputStream(file);
				frameBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			
			return BitmapFactory.decodeFile(extStorage);
		}
		return null;
	}
	
	/**
	 * Returns -1 only when no frame bitmap exists yet. Otherwise it returns 0, even if writing the
	 * JPEG threw an exception, because the exception is only printed.
	 */
	public int onGrabCapture(String isOnDocument) {
		if(frameBitmap == null)
			return -1;
		String extStorage 	= isOnDocument;
		File file 			= new File(extStorage);
		Canvas canvas 		= null;

		try {
			canvas = holder.lockCanvas(null);

			FileOutputStream out 	= new FileOutputStream(file);
			frameBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
		return 0;
	}
	

	
	/**
	 * extradata must be non-null. decoderReady becomes true whatever initDecoder returns, so
	 * callers should check the returned code before relying on draw.
	 */
	public int initFFDecoder(int type, int width, int height, byte[] extradata)
	{
		srcWidth 	= width;
		srcHeight	= height;
		
		int result = initDecoder(type, width, height, extradata, extradata.length);
		decoderReady 	= true;
		
		return result;
	}
	
	public void setSrcData(byte[] frame, int Length) {
		srcData 	= frame;
		srcLength	= Length;
	}
	
	public void setHandler(Handler mHandler) {
		handler = mHandler;
	}
	
	public void isSebumMode(boolean sebumMode) {
		this.sebumMode 	= sebumMode;
		viewWidth 		= 240;
		viewHeight 		= 180;
	}
	
	/**
	 * Despite their names, sHeight is the x factor (width/640) and sWidth is the y factor
	 * (height/480). For example, 960x720 gives 1.5 on both axes. Screen density is only logged,
	 * and the reset discards any pinch zoom.
	 */
	public void isSebumMode(boolean sebumMode, int width, int height) {
		this.sebumMode 	= sebumMode;
		
		float screenDensity = getResources().getDisplayMetrics().density;
		
		float sHeight 	= (float)width/640 * 1.0f;
		float sWidth 	= (float)height/480 * 1.0f;
		
		Log.d("TEST", "sHeight: "+sHeight);
		Log.d("TEST", "sWidth: "+sWidth);
		Log.d("TEST", "height / 2: "+width/2);
		Log.d("TEST", "width / 2: "+height/2);
		Log.d("TEST", "sHeight2: "+sHeight*screenDensity);
		Log.d("TEST", "sWidth2: "+sWidth*screenDensity);
		
		mMatrix.reset();
	    mMatrix.postScale(sHeight, sWidth);
	}
}
