// Stands in for the comment part of the app's own JSON server, which can't be had here: comments, replies, likes, reports, notices.
package net.norlalin.keiko.server;

import static net.norlalin.keiko.server.ApiServer.fail;
import static net.norlalin.keiko.server.Store.o;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import net.norlalin.keiko.server.ApiServer.Call;
import net.norlalin.keiko.server.ApiServer.Handler;

final class CommentApi {
    private CommentApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("v3/comment/items", CommentApi::items);
        r.put("v3/comment/getByParent", CommentApi::byParent);
        r.put("v3/comment/create", CommentApi::create);
        r.put("v3/comment/like", c -> like(c, true));
        r.put("v3/comment/unlike", c -> like(c, false));
        r.put("v3/comment/delete", CommentApi::delete);
        r.put("v3/comment/setTop", c -> top(c, true));
        r.put("v3/comment/cancelTop", c -> top(c, false));
        r.put("v1/report/comment", CommentApi::report);
        r.put("v3/my/comments", CommentApi::myComments);
        r.put("v1/my/notify", CommentApi::notices);
    }

    static final Comparator<JSONObject> OLDEST_FIRST = (a, b) -> Long.compare(a.optLong("date"), b.optLong("date"));

    static JSONObject comment(Call c, int id) {
        JSONObject cm = c.st.comments.get(id);
        if (cm == null || cm.optBoolean("deleted")) throw fail(-1, "评论不存在");
        return cm;
    }

    static List<JSONObject> replies(Store st, int parent) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject cm : st.comments.values()) if (cm.optInt("parent") == parent && !cm.optBoolean("deleted")) out.add(cm);
        return Store.sorted(out, OLDEST_FIRST);
    }

    static int likeCount(Store st, JSONObject cm) {
        return st.likes.computeIfAbsent(cm.optInt("id"), k -> new HashSet<>()).size();
    }

    /** A reply, or a comment shown as a list row: author, who it answers, text and likes. */
    static JSONObject reply(Call c, JSONObject cm, JSONObject viewer) throws Exception {
        JSONObject out = o("id", cm.optInt("id"), "author", c.st.author(cm.optInt("uid")), "content", cm.optString("content"),
                "date", cm.optLong("date"), "like", likeCount(c.st, cm),
                "liked", viewer != null && c.st.likes.get(cm.optInt("id")).contains(viewer.optInt("id")));
        JSONObject to = c.st.comments.get(cm.optInt("reply"));
        if (cm.optInt("reply") != cm.optInt("parent") && to != null) {
            JSONObject u = c.st.users.get(to.optInt("uid"));
            out.put("replyFrom", o("uid", to.optInt("uid"), "nick", u == null ? "" : u.optString("nick")));
        }
        return out;
    }

    /** A top-level comment with its first sub replies. */
    static JSONObject full(Call c, JSONObject cm, JSONObject viewer, int sub) throws Exception {
        List<JSONObject> all = replies(c.st, cm.optInt("id"));
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject r : Store.page(all, 1, Math.max(sub, 0))) shown.add(reply(c, r, viewer));
        if (sub <= 0) shown.clear();
        return reply(c, cm, viewer).put("replies", o("count", all.size(), "items", Store.arr(shown)))
                .put("topped", cm.optLong("topped")).put("review", cm.optInt("review"));
    }

    /** A book's comments, topped first, then by likes and replies ("count") or newest first; paging by nowPage and count. */
    static void items(Call c) throws Exception {
        int tid = c.i("id");
        JSONObject viewer = c.user();
        List<JSONObject> all = new ArrayList<>();
        Map<JSONObject, Integer> rank = new HashMap<>();
        for (JSONObject cm : c.st.comments.values())
            if (cm.optInt("tid") == tid && cm.optInt("parent") == 0 && !cm.optBoolean("deleted") && (c.i("review") != 1 || cm.optInt("review") != 0)) {
                all.add(cm);
                rank.put(cm, likeCount(c.st, cm) + replies(c.st, cm.optInt("id")).size());
            }
        boolean byCount = c.s("sort").equals("count");
        all = Store.sorted(all, (a, b) -> {
            int t = Long.compare(b.optLong("topped"), a.optLong("topped"));
            if (t != 0) return t;
            if (byCount && !rank.get(a).equals(rank.get(b))) return rank.get(b) - rank.get(a);
            return Long.compare(b.optLong("date"), a.optLong("date"));
        });
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject cm : Store.page(all, c.i("page"), c.i("pageSize") > 0 ? c.i("pageSize") : 20)) items.add(full(c, cm, viewer, c.i("sub")));
        c.data().put("nowPage", Math.max(1, c.i("page"))).put("count", all.size()).put("items", Store.arr(items));
    }

    /** The replies under one comment, oldest first; include_parent adds the comment itself. */
    static void byParent(Call c) throws Exception {
        JSONObject parent = comment(c, c.i("id")), viewer = c.user();
        List<JSONObject> all = replies(c.st, parent.optInt("id")), items = new ArrayList<>();
        for (JSONObject r : Store.page(all, c.i("page"), c.i("pageSize") > 0 ? c.i("pageSize") : 20)) items.add(reply(c, r, viewer));
        c.data().put("nowPage", Math.max(1, c.i("page"))).put("count", all.size()).put("items", Store.arr(items));
        if (c.i("include_parent") == 1) c.data().put("parent", reply(c, parent, viewer));
    }

    /**
     * Posts a comment on a book (id, or tid from the comment panel) or a reply (parent, reply).
     * A reply notifies the author it answers with a type 1 notice.
     */
    static void create(Call c) throws Exception {
        JSONObject me = c.me();
        String content = c.s("content").trim();
        if (content.isEmpty()) throw fail(-1, "内容不能为空");
        int parent = c.i("parent"), reply = c.i("reply"), tid;
        if (parent != 0) {
            JSONObject p = comment(c, parent);
            if (p.optInt("parent") != 0) {
                if (reply == 0) reply = parent;
                parent = p.optInt("parent");
            }
            if (reply == 0) reply = parent;
            comment(c, reply);
            tid = p.optInt("tid");
        } else {
            tid = c.in.has("id") ? c.i("id") : c.i("tid");
            BookApi.book(c, tid);
        }
        int id = ++c.st.nextId;
        JSONObject cm = o("id", id, "tid", tid, "type", "book", "parent", parent, "reply", reply, "uid", me.optInt("id"), "content", content,
                "date", Store.now(), "review", parent == 0 && c.i("review") == 1 ? 1 : 0, "topped", -1L);
        c.st.comments.put(id, cm);
        c.st.likes.put(id, new HashSet<>());
        if (parent != 0) {
            JSONObject to = c.st.comments.get(reply);
            if (to.optInt("uid") != me.optInt("id"))
                c.st.notices.add(o("id", ++c.st.nextId, "uid", to.optInt("uid"), "type", 1, "source_type", 1, "source_id", tid,
                        "from_id", me.optInt("id"), "parent", parent, "date", Store.now(), "read", false,
                        "message", "评论 \n" + to.optString("content") + "\n\n回复:\n" + content));
        }
        c.data().put("id", id);
    }

    static void like(Call c, boolean on) {
        int me = c.me().optInt("id");
        JSONObject cm = comment(c, c.i("id"));
        Set<Integer> who = c.st.likes.computeIfAbsent(cm.optInt("id"), k -> new HashSet<>());
        if (on) who.add(me);
        else who.remove(me);
    }

    /** The book's author and editors may manage any comment on it. */
    static boolean manages(Call c, JSONObject me, JSONObject cm) {
        JSONObject b = c.st.books.get(cm.optInt("tid"));
        return me.optBoolean("is_editor") || (b != null && b.optInt("author") == me.optInt("id"));
    }

    static void delete(Call c) throws Exception {
        JSONObject me = c.me(), cm = comment(c, c.i("id"));
        if (cm.optInt("uid") != me.optInt("id") && !manages(c, me, cm)) throw fail(-1, "无权删除该评论");
        cm.put("deleted", true);
        c.data().put("id", cm.optInt("id"));
    }

    static void top(Call c, boolean on) throws Exception {
        JSONObject me = c.me(), cm = comment(c, c.i("id"));
        if (!manages(c, me, cm)) throw fail(-1, "无权置顶");
        if (cm.optInt("parent") != 0) throw fail(-1, "只能置顶评论");
        cm.put("topped", on ? Store.now() : -1L);
        c.data().put("id", cm.optInt("id"));
    }

    static void report(Call c) {
        JSONObject me = c.me(), cm = comment(c, c.i("cid"));
        c.st.reports.add(o("uid", me.optInt("id"), "cid", cm.optInt("id"), "message", c.s("message"), "date", Store.now()));
    }

    static JSONObject bookRef(Store st, int bid, boolean typeAsInt) {
        JSONObject b = st.books.get(bid);
        return o("id", bid, "type", typeAsInt ? (Object) 1 : "book", "name", b == null ? null : b.optString("name"));
    }

    /** topic 1: my comments with their reply counts; topic 0: my replies, with the nick of whom each answers. */
    static void myComments(Call c) throws Exception {
        JSONObject me = c.me();
        boolean topics = c.i("topic") == 1;
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject cm : c.st.comments.values())
            if (cm.optInt("uid") == me.optInt("id") && !cm.optBoolean("deleted") && (cm.optInt("parent") == 0) == topics) mine.add(cm);
        mine = Store.sorted(mine, BookApi.BY_DATE_DESC);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject cm : Store.page(mine, c.i("page"), c.i("pageSize") > 0 ? c.i("pageSize") : 20)) {
            JSONObject to = c.st.comments.get(cm.optInt("reply"));
            JSONObject u = to == null ? null : c.st.users.get(to.optInt("uid"));
            items.add(o("id", cm.optInt("id"), "parent", cm.optInt("parent"), "ref", bookRef(c.st, cm.optInt("tid"), false),
                    "nick", u == null ? me.optString("nick") : u.optString("nick"), "apply", cm.optInt("apply", 1), "content", cm.optString("content"),
                    "date", cm.optLong("date"), "count", replies(c.st, cm.optInt("id")).size(), "like", likeCount(c.st, cm)));
        }
        c.data().put("nowPage", Math.max(1, c.i("page"))).put("count", mine.size()).put("items", Store.arr(items));
    }

    /** Unread notices of a user by type, keyed "0", "1" and "3". */
    static JSONObject unread(Store st, int uid) throws Exception {
        JSONObject out = o("0", 0, "1", 0, "3", 0);
        for (JSONObject n : st.notices)
            if (n.optInt("uid") == uid && !n.optBoolean("read")) out.put("" + n.optInt("type"), out.optInt("" + n.optInt("type")) + 1);
        return out;
    }

    /** A user's notices of one type, newest first, paged by pages.page and pages.total; the page listed is then read. */
    static void notices(Call c) throws Exception {
        JSONObject me = c.me();
        int uid = me.optInt("id");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject n : c.st.notices) if (n.optInt("uid") == uid && n.optInt("type") == c.i("type")) mine.add(n);
        mine = Store.sorted(mine, BookApi.BY_DATE_DESC);
        JSONObject counter = unread(c.st, uid), refs = new JSONObject();
        List<JSONObject> items = new ArrayList<>(), users = new ArrayList<>();
        Set<Integer> from = new LinkedHashSet<>();
        for (JSONObject n : Store.page(mine, c.i("page"), c.i("pageSize") > 0 ? c.i("pageSize") : 20)) {
            JSONObject sender = c.st.users.get(n.optInt("from_id"));
            items.add(o("id", n.optInt("id"), "source_id", n.optInt("source_id"), "source_type", n.optInt("source_type"),
                    "message", n.optString("message"), "from_id", n.optInt("from_id"), "from_name", sender == null ? "" : sender.optString("nick"),
                    "parent", n.optInt("parent"), "user_v", sender != null && sender.optBoolean("is_author") ? 1 : 0, "date", n.optLong("date")));
            String key = n.optInt("source_type") + "_" + n.optInt("source_id");
            if (n.optInt("source_type") == 1) refs.put(key, bookRef(c.st, n.optInt("source_id"), true));
            else if (n.optInt("source_type") == 2) {
                JSONObject ref = null;
                for (JSONObject a : c.st.articles) if (a.optInt("id") == n.optInt("source_id")) ref = o("id", a.optInt("id"), "type", 2, "name", a.optString("subject"));
                refs.put(key, ref == null ? JSONObject.NULL : ref);
            } else refs.put(key, JSONObject.NULL);
            if (sender != null) from.add(sender.optInt("id"));
            n.put("read", true);
        }
        for (int id : from) users.add(o("id", id, "avatar", c.st.users.get(id).optString("avatar")));
        c.data().put("pages", o("page", Math.max(1, c.i("page")), "total", mine.size())).put("items", Store.arr(items))
                .put("ref", refs).put("counter", counter).put("users", Store.arr(users));
    }
}
