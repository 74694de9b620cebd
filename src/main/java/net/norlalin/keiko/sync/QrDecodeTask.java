/*
 * Decodes a QR code from an image URI as an AsyncTask. QrDecoder runs in the background, and its
 * result, null when nothing is found, goes to the ResultCallback on the UI thread.
 */
package net.norlalin.keiko.sync;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.zxing.Result;

public class QrDecodeTask extends AsyncTask<Uri, Void, Result> {
	private Uri uri;
	private Context context;
	private ResultCallback callback;
	
	public QrDecodeTask(Context ctx, Uri _uri, ResultCallback cb) {
		uri = _uri;
		callback = cb;
		context = ctx;
	}
	
	@Override
    protected Result doInBackground(Uri... uri) {
        return decode(uri);
    }
	
	@Override
    protected void onPostExecute(Result result) {
        deliverResult(result);
    }
	
	protected Result decode(Uri... uri) {
		// 始终解析构造时传入的 URI。
		return QrDecoder.decodeQr(context, this.uri);
	}
	
	/**
	 * A null result reaches onResult unchanged, so the callback has to handle null.
	 */
	protected void deliverResult(Result result) {
		super.onPostExecute(result);
        // 解析结果回调。
        callback.onResult(result);
	}
}
