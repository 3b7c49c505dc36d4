/*
 * Runs one HTTP request off the main thread and reports its outcome through a caller-supplied
 * callback. On the main thread, onPreExecute asks the callback for the request parameters, copies
 * them for this task and shows the optional dialog. doInBackground sends them through
 * CHttpManager, using the file variant when a "file" entry is present. onPostExecute passes the
 * response body to the callback, or a no-connection error when there is no response, then
 * dismisses the dialog. The execute arguments are ignored.
 */
package com.dratavo.android.library.http;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dratavo.android.library.data.ConstantFactory;

import java.util.HashMap;

import org.json.JSONObject;

public class CDataAsyncTask extends AsyncTask<String, Integer, CHttpResponse.SimpleHttpResponse> implements ConstantFactory {

	public Context context = null;
	public Dialog dialog = null;
	public TalkDataAsyncTaskCallback callback = null;
	public int resultCode = -1;
	/**
	 * Shared by every instance and overwritten by each onPreExecute; the background work reads
	 * only the per-task copy in taskParams.
	 */
	public static HashMap<String, Object> requestParams;
	private HashMap<String, Object> taskParams;

	public CDataAsyncTask(Context aContext, TalkDataAsyncTaskCallback aCallback, Dialog aDialog) {
		context = aContext;
		dialog = aDialog;
		callback = aCallback;
	}

	public CDataAsyncTask(Context aContext, TalkDataAsyncTaskCallback aCallback) {
		this(aContext, aCallback, null);
	}

	/**
	 * 로직 수행 에러 유형 콜백 인터페이스 구현 클래스에서 사용함
	 */
	public interface TalkDataAsyncTaskCallback {
		public void onPreRequest();
		public HashMap<String, Object> onRequestJsonData();
		public int onAPIList();
		public void onRequestContents(String aResultContent);
		public void onRequestCompleted(JSONObject aResultContent);
		public void onRequestError(int aErrorType);
		public void onDataError(JSONObject aResultContent, String aErrorType);
		public void onCancelRequest();
	}

	@Override
	public void onCancelled() {
		// Update ui here
		if (dialog != null) {
			dialog.cancel();
		}

		if (callback != null) {
			callback.onCancelRequest();
		}
	}

	@Override
	public void onPreExecute() {
		if (callback != null) {
			callback.onPreRequest();
			requestParams = callback.onRequestJsonData();
			// The copy lets doInBackground remove the file entry without changing the caller's map
			// or the shared static one.
			taskParams = requestParams != null ? new HashMap<String, Object>(requestParams) : null;
		}
		
		// show progress dialog
		if (dialog != null)
			dialog.show();
	}

	@Override
	public CHttpResponse.SimpleHttpResponse doInBackground(String... aArgv) {
		HashMap<String, Object> requestParams = taskParams;
		if (callback != null && requestParams != null) {
			Log.d("TEST", "Url: "+(String)requestParams.get("url"));
			
			CHttpResponse.SimpleHttpResponse res = null;
			try {
				if(requestParams.get("file") != null) {
					Log.d("TEST", "filePath: "+requestParams.get("file"));
					String filePath = (String) requestParams.get("file");
					// The path is taken out of the map so it is passed only as the file argument
					// and not among the other parameters.
					requestParams.remove("file");
					res = CHttpManager.getInstance().requestData(context, filePath, requestParams, null);
				} else {
					Log.d("TEST", "filePath: "+requestParams.get("file"));
					res = CHttpManager.getInstance().requestData(context, requestParams, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
			// Any exception leaves res null, and onPostExecute then reports that as
			// ERROR_CODE_NO_CONNECTION.
			return res;
		} else {
			return null;
		}
	}

	@Override
	public void onPostExecute(CHttpResponse.SimpleHttpResponse res) {
		
		if (res != null) {
			String code = res.getHttpStatusCode() + "";
			String header = res.getHeaders() + "";
			String body = res.getHttpResponseBodyAsString().toString() + "";
			
			Log.d("TEST", "HTTP - getHttpStatusCode:" + res.getHttpStatusCode());
			Log.d("TEST", "HTTP - getHeaders:" + res.getHeaders());
			Log.d("TEST", "HTTP - getHttpResponseBodyAsString:" + res.getHttpResponseBodyAsString().toString());

			callback.onAPIList();
			callback.onRequestContents(body);
		} else {
			if (callback != null) {
				Log.d("TEST", "onPostExecute is NULL, ERROR_CODE_NO_CONNECTION");
				callback.onRequestError(ErrorSet.ERROR_CODE_NO_CONNECTION);
			}
		}

		if (dialog != null)
			dialog.dismiss();
	}
}
