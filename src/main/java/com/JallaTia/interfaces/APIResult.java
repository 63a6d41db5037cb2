package com.JallaTia.interfaces;

/**
 * The outcome of one back-end call: success with the reply text, or failure with a message.
 */
public interface APIResult {
	void getResult(boolean isSuccess, String result);
}
