/*
 * Declares the HTTP operations the app can call: JSON or string POST, GET, DELETE and a file
 * upload POST, each returning its outcome as a NetResultVo.
 */
package com.briralix.op.hiker.net.http;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public interface Http {

	public NetResultVo postRequest(String url, JSONObject param);
	
	public NetResultVo postRequestWithString(String url, String param);

	public NetResultVo getRequest(String url);
	
	public NetResultVo deleteRequest(String url);

	public NetResultVo postFileRequest(String url,
			Map<String, File> files);
}
