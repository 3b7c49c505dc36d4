/*
 * Test screen for single-frame H.264 decoding. Tapping the read button runs DecodeTask off the UI
 * thread, which loads a whole .h264 file from external storage. The task passes those same bytes
 * to the decoder as extradata and as the frame to render into a 640x480 bitmap. On success it
 * saves the bitmap as a JPEG beside the source file, and onPostExecute shows it in the ImageView.
 */
package com.dratavo.cdb.skin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class ReadH264Activity extends Activity {

	public LiveView liveView;
	public ImageView previewView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readh264);
		
		// This LiveView is only constructed, not added to the layout; here it serves for its
		// native decoder calls.
		liveView		= new LiveView(ReadH264Activity.this);
		previewView 	= (ImageView) findViewById(R.id.img_h264);
		
		((Button)findViewById(R.id.btn_read)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((DecodeTask)new DecodeTask()).execute();			
				
			}
		});
		
	}

	public class DecodeTask extends AsyncTask<Object, Object, Object> {

		@Override
		public Object doInBackground(Object... args) {
			
			File frame 	= new File(Environment.getExternalStorageDirectory()+"/System/test_320_240_2.h264");
			// loadFileBytes returns null on read failure, in which case nothing is decoded.
			byte[] data	= loadFileBytes(frame);
			if (data == null)
				return null;
			Log.d("TEST", "data.length: "+data.length);
			// The full file is used as decoder setup data, and the return code is not checked.
			liveView.initFFDecoder(0, 640, 480, data);
			
			Bitmap bmp  = Bitmap.createBitmap(640,480,Bitmap.Config.RGB_565);
			// The JPEG is saved only when rendering returns 0. The bitmap is returned even if
			// saving fails, and a non-zero result returns null.
			if(liveView.renderFrame(bmp, data, data.length) == 0)
			{
				File extStorage 	= new File(Environment.getExternalStorageDirectory()+"/System/h264bmp.jpg");
				OutputStream out 	= null;
				try
				{
					if(!extStorage.exists())
						extStorage.createNewFile();
					out 	= new FileOutputStream(extStorage);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
				}
				
				return bmp;
			}
			
			return null;
		}
		
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			Bitmap bmp	= (Bitmap) result;
			// A null result clears the preview image.
			previewView.setImageBitmap(bmp );
		}
		
	}
	
	/**
	 * Reads the file in one call into an array sized by its length. The result is null if opening
	 * or sizing fails; if readFully fails after allocation, the allocated array is returned as it
	 * stands.
	 */
	private byte[] loadFileBytes(File file)
	{
		RandomAccessFile raf = null;
        byte[] fileBytes = null;
        
        try
        {
                raf = new RandomAccessFile(file, "r");
                fileBytes = new byte[(int) raf.length()];
                raf.readFully(fileBytes);
        }
        catch (Exception e)
        {
                e.printStackTrace();
        }
        finally
        {
                closeQuietly(raf);
        }
        
        return fileBytes;
	}
	
	/** Reads the whole file in buffered chunks; returns null on failure. */
    private byte[] readFileStream(File file)
    {
    	// This scratch buffer is reused: after a successful read it is replaced by the complete
    	// file contents.
    	byte[] buffer 	= new byte[10595];
    	FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(10595);
			int n = 0;
		    while ((n = fis.read(buffer)) != -1) {
		        baos.write(buffer, 0, n);
		    }
		    fis.close();
		    baos.close();
		    buffer = baos.toByteArray();
		} catch (FileNotFoundException e) {
			buffer = null;
			e.printStackTrace();
		} catch (IOException e) {
			buffer = null;
			e.printStackTrace();
		}
		
		
        return buffer;
    }
	
	/** See {@link Closeable#close()}. */
    public static void closeQuietly(Closeable closeable)
    {
            // Accepts null, and any close failure is printed instead of thrown so cleanup in
            // finally blocks cannot raise.
            if (closeable != null)
            {
                    try
                    {
                            closeable.close();
                    }
                    catch (Exception e)
                    {
                            e.printStackTrace();
                    }
            }
    }
	
}
