/*
 * Turns the avatar upload reply into settings and UI updates. Only a JSON body with code 0 counts
 * as success: data.path is saved through settings, then the profile's avatar is reloaded, a page
 * event goes to the profile layout and a success toast is shown. Any other code, a body without
 * code, unreadable JSON or an HTTP failure all end in the same failure toast.
 */
package net.norlalin.keiko.lib;

import cz.msebera.android.httpclient.Header;

import android.widget.Toast;

import org.json.JSONObject;
import net.norlalin.keiko.R;

class AvatarUploadCallback extends com.loopj.android.http.AsyncHttpResponseHandler
{
	/**
	 * The AppUtils that created this handler, through which it reaches appContext.
	 */
	final AppUtils host;
	
	AvatarUploadCallback (AppUtils utils)
	{
		super();
		host = utils;
	}
	
	@Override
	public void onSuccess (int statusCode, Header[] headers, byte[] response)
	{
		try {
			// The bytes are decoded with the platform default charset; a null or non-JSON body
			// lands in the catch.
			JSONObject apiResult = new JSONObject(new String(response));
			
			if (apiResult.has("code")) {
				if (apiResult.getInt("code") == 0) {
					host.appContext.settings.setAvatarPath(apiResult.getJSONObject("data").getString("path"));
					host.appContext.mainPage.myPage.reloadAvatar();
					host.appContext.sendPageEvent(
						R.layout.page_profile,
						1
					);
					Toast.makeText(
						host.appContext.activity,
						host.appContext.activity.getResources().getString(R.string.avatar_upload_success),
						Toast.LENGTH_SHORT
					).show();
				} else {
					Toast.makeText(
						host.appContext.activity,
						host.appContext.activity.getResources().getString(R.string.avatar_upload_fail),
						Toast.LENGTH_SHORT
					).show();
				}
			} else {
				Toast.makeText(
					host.appContext.activity,
					host.appContext.activity.getResources().getString(R.string.avatar_upload_fail),
					Toast.LENGTH_SHORT
				).show();
			}
		} catch (Exception e) {
			Toast.makeText(
				host.appContext.activity,
				host.appContext.activity.getResources().getString(R.string.avatar_upload_fail),
				Toast.LENGTH_SHORT
			).show();
		}
	}
	
	@Override
	public void onFailure (int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
	{
		Toast.makeText(
			host.appContext.activity,
			host.appContext.activity.getResources().getString(R.string.avatar_upload_fail),
			Toast.LENGTH_SHORT
		).show();
	}
}
