/*
 * Builds a plain-text debug report: connectivity results for a fixed list of hosts, followed by
 * account, app, Android and Build details. trackPageStart starts a PingTestThread over hosts with
 * DebugInfoCallback. The callback updates the progress line and, when the test is done, stores
 * pingResults and calls collectDeviceInfo. collectDeviceInfo fills deviceInfo and calls
 * buildDebugText, which renders both maps into debugInfoView. initBackButton must run first, since
 * it sets the view reference and creates the hosts and deviceInfo maps that the later steps use.
 */
package net.norlalin.keiko.page;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.sync.PingTestThread;

public class DebugInfoPage extends Page {
	
	TextView debugInfoView;
	
	/**
	 * Insertion-ordered, so the report lists entries in the order collectDeviceInfo adds them;
	 * keys starting with "LINE" are separators with empty values.
	 */
	private LinkedHashMap deviceInfo;
	/* site:host */
	LinkedHashMap hosts;
	/**
	 * Set by DebugInfoCallback when the ping test finishes; buildDebugText casts its keys and
	 * values to String.
	 */
	LinkedHashMap pingResults;
	
	private PingTestThread pingThread;
	private EventSink pingCallback = new DebugInfoCallback(this);
	
	
	@Override
	protected void initBackButton() {
		
		initPage(R.layout.page_debuginfo, "pDebugInfo");
		
		super.initBackButton();
		
		debugInfoView = (TextView) root.findViewById(R.id.textview);
		root.findViewById(R.id.copy_debug_info).setOnClickListener(new DebugInfoCopyListener(this));
		
		deviceInfo = new LinkedHashMap();
		
		// Its size is the total n in the progress text "x / n".
		hosts = new LinkedHashMap();
		hosts.put("B", "www.baidu.com");
		hosts.put("W", "www.weibo.com");
		hosts.put("G", "www.google.com");
		hosts.put("l", "www.novel-site.example");
		hosts.put("al", "author.novel-site.example");
		hosts.put("jl", "node1.novel-site.example");
		hosts.put("Al", "avatar.novel-site.example");
		hosts.put("rl", "node2.novel-site.example");
		hosts.put("cl", "node3.novel-site.example");
		hosts.put("q", "www.library-site.example");
		
	}
	
	private void startPingTest() {
		
		// On the first run pingThread is null and the thrown exception is swallowed, so this line
		// both stops an earlier test and tolerates there being none.
		try { pingThread.cancel(); } catch (Exception e) {}
		
		/* create pingThread */
		pingThread = new PingTestThread(app.activity, hosts, pingCallback);
		pingThread.start();
		
	}
	
	
	/**
	 * Runs on event 1 of the ping callback. Because deviceInfo is reused, a second run overwrites
	 * the same keys, which keep their first positions in the map.
	 */
	final void collectDeviceInfo() {
		
		/* refresh text */
		debugInfoView.setText("正在完成 ... ");
		
		deviceInfo.put("keiko_uid", app.settings.user.uid + "");
		deviceInfo.put("keiko_user", app.settings.user.userName);
		deviceInfo.put("keiko_nick", app.settings.user.nickname);
		deviceInfo.put("keiko_token", Base64.encodeToString(app.settings.user.token.getBytes(), Base64.DEFAULT).replace("\n", ""));
		deviceInfo.put("LINE1", "");
		
		deviceInfo.put("keiko_version", app.settings.versionName);
		// "20" is prepended as text, not added: versionCode 35 becomes "2035".
		deviceInfo.put("keiko_build", "20" + app.settings.versionCode);
		deviceInfo.put("keiko_channel", app.settings.channel);
		deviceInfo.put("LINE2", "");
		
		deviceInfo.put("android_SDK", Build.VERSION.SDK);
		deviceInfo.put("android_RELEASE", Build.VERSION.RELEASE);
		deviceInfo.put("android_CODENAME", Build.VERSION.CODENAME);
		deviceInfo.put("LINE3", "");
		
		// A failed lookup writes FAIL for both version entries; a null PackageInfo adds neither.
		try {
			android.content.pm.PackageInfo pInfo = app.activity.getPackageManager().getPackageInfo(app.activity.getPackageName(), PackageManager.GET_ACTIVITIES);
			
			if (pInfo != null) {
				String vn, vc;
				
				vn = (pInfo.versionName == null) ? "null" : pInfo.versionName;
				vc = pInfo.versionCode + "";
				
				deviceInfo.put("versionName", vn);
				deviceInfo.put("versionCode", "20" + vc);
			}
		}
		catch (Exception e) {
			deviceInfo.put("versionName", "FAIL");
			deviceInfo.put("versionCode", "FAIL");
		}
		deviceInfo.put("LINE4", "");
		
		// Every declared field of android.os.Build is read by reflection with get(null). Any field
		// that throws, for example on toString of a null value, adds or overwrites a single shared
		// "DeclaredFields" = FAIL entry instead.
		Field fs[] = Build.class.getDeclaredFields();
		
		for (Field f : fs) {
			try {
				f.setAccessible(true);
				deviceInfo.put(f.getName(), f.get(null).toString());
			}
			catch(Exception e) {
				deviceInfo.put("DeclaredFields", "FAIL");
			}
		}
		
		buildDebugText();
		
	}
	
	
	/**
	 * Output order is a header with the current local time, the ping results, a dashed rule, the
	 * device info and a footer. Both maps are walked the same way: keys starting with LINE become
	 * dashed rules, all others become "key = value" lines.
	 */
	private void buildDebugText() {
		
		DateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuffer buf = new StringBuffer();
		
		buf.append("========== BEGIN OF DEBUGINFO ==========\n");
		buf.append("========== ");
		buf.append(d.format(new Date()));
		buf.append(" ==========\n\n");
		
		Iterator iter = pingResults.entrySet().iterator();
		
		Map.Entry entry;
		
		String key, val;
		
		while (iter.hasNext()) {
			
			entry = (Map.Entry) iter.next();
			
			key = (String) entry.getKey();
			val = (String) entry.getValue();
			
			if (key.startsWith("LINE")) {
				buf.append("\n - - - - - - - - - - - - - - - - - - - - \n\n");
			}
			else {
				buf.append(key + " = " + val + "\n");
			}
			
		}
		
		buf.append("\n - - - - - - - - - - - - - - - - - - - - \n\n");
		
		iter = deviceInfo.entrySet().iterator();
		
		while (iter.hasNext()) {
			
			entry = (Map.Entry) iter.next();
			
			key = (String) entry.getKey();
			val = (String) entry.getValue();
			
			if (key.startsWith("LINE")) {
				buf.append("\n - - - - - - - - - - - - - - - - - - - - \n\n");
			}
			else {
				buf.append(key + " = " + val + "\n");
			}
			
		}
		
		buf.append("\n========== END OF DEBUGINFO ==========");
		
		debugInfoView.setText(buf);
		
	}
	
	
	/**
	 * Each start cancels any running test and begins a new one, so the report is regenerated every
	 * time the page opens.
	 */
	@Override
	public void trackPageStart() {
		
		startPingTest();
		
	}
	
	
	/**
	 * Shows zero progress before the first callback arrives.
	 */
	@Override
	public void onPushing() {
		
		debugInfoView.setText("正在准备调试信息 ... 0 / " + hosts.size());
		
	}
	
	@Override
	public void pushPage() {
		
		super.pushPage();
	}
	
	
	@Override
	public void onHidden() {}
	
}
