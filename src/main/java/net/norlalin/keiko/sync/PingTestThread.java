package net.norlalin.keiko.sync;

/**
 * background thread that pings each host in turn
 */
public class PingTestThread extends Thread {
    /**
     * local copy of hosts
     */
    private java.util.LinkedHashMap hostMap;
    /**
     * the host names for identify each item
     */
    private String[] hosts;
    /**
     * index
     */
    private int index;
    /**
     * the ui activity
     */
    private android.app.Activity activity;
    /**
     * callback
     */
    net.norlalin.keiko.lib.EventSink listener;

    /**
     * public constructor used for instance a thread
     *
     * @param activity the ui activity
     * @param hosts    the hosts to ping
     * @param call     callback
     */
    public PingTestThread(android.app.Activity activity, java.util.LinkedHashMap hosts, net.norlalin.keiko.lib.EventSink call) {
        listener = call;
        hostMap = hosts;
        this.activity = activity;

        // Sized from the map now while the keys are filled in run, so the map must not change size
        // in between.
        this.hosts = new String[hostMap.size()];
    }

    @Override
    public void run() {
        if (isInterrupted()) {
            return;
        }

        index = 0;
        // LinkedHashMap keeps insertion order, so the hosts are pinged and numbered in the
        // caller's order.
        for (Object key : hostMap.keySet()) {
            hosts[index] = (String) key;
            index++;
        }

        index = 0;
        pingNext();
    }

    /**
     * call shell to ping host
     */
    private void pingNext() {
        if (isInterrupted()) {
            return;
        }

        // After the last host, code 1 posts the map, whose values now hold results in place of
        // addresses.
        if (index >= hostMap.size()) {
            postResult(1, hostMap);
            return;
        }

        // Progress is a 1-based string, e.g. "2" while the second host is pinged.
        postResult(2, "" + (index + 1));

        String host = hosts[index];
        // Keys are names and values are the addresses to ping.
        String[] result = pingHost((String) hostMap.get(host));
        String data = "";
        if (result[0].equals("SUCCESS")) {
            data = result[1].split("\\(")[1].split("\\)")[0] + ", ";
            data += result[1].split("mdev =")[1].split("ms")[0].trim();
        } else if (result[0].equals("FAIL")) {
            if (result[1].contains("(")) {
                data = result[1].split("\\(")[1].split("\\)")[0] + ", FAIL";
            } else {
                data = result[0];
            }
        } else {
            data = result[0];
        }

        hostMap.put(host, data);
        index++;
        // Recurses once per host, so the call depth equals the number of hosts.
        pingNext();
    }

    /**
     * ping host
     *
     * @param hostname the host/ip to ping
     * @return the status and the output of ping
     */
    private String[] pingHost(String hostname) {
        String[] result = {"", ""};
        try {
            // Three echo requests with a 5-second deadline; waitFor blocks until ping exits, and
            // any nonzero exit status counts as FAIL.
            Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", "-w", "5", String.valueOf(hostname)});
            int status = p.waitFor();
            java.io.InputStream input = p.getInputStream();
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();
            String line = "";

            while ((line = in.readLine()) != null) {
                // Lines are joined with no separators, so the parsing above works on a single
                // string.
                buffer.append(line);
            }

            result[1] = buffer.toString();

            if (status == 0) {
                result[0] = "SUCCESS";
            } else {
                result[0] = "FAIL";
            }
        } catch (java.io.IOException e) {
            result[0] = "FAIL: IO";
        } catch (InterruptedException e) {
            // An interrupt while waiting is recorded as "FAIL: IE" for that host.
            result[0] = "FAIL: IE";
            Thread.currentThread().interrupt();
        }

        return result;
    }

    /**
     * cancel the thread
     */
    public void cancel() {
        this.interrupt();
    }

    /**
     * post callback to ui thread
     *
     * @param d  data
     * @param id task id
     */
    public void postResult(int id, Object d) {
        if (isInterrupted()) {
            return;
        }

        activity.runOnUiThread(new PingResultRunnable(this, id, d));
    }
}
