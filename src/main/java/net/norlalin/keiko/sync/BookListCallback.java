/*
 * Handles the favorite-list reply for FavoriteSyncThread. On code 0 it rebuilds the thread's
 * bookArray, bookMap and ids from the server books, merging each book with its local record in
 * settings.favorites.records, then calls applyChanges to store and compare the result. Each book
 * gets a state: unchanged books reuse the local object, the others are rebuilt from remote fields,
 * and new or "up"-changed books get a fresh "__up__" stamp. A non-zero code, a JSON error or a
 * failed request all end in notifyResult(-1).
 */
package net.norlalin.keiko.sync;

/**
 * handle the list
 */
class BookListCallback extends net.norlalin.keiko.lib.JsonResponseHandler {
    /**
     * the sync thread
     */
    final FavoriteSyncThread st;

    BookListCallback(FavoriteSyncThread s) {
        st = s;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        try {
            if (response.getInt("code") == 0) {
                org.json.JSONObject data = response.getJSONObject("data");
                org.json.JSONArray books = data.getJSONArray("books");

                // The thread's collections are replaced before the loop, so applyChanges sees only
                // books from this reply; ids later feeds the signature.
                st.bookArray = new org.json.JSONArray();
                st.bookMap = new java.util.HashMap();
                st.ids = new java.util.ArrayList();
                st.signature = "";
                int s = books.length();
                org.json.JSONObject book;
                org.json.JSONObject remote;

                int id = 0;
                org.json.JSONObject local;
                // mt starts at the current time. A changed book takes mt+1, and every iteration
                // then lowers mt by one, so stamps never rise going down the list. Trace with
                // states [1, 0, 1] and start T: the first book gets T+1 and mt returns to T, the
                // unchanged book drops mt to T-1, and the third book gets T.
                long mt = System.currentTimeMillis();
                for (int i = 0; i < s; i++) {
                    book = new org.json.JSONObject();
                    remote = books.getJSONObject(i);
                    id = remote.getInt("id");
                    st.ids.add(id);

                    // 0: unchanged, 1: new or record changed, 2: "m_up" changed, 3: "up" changed
                    int state;
                    if (st.app.settings.favorites.records.get(id) != null) {
                        local = (org.json.JSONObject) st.app.settings.favorites.records.get(id);
                        if (((org.json.JSONObject) st.app.settings.favorites.records.get(id)).getInt("up") != remote.getInt("up")) {
                            state = 3;
                        } else if (((org.json.JSONObject) st.app.settings.favorites.records.get(id)).getInt("mup") != remote.getInt("m_up")) {
                            state = 2;
                        } else {
                            state = 0;
                        }
                    } else {
                        local = null;
                        state = 1;
                    }

                    // When updateProgressIfNewer returns true, the book is treated as new and gets
                    // a fresh stamp, even if its fields match.
                    if (st.app.settings.favorites.updateProgressIfNewer(id, remote.getInt("cid"), 0.0, remote.getInt("cdate"), false)) {
                        state = 1;
                    }

                    // Unchanged books reuse the local object itself, so the "words" and "hot" puts
                    // below modify the stored record in place.
                    if (state == 0) {
                        book = local;
                    } else {
                        // A rebuilt book keeps the local "__up__" and red dot. For state 2 ("m_up"
                        // changed), those kept values are all it ends with.
                        if (local != null) {
                            book.put("__up__", local.getLong("__up__"));
                            if (local.has("new_dot")) {
                                book.put("new_dot", true);
                            }
                        }

                        book.put("cover", remote.getString("cover"));
                        book.put("author", remote.getString("author"));
                        book.put("name", remote.getString("name"));
                        book.put("about", remote.getString("about"));
                        book.put("up", remote.getInt("up"));
                        book.put("mup", remote.getInt("m_up"));
                        book.put("id", id);
                        book.put("artist", remote.getString("artist"));

                        book.put("nstv", remote.getString("nstv"));
                        book.put("nstc", remote.getString("nstc"));

                        if (state == 1) {
                            mt += 1;
                            book.put("__up__", mt);
                        }
                        if (state == 3) {
                            mt += 1;
                            book.put("__up__", mt);
                            book.put("new_dot", true);
                        }
                    }

                    // Books just sent for insertion are stamped ten seconds ahead of now, which
                    // outranks every mt stamp from this pass.
                    if (st.pendingIds.indexOf(id) != -1) {
                        book.put("__up__", System.currentTimeMillis() + 10000);
                    }

                    book.put("words", remote.getInt("words"));

                    book.put("hot", remote.getInt("hot"));

                    st.bookMap.put(id, book);
                    st.bookArray.put(book);

                    mt -= 1;
                }

                st.applyChanges();
            } else {
                showToast(0);
            }
        } catch (Exception e) {
            showToast(0);
        }
    }

    @Override
    public void showToast(int id) {
        // Every failure path reports -1 to the sync thread instead of showing a toast.
        st.notifyResult(-1);
    }
}
