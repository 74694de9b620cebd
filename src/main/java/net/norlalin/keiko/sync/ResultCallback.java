package net.norlalin.keiko.sync;

import com.google.zxing.Result;

/**
 * With this interface, handlers are registered to a QrDecodeTask.
 */
public interface ResultCallback {
	/**
	 * Receives the result on the UI thread, or null when nothing was decoded.
	 */
	public void onResult(Result result);
}
