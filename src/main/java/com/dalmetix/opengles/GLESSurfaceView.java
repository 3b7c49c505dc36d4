/*
 * Turns touch gestures on a GL surface into changes on a GLESRenderer. A one-finger drag adds to
 * the renderer's deltaX/deltaY, a two-finger pinch sets its scale, and a short tap toggles its
 * strip mode between 1 and 2. setRenderer must run before touches arrive so that renderer and
 * pixelScale are set, because the tap branch calls the renderer without a null check. Errors
 * reported through ErrorHandler are posted to the view's thread before a Toast is shown.
 */
package com.dalmetix.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * This is the GLSurface View.
 * 
 * This class initiates the Renderer. when touching the surface it calculates
 * the amount of x and y touched. Y is vertical, X is horizontal.
 * 
 */
public class GLESSurfaceView extends GLSurfaceView implements ErrorHandler {

	public GLESRenderer renderer;
	public float lastX;
	public float lastY;
	public float pixelScale;

	public boolean dragEnabled 	= true;
	public boolean isTap 			= true;

	public float pinchDistance;
	/**
	 * Divisor for pinch changes: a finger distance that grows by 800 pixels adds 1.0 to that
	 * event's scale factor.
	 */
	public float pinchRange 		= 800.0f;
	public float downX;
	public float downY;
	public float upX;
	public float upY;
	public boolean isPinching;

	// strip mode currently set on the renderer (1 or 2)
	public int stripMode = 1;

	public GLESSurfaceView(final Context context) {
		super(context);
	}

	public GLESSurfaceView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	private float distance(float x0, float x1, float y0, float y1) {
		float dx = x0 - x1;
		float dy = y0 - y1;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Handling errors
	 */
	@Override
	public void handleError(final ErrorType type, final String message) {
		// View.post runs the Runnable on the UI thread, so the Toast is created there whatever
		// thread called handleError.
		post(new Runnable() {
			@Override
			public void run() {		
				String messageId = "";
				switch (type) {
				case BUFFER_CREATION_ERROR:
					messageId = "error_could_not_create_vbo";
					break;
				default:
					messageId = "error_unknown";
					break;
				}
				Toast.makeText(getContext(), messageId, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * Releases resources.
	 * 
	 * @throws Throwable
	 */
	public void onFinish() throws Throwable {
		onDetachedFromWindow();
		finalize();
	}

	/**
	 * This functionality is needed for letting the user set X and Y values that
	 * we can use in our matrix transformation.
	 * 
	 * The X and Y calculated here tells how much the user has dragged on the
	 * Screen. We can easily divide this movement by the precalculated pixelsize
	 * of the rendered screen and we get the x value to transform the model with
	 * in the renderer.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		// With more than one pointer, x and y stay 0, so lastX and lastY are reset to 0 at the end
		// of the event.
		float x = 0;
		float y = 0;

		// We'll ignore the touch x and y's when we have multi touch.
		if (event.getPointerCount() == 1) {
			if (event != null) {
				x = event.getX();
				y = event.getY();
			}
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_POINTER_2_DOWN:
			// no break here

		case MotionEvent.ACTION_POINTER_DOWN:
			// no break here

		case MotionEvent.ACTION_DOWN:
			// All three down actions share this branch, but a pinch starts only when two or more
			// pointers are down; it stores the starting finger distance and suspends dragging.
			if (event.getPointerCount() >= 2) {
				pinchDistance = distance(event.getX(0), event.getX(1),
						event.getY(0), event.getY(1));
				isPinching = true;
				dragEnabled = false;
			}
			downX = event.getX();
			downY = event.getY();
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// no break here

		case MotionEvent.ACTION_UP:

			// Captured before the reset below, so that lifting a finger after a pinch is never
			// taken as a tap.
			boolean wasPinching = isPinching;
			if (event.getPointerCount() <= 1) {
				isPinching = false;
				dragEnabled = true;
			}

			upX = event.getX();
			upY = event.getY();

			float deltaX = downX - upX;
			float deltaY = downY - upY;

			// A tap needs little movement between down and up, with a wider allowance for upward
			// finger motion: down (100,300) and up (101,290) give deltaX -1 and deltaY 10, which
			// counts as a tap.
			if (!wasPinching && deltaX < 2.0f && deltaX > -2.0f && deltaY < 20.0f && deltaY > -2.0f) {
				isTap = true;
			} else {
				isTap = false;
			}

			if(isTap){
				if(stripMode == 2){
					renderer.changeStripMode(1);
					stripMode = 1;
				}else{
					renderer.changeStripMode(2);
					stripMode = 2;
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				if (isPinching) {
					float newPinchDistance = distance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
					// The factor is relative to the previous move event, not to the pinch start.
					// For example, a distance going from 400 to 480 gives 80/800+1 = 1.1, and
					// scale becomes 1.21.
					float scaleFactor = ((newPinchDistance - pinchDistance) / pinchRange) + 1.0f;
					pinchDistance = newPinchDistance;
					if (renderer != null) {
						renderer.scale = scaleFactor * scaleFactor;
					}
				}
			}

			if (dragEnabled) {
				if (null != renderer) {
					if (event.getPointerCount() == 1) {
						float dx = x - lastX;
						float dy = y - lastY;

						// Pixel movement is converted to model units: with pixelScale 100, a
						// 50-pixel drag adds 0.25.
						float dxModel = dx / (pixelScale*2);
						float dyModel = dy / (pixelScale*2);

						renderer.deltaX += dxModel;
						renderer.deltaY += dyModel;
					}
				}
			}
			break;

		default:
			break;
		}

		lastX = x;
		lastY = y;

		return true;
	}

	public void setRenderer(final GLESRenderer renderer, final float pixelScale) {
		this.renderer = renderer;
		this.pixelScale = pixelScale;
		super.setRenderer(renderer);
	}
}
