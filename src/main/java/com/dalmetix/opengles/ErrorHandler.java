/*
 * Callback interface through which rendering code reports a typed error and a message.
 */
package com.dalmetix.opengles;

public interface ErrorHandler {

	void handleError(ErrorType type, String error);

	enum ErrorType {
		BUFFER_CREATION_ERROR;
	}
}
