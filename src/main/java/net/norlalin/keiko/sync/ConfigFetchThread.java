/*
 * Fetches the device config on a background thread by POSTing a signed empty JSON body. When the
 * config's startup image differs from the cached settings.config, it downloads that image to
 * external storage before writing the config file. Control runs run → fetchConfig →
 * downloadStartupImage → saveConfigAndPost, and most paths end by posting one code through
 * postResult, which hands it to the listener on the UI thread via ConfigResultRunnable. Success
 * posts 1 with the config "data" object, and failures post -1 to -5 with null data.
 */
package net.norlalin.keiko.sync;

import android.os.Environment;

import java.io.File;

/**
 * background thread for fetching config
 */
public class ConfigFetchThread extends Thread {
    /**
     * offset between server time and local time
     */
    private int timeOffset = 0;
    /**
     * Connection to the config api
     */
    private java.net.HttpURLConnection connection;
    /**
     * input stream
     */
    private java.io.InputStream input;
    /**
     * buffered input stream reading from input
     */
    private java.io.BufferedInputStream bufferedInput;
    /**
     * string builder for store response json
     */
    private StringBuilder response;
    /**
     * file output stream
     */
    private java.io.FileOutputStream fileOutput;
    /**
     * buffered output stream wrapper of fileOutput
     */
    private java.io.BufferedOutputStream bufferedOutput;
    /**
     * target url
     */
    private java.net.URL url;
    /**
     * the app instance
     */
    private net.norlalin.keiko.AppController app = net.norlalin.keiko.AppController.getInstance();
    /**
     * the caller
     */
    net.norlalin.keiko.lib.EventSink listener;

    /**
     * public constructor used for instance a thread
     *
     * @param t    server time offset
     * @param call callback
     */
    public ConfigFetchThread(int t, net.norlalin.keiko.lib.EventSink call) {
        listener = call;
        app = net.norlalin.keiko.AppController.getInstance();
        timeOffset = t;
    }

    @Override
    public void run() {
        if (isInterrupted()) {
            return;
        }

        fetchConfig();
    }

    /**
     * start connection and fetch config
     */
    private void fetchConfig() {
        org.json.JSONObject result;
        try {
            // The signing time is in whole seconds plus the server offset: 1,234,567 ms gives
            // 1,234 s, and an offset of -4 makes t = 1,230.
            int t = (int) (0.001 * System.currentTimeMillis()) + timeOffset;

            url = new java.net.URL(app.settings.apiBase + "v3/device/config");
            connection = (java.net.HttpURLConnection) url.openConnection();
            // setFollowRedirects is static, so it changes the default for every later
            // HttpURLConnection in the process.
            java.net.HttpURLConnection.setFollowRedirects(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("X-JSON-PAYLOAD", "1");
            connection.setRequestProperty("X-DEVICE", "1");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-SIGN-TIME", t + "");
            // X-SIGN is the MD5 hex of the body "{}", a fixed string and t, so the body written
            // below must stay "{}" and t must match X-SIGN-TIME.
            connection.setRequestProperty("X-SIGN", md5("{}" + "YOUR_SIGN_SECRET" + t));

            connection.setRequestProperty("X-APP-REV", app.settings.versionCode + " " + app.settings.channel);
            connection.connect();

            java.io.OutputStreamWriter writer = new java.io.OutputStreamWriter(connection.getOutputStream());
            String s = "{}";
            writer.write(s.toCharArray(), 0, s.length());
            writer.flush();
            writer.close();
            // Any status other than 200 posts -1 and skips reading the body.
            if (connection.getResponseCode() != 200) {
                postStatus(-1);
                return;
            }

            // The body is read in chunks of up to 1 MiB, each decoded with the platform default
            // charset and appended.
            byte[] buf = new byte[1024 * 1024];
            int read = 0;

            input = connection.getInputStream();
            bufferedInput = new java.io.BufferedInputStream(input);
            response = new StringBuilder();

            while ((read = bufferedInput.read(buf, 0, buf.length)) != -1) {
                response.append(new String(buf, 0, read));
            }

            try {
                input.close();
            } catch (Exception e) {
            }

            try {
                bufferedInput.close();
            } catch (Exception e) {
            }

            // The whole body must be one JSON object; a parse failure lands in the catch below as
            // -2.
            result = new org.json.JSONObject(response.toString());

            // A reply without "code" ends the fetch with nothing posted to the listener.
            if (!result.has("code")) {
                return;
            }
        } catch (Exception e) {
            // Connection, write, read and parse errors from this block all post -2.
            postStatus(-2);
            return;
        }

        try {
            // Code 0 moves on to the image step with the full reply, and other codes post -3. If
            // "code" is not an integer, the exception is swallowed and nothing is posted.
            if (result.getInt("code") == 0) {
                downloadStartupImage(result);
            } else {
                postStatus(-3);
            }
        } catch (Exception e) {
        }
    }

    /**
     * try fetch startup image
     *
     * @param json the configuration file
     */
    private void downloadStartupImage(org.json.JSONObject json) {
        // The startup image is kept at a fixed path under external storage, next to the config
        // file that saveConfigAndPost writes.
        String path = Environment.getExternalStorageDirectory() + "/norlalin/data/startup";
        File file = new File(path);
        try {
            org.json.JSONObject result = json.getJSONObject("data");
            org.json.JSONObject image = result.getJSONObject("startupImage");

            // An empty "img" means there is no startup image: the config is saved and 1 is posted,
            // then any cached image file is deleted.
            if (image.getString("img").equals("")) {
                saveConfigAndPost(1, result);
                file.delete();
                return;
            }

            // compare with the cached config before downloading
            boolean need = false;
            try {
                // A download is needed only when the cached config's image path differs; a missing
                // cached config or key throws and also forces the download.
                if (!app.settings.config.getJSONObject("startupImage").getString("img").equals(image.getString("img"))) {
                    need = true;
                }
            } catch (Exception e) {
                //might null
                need = true;
            }

            // When the image matches the cached one, the existing file is kept and only the new
            // config is saved.
            if (!need) {
                saveConfigAndPost(1, result);
                return;
            }

            // The image is requested by its path through a fixed redirect endpoint, with redirects
            // followed.
            String target = "https://images.reader.example/v1/image/jump?X-DEVICE=1&path=" + image.getString("img");
            url = new java.net.URL(target);
            connection = (java.net.HttpURLConnection) url.openConnection();
            java.net.HttpURLConnection.setFollowRedirects(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("GET");
            connection.connect();

            // Only a 200 reply overwrites the file. Anything else posts -4 and leaves the config
            // unsaved.
            if (connection.getResponseCode() == 200) {
                byte[] buf = new byte[1024 * 1024];
                int read = 0;

                input = connection.getInputStream();
                bufferedInput = new java.io.BufferedInputStream(input);
                fileOutput = new java.io.FileOutputStream(file);
                bufferedOutput = new java.io.BufferedOutputStream(fileOutput);

                while ((read = bufferedInput.read(buf, 0, buf.length)) != -1) {
                    bufferedOutput.write(buf, 0, read);
                }

                fileOutput.flush();
                bufferedOutput.flush();

                try {
                    input.close();
                } catch (Exception e) {
                    //noop ignored
                }

                try {
                    bufferedInput.close();
                } catch (Exception e) {
                    //noop ignored
                }

                try {
                    fileOutput.close();
                } catch (Exception e) {
                    //noop ignored
                }

                try {
                    bufferedOutput.close();
                } catch (Exception e) {
                    //noop ignored
                }

                // The config file is written only after the image copy has finished.
                saveConfigAndPost(1, result);
                return;
            }

            postStatus(-4);
        } catch (Exception e) {
            // URL, stream, file or JSON errors in this step post -5.
            postStatus(-5);
        }
    }

    /**
     * save config
     *
     * @param code   status code
     * @param config the config data
     */
    private void saveConfigAndPost(int code, org.json.JSONObject config) {
        // Writes the config "data" object, not the whole reply, then posts it with the code.
        File f = new File(Environment.getExternalStorageDirectory() + "/norlalin/data/config");
        writeFile(f, config.toString());
        postResult(code, config);
    }

    /**
     * write string to file
     *
     * @param f        the target file
     * @param contents the contents to write
     */
    private void writeFile(File f, String contents) {
        // Write errors are ignored, so the result is still posted even when the config file could
        // not be saved.
        try {
            java.io.FileOutputStream stream = new java.io.FileOutputStream(f);
            stream.write(contents.getBytes());
            stream.close();
        } catch (Exception e) {
            // noop
        }
    }

    /**
     * cancel the thread
     */
    public void cancel() {
        this.interrupt();
    }

    /**
     * post a callback(without data) to ui thread
     *
     * @param d data to send
     */
    public void postStatus(int d) {
        // Failure codes carry null data.
        postResult(d, null);
    }

    /**
     * post callback to ui thread
     *
     * @param d  data
     * @param id task id
     */
    public void postResult(int id, Object d) {
        // After cancel, results are dropped, so the listener hears nothing once the thread is
        // interrupted.
        if (isInterrupted()) {
            return;
        }

        // ConfigResultRunnable calls listener.onEventWithData(code, data) on the UI thread.
        app.activity.runOnUiThread(new ConfigResultRunnable(this, id, d));
    }

    /**
     * make message digest
     *
     * @param string the text to process
     * @return the md5 string
     */
    public final static String md5(final String string) {
        // The result stays empty if the MD5 algorithm is unavailable, which leaves the sign header
        // blank.
        String buff = "";

        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte[] sum = digest.digest();
            StringBuilder sb = new StringBuilder();
            String s;
            for (byte aSum : sum) {
                // Each byte is masked to 0-255 and zero-padded to two hex digits: 0x0A gives "a",
                // padded to "0a", so a 16-byte digest yields 32 characters.
                s = Integer.toHexString((int) (aSum & 0xFF));
                while (s.length() < 2)
                    s = "0" + s;
                sb.append(s);
            }
            buff = sb.toString();
        } catch (java.security.NoSuchAlgorithmException ex) {
        }

        return buff;
    }
}
