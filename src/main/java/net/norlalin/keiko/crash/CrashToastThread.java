/*
 * Shows a long toast naming the crash log file from a background thread, preparing a Looper first
 * because a Toast needs one on its thread.
 */
package net.norlalin.keiko.crash;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {

    final CrashHandler crashHandler;

    CrashToastThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(crashHandler.context, "keiko Crash Log Saved\n" + crashHandler.fileName, Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
