/*
 * Reads a JSON response body whose top-level "error" object carries a numeric code and a message,
 * and answers yes-or-no questions about that code. Both checks go through parseError, which
 * returns null when the body is malformed or has no error object, so both checks then return
 * false.
 */
package cn.draratra.buyer.bean;

import cn.draratra.buyer.core.net.Constans;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

public class HttpError {

	public ErrorObj error;

	public static class ErrorObj {
		public int code;
		public String message;
	}

	/**
	 * An error object with no "code" field deserializes with code 0, so it passes validRequest and
	 * fails invalidRequest.
	 */
	public static boolean invalidRequest(String result) {
		ErrorObj err = HttpError.parseError(result);
		return (err != null && err.code == Constans.CODE_FORBIDDEN);
	}
	
	public static boolean validRequest(String result) {
		ErrorObj err = HttpError.parseError(result);
		return (err != null && err.code == 0);
	}


	public static ErrorObj parseError(String result) {
		HttpError err = null;
		try {
			Gson gson = new Gson();
			java.lang.reflect.Type t = new TypeToken<HttpError>() {
			}.getType();
			 err = gson.fromJson(result, t);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} 
		return err == null ? null : err.error;
	}

}
