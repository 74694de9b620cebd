/*
 * Builds and seeds the app's folder layout under external storage, and offers plain-text and
 * bitmap file helpers. The constructor creates the base and data folders and picks an app-specific
 * data folder. It then writes "[]" into each JSON list file that does not exist yet, so later
 * readers find a parseable array. The cache folder is resolved separately by checkCacheDir from
 * the app settings, and getCacheDir returns null until that has run. Every read and write swallows
 * its exceptions, so a failure shows up only as an unchanged file or an empty string.
 */
package net.norlalin.keiko.lib;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.R;

public class LocalStorage {
    private AppController app;
    private File baseDir;
    private File dataDir;
    private File externalDataDir;
    private File sharePicFile;
    private File bookshelfFile;
    private File bookshelfProgressFile;
    private File bookshelfAddFile;
    private File bookshelfRemoveFile;
    private File bookHistoryFile;
    private File cacheDir;
    private File downloadTaskFile;
    private File noMediaFile;

    public LocalStorage() {
        app = AppController.getInstance();
        // Only a path that exists but is not a folder is reported to the user; the result of
        // mkdirs is not checked here.
        baseDir = new File(Environment.getExternalStorageDirectory() + "/norlalin/");

        if (!baseDir.exists()) {
            baseDir.mkdirs();
        } else if (!baseDir.isDirectory()) {
            Toast.makeText(app.activity, app.activity.getString(R.string.file_root_is_not_dir), Toast.LENGTH_SHORT).show();
        }

        // The data folder must exist before the seeding writes below, since they open files inside
        // it.
        dataDir = new File(Environment.getExternalStorageDirectory() + "/norlalin/data");

        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }

        sharePicFile = new File(Environment.getExternalStorageDirectory() + "/norlalin/data/sharePic");

        try {
            // When getExternalFilesDir yields nothing usable, the exception path falls back to the
            // shared data folder.
            externalDataDir = new File(app.activity.getExternalFilesDir("norlalin/data").getAbsolutePath());
            if (!externalDataDir.exists()) {
                externalDataDir.mkdirs();
            }
        } catch(Exception e) {
            externalDataDir = new File(Environment.getExternalStorageDirectory() + "/norlalin/data");
        }

        bookshelfFile = new File(Environment.getExternalStorageDirectory() + "/norlalin/data/bookshelf");
        // Seeding an empty JSON array keeps first-run readers from getting an empty string; an
        // existing file keeps its content.
        if (!bookshelfFile.exists()) writeText(bookshelfFile, "[]");

        bookshelfProgressFile = new File(Environment.getExternalStorageDirectory() + "/norlalin/data/_bookshelf_progress");
        if (!bookshelfProgressFile.exists()) writeText(bookshelfProgressFile, "[]");

        bookshelfAddFile = new File(Environment.getExternalStorageDirectory() + "/norlalin/data/bookshelf_add");
        if (!bookshelfAddFile.exists()) writeText(bookshelfAddFile, "[]");

        bookshelfRemoveFile = new File(Environment.getExternalStorageDirectory() + "/norlalin/data/bookshelf_remove");
        if (!bookshelfRemoveFile.exists()) writeText(bookshelfRemoveFile, "[]");

        bookHistoryFile = new File(Environment.getExternalStorageDirectory() + "/norlalin/data/book_history");
        if (!bookHistoryFile.exists()) writeText(bookHistoryFile, "[]");

        downloadTaskFile = new File(Environment.getExternalStorageDirectory() + "/norlalin/data/download_task");
        if (!downloadTaskFile.exists()) writeText(downloadTaskFile, "[]");

        // create the .nomedia marker in the base folder
        try {
            // A .nomedia marker asks media scanners to skip this folder tree; creation errors are
            // ignored.
            noMediaFile = new File(Environment.getExternalStorageDirectory() + "/norlalin/.nomedia");
            if (!noMediaFile.exists()) noMediaFile.createNewFile();
        } catch(Exception e) {
            // file isnt accessible
        }
    }

    /**
     * Re-reads the cache path from settings on every call, so it must be run again after that
     * setting changes. Each problem it finds is shown only as a toast, and cacheDir is kept even
     * when it is unusable.
     */
    public void checkCacheDir() {
        cacheDir = new File(app.settings.storage.cachePath);

        if (!cacheDir.exists()) {
            if (cacheDir.mkdirs()) {
                // cache dir created
            } else {
                Toast.makeText(app.activity, app.activity.getString(R.string.download_dir_no_permission), Toast.LENGTH_SHORT).show();
            }

        } else {
            if (!cacheDir.isDirectory()) {
                Toast.makeText(app.activity, app.activity.getString(R.string.download_dir_is_not_dir), Toast.LENGTH_SHORT).show();
            }
            if (!cacheDir.canWrite() || !cacheDir.canRead()) {
                Toast.makeText(app.activity, app.activity.getString(R.string.download_dir_no_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Overwrites five of the list files with an empty array; the download task file keeps its
     * content.
     */
    public void resetJsonFiles() {
        writeText(getBookshelfFile(), "[]");
        writeText(getBookshelfAddFile(), "[]");
        writeText(getBookshelfRemoveFile(), "[]");
        writeText(getBookHistoryFile(), "[]");
        writeText(getBookshelfProgressFile(), "[]");
    }

    public File getBaseDir() {
        return baseDir;
    }

    public File getDataDir() {
        return dataDir;
    }

    public File getExternalDataDir() {
        return externalDataDir;
    }

    public File getBookshelfFile() {
        return bookshelfFile;
    }

    public File getBookshelfProgressFile() {
        return bookshelfProgressFile;
    }

    public File getBookshelfAddFile() {
        return bookshelfAddFile;
    }

    public File getBookshelfRemoveFile() {
        return bookshelfRemoveFile;
    }

    public File getBookHistoryFile() {
        return bookHistoryFile;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public File getDownloadTaskFile() {
        return downloadTaskFile;
    }

    /**
     * A new File is built on each call, and nothing is created on disk.
     */
    public File getUpdateApkFile() {
        return new File(Environment.getExternalStorageDirectory() + "/norlalin/update.apk");
    }

    public File getUpdateSmallApkFile() {
        return new File(Environment.getExternalStorageDirectory() + "/norlalin/update_s.apk");
    }

    public String getSharePicPath() {
        return sharePicFile.getPath();
    }

    public boolean hasSharePic() {
        return sharePicFile.exists();
    }

    public void deleteSharePic() {
        if(sharePicFile.exists()) sharePicFile.delete();
    }

    /**
     * Any previous picture is removed first, then the bitmap is written as JPEG at quality 90;
     * exceptions are swallowed.
     */
    public void saveSharePic(Bitmap bitmap) {
        deleteSharePic();
        try {
            FileOutputStream outPut = new FileOutputStream(sharePicFile);
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outPut))
            {
                outPut.flush();
                outPut.close();
            }
        } catch (Exception e) {
            // write failed
        }

    }

    /**
     * Replaces the whole file with the string encoded in the platform default charset. On any
     * exception the file may be unchanged or cut short, and the caller is not told.
     */
    public void writeText(File f, String content) {
        try {
            FileOutputStream out = new FileOutputStream(f);
            out.write(content.getBytes());
            out.close();
        } catch (Exception e) {
            // write failed
        }
    }

    /**
     * Line breaks are dropped, so a file holding a, a newline and b comes back as "ab".
     */
    public String readText(File f) {
        return readTextWithNewlines(f,false);
    }

    /**
     * Reads the file line by line. With addNewlines, each line gets "\n" appended, the last line
     * included, so that same file becomes "a\nb\n". A missing or unreadable file yields the empty
     * string, which looks the same as an empty file.
     */
    public String readTextWithNewlines(File f, boolean addNewlines) {
        String ret = "";

        try {
            InputStream inputStream = new FileInputStream(f);

            if (inputStream != null) {
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                // readLine strips \n, \r\n and \r alike, so the original line endings are not
                // preserved.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                    if (addNewlines) stringBuilder.append("\n");
                }

                inputStream.close();
                inputStreamReader.close();
                ret = stringBuilder.toString();
            }
        } catch(Exception e) {
            // read failed
        }

        return ret;
    }


}
