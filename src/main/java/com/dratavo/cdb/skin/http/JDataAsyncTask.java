/*
 * Runs one HTTP request off the UI thread and reports the outcome through a
 * JDataAsyncTaskCallback. On the UI thread, onPreExecute asks the callback for a request map, and
 * doInBackground then uses that map's "url" and "rest" entries to send either a GET or one of two
 * form-encoded POSTs. The body of the reply becomes the task result, and responseCode records the
 * HTTP status. onPostExecute turns the status into onRequestCompleted or into a small
 * onRequestError code, and the progress dialog is shown before the request and closed after it.
 */
package com.dratavo.cdb.skin.http;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class JDataAsyncTask extends AsyncTask<String, Integer, String> {

	public Context context = null;
	public Dialog progressDialog = null;
	public JDataAsyncTaskCallback callback = null;
	/**
	 * Stays -1 until doInBackground receives a status. It is written on the background thread and
	 * read in onPostExecute, so it only affects the mapping when a result string exists.
	 */
	public int responseCode = -1;
	/**
	 * These values are compared with the Integer stored under "rest" in the request map: 0 selects
	 * GET, 11 the usage POST and 12 the admin POST. Any other value sends nothing and yields a
	 * null result.
	 */
	public final int restGet = 0;
	public final int restPostUsage = 11;
	public final int restPostAdmin = 12;

	/**
	 * This is reported for a null result, for 301 and for any status without its own case. The
	 * codes 1 to 5 are sent for 400, 403, 404, 500 and 503.
	 */
	public static final int errorCodeNoConnection = 10;
	
	/**
	 * Static, so every instance shares it; each task also keeps the map it captured in
	 * onPreExecute and reads that one in doInBackground.
	 */
	public static HashMap<String, Object> requestJsonData = null;
	private HashMap<String, Object> taskRequestData = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param callback
	 * @param progressDialog shown while the request runs, may be null
	 */
	public JDataAsyncTask(Context context, JDataAsyncTaskCallback callback, Dialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
		this.callback = callback;
	}
	
	/**
	 * Builds a task with no progress dialog, so the show, cancel and dismiss steps are skipped.
	 */
	public JDataAsyncTask(Context context, JDataAsyncTaskCallback callback) {
		this(context, callback, null);
	}

	/**
	 * usage callback
	 * 
	 */
	public interface JDataAsyncTaskCallback {
		/**
		 * The map must hold a String under "url" and an Integer under "rest". The usage POST also
		 * reads "optic_number", "use_date", "use_time" and "mac_address", and the admin POST reads
		 * "optic_number", "mac_address" and "admin".
		 */
		public HashMap<String, Object> onRequestJsonData();

		public void onPreRequest();

		public void onRequestCompleted(String response_data);

		public void onCancelRequest();

		public void onRequestError(int error_code);
	}

	/**
	 * Read from input stream and return to byte array
	 * 
	 * @param input_stream
	 * @return to byte array
	 */
	private byte[] readStream(InputStream input_stream) {
		// Copies the stream in chunks of 1024 bytes until read returns -1. An empty body gives an
		// empty array, which later becomes "", not null. An IOException gives null, so the result
		// is null and the no-connection error is reported.
		ByteArrayOutputStream bytes_output_stream = new ByteArrayOutputStream();
		byte[] read_bytes = new byte[1024];
		int len = 0;
		try {
			while ((len = input_stream.read(read_bytes)) != -1) {
				bytes_output_stream.write(read_bytes, 0, len);
			}
			byte[] return_bytes = bytes_output_stream.toByteArray();
			bytes_output_stream.close();
			return return_bytes;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after a cancel, so the dialog is closed here
	 * and the callback hears onCancelRequest instead of any completion or error.
	 */
	@Override
	public void onCancelled() {
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
		}

		if (this.callback != null) {
			this.callback.onCancelRequest();
		}
	}

	/**
	 * onPreRequest runs before onRequestJsonData, so the callback can prepare state that the map
	 * depends on. If the callback is null, taskRequestData stays null and doInBackground returns
	 * null at once.
	 */
	@Override
	public void onPreExecute() {
		if (callback != null) {
			callback.onPreRequest();
			requestJsonData = callback.onRequestJsonData();
			taskRequestData = requestJsonData;
		}

		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	public String doInBackground(String... param) {
		byte[] return_bytes = null;
		String return_string = null;
		HttpURLConnection http_url_connection = null;
		HashMap<String, Object> requestJsonData = taskRequestData;

		if (callback == null) {
			return null;
		}

		if (requestJsonData == null) {
			return null;
		}

		String url = (String)requestJsonData.get("url");
		// A missing "rest" entry unboxes null and throws a NullPointerException on the background
		// thread.
		int urlType = (Integer)requestJsonData.get("rest");
		
		if (urlType == restGet) {
			try {
				// create http connection
				http_url_connection = (HttpURLConnection) new URL(url)
						.openConnection();
				http_url_connection.setRequestMethod("GET");
				http_url_connection.setUseCaches(false);
				http_url_connection.setConnectTimeout(10000);

				responseCode = http_url_connection.getResponseCode();

				// For 200 or 201 the body is read from the input stream; any other status reads
				// the error stream if one exists. A 404 with a body therefore still returns a
				// non-null string, which onPostExecute maps to error 3.
				if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
					return_bytes = readStream(http_url_connection
							.getInputStream());
				} else if (http_url_connection.getErrorStream() != null) {
					return_bytes = readStream(http_url_connection
							.getErrorStream());
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (http_url_connection != null) {
					http_url_connection.disconnect();
				}
			}
			if (return_bytes != null) {
				return_string = new String(return_bytes);
			}
		} else if (urlType == restPostUsage) {
			try {
				http_url_connection = (HttpURLConnection) new URL(url)
						.openConnection();
				http_url_connection.setRequestMethod("POST");

				http_url_connection.setDoInput(true);
				http_url_connection.setDoOutput(true);
				http_url_connection.setUseCaches(false);
				http_url_connection.setConnectTimeout(10000);

				http_url_connection
						.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");

				String optic_number = (String)requestJsonData.get("optic_number");
				String use_date = (String)requestJsonData.get("use_date");
				String use_time = (String)requestJsonData.get("use_time");
				String mac_address = (String)requestJsonData.get("mac_address");
			
			// With optic_number "A1", use_date "D", use_time "T" and mac_address "M", the body is
			// optic_number=A1&use_date=D&use_time=T&mac_address=M. A missing key appends the text
			// "null".
			StringBuffer buffer_data = new StringBuffer()
					.append("optic_number").append("=")
					.append(optic_number).append("&")
					.append("use_date").append("=").append(use_date).append("&")
					.append("use_time").append("=").append(use_time).append("&")
					.append("mac_address").append("=").append(mac_address);

				// The body is flushed before getResponseCode, because asking for the status is
				// what completes the write and sends the request.
				PrintWriter write_output_stream = new PrintWriter(
						new OutputStreamWriter(
								http_url_connection.getOutputStream(), "UTF-8"));
				write_output_stream.write(buffer_data.toString());
				write_output_stream.flush();

				responseCode = http_url_connection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
					return_bytes = readStream(http_url_connection
							.getInputStream());
				} else if (http_url_connection.getErrorStream() != null) {
					return_bytes = readStream(http_url_connection
							.getErrorStream());
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (http_url_connection != null) {
					http_url_connection.disconnect();
				}
			}
		}else if (urlType == restPostAdmin) {
			try {
				http_url_connection = (HttpURLConnection) new URL(url)
						.openConnection();
				http_url_connection.setRequestMethod("POST");

				http_url_connection.setDoInput(true);
				http_url_connection.setDoOutput(true);
				http_url_connection.setUseCaches(false);
				http_url_connection.setConnectTimeout(10000);

				http_url_connection
						.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");

				String optic_number = (String)requestJsonData.get("optic_number");
				String mac_address = (String)requestJsonData.get("mac_address");
				String is_admin = (String)requestJsonData.get("admin");

				// Builds the same key=value&key=value form as the usage POST, using the three
				// fields optic_number, mac_address and admin.
				StringBuffer buffer_data = new StringBuffer()
						.append("optic_number").append("=")
						.append(optic_number).append("&")
						.append("mac_address").append("=").append(mac_address).append("&")
						.append("admin").append("=").append(is_admin);

				PrintWriter write_output_stream = new PrintWriter(
						new OutputStreamWriter(
								http_url_connection.getOutputStream(), "UTF-8"));
				write_output_stream.write(buffer_data.toString());
				write_output_stream.flush();

				responseCode = http_url_connection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
					return_bytes = readStream(http_url_connection
							.getInputStream());
				} else if (http_url_connection.getErrorStream() != null) {
					return_bytes = readStream(http_url_connection
							.getErrorStream());
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (http_url_connection != null) {
					http_url_connection.disconnect();
				}
			}
		}

		// Bytes are decoded with the platform default charset. A missing body, whether from an
		// exception or from a non-2xx status with no error stream, becomes null here.
		if (return_bytes == null) {
			return null;
		} else {
			return_string = new String(return_bytes);
		}

		return return_string;
	}

	/**
	 * A non-null result is mapped by responseCode: for example, 201 calls onRequestCompleted, 503
	 * calls onRequestError(5) and 302 falls to the default, errorCodeNoConnection.
	 */
	@Override
	public void onPostExecute(String result) {
		if (result != null) {
			switch (responseCode) {
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_CREATED:
				callback.onRequestCompleted(result);
				break;

			case HttpURLConnection.HTTP_MOVED_PERM: // 301
				callback.onRequestError(errorCodeNoConnection);
				break;

			case HttpURLConnection.HTTP_BAD_REQUEST: // 400
				callback.onRequestError(1);
				break;

			case HttpURLConnection.HTTP_FORBIDDEN: // 403
				callback.onRequestError(2);
				break;

			case HttpURLConnection.HTTP_NOT_FOUND: // 404
				callback.onRequestError(3);
				break;

			case HttpURLConnection.HTTP_INTERNAL_ERROR: // 500
				callback.onRequestError(4);
				break;

			case HttpURLConnection.HTTP_UNAVAILABLE: // 503
				callback.onRequestError(5);
				break;

			default:
				callback.onRequestError(errorCodeNoConnection);
			}
		} else {
			if (callback != null) {
				Log.d("TEST", "onPostExecute is NULL, ERROR_CODE_NO_CONNECTION");
				callback.onRequestError(errorCodeNoConnection);
			} else {
				callback.onRequestError(errorCodeNoConnection);
			}
		}

		// The dialog is dismissed only after the callback returns, so it stays visible while the
		// callback handles the result.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}
}
