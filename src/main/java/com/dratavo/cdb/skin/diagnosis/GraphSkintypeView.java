/*
 * Draws a water-drop icon and a text label for the T zone and the U zone at pixel positions on the
 * view. setPoint must run first with the view size: it fixes an inner area inset by margin and
 * parks both zones at (marginX, bottomY), a spot onDraw treats as empty and skips. setValue then
 * turns percentages into positions in that inner area, with y measured up from the bottom.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dratavo.cdb.skin.R;

public class GraphSkintypeView extends View{

	/**
	 * Before setPoint, marginX and bottomY are 0, so these starting positions fail the skip test
	 * and both zones are drawn at (20, 305).
	 */
	public int tZoneX = 20;
	public int uZoneX = 20;
	public int tZoneY = 305;
	public int uZoneY = 305;
	public int marginX = 0;
	public int bottomY = 0;

	public Bitmap waterdropBitmap = null;
	public Context context;
	public float density;
	public int innerWidth;
	public int innerHeight;
	public int margin;
	
	public GraphSkintypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		density  = getResources().getDisplayMetrics().density;

		waterdropBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_waterdrop);
		// Twenty density-independent pixels, for example 40 px at density 2.
		margin = (int) (20*density);
		
	}
	@Override
	public void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		if(context != null)
			p.setColor(getContext().getResources().getColor(R.color.GREEN_TEXT));
		p.setTextSize(20 * density);

		if(tZoneX != marginX || tZoneY != bottomY){
			// The label starts 10 px right of and 10 px above the point; the icon is drawn centred
			// on it.
			int x = tZoneX + 10;
			int y = tZoneY - 10;

			if(tZoneX > bottomY) x = tZoneX - marginX;
			if(tZoneY < marginX) y = tZoneY + marginX;

			Log.d("TEST", "mMT: " + tZoneX);
			Log.d("TEST", "mST: " + tZoneY);
			Log.d("TEST", "x: " + x);
			Log.d("TEST", "y: " + y);

			canvas.drawBitmap(waterdropBitmap, tZoneX-waterdropBitmap.getWidth()/2, tZoneY-waterdropBitmap.getHeight()/2, null);
			canvas.drawText(getContext().getResources().getString(R.string.t_zone), x,y,p);
		}

		if(uZoneX != marginX || uZoneY != bottomY){
			int x = uZoneX + 10;
			int y = uZoneY - 10;

			if(uZoneX > bottomY) x = uZoneX - marginX;
			if(uZoneY < marginX) y = uZoneY + marginX;

			Log.d("TEST", "mMU: " + uZoneX);
			Log.d("TEST", "mSU: " + uZoneY);
			Log.d("TEST", "x: " + x);
			Log.d("TEST", "y: " + y);

			canvas.drawBitmap(waterdropBitmap, uZoneX-waterdropBitmap.getWidth()/2, uZoneY-waterdropBitmap.getHeight()/2, null);
			canvas.drawText(getContext().getResources().getString(R.string.u_zone), x,y,p);
		}

		super.onDraw(canvas);
	}
	
	public void setPoint(int mW, int mH){
		
		innerWidth = mW - margin*2;
		innerHeight = mH - margin*2;
		Log.d("TEST", "=w: " + mW);
		Log.d("TEST", "=h: " + mH);
		Log.d("TEST", "=width: " + innerWidth);
		Log.d("TEST", "=height: " + innerHeight);
		Log.d("TEST", "=margin: " + margin);
		
		marginX = mW / 10;
		uZoneX = marginX;
		tZoneX = marginX;
		// Ten percent of the height above the bottom edge, so mH 500 gives 450.
		bottomY = mH - mH/10;
		uZoneY = bottomY;
		tZoneY = bottomY;
	}
	
	/**
	 * Each -1 keeps that coordinate unchanged. With margin 20 and mW 440, innerWidth is 400 and 25
	 * percent gives x = 100 + 20 = 120. y uses 100 minus the percent, so 100 lands on the top
	 * margin.
	 */
	public void setValue(int tZonePercentOfX, int uZonePercentOfX, int tZonePercentOfY, int uZonePercentOfY){

		if(tZonePercentOfX != -1)
			this.tZoneX = (int) (innerWidth/100f * tZonePercentOfX) + margin;
		if(uZonePercentOfX != -1)
			this.uZoneX = (int) (innerWidth/100f * uZonePercentOfX) + margin;

		if(tZonePercentOfY != -1)
			this.tZoneY = (int) (innerHeight/100f * (100-tZonePercentOfY)) + margin;
		if(uZonePercentOfY != -1)
			this.uZoneY = (int) (innerHeight/100f * (100-uZonePercentOfY))+ margin;

		invalidate();
	}
}
