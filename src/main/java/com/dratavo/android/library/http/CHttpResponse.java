/*
 * Turns HTTP replies from either an HttpURLConnection or an Apache HttpResponse into a
 * SimpleHttpResponse holding a status code, the raw body bytes and, on the Apache path, a header
 * map. Both getResonseResult overloads read the body through readBody, which drops a leading UTF-8
 * byte order mark. When reading fails, they fall back to a body built from a text message. The
 * static instance is created eagerly, and getInstance recreates it only if it has been set to
 * null; SimpleHttpResponse is an inner class, so building one needs such an instance.
 */
package com.dratavo.android.library.http;

import android.util.Log;

import com.dratavo.android.library.data.ConstantFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.ByteArrayBuffer;

public class CHttpResponse implements ConstantFactory { 
	public static volatile CHttpResponse instance = new CHttpResponse();
	public static final int INITIAL_CAPACITY = 65536;
	public static final int BUFFER_SIZE = 1024;
	
    /**
     * Reads the stream to its end in 1024-byte chunks into a buffer that starts at 64 KiB and
     * grows as needed; any exception, even partway through, makes it return null rather than the
     * bytes read so far.
     */
    public static byte[] readBody(InputStream instream)
    {
		byte[] body;
		try {
			ByteArrayBuffer buffer = new ByteArrayBuffer(INITIAL_CAPACITY);

			byte[] tmp = new byte[BUFFER_SIZE];
			int length;
			boolean isBodyStarted = true;
			// The loop ends when read returns -1 at end of stream, or 0.
			while ((length = instream.read(tmp, 0, BUFFER_SIZE)) > 0) {
				int index = 0;
				// skip a UTF-8 byte order mark at the start of the body
				if (isBodyStarted) {
					if (length >= 3) {
						if ((tmp[0] & 0xff) == 0xef
								&& (tmp[1] & 0xff) == 0xbb
								&& (tmp[2] & 0xff) == 0xbf) {
							index += 3;
							length -= 3;
						}
					}
					isBodyStarted = false;
				}
				buffer.append(tmp, index, length);
			}
			body = buffer.toByteArray();
		} catch (Exception e) {
			body = null;
		}
		return body;
	}

	public static CHttpResponse getInstance() {

        // Locks on the CHttpManager class object, so this check shares a lock with any code
        // synchronizing on that class.
        synchronized (CHttpManager.class) {
            if (instance == null) {
                instance = new CHttpResponse();
            }
        }
        return instance;
    }

	
	public class SimpleHttpResponse {
		public int statusCode;
		public byte[] body;
		public Map<String, String> headers = null;
		
	
		
	    public Map<String, String> getHeaders() {
			return headers;
		}


		/**
		 * Duplicate header names keep the value of the last one in the array; a null array leaves
		 * headers null.
		 */
		public SimpleHttpResponse(int status, byte[] body, Header[] headers) {
			this(status, body);
			if (headers != null) {
				this.headers = new HashMap<String, String>();
				for (int i = 0; i < headers.length; i ++) {
					Header header = headers[i];
					this.headers.put(header.getName(), header.getValue());
				}
			}
		}


	    public byte[] getHttpResponseBody() {
			return body;
		}
	    
	    public ByteArrayInputStream getHttpResponseBodyAsInputStream() {
			return (body != null) ? new ByteArrayInputStream(body) : null;
		}

		public String getHttpResponseBodyAsString() {
			// Decodes with the platform default charset.
			return (body != null) ? new String(body) : null;
		}

		public int getHttpStatusCode() {
			return statusCode;
		}

		public boolean isBodyNull() {
			return body == null;
		}

		public SimpleHttpResponse(int status, byte[] body) {
			this.statusCode = status;
			this.body = body;
		}

		public SimpleHttpResponse(int status, String v) {
			this.statusCode = status;
			this.body = v.getBytes();
		}
	}
	
	public SimpleHttpResponse getResonseResult(HttpURLConnection conn) {
		if (conn == null) return null;
		
		// Stays -1 with an empty message if the status line cannot be read.
		int responseCode = -1;
		String responseMessage = "";
		
		try {
			responseCode = conn.getResponseCode();
			responseMessage = conn.getResponseMessage();
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		SimpleHttpResponse response = null;
		try {
			// getInputStream throws for error statuses, which sends control to the catch; read
			// errors inside readBody give a null body instead.
			response = new CHttpResponse.SimpleHttpResponse(responseCode, readBody(conn.getInputStream()));
		} catch (Exception e) {
			// 204 NO CONTENT means no data to send
			Log.e("RESPONSE", "responseCode: "+responseCode);
			// A 204 gets the body NO CONTENT, any other known code gets the status message as
			// body, and a code still at -1 makes the method return null.
			if( responseCode == HttpStatus.SC_NO_CONTENT )
				response = new CHttpResponse.SimpleHttpResponse(responseCode, "NO CONTENT");
			else if( responseCode !=-1 )
				response = new CHttpResponse.SimpleHttpResponse(responseCode, responseMessage);
		}
			
		return response;
	}
	
	public SimpleHttpResponse getResponseNetworkErrorResult() {
		// Uses the fixed code 10000 with an empty body and makes no request.
		SimpleHttpResponse response = new SimpleHttpResponse(10000, "");
		return response;
	}
	public SimpleHttpResponse getResponseServerErrorResult() {
		SimpleHttpResponse response = new SimpleHttpResponse(10003, "");
		return response;
	}
	
	public SimpleHttpResponse getResonseResult(HttpResponse r) {
		if (r == null) return null;
		SimpleHttpResponse response = null;
		InputStream in = null;
		try {
			in = r.getEntity().getContent();
			byte[] body = readBody(in);
			in.close();
			// The status comes from the status line and every header is copied into the map.
			response = new CHttpResponse.SimpleHttpResponse(r.getStatusLine().getStatusCode(), body, r.getAllHeaders());
		} catch (Exception e) {
			// 204 NO CONTENT means no data to send
			int responseCode = r.getStatusLine().getStatusCode();
			Log.e("RESPONSE", "responseCode: "+responseCode);
			if( responseCode == HttpStatus.SC_NO_CONTENT )
				response = new CHttpResponse.SimpleHttpResponse(responseCode, "NO CONTENT");
			else if( responseCode !=-1 )
				response = new CHttpResponse.SimpleHttpResponse(responseCode, r.getEntity() != null ? r.getEntity().toString() : "");
		} finally {
			// Closes the stream if an exception came before the close in the try block; a failure
			// on close is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return response;
	}	
}
