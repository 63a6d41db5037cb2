package com.JallaTia.task;

/**
 * Hears the body of a FetchData / FetchDataWithoutProgress GET, on the UI thread.
 */
public interface FetchListener {
	void fetchFinish(String result);
}
