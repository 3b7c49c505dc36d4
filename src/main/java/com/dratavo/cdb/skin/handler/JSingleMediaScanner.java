/*
 * Helpers that keep Android's media store in step with files on external storage. An instance
 * opens a MediaScannerConnection when constructed, scans its single file once connected and
 * disconnects when the scan completes. The static methods delete media-store rows by path,
 * broadcast scan intents, or insert a row into MediaStore.Files directly.
 */
package com.dratavo.cdb.skin.handler;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class JSingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	public File file;
	public MediaScannerConnection connection;
	
	/**
	 * connect() returns before the connection is made. The scan starts later in
	 * onMediaScannerConnected, using the file stored here.
	 */
	public JSingleMediaScanner(Context context, File file) {
		this.file = file;
		connection = new MediaScannerConnection(context, this);
		connection.connect();
	}

	/**
	 * Called back once connected; the file's absolute path is scanned with no MIME type.
	 */
	@Override
	public synchronized void onMediaScannerConnected() {
		connection.scanFile(file.getAbsolutePath(), null);
		
	}

	/**
	 * Disconnecting after the callback ends the instance's one scan.
	 */
	@Override
	public synchronized void onScanCompleted(String path, Uri uri) {
		connection.disconnect();
		
	}
	/**
	 * Removes the file's entry from the Android media store.
	 */
	@SuppressLint("NewApi")
	public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
		// Matching uses the canonical path first and falls back to the absolute path if resolving
		// it throws IOException.
		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			canonicalPath = file.getAbsolutePath();
		}

		final Uri uri = MediaStore.Files.getContentUri("external");

		// Deletes the rows whose DATA column equals the path; result is the number of rows
		// removed.
		final int result = contentResolver.delete(uri,
				MediaStore.Files.FileColumns.DATA + "=?", new String[] { canonicalPath });
		// When the canonical path removed nothing and the absolute path differs (for example
		// through a symbolic link), the absolute path is tried as well.
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				contentResolver.delete(uri,
						MediaStore.Files.FileColumns.DATA + "=?", new String[] { absolutePath });
			}
		}
	}

	public static void mediaScanningExternalStorage(Context context,
			String path) {
		// Above API 17 (JELLY_BEAN_MR1) a single-file scan intent is sent. Older versions
		// broadcast ACTION_MEDIA_MOUNTED for the path instead.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
		    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    Uri contentUri = Uri.parse("file://" + path);
		    mediaScanIntent.setData(contentUri);
		    context.sendBroadcast(mediaScanIntent);
		}
		else {
		    context.sendBroadcast(new Intent(
		            Intent.ACTION_MEDIA_MOUNTED,
		            Uri.parse("file://" + path)));
		}
	}
	
	// Scans a single file
	public static void mediascanFile(Context context,String path){
		// Sends the scan intent with no API level check.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
	}
	
	/**
	 * Adds the file at the given path to the media store.
	 */
	@SuppressLint("NewApi")
	public static void onScanFileForResolver(Context context,
			String path) {

		final Uri uri = MediaStore.Files.getContentUri("external");
		final ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Files.FileColumns.DATA, path);
		contentValues.put("format", 12289);
		// DATE_MODIFIED is stored in seconds, so 5500 ms becomes 5.
		contentValues.put(MediaStore.Files.FileColumns.DATE_MODIFIED,
				System.currentTimeMillis() / 1000);
		context.getContentResolver().insert(uri, contentValues);
	}

	/**
	 * Adds the given file to the media store.
	 */
	@SuppressLint("NewApi")
	public static void onScanFileForResolver(Context context,
			File file) {

		// Same insert as the path overload, using the file's absolute path as DATA.
		final Uri uri = MediaStore.Files.getContentUri("external");
		final ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
		contentValues.put("format", 12289);
		contentValues.put(MediaStore.Files.FileColumns.DATE_MODIFIED,
				System.currentTimeMillis() / 1000);
		context.getContentResolver().insert(uri, contentValues);
	}
}
