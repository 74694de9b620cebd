/*
 * Installs itself as the process-wide handler for uncaught exceptions, and on a crash writes a
 * text report to external storage, shows a toast, uploads the report, then hands the exception to
 * the handler that was installed before it. init must run first: it stores the Context used for
 * package info and the toast, and saves the earlier default handler that uncaughtException passes
 * the crash on to. The report joins the key/value pairs gathered by collectDeviceInfo with the
 * stack traces, and fileName, built during collection and writing, is shared with CrashToastThread
 * so the toast can show it.
 */
package net.norlalin.keiko.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.lib.ApiClient;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    // CrashHandler实例
    private static CrashHandler instance = new CrashHandler();

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    // 程序的Context对象
    Context context;

    // 用来存储设备信息
    private LinkedHashMap debugInfo = new LinkedHashMap();

    // 用于格式化日期,作为日志文件名的一部分
    private DateFormat fileNameFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    /**
     * Used for the readable timestamp in the report header, while fileNameFormat above uses only
     * underscores as separators because its output becomes part of the file name.
     */
    private DateFormat logTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // 用于上传崩溃日志
    private ApiClient reporter;
    /**
     * Both of its callbacks are empty, so the upload outcome is discarded.
     */
    private AsyncHttpResponseHandler uploadCallback = new CrashUploadCallback(this);
    /**
     * Starts empty; collectDeviceInfo sets it to the version name plus "_20" and the version code,
     * and writeCrashLog appends a timestamp and ".log". If package info fails it stays empty and
     * the name is just the timestamp.
     */
    String fileName = "";

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context ctx) {
        context = ctx;
        // Saved before being replaced so that uncaughtException can still pass each crash on to it
        // afterwards.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 导出崩溃信息到SD卡
        handleCrash(ex);

        // 显示Toast
        CrashToastThread shower = new CrashToastThread(this);
        // A Toast needs a thread with a running Looper, so it is shown from its own thread.
        shower.start();

        try {
            // The 4-second pause gives the toast time to appear before control passes to the
            // default handler.
            Thread.sleep(4000);
        } catch (InterruptedException e) {
        }

        // 交给系统默认的处理类
        defaultHandler.uncaughtException(thread, ex);
    }

    /**
     * 自定义错误处理
     */
    private void handleCrash(Throwable ex) {
        // A null throwable only logs a marker: no report is written or uploaded, though
        // uncaughtException still shows the toast and delegates.
        if (ex == null) {
            Log.e("x", " - NO CRASH DATA - ", ex);
            return;
        }

        // 收集设备参数信息
        collectDeviceInfo(context);

        // Collection must come first because writeCrashLog iterates debugInfo and extends the
        // fileName prefix set during collection.
        writeCrashLog(ex);
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context ctx) {
        /* keiko debug info */
        try {
            // Any failure reading the app settings, such as a null user, skips the remaining
            // keiko_* entries but not the separator and system entries after this block.
            AppController controller = AppController.getInstance();
            debugInfo.put("keiko_uid", "" + controller.settings.user.uid);
            debugInfo.put("keiko_user", controller.settings.user.userName);
            debugInfo.put("keiko_nick", controller.settings.user.nickname);
            // Keys starting with LINE are separators: writeCrashLog prints a dashed rule instead
            // of their empty value, and the LinkedHashMap keeps them in insertion order.
            debugInfo.put("LINE1", "");
            debugInfo.put("keiko_version", controller.settings.versionName);
            // "20" is joined as text, so a versionCode of 15 is recorded as "2015".
            debugInfo.put("keiko_build", "20" + controller.settings.versionCode);
            debugInfo.put("keiko_channel", controller.settings.channel);
        } catch (Exception e) {

        }
        debugInfo.put("LINE2", "");
        /* Android SDK version info */
        debugInfo.put("android_SDK", android.os.Build.VERSION.SDK);
        debugInfo.put("android_RELEASE", android.os.Build.VERSION.RELEASE);
        debugInfo.put("android_CODENAME", android.os.Build.VERSION.CODENAME);
        debugInfo.put("LINE3", "");
        /* App version */
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                debugInfo.put("versionName", versionName);
                debugInfo.put("versionCode", "20" + versionCode);
                // With versionName "1.2" and versionCode 15 this gives "1.2_2015", to which
                // writeCrashLog later appends the timestamp with no separator.
                fileName = versionName + "_20" + versionCode;
            }
        } catch (Exception e) {
            // On failure fileName keeps its earlier value.
            debugInfo.put("versionName", "FAIL");
            debugInfo.put("versionCode", "FAIL");
        }
        debugInfo.put("LINE4", "");
        /* 反射机制 */
        Field[] fields = android.os.Build.class.getDeclaredFields();
        // field.get(null) reads each static field of android.os.Build under its own name; a null
        // or unreadable value records DeclaredFields = FAIL instead, and later failures overwrite
        // that same key.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                debugInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                debugInfo.put("DeclaredFields", "FAIL");
            }
        }
    }

    /**
     * 保存错误信息到文件中
     */
    private void writeCrashLog(Throwable ex) {
        StringBuffer crashLog = new StringBuffer();

        crashLog.append("========== BEGIN OF DEBUGINFO ==========\n");
        crashLog.append("========== ");
        crashLog.append(logTimeFormat.format(new Date()));
        crashLog.append(" ==========\n\n");
        // Writes each debugInfo entry as "key = value" in insertion order, turning LINE keys into
        // dashed rules.
        for (Object o : debugInfo.entrySet()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) o;
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.startsWith("LINE")) {
                crashLog.append("\n - - - - - - - - - - - - - - - - - - - - \n\n");
                continue;
            }
            crashLog.append(key + " = " + value + "\n");
        }
        crashLog.append("\n========== END OF DEBUGINFO ==========");
        crashLog.append("\n\n\n========== BEGIN OF CRASH ==========\n\n\n");

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        // printStackTrace already includes the cause chain; this loop then writes each cause's
        // full trace again on its own.
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();// 记得关闭
        crashLog.append(sw.toString());

        crashLog.append("\n\n========== END OF CRASH ==========\n");

        /* 保存文件 */
        try {
            // += appends to the prefix from collectDeviceInfo; the file goes under norlalin/crash/
            // in external storage, and the directory is created when absent.
            fileName += fileNameFormat.format(new Date()) + ".log";
            String path = Environment.getExternalStorageDirectory() + "/norlalin/crash/";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(path + fileName);
            fos.write(crashLog.toString().getBytes());
            fos.close();
        } catch (Exception e) {
            Log.e("x", " - ERROR SAVING CRASH FILE - ", e);
            // If saving fails, the upload is skipped as well.
            return;
        }

        /* 开始上传 */
        try {
            // The same report text is sent through ApiClient's "crashLog" request; any exception
            // is swallowed so handling goes on to the default handler.
            reporter = new ApiClient();
            reporter.requestByName("crashLog", crashLog.toString(), uploadCallback);
        } catch (Exception e) {
        }
    }
}
