/*
 * Gathers app-wide helpers built around the AppController singleton. They pick and upload a square
 * avatar, route links to in-app pages or the web view, turn user text into HTML through BBCode
 * regex rules, format counts and durations, check email addresses and detect a screen notch.
 * cropAvatar and uploadAvatar share one file path under the bootstrap base directory, so the crop
 * must have written it before the upload reads it. The upload's reply goes to
 * AvatarUploadCallback. openUrl, openBookLink and handleOpenAction all end in handleLinkUri, and
 * the routing methods swallow errors, so a bad link simply does nothing.
 */
package net.norlalin.keiko.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.view.DisplayCutout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.page.BookDetailPage;
import net.norlalin.keiko.page.WebViewFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import net.norlalin.keiko.R;

public class AppUtils
{
	/**
	 * Exact, case-sensitive domain list for isValidEmailDomain; an address passes only when the
	 * part after its single @ equals one of these.
	 */
	private static String[] emailDomains = {
		"qq.com",
		"163.com",
		"126.com",
		"gmail.com",
		"foxmail.com",
		"sina.com",
		"yeah.net",
		"sohu.com",
		"outlook.com",
		"aliyun.com",
		"yahoo.com",
		"yahoo.co.jp",
		"icloud.com",
		"hotmail.com",
		"aol.com",
		"msn.com",
		"live.com",
		"mail.com",
		"inbox.com",
		"ask.com",
		"163.net",
		"tom.com",
		"139.com",
		"189.cn",
		"wo.cn",
		"maker-mail.example",
		"maker-mail-alt.example",
		"community.example"
	};
	
	private com.loopj.android.http.AsyncHttpResponseHandler uploadCallback;
	
	private File avatarFile;
	
	/**
	 * Shared by formatCount; the constructor gives it one optional decimal and rounding toward
	 * zero.
	 */
	public DecimalFormat decimalFormat;
	
	/**
	 * Maps a regex to its replacement; convertBbcode applies every entry in the map's iteration
	 * order, which a HashMap does not tie to insertion order.
	 */
	private Map bbcodeRules;
	
	AppController appContext;
	
	private com.loopj.android.http.AsyncHttpClient httpClient;
	
	/**
	 * Caches hasNotch across all instances: 0 means not yet probed, 1 a notch was found, -1 none.
	 */
	private static int notchState;
	
	public AppUtils () {
		uploadCallback = new AvatarUploadCallback(this);
		appContext = AppController.getInstance();
		httpClient = new com.loopj.android.http.AsyncHttpClient();
		decimalFormat = new DecimalFormat("#.#");
		decimalFormat.setRoundingMode(RoundingMode.DOWN);
		
		// bbcode rules
		bbcodeRules = new HashMap();
		
		// The replacements insert raw tags into text that convertBbcode has already escaped, so
		// only markup produced by these rules reaches the HTML.
		bbcodeRules.put("\\[b\\](.+?)\\[/b\\]",  "<strong>$1</strong>");
		bbcodeRules.put("\\[i\\](.+?)\\[/i\\]",  "<span style='font-style:italic;'>$1</span>");
		bbcodeRules.put("\\[u\\](.+?)\\[/u\\]",  "<span style='text-decoration:underline;'>$1</span>");
		bbcodeRules.put("\\[h1\\](.+?)\\[/h1\\]", "<h1>$1</h1>");
		bbcodeRules.put("\\[h2\\](.+?)\\[/h2\\]", "<h2>$1</h2>");
		bbcodeRules.put("\\[h3\\](.+?)\\[/h3\\]", "<h3>$1</h3>");
		bbcodeRules.put("\\[h4\\](.+?)\\[/h4\\]", "<h4>$1</h4>");
		bbcodeRules.put("\\[h5\\](.+?)\\[/h5\\]", "<h5>$1</h5>");
		bbcodeRules.put("\\[h6\\](.+?)\\[/h6\\]", "<h6>$1</h6>");
		bbcodeRules.put("\\[quote\\](.+?)\\[/quote\\]", "<blockquote>$1</blockquote>");
		// Unlike the others, this rule is anchored to the start of the text and uses DOTALL with
		// greedy groups, so it only converts a named quote that opens the content; double quotes
		// survive escapeHtml, which is why the name="..." form can still match.
		bbcodeRules.put("(?s)^\\[quote name=\"([^\"]+)\".*\\](.+)\\[\\/quote\\]", "<span style='font-style:italic;'>Citazione di: $1</span> <blockquote>$2</blockquote>");
		bbcodeRules.put("\\[p\\](.+?)\\[/p\\]", "<p>$1</p>");
		// For example, [p=20,150]text[/p] becomes a paragraph indented 20px with 150% line height.
		bbcodeRules.put("\\[p=(.+?),(.+?)\\](.+?)\\[/p\\]", "<p style='text-indent:$1px;line-height:$2%;'>$3</p>");
		bbcodeRules.put("\\[center\\](.+?)\\[/center\\]", "<div align='center'>$1");
		bbcodeRules.put("\\[align=(.+?)\\](.+?)\\[/align\\]", "<div align='$1'>$2");
		bbcodeRules.put("\\[color=(.+?)\\](.+?)\\[/color\\]", "<span style='color:$1;'>$2</span>");
		bbcodeRules.put("\\[size=(.+?)\\](.+?)\\[/size\\]", "<span style='font-size:$1;'>$2</span>");
		bbcodeRules.put("\\[img\\](.+?)\\[/img\\]", "<img src='$1' />");
		bbcodeRules.put("\\[img=(.+?),(.+?)\\](.+?)\\[/img\\]", "<img width='$1' height='$2' src='$3' />");
		bbcodeRules.put("\\[email\\](.+?)\\[/email\\]", "<a style='color:#40b376;text-decoration:none;' href='mailto:$1'>$1</a>");
		bbcodeRules.put("\\[email=(.+?)\\](.+?)\\[/email\\]", "<a style='color:#40b376;text-decoration:none;' href='mailto:$1'>$2</a>");
		// The lookahead refuses a target that starts with a javascript: scheme, in any letter case
		// and even with spaces or control characters between its letters; such a tag is left as
		// escaped text.
		bbcodeRules.put("\\[url\\]((?![\\x00-\\x20]*(?i:j[\\x00-\\x20]*a[\\x00-\\x20]*v[\\x00-\\x20]*a[\\x00-\\x20]*s[\\x00-\\x20]*c[\\x00-\\x20]*r[\\x00-\\x20]*i[\\x00-\\x20]*p[\\x00-\\x20]*t[\\x00-\\x20]*):).+?)\\[/url\\]", "<a style='color:#40b376;text-decoration:none;' href='$1'>$1</a>");
		bbcodeRules.put("\\[url=((?![\\x00-\\x20]*(?i:j[\\x00-\\x20]*a[\\x00-\\x20]*v[\\x00-\\x20]*a[\\x00-\\x20]*s[\\x00-\\x20]*c[\\x00-\\x20]*r[\\x00-\\x20]*i[\\x00-\\x20]*p[\\x00-\\x20]*t[\\x00-\\x20]*):).+?)\\](.+?)\\[/url\\]", "<a style='color:#40b376;text-decoration:none;' href='$1'>$2</a>");
		bbcodeRules.put("\\[video\\](.+?)\\[/video\\]", "<video src='$1' />");
	}
	
	public void cropAvatar (Uri uri)
	{
		// Asks a crop activity for a 1:1 image scaled to 500x500 JPEG; with return-data false the
		// result is written to the output URI rather than coming back in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		avatarFile = new File(appContext.bootstrap.getBaseDir() + "/avatar.jpg");
		
		// An old avatar.jpg is removed first, so a file found there afterwards comes from this
		// crop.
		if (avatarFile.exists()) {
			avatarFile.delete();
		}
		
		intent.putExtra("output", Uri.parse("file://" + avatarFile.getPath()));
		// The result comes back to the activity under request code 90002.
		appContext.activity.startActivityForResult(intent, 90002);
	}
	
	public void uploadAvatar ()
	{
		avatarFile = new File(appContext.bootstrap.getBaseDir() + "/avatar.jpg");
		
		if (avatarFile.exists()) {
			Toast.makeText(
				appContext.activity,
				appContext.activity.getResources().getString(R.string.avatar_uploading),
				Toast.LENGTH_LONG
			).show();
			
			// Repeats the existence check and also rejects an empty file, which gets the same
			// not-found toast as a missing one.
			if (avatarFile.exists() && avatarFile.length() > 0) {
				com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
				try
				{
					// httpClient is reused across calls, so headers left from earlier requests are
					// cleared before the token and JSON flag are set.
					httpClient.removeAllHeaders();
					httpClient.addHeader("X-TOKEN", appContext.settings.user.token);
					httpClient.addHeader("X-JSON-PAYLOAD", "1");
					// Streams the raw file bytes with their exact length; failing to open the file
					// lands in the catch below, while network and server outcomes go to
					// uploadCallback.
					httpClient.post(
						null,
						appContext.settings.apiUrl + "v1/upload/userAvatar?uploadName=avatar.jpg",
						new cz.msebera.android.httpclient.entity.InputStreamEntity(new FileInputStream(avatarFile), avatarFile.length()),
						"binary/octet-stream",
						uploadCallback
					);
				}
				catch (Exception e)
				{
					Toast.makeText(
						appContext.activity,
						appContext.activity.getResources().getString(R.string.avatar_upload_fail_local),
						Toast.LENGTH_SHORT
					).show();
				}
			} else {
				Toast.makeText(
					appContext.activity,
					appContext.activity.getResources().getString(R.string.avatar_upload_not_exists),
					Toast.LENGTH_SHORT
				).show();
			}
		} else {
			Toast.makeText(
				appContext.activity,
				appContext.activity.getResources().getString(R.string.avatar_upload_not_exists),
				Toast.LENGTH_SHORT
			).show();
		}
	}
	
	/**
	 * Scans objects shaped {"k": ..., "v": ...} and returns the v of the first matching k; key "a"
	 * on [{"k":"a","v":"1"}] gives "1". A missing key gives an empty string, and so does any
	 * element that cannot be read that way, which also ends the scan.
	 */
	public String findJsonValue (String k, JSONArray jsonArray)
	{
		String v = "";
		int len = jsonArray.length();
		
		for (int i = 0; i < len; i++)
		{
			try {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				String foundK = jsonItem.getString("k");
				
				if (foundK.equals(k)) {
					v = jsonItem.getString("v");
					break;
				}
			} catch (Exception ee) {
				v = "";
				break;
			}
		}
		
		return v;
	}
	
	/**
	 * Returns the number and a unit suffix; because decimalFormat truncates, 1999 gives {"1.9",
	 * qian}, 12345 gives {"1.2", wan} and 999 gives {"999", ""}. Negative counts fall into the
	 * first branch unchanged.
	 */
	public String[] formatCount (final int count) {
		String[] result = {"0", ""};
		
		if (count < 1000) {
			result[0] = String.valueOf(count);
			result[1] = "";
		} else if (count < 10000) {
			result[0] = decimalFormat.format(((float) count) / 1000);
			result[1] = appContext.activity.getString(R.string.qian);
		} else {
			result[0] = decimalFormat.format(((float) count) / 10000);
			result[1] = appContext.activity.getString(R.string.wan);
		}
		
		return result;
	}
	
	/**
	 * Expects {"data": {"url": ..., "closeable": bool}}. The URL is opened before closeable is
	 * read, so a missing closeable still opens the link but skips the lock; every error is
	 * ignored.
	 */
	public void handleOpenAction (JSONObject action)
	{
		try {
			JSONObject actionData = action.getJSONObject("data");
			
			openUrl(actionData.getString("url"));
			
			if (!actionData.getBoolean("closeable")) {
				appContext.lock();
			}
		} catch (Exception ee) {
		}
	}
	
	public void openUrl (final String url)
	{
		handleLinkUri(url, "");
	}
	
	public void handleLinkUri (final String url, final String id)
	{
		Uri uri;
		
		try {
			uri = Uri.parse(url);
			
			if (uri.getScheme().equals("norlalin")) {
				// 应用内部链接
				switch (uri.getHost()) {
					case "book":
						// 小说详情页
						if (uri.getPath().equals("/detail")) {
							// The cast relies on currentPage being the page just navigated to
							// whenever navigateTo returns true.
							if (appContext.navigateTo(BookDetailPage.class)) {
								((BookDetailPage) appContext.currentPage).setBookId(Integer.valueOf(uri.getQueryParameter("bid")));
							}
						}
						
						break;
					case "call":
						handleMethodUri(uri);
						break;
				}
			} else {
				// 其他外部链接
				if (appContext.navigateTo(WebViewFragment.class)) {
					((WebViewFragment) appContext.currentPage).open(url, id);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void handleMethodUri (final Uri uri)
	{
		// Only method=pageBack is acted on; a missing or unknown method does nothing.
		String method = uri.getQueryParameter("method");
		
		if (method != null) {
			switch (method) {
				case "pageBack":
					appContext.goBack();
					break;
			}
		}
	}
	
	/**
	 * For the two book-site hosts, matched by substring, a path like /book/123.html opens book 123
	 * as a detail page; any other path goes through openUrl, as does every other host.
	 */
	public void openBookLink (final String url)
	{
		try {
			Uri uri = Uri.parse(url);
			
			if (uri.getHost().contains("reader-site.example") || uri.getHost().contains("bookshelf.example")) {
				final List<String> segments = uri.getPathSegments();
				
				if (segments.size() > 1) {
					switch (segments.get(0)) {
						case "book":
							int bookId = 0;
							
							try {
								// Takes the part before the first dot of the second segment; a
								// non-numeric value leaves bookId at 0, and then nothing opens at
								// all, with no fallback to openUrl.
								bookId = Integer.valueOf(segments.get(1).split("\\.")[0]);
							} catch (Exception ee) {
							}
							
							if (bookId != 0) {
								// 小说详情页
								if (appContext.navigateTo(BookDetailPage.class)) {
									((BookDetailPage) appContext.currentPage).setBookId(bookId);
								}
							}
							
							break;
						default:
							openUrl(url);
							break;
					}
				} else {
					openUrl(url);
				}
			} else {
				// 其他外部链接
				openUrl(url);
			}
		} catch (Exception e) {
		}
	}
	
	public void openInBrowser (final String url)
	{
		try {
			// Hands the URL to whatever app handles ACTION_VIEW; if none can, the exception is
			// dropped.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			appContext.activity.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	public void sendMail (final String pUrl)
	{
		try {
			// Recipients, body, subject and cc are copied from the parsed mailto: link into
			// extras, while the bare mailto: data limits SENDTO to mail apps; a link without cc
			// sends an empty array.
			MailTo mailTo = MailTo.parse(pUrl);
			Intent i = new Intent(Intent.ACTION_SENDTO);
			
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { mailTo.getTo() });
			i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
			i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
			i.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? new String[0] : new String[] { mailTo.getCc() });
			i.setData(Uri.parse("mailto:"));
			appContext.activity.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the 32-character lowercase hex MD5 of content's bytes in the platform default
	 * charset, or an empty string if MD5 is unavailable.
	 */
	public static String md5(String content) 
	{
        try {
			java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(content.getBytes());
			byte messageDigest[] = digest.digest();
			
			StringBuilder hexString = new StringBuilder();
			
			int len = messageDigest.length;
			
			for (int i = 0; i < len; i++) {
				// Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"), and the loop
				// pads small values, so 0x0a becomes "0a" rather than "a".
				String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
				
				while (shaHex.length() < 2) {
					shaHex = '0' + shaHex;
				}
				
				hexString.append(shaHex);
			}
			
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
    }
	
	public String toHtml (String content)
	{
		return convertBbcode(content);
	}
	
	private String convertBbcode (String html)
	{
		// Escaping comes first so that user text cannot add tags of its own; only the rule
		// replacements emit markup.
		html = escapeHtml(html);
		// Line breaks become <br /> before the rules run, so the rules' dots, which do not match
		// newlines, can span what were several lines; \r\n is tried first so it yields one <br />,
		// not two.
		html = html.replaceAll("(\r\n|\r|\n|\n\r)", "<br />");
		
		for(Iterator<Map.Entry<String, String>> it = bbcodeRules.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			html = html.replaceAll(e.getKey().toString(), e.getValue().toString());
		}
		
		return html;
	}
	
	/**
	 * Escapes &, <, > and the single quote, the last because every attribute the rules generate is
	 * single-quoted; double quotes are left as they are.
	 */
	private static String escapeHtml (String text)
	{
		StringBuilder sb = new StringBuilder(text.length());
		
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Splits seconds into {years, days, hours, minutes, seconds} using 365-day years and dropping
	 * fractions; 90061.5 gives h=25, m=1, d=1, y=0 and so {0, 1, 1, 1, 1}.
	 */
	public final int[] splitDuration (final float duration)
	{
		int h = (int) (duration / 3600);
		int m = (int) ((duration - 3600f * h) / 60);
		int d = h / 24;
		int y = d / 365;
		
		return new int[]{
			y,
			d - 365 * y,
			h - d * 24,
			m,
			(int) (duration - 3600f * h - 60 * m)
		};
	}
	
	public boolean isValidEmailDomain (String email)
	{
		boolean result = false;
		
		if (email == null || "".equals(email)) {
			// empty address
		} else {
			String[] addrSplit = email.split("\\@");
			result = false;
			
			if (addrSplit.length != 2) {
				// not exactly one @
			} else {
				for (String emailDomain : emailDomains)
				{
					if (emailDomain.equals(addrSplit[1])) {
						result = true;
					}
				}
			}
		}
		
		return result;
	}
	
	public boolean isValidEmail (String email)
	{
		boolean result = false;
		
		if (email == null || "".equals(email)) {
			// empty address
		} else {
			Pattern emailer  = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			result = emailer.matcher(email).matches();
		}
		
		return result;
	}
	
	/**
	 * Tries getSystemPropertyInt, hasHuaweiNotch, hasOppoNotch, hasFtNotch and getDisplayCutout3
	 * in that order, stopping at the first hit, and caches the answer in notchState. If a probe
	 * throws, false is returned without caching, so the next call probes again.
	 */
	public static boolean hasNotch (Activity activity)
	{
		if (notchState != 0) {
			return notchState == 1;
		}
		
		try
		{
			if (getSystemPropertyInt("ro.miui.notch", activity) == 1 || hasHuaweiNotch(activity) || hasOppoNotch(activity) || hasFtNotch(activity) || getDisplayCutout3(activity) != null) {
				notchState = 1;
				
				return true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			
			return false;
		}
		
		notchState = -1;
		
		return false;
	}
	
	@SuppressWarnings("unchecked")
	public static int getSystemPropertyInt (String key, Activity activity)
	{
		// Reads the property only when isXiaomi is true; otherwise, or after any reflection
		// failure, the result is 0.
		if (isXiaomi()) {
			try {
				// getInt(key, 0) is reached through reflection; since it is static, the receiver
				// passed to invoke is not used.
				Class clz = activity.getClassLoader().loadClass("android.os.SystemProperties");
				Class[] typeArgs = {String.class, int.class};
				Method method = clz.getMethod("getInt", typeArgs);
				Object[] valueArgs = {new String(key), new Integer(0)};
				
				return (Integer) method.invoke(clz, valueArgs);
			} catch (ClassNotFoundException e) {
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException e) {
			} catch (InvocationTargetException e) {
			}
		}
		
		return 0;
	}
	
	public static boolean isXiaomi ()
	{
		return "Xiaomi".equals(Build.MANUFACTURER);
	}
	
	public static boolean hasHuaweiNotch (Context vContext)
	{
		boolean hasNotch = false;
		Class clz;
		
		try {
			// Any failure to load or call the class, including its absence, leaves the answer
			// false.
			clz = vContext.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method method = clz.getMethod("hasNotchInScreen");
			hasNotch = (Boolean) method.invoke(clz);
		} catch (Throwable e) {
		}
		
		return hasNotch;
	}
	
	public static boolean hasOppoNotch (Context vContext) {
		// Checks a package manager feature flag, so no reflection or catch is needed.
		return vContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}
	
	@SuppressWarnings("unchecked")
	public static boolean hasFtNotch (Context vContext)
	{
		boolean ret = false;
		
		try {
			ClassLoader cl = vContext.getClassLoader();
			Class ftFeature = cl.loadClass("android.util.FtFeature");
			//使用反射的方式调用函数
			Method method = ftFeature.getMethod("isFeatureSupport", int.class);
			// Asks FtFeature about feature value 0x20; if the class is absent or the call fails,
			// the result is false.
			ret = (boolean) method.invoke(ftFeature,0x00000020);
		} catch (Throwable e) {
		}
		
		return ret;
	}
	
	@SuppressLint("NewApi")
	public static DisplayCutout getDisplayCutout3 (Activity vActivity)
	{
		if (vActivity.getWindow().getDecorView() != null) {
			// Cutout insets exist only from API 28, so earlier versions always get null here.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				return vActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			}
		}
		
		return null;
	}
}
