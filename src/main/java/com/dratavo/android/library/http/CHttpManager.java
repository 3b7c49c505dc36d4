/*
 * Sends HTTP requests to one fixed server through a single shared Apache HttpClient, and keeps
 * session cookies in static fields. Callers get an endpoint map from getInitMap, which holds a URL
 * under "url" and a request kind under "rest", then add their own fields. They pass the map to a
 * requestData overload. The map-only overload uses the kind to choose a GET, a form POST or one of
 * several multipart POSTs. The file overload always posts a multipart body with the file, stores
 * the Set-Cookie headers it gets back, and sends them as a cookie header on later file requests.
 * Every raw response becomes a SimpleHttpResponse through CHttpResponse.
 */
package com.dratavo.android.library.http;

import android.content.Context;
import android.util.Log;

import com.dratavo.android.library.http.CHttpResponse.SimpleHttpResponse;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class CHttpManager  {

	/**
	 * Request kinds read from restKey: the map-only requestData sends 0 as a GET and 1 as a
	 * URL-encoded form POST.
	 */
	public static final int HTTP_METHOD = 0;
	public static final int HTTP_METHOD_FILE = 1;
	private static final String URL_SERVER_DOMAIN = "http://203.0.113.10:8080/";
	/**
	 * Keys that getInitMap writes and requestData reads back for the target URL and the request
	 * kind.
	 */
	public final String urlKey = "url";
	public final String restKey = "rest";
	/**
	 * Applied to both the connect timeout and the socket read timeout on the shared client's
	 * params before each request.
	 */
	public int timeoutMillis = 20000; //20 sec
	/**
	 * Holds the values of the last saved Set-Cookie headers, joined with ";". connectionSession
	 * turns true once a non-empty value is stored, and nothing here sets it back to false.
	 */
	public static String sessionCookies = "";
	public static boolean connectionSession;
    public static volatile CHttpManager instance;



	/**
	 * A null array returns at once. An empty array builds an empty string, which is not stored, so
	 * the previous cookies stay. Example: headers "a=1; Path=/" and "b=2" give "a=1; Path=/;b=2".
	 */
	public static void saveCookies(Header[] headers) {
		if (headers == null) return;

		StringBuffer value = new StringBuffer();
		for (int i = 0; i < headers.length; i ++) {
			if (i > 0) value.append(";");
			value.append(headers[i].getValue());
		}
		if (value.length() > 0) {
			sessionCookies = value.toString();
			connectionSession = true;
		}
	}

	/**
	 * Double-checked locking. The second null check inside the lock stops two threads from both
	 * creating an instance, and the volatile field makes the finished object visible to other
	 * threads.
	 */
	public static CHttpManager getInstance() {

		if (instance == null) {
			synchronized (CHttpManager.class) {
				if (instance == null) {
					instance = new CHttpManager();
				}
			}
		}
		return instance;
	}

	public static String getSessionCookieValues() {
		return sessionCookies;
	}

	public static boolean isConnectionSession() {
		return connectionSession;
	}

	/**
	 * Returns a new map on every call, so requestData can remove keys from it. Commands 0–8, 10
	 * and 11 use kind 1 (form POST). Command 9 uses 2 (multipart with diag_image), 12 uses 3
	 * (config upload) and 13 uses 4 (config download). Any other cmd returns an empty map.
	 */
	public HashMap<String, Object> getInitMap(int cmd) {
		HashMap<String, Object> output = new HashMap<String, Object>();

		switch (cmd) {
			case 0:  //member
				output.put(urlKey, URL_SERVER_DOMAIN+"member/insertMember.do");
				output.put(restKey, HTTP_METHOD_FILE);
				break;
			case 1:  //member
				output.put(urlKey, URL_SERVER_DOMAIN+"member/updateMember.do");
				output.put(restKey, HTTP_METHOD_FILE);
				break;
			case 2:  //member
				output.put(urlKey, URL_SERVER_DOMAIN+"member/deleteMember.do");
				output.put(restKey, HTTP_METHOD_FILE);
				break;
			case 3:  //member
				output.put(urlKey, URL_SERVER_DOMAIN+"member/memberList.do");
				output.put(restKey, HTTP_METHOD_FILE);
				break;
			case 4:  //member
				output.put(urlKey, URL_SERVER_DOMAIN+"member/memberView.do");
				output.put(restKey, HTTP_METHOD_FILE);
				break;

			case 5:
				output.put(urlKey, URL_SERVER_DOMAIN+"diag/diagList.do");
				output.put(restKey, HTTP_METHOD_FILE);
				break;
			case 6:
				output.put(urlKey, URL_SERVER_DOMAIN+"diag/insertDiag.do");
				output.put(restKey, HTTP_METHOD_FILE);
				break;
			case 7:
				output.put(urlKey, URL_SERVER_DOMAIN+"diag/deleteDiag.do");
				output.put(restKey, HTTP_METHOD_FILE);
				break;
			case 8:
				output.put(urlKey, URL_SERVER_DOMAIN+"diag/diagView.do");
				output.put(restKey, HTTP_METHOD_FILE);
				break;
			case 9:
				output.put(urlKey, URL_SERVER_DOMAIN+"diag/insertDiagResult.do");
				output.put(restKey, 2);
				break;
			case 10:
				output.put(urlKey, URL_SERVER_DOMAIN+"diag/deleteDiagResult.do");
				output.put(restKey, HTTP_METHOD_FILE);
				break;
			case 11:
				output.put(urlKey, URL_SERVER_DOMAIN+"upload/configList.do");
				output.put(restKey, HTTP_METHOD_FILE);
				break;
			case 12:
				output.put(urlKey, URL_SERVER_DOMAIN+"upload/uploadConfig.do");
				output.put(restKey, 3);
			break;
			case 13:
				output.put(urlKey, URL_SERVER_DOMAIN+"upload/downConfig.do");
				output.put(restKey, 4);
			break;
					
		}
		return output;
	}

	public CHttpManager() {
	}

/**
 * Created lazily by the first requestData call and reused afterwards, so timeout changes on its
 * params affect every later request.
 */
public static HttpClient httpclient;

/**
 * Inner class, so it needs an enclosing CHttpManager. The truststore goes to the superclass, but
 * sockets actually come from a TLS SSLContext set up with the platform's default key and trust
 * managers.
 */
public class MySSLSocketFactory extends SSLSocketFactory {
		public SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// platform default key and trust managers
			sslContext.init(null, null, null);
		}

		/**
		 * Layers TLS over a socket that is already connected to host and port. autoClose decides
		 * whether closing the TLS socket also closes the underlying one.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
				UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * Builds the client with an empty key store (load(null, null) creates it empty), HTTP/1.1,
	 * UTF-8 content charset, and plain http on 80 and TLS https on 443. A thread-safe connection
	 * manager lets the shared client serve several threads. If any step throws, a
	 * DefaultHttpClient with library defaults is returned instead.
	 */
	public HttpClient getNewHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	  /**
	   * A request whose method name is PATCH. URI.create throws IllegalArgumentException for a
	   * malformed string.
	   */
	  public class PatchRequest extends HttpEntityEnclosingRequestBase {
	     public static final String PATCH_METHOD = "PATCH";
	     public PatchRequest(final String uri)
	     {
	         super();
	         setURI(URI.create(uri));
	     }
	     @Override
	     public String getMethod()
	     {
	         return PATCH_METHOD;
	     }
	 }

	/**
	 * Posts the file at filePath to the URL under urlKey. The whole params map, including the url
	 * and rest entries, goes as JSON in the "cmd" part. Exceptions from building the parts or
	 * executing the request reach the caller.
	 */
	@SuppressWarnings("unused")
	public SimpleHttpResponse requestData(Context context, String filePath, Map<String, Object> params, String strToken) throws Exception {
		SimpleHttpResponse response = null;

		if(httpclient == null){
			httpclient = getNewHttpClient();
		}

		File targetFile = new File(filePath);

		HttpParams httpParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis );
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);	

		HttpResponse httpResponse = null;
		HttpMessage httpMessage = null;
		
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		HttpPost httpPost = new HttpPost((String) params.get(urlKey));


		Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();

		JSONObject jsonObject = new JSONObject();

		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			jsonObject.put(key, value);
		}
		httpMessage = httpPost;

		// The cookie header is added only after saveCookies has stored a non-empty value from an
		// earlier file request.
		httpMessage.setHeader("Accept", "application/json");
		if(connectionSession)
			httpMessage.setHeader("cookie", sessionCookies);
			
		
        StringBody dataType= new StringBody("json");
        StringBody cmd = new StringBody(new JSONObject(params).toString(), Charset.forName("UTF-8"));
        // The upload name is the current millisecond time joined with the file name. For example,
        // time 12345 and "scan.png" give "12345scan.png".
        StringBody file_name = new StringBody(System.currentTimeMillis() + targetFile.getName());
        FileBody fileToUpload = new FileBody(targetFile);
        entity.addPart("dataType", dataType);
        entity.addPart("cmd", cmd);
        entity.addPart("file_name", file_name);
        entity.addPart("file", fileToUpload);

        httpPost.setEntity(entity);
        // Blocks until the server answers or a timeout set above expires.
        httpResponse = httpclient.execute(httpPost);
		
        // Cookies are saved before the response is converted, so the next file request already
        // carries them.
        Header[]headers = httpResponse.getHeaders("Set-Cookie");
        saveCookies(headers);
        
		response = CHttpResponse.getInstance().getResonseResult(httpResponse);

		return response;
	}

	/**
	 * Returns null if UTF-8 encoding is reported as unsupported, because the exception is only
	 * printed.
	 */
	public static HttpEntity buildFormEntity(Vector<NameValuePair> params) {
		UrlEncodedFormEntity formEntity = null;
		try {
			formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formEntity;
	}

	/**
	 * Changes the caller's map: url and rest are removed, and kind 3 also removes PATH and FOLDER,
	 * so get a fresh map from getInitMap for each call. Unlike the file overload, this one neither
	 * sends nor stores session cookies. A kind outside 0–4 sends nothing, leaves httpResponse
	 * null, and makes the method return null.
	 */
	@SuppressWarnings("unused")
	public SimpleHttpResponse requestData(Context context, HashMap<String, Object> params, String strToken) throws Exception{

		SimpleHttpResponse response = null;

		if(httpclient == null){
			httpclient = getNewHttpClient();
		}

		HttpParams httpParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis );
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);	

		HttpResponse httpResponse = null;

		String strUrl = (String)params.get(urlKey);

		// Both entries are removed before the remaining entries are sent as form fields or parts,
		// so they are not posted to the server.
		params.remove(urlKey);
		// The rest entry must be present, since unboxing a missing value throws
		// NullPointerException.
		int nRestMethod= (Integer) params.get(restKey);
		params.remove(restKey);
		if(nRestMethod == 0){
			HttpGet httpGet = new HttpGet(strUrl);
			httpResponse = httpclient.execute(httpGet);

		}else if(nRestMethod == 1) {
			Log.d("TEST", "API_REST_POST");
			// Creating associate post Parameter;
			HttpPost httpPost = new HttpPost(strUrl);
			List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
			Iterator<String> iterator = params.keySet().iterator();
			while(iterator.hasNext()){
				String strKey= iterator.next();
				Object value= params.get(strKey);
				Log.d("TEST","key : "+strKey+", value : " + value);

				// Every remaining value must be non-null, because toString is called on each one.
				nameValuePairs.add(new BasicNameValuePair(strKey, value.toString()));
			}
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			
			httpResponse = httpclient.execute(httpPost);

		} else if(nRestMethod == 2) {
			Log.d("TEST", "API_REST_POST_RESULT");
			// Creating associate post Parameter;
			HttpPost httpPost = new HttpPost(strUrl);
			MultipartEntity reqEntity = new MultipartEntity();
			Iterator<String> iterator = params.keySet().iterator();
			while(iterator.hasNext()){
				String key= iterator.next(); // Name
				Object value= params.get(key);
				Log.d("TEST","key : "+key+", value : " + value);

				// the image entry holds a file path
				if(key.equals("diag_image")) {
					File file = new File(value.toString());
					if(file.exists()) {
						FileBody fileToUpload = new FileBody(new File(value.toString()));
						reqEntity.addPart(key, fileToUpload);
					}
				} else
					reqEntity.addPart(key, new StringBody(value.toString()));
			}
			httpPost.setEntity(reqEntity);
			httpResponse = httpclient.execute(httpPost);

		} else if(nRestMethod == 3) {
			Log.d("TEST", "API_REST_POST_UPLOAD_WB");
			
			// Only PATH and FOLDER are used here, and any other entries are not sent. A FOLDER of
			// "A1" gives key_nm "WB_A1". A missing FOLDER gives "WB_null" through string
			// concatenation.
			String filePath = (String)params.get("PATH");
			params.remove("PATH");
			
			String folderName = "WB_" + (String)params.get("FOLDER");
			params.remove("FOLDER");
			Log.d("TEST", "folderName: " + folderName);
			
			HttpPost httpPost = new HttpPost(strUrl);
			FileBody fileToUpload = new FileBody(new File(filePath));
			
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("key_nm", new StringBody(folderName.toString()));
			reqEntity.addPart("upload_config", fileToUpload);
			httpPost.setEntity(reqEntity);
			httpResponse = httpclient.execute(httpPost);
			
		} else if(nRestMethod == 4) {
			Log.d("TEST", "API_REST_POST_DOWNLOAD_WB");
			// Creating associate post Parameter;
			HttpPost httpPost = new HttpPost(strUrl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			// Only these two fields are sent. For example, OPTIC_NUMBER "123" gives key_nm
			// "WB_123" and file_nm "123_wb".
			String serialNo = (String)params.get("OPTIC_NUMBER");
			String fileName = serialNo + "_wb";
			
			nameValuePairs.add(new BasicNameValuePair("key_nm", "WB_" + serialNo));
			nameValuePairs.add(new BasicNameValuePair("file_nm", fileName));
			
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			httpResponse = httpclient.execute(httpPost);

		}
		
		// Returns null when no request was made, because getResonseResult returns null for a null
		// response.
		response = CHttpResponse.getInstance().getResonseResult(httpResponse);

		return response;
	}

}
