/*
 * Shared checks that mark a Response as failed and attach an error message or code. Parsers call
 * checkLength first and checkErrorCode only if it passed.
 */
package com.lanleria.mcardbase.multi.parser;

import com.lanleria.mcardbase.multi.model.Response;

public final class ResponseValidator {

	/**
	 * Returns the body unchanged. Null or empty input sets failed, as does input over maxLen, e.g.
	 * 10001 characters against 10000.
	 */
	public static final String checkLength(String body, Response response, int maxLen) {

		if (body == null || body.length() == 0) {
			response.failed = true;
			response.errorMessage = "The server has returned an empty result.";
		} else {
			if (body.length() > maxLen) {
				response.failed = true;
				response.errorMessage = "The server has not returned the expected result.";
			}
		}
		return body;
	}

	public static final void checkErrorCode(String body, Response response) {
		// A match needs the whole body to equal the code; any other body leaves the response
		// untouched.
		if (body.equals("998") || body.equals("997") || body.equals("996")) {
			response.failed = true;
			response.errorCode = body;
			response.errorMessage = "There has been an error in the server.";
		} else if (body.equals("999")) {
			response.failed = true;
			response.errorCode = body;
			response.errorMessage = "There is a problem with the parameters sent to the server.";
		}
	}
}
