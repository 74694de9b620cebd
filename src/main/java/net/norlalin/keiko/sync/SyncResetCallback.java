/*
 * Handles the reply to the batch insert/remove request. On code 0 it empties favorites.fetchQueue
 * and pushQueue along with their files, then requests the full favorite list with the thread's
 * listCallback (BookListCallback), so the list reload follows only an accepted batch.
 */
package net.norlalin.keiko.sync;

/**
 * handle insert reset
 */
class SyncResetCallback extends net.norlalin.keiko.lib.JsonResponseHandler {
    /**
     * the sync thread
     */
    final FavoriteSyncThread st;

    /**
     * construct
     *
     * @param s the sync thread
     */
    SyncResetCallback(FavoriteSyncThread s) {
        st = s;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        try {
            if (response.getInt("code") == 0) {
                // Each queue and its file are reset only when the queue is non-empty, which avoids
                // a needless write.
                if (st.app.settings.favorites.fetchQueue.size() > 0) {
                    st.app.settings.favorites.fetchQueue.clear();
                    st.app.bootstrap.writeText(st.app.bootstrap.getBookshelfAddFile(), "[]");
                }
                if (st.app.settings.favorites.pushQueue.size() > 0) {
                    st.app.settings.favorites.pushQueue.clear();
                    st.app.bootstrap.writeText(st.app.bootstrap.getBookshelfRemoveFile(), "[]");
                }

                // The request is stored in st.request so that FavoriteSyncThread.cancel can cancel
                // this second request too.
                st.request = st.api.requestByName("favorite", "{\"page\":1,\"pageSize\":10000}", st.listCallback);
            } else {
                showToast(0);
            }
        } catch (Exception e) {
            showToast(0);
        }
    }

    @Override
    public void showToast(int id) {
        // Failure reports -1 and skips the reload, leaving both queues for the next sync.
        st.notifyResult(-1);
    }
}
