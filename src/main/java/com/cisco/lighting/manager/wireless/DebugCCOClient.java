package com.cisco.lighting.manager.wireless;

import android.content.Context;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.manager.cco.BaseCCOManager;
import com.cisco.lighting.request.Request;
import com.cisco.lighting.request.RequestType;

import java.util.Map;
import java.util.Set;

/**
 * Instead of making the actual rest calls, this class returns the response from
 * the test files available in the app. This is helpful for debugging.
 * 
 * The response txt files are named after the request type and are available in
 * assets/cco_responses
 * 
 */
public class DebugCCOClient implements ICCOHttpClient {

	private static final String TAG = "DebugCCOClient";
	private Context mContext = null;
	private Map<String, String> mHeaders;
	private RequestType mRequestType;
	
	@Override
	public Response doGet(Url url) throws Exception {
		// Every request method ignores its URL and body; the canned reply depends only on the
		// request type set beforehand.
		Config.debug(TAG, "doGet URL: " + url);
		return generateResponse();
	}

	@Override
	public Response doPost(Url url, Map<String, String> body) throws Exception {
		Config.debug(TAG, "doPost URL: " + url);
		return generateResponse();
	}

	@Override
	public Response doPost(Url url, String body) throws Exception {
		Config.debug(TAG, "doPost URL: " + url + ", Build body: " + body);
		return generateResponse();
	}

	@Override
	public Response doPost(Url url, String contentType,
			Object body) throws Exception {
		Config.debug(TAG, "doPost URL: " + url + ", ContentType: "
				+ contentType + ", Build body: " + body);
		return generateResponse();
	}

	@Override
	public void initConnection(boolean bypassSSL) {

	}

	@Override
	public void setAuthentication(String userName, String password) {
		// Nothing to be done here
	}

	@Override
	public void setAuthentication(String authHeader) {
		// Nothing to be done here
	}

	@Override
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void setRequestType(RequestType requestType) {
		mRequestType = requestType;
	}

	@Override
	public void setRequestMessage(Request inputRequest) {
		// Nothing to be done here
	}

	@Override
	public void setHeaders(Map<String, String> headers) {
		mHeaders = headers;
	}

	/**
	 * For the request type initialized, reads the respective response file from
	 * assets/cco_responses/ and returns it with HTTP code 200.
	 * 
	 * If the file is not available, the response body is null. Make sure that
	 * the request type Enum in {@link RequestType} and the file name match.
	 */
	private Response<String> generateResponse() {
		String responseString = null;
		// The request type must be set first: a null type throws here, outside the try. A constant
		// named FOO maps to "cco_responses/FOO.txt".
		String fileName = mRequestType.name() + ".txt";
		try {
			// A missing asset or a null context is swallowed below, so the reply is still code 200
			// but with a null body.
			// Decoded with the platform default charset.
			responseString = HtmlReportUtility.readFileFromAsset(mContext, "cco_responses/" + fileName);
		} catch (Exception e) {
		}

		// Headers are only logged and play no part in choosing the reply.
		if (mHeaders != null && !mHeaders.isEmpty()) {
			Set<String> headerKeys = mHeaders.keySet();
			String keyValue = null;
			for (String headerKey : headerKeys) {
				keyValue = mHeaders.get(headerKey);
				Config.debug(TAG, "Header KEY: " + headerKey + ", VALUE: " + keyValue);
			}
		}

		try {
			// A fixed 500 ms delay per reply; an interrupt is logged and the reply is still
			// returned.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Config.error(TAG,"Exception in sleep.", e);
		}
		Response<String> response = new Response<String>(200, responseString);
		Config.debug(TAG, "generateResponse" + responseString);
		return response;

	}

	@Override
	public Response downloadFile(ImageDetails imageDetails,
			BaseCCOManager.CCOCallback downloadReceiver) throws Exception {
		// Ten 500 ms steps, about 5 s in all, reporting progress 0, 10, ..., 90 out of 100.
		// Nothing is written, and the reply body is null.
		int i = 0;
		while (i < 10) {
			Thread.sleep(500);
			downloadReceiver.onMessageProgressReceived(MessageType.TYPE_CCO_DOWNLOAD_FILE, i * 10, 100L);
			i++;
		}
		Response<String> response = new Response<String>(200, null);
		return response; 
    }

}
