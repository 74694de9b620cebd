package net.norlalin.keiko.sync;

/**
 * synchronize favorite
 */
public class FavoriteSyncThread extends Thread {
    /**
     * use for cancel request
     */
    com.loopj.android.http.RequestHandle request;
    /**
     * signature built from the book ids
     */
    String signature;
    /**
     * the book ids
     */
    java.util.ArrayList ids;
    /**
     * book map for cache
     */
    java.util.HashMap bookMap;
    /**
     * books json array
     */
    org.json.JSONArray bookArray;
    /**
     * handles the batch update response, then reloads the list
     */
    private net.norlalin.keiko.lib.JsonResponseHandler insertCallback = new SyncResetCallback(this);
    /**
     * call back after got new list
     */
    net.norlalin.keiko.lib.JsonResponseHandler listCallback = new BookListCallback(this);
    /**
     * app
     */
    public net.norlalin.keiko.AppController app;
    /**
     * api
     */
    net.norlalin.keiko.lib.ApiClient api;
    /**
     * callback to call when finish
     */
    net.norlalin.keiko.lib.EventSink listener;
    /**
     * the book ids sent for insertion; they are moved to the top once the list is reloaded
     */
    java.util.ArrayList pendingIds;

    /**
     * construct
     *
     * @param call callback to call when finish
     */
    public FavoriteSyncThread(net.norlalin.keiko.lib.EventSink call) {
        app = net.norlalin.keiko.AppController.getInstance();
        api = new net.norlalin.keiko.lib.ApiClient();
        listener = call;
        pendingIds = new java.util.ArrayList();
        listCallback.setContext(app.activity);
    }

    @Override
    public void run() {
        if (isInterrupted()) {
            return;
        }

        // Pending local changes are sent first, and the list is fetched only after the server
        // accepts them (see SyncResetCallback); with nothing pending the list is fetched directly.
        if (app.settings.favorites.fetchQueue.size() > 0 || app.settings.favorites.pushQueue.size() > 0) {
            org.json.JSONObject post = new org.json.JSONObject();
            org.json.JSONArray postIds = new org.json.JSONArray();
            pendingIds.clear();
            org.json.JSONArray deleteIds = new org.json.JSONArray();
            try {
                int ss = app.settings.favorites.fetchQueue.size();
                for (int i = 0; i < ss; i++) {
                    postIds.put(app.settings.favorites.fetchQueue.get(i));
                    // Inserted ids are kept so BookListCallback can give them an "__up__" ahead of
                    // now, which puts them at the top.
                    pendingIds.add(app.settings.favorites.fetchQueue.get(i));
                }

                ss = app.settings.favorites.pushQueue.size();
                for (int i = 0; i < ss; i++) {
                    deleteIds.put(app.settings.favorites.pushQueue.get(i));
                }

                post.put("insertBids", postIds);
                post.put("removeBids", deleteIds);
            } catch (Exception e) {
            }

            request = api.requestByName("batchBookFavorite", post.toString(), insertCallback);
        } else {
            // A single page of size 10000 is requested so the whole favorite list arrives in one
            // response.
            request = api.requestByName("favorite", "{\"page\":1,\"pageSize\":10000}", listCallback);
        }
    }

    /**
     * interrupt this thread
     */
    public void cancel() {
        try {
            // Any exception here, including one from a request that has not been made yet, is
            // ignored so that the interrupt below always runs.
            request.cancel(true);
        } catch (Exception e) {
        }
        this.interrupt();
    }

    /**
     * stores the new list and reports whether it changed
     */
    final void applyChanges() {
        // Called from BookListCallback once bookMap, bookArray, ids and signature are filled; they
        // replace the stored data only here.
        app.settings.favorites.records = bookMap;
        // Sorting makes the signature independent of server order; ids are joined with no
        // separator, e.g. [12, 3] gives "312".
        java.util.Collections.sort(ids);
        int s = ids.size();
        for (int i = 0; i < s; i++) {
            signature += ids.get(i);
        }
        app.bootstrap.writeText(app.bootstrap.getBookshelfFile(), bookArray.toString());
        app.settings.favorites.startSync(false);
        // Compared after favorites.startSync(false): an equal signature reports 2 (unchanged), a
        // different one 1. The new signature is kept for the next sync.
        boolean same = signature.equals(app.settings.favorites.title);
        app.settings.favorites.title = signature;
        if (same) {
            notifyResult(2);
        } else {
            notifyResult(1);
        }
    }

    /**
     * call back
     *
     * @param result result
     */
    public void notifyResult(int result) {
        // The listener gets the result on the UI thread: -1 error, 1 changed, 2 unchanged.
        app.activity.runOnUiThread(new UiCallbackRunnable(this, result));
    }
}
