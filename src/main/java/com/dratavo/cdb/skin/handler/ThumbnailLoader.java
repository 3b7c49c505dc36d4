/*
 * Displays image files in ImageViews through a memory cache. DisplayImage looks a file up under a
 * key built from its path and modification time, decodes it on a miss and stores only successful
 * decodes. Decoding runs on the calling thread.
 */
package com.dratavo.cdb.skin.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows image files in ImageViews, decoded down to a required width (JUtils.decodeFile), and keeps
 * the decoded bitmaps in a small memory cache keyed by path and modification time.
 */
public class ThumbnailLoader {

	public Context context;
	public int requiredSize;
	/**
	 * Holds at most 40 bitmaps, because LruCache counts each entry as 1 unless sizeOf is
	 * overridden. The least recently used bitmap is dropped first.
	 */
	public LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);

	/**
	 * Without a size the images are decoded for the screen width.
	 */
	public ThumbnailLoader(Context context) {
		this(context, context.getResources().getDisplayMetrics().widthPixels);
	}

	public ThumbnailLoader(Context context, int requiredSize) {
		this.context = context;
		this.requiredSize = requiredSize;
	}

	/**
	 * A missing path, or a missing or undecodable file, clears the view.
	 */
	public void DisplayImage(String filePath, ImageView imageView) {
		if (filePath == null) {
			imageView.setImageBitmap(null);
			return;
		}
		// A rewritten file gets a new modification time and so a new key, so its stale bitmap is
		// not reused. A missing file puts 0 in the key.
		String key = filePath + ":" + new File(filePath).lastModified();
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			bitmap = JUtils.decodeFile(filePath, requiredSize);
			if (bitmap != null) {
				cache.put(key, bitmap);
			}
		}
		imageView.setImageBitmap(bitmap);
	}

	public void clearCache() {
		cache.evictAll();
	}
}
