// Stands in for the book part of the app's own JSON server, which can't be had here: books, chapters, lists, rankings, favourites, rewards, home, device calls.
package net.norlalin.keiko.server;

import static net.norlalin.keiko.server.ApiServer.fail;
import static net.norlalin.keiko.server.Store.o;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import net.norlalin.keiko.server.ApiServer.Call;
import net.norlalin.keiko.server.ApiServer.Handler;

final class BookApi {
    private BookApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("v3/device/config", BookApi::config);
        r.put("v3/device/home", BookApi::home);
        r.put("v1/device/upgrade", BookApi::update);
        r.put("v1/device/crashLog", c -> c.st.crashLogs.add(c.text));
        r.put("v3/device/abTest", BookApi::abTest);
        r.put("v3/book/info", BookApi::bookInfo);
        r.put("v1/book/images", BookApi::bookImages);
        r.put("v1/report/book", BookApi::report);
        r.put("v3/book/read", BookApi::read);
        r.put("v1/recommend/suggestBooks", BookApi::suggestBooks);
        r.put("v1/top/rewardUsers", BookApi::rewardUsers);
        r.put("v1/book/reward", BookApi::reward);
        r.put("v3/list/lastRewardBooks", BookApi::lastRewardBooks);
        r.put("v3/list/topBooks", BookApi::topBooks);
        r.put("v3/list/books", BookApi::listBooks);
        r.put("v3/list/searchBooks", BookApi::searchBooks);
        r.put("v3/list/booksByCollection", BookApi::booksByCollection);
        r.put("v3/list/searchSuggest", BookApi::searchSuggest);
        r.put("v3/list/collections", BookApi::collections);
        r.put("v1/article/list", BookApi::articles);
        r.put("v1/user/writtenBooks", BookApi::writtenBooks);
        r.put("v1/my/allFavoriteBooks", BookApi::favorites);
        r.put("v1/my/batchBookFavorite", BookApi::batchFavorite);
        r.put("v1/book/favorite", c -> favorite(c, true));
        r.put("v1/book/cancelFavorite", c -> favorite(c, false));
    }

    static JSONObject book(Call c, int bid) {
        JSONObject b = c.st.books.get(bid);
        if (b == null) throw fail(-1, "书籍不存在");
        return b;
    }

    static final Comparator<JSONObject> BY_DATE_DESC = (a, b) -> Long.compare(b.optLong("date"), a.optLong("date"));

    static Comparator<JSONObject> byInt(String key) {
        return (a, b) -> Integer.compare(b.optInt(key), a.optInt(key));
    }

    // ---- device ----

    static void config(Call c) throws Exception {
        JSONObject data = new JSONObject(c.st.seed.getJSONObject("config").toString());
        List<JSONObject> hot = Store.sorted(new ArrayList<>(c.st.books.values()), byInt("hot"));
        JSONArray words = new JSONArray();
        for (JSONObject b : hot.subList(0, Math.min(5, hot.size()))) words.put(b.optString("name"));
        data.put("categories", c.st.seed.getJSONArray("categories")).put("articleCats", c.st.seed.getJSONArray("articleCats"))
                .put("hotWords", words);
        c.data = data;
    }

    static void update(Call c) throws Exception {
        JSONObject u = c.st.seed.getJSONObject("update");
        if (c.in.optLong("build") >= u.optLong("build")) throw fail(9200, "已是最新版本");
        c.data = o("ver", u.optString("ver"), "build", u.optLong("build"), "text", u.optString("text"),
                "url", c.base + "download/" + u.optInt("build") + ".apk", "size", u.optInt("size"), "ignoreable", u.optBoolean("ignoreable"));
    }

    static void abTest(Call c) throws Exception {
        JSONArray enabled = c.st.seed.getJSONObject("abTest").optJSONArray(c.s("code").trim().toUpperCase(Locale.ROOT));
        if (enabled == null) throw fail(-1, "无效的测试代码");
        c.data().put("enabled", enabled);
    }

    /** The home page sections, each filled from the current books, collections, articles and rewards. */
    static void home(Call c) throws Exception {
        JSONArray index = new JSONArray();
        for (JSONObject spec : Store.list(c.st.seed.getJSONArray("home"))) {
            String type = spec.getString("type");
            JSONObject s = o("type", type, "name", spec.optString("name"), "parameters", new JSONObject());
            List<JSONObject> books = new ArrayList<>();
            switch (type) {
                case "roll":
                case "ad":
                    s.put("data", spec.get("data"));
                    break;
                case "books":
                    for (int i = 0; i < spec.getJSONArray("books").length(); i++) {
                        JSONObject b = c.st.books.get(spec.getJSONArray("books").getInt(i));
                        if (b != null) books.add(c.st.bookItem(b).put("tags", b.optJSONArray("tags")));
                    }
                    s.put("data", Store.arr(books));
                    break;
                case "specialCollection":
                case "collection": {
                    JSONObject col = c.st.collections.get(spec.getString("collection"));
                    s.put("parameters", o("name", col.optString("name"), "subtitle", col.optString("subtitle"), "img", col.optString("img")));
                    if (type.equals("specialCollection")) s.put("name", col.optString("name"));
                    s.put("data", Store.arr(c.st.bookItems(collectionBooks(c, col))));
                    break;
                }
                case "bookCategory":
                    for (JSONObject b : c.st.books.values()) if (hasInt(b.optJSONArray("cat"), spec.optInt("cat"))) books.add(c.st.bookItem(b));
                    s.put("data", Store.arr(Store.sorted(books, byInt("hot"))));
                    break;
                case "newVols":
                    s.put("data", Store.arr(newVolumes(c, spec.optInt("size", 4))));
                    break;
                case "imageList": {
                    List<JSONObject> items = new ArrayList<>();
                    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
                    for (JSONObject a : Store.sorted(c.st.articles, BY_DATE_DESC))
                        if (a.optString("cat").equals(spec.optString("cat")))
                            items.add(o("img", a.optString("icon"), "link", c.base + "page/article?id=" + a.optInt("id"), "name", a.optString("subject"),
                                    "author", a.optString("author"), "date", day.format(new Date(a.optLong("date") * 1000L))));
                    s.put("data", Store.arr(items));
                    break;
                }
                case "lastReward":
                    s.put("data", Store.arr(Store.page(lastRewards(c), 1, 3)));
                    break;
                default:
                    s.put("data", new JSONArray());
            }
            // The app rebinds a section only when "v" changes, so it follows the section's content.
            s.put("v", Integer.toHexString((s.opt("data") + "" + s.opt("parameters") + s.optString("name")).hashCode()));
            index.put(s);
        }
        c.data().put("index", index);
    }

    static boolean hasInt(JSONArray a, int v) {
        for (int i = 0; a != null && i < a.length(); i++) if (a.optInt(i) == v) return true;
        return false;
    }

    static List<JSONObject> collectionBooks(Call c, JSONObject col) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = col.optJSONArray("books");
        for (int i = 0; i < ids.length(); i++) if (c.st.books.containsKey(ids.optInt(i))) out.add(c.st.books.get(ids.optInt(i)));
        return out;
    }

    /** Volumes by the date of their newest chapter, newest first. */
    static List<JSONObject> newVolumes(Call c, int size) throws Exception {
        List<JSONObject> vols = new ArrayList<>();
        for (JSONObject b : c.st.books.values())
            for (JSONObject v : Store.list(b.getJSONArray("vols"))) {
                long date = 0;
                for (JSONObject ch : Store.list(v.getJSONArray("chaps"))) date = Math.max(date, ch.optLong("date"));
                vols.add(c.st.bookItem(b).put("volName", v.optString("name")).put("date", date)
                        .put("pubDate", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(date * 1000L))));
            }
        return Store.page(Store.sorted(vols, BY_DATE_DESC), 1, size);
    }

    // ---- one book ----

    /** The share link is this server's book/<bid>.html; a blank pic leaves the app sharing the cover. */
    static void bookInfo(Call c) throws Exception {
        JSONObject b = book(c, c.i("bid")), me = c.user();
        int bid = b.optInt("id");
        JSONObject author = c.st.users.get(b.optInt("author"));
        JSONArray vols = new JSONArray();
        for (JSONObject v : Store.list(b.getJSONArray("vols"))) {
            JSONArray chaps = new JSONArray();
            for (JSONObject ch : Store.list(v.getJSONArray("chaps")))
                chaps.put(o("id", ch.optInt("id"), "name", ch.optString("name"), "words", Store.chapterWords(ch), "date", ch.optLong("date"),
                        "img", images(b, ch.optInt("id")).size()));
            vols.put(o("id", v.optInt("id"), "name", v.optString("name"), "cover", v.optString("cover"), "artist", v.optString("artist"),
                    "about", v.optString("about"), "chaps", chaps));
        }
        JSONObject item = c.st.bookItem(b);
        JSONObject out = o("id", bid, "name", b.optString("name"), "cover", b.optString("cover"), "about", b.optString("about"),
                "cat", b.optJSONArray("cat"), "match", match(c.st, b), "artist", b.optString("artist"), "words", item.optInt("words"), "sign", b.optInt("sign"),
                "status", b.optInt("status"), "nstv", item.optString("nstv"), "nstc", item.optString("nstc"), "update_at", item.optLong("update_at"),
                "author", o("id", b.optInt("author"), "nick", author == null ? "" : author.optString("nick"),
                        "avatar", author == null ? "" : author.optString("avatar"), "sign", author == null ? "" : author.optString("sign")),
                "vols", vols, "share", o("url", c.base + "book/" + bid + ".html", "pic", ""));
        c.data().put("book", out);
        if (c.i("stat") == 1) {
            long month = Store.now() - 30L * 86400;
            int self = 0;
            for (JSONObject r : c.st.rewards) if (me != null && r.optInt("bid") == bid && r.optInt("uid") == me.optInt("id")) self += r.optInt("value");
            JSONObject read = me == null ? null : c.st.reads.get(me.optInt("id") + ":" + bid);
            c.data().put("statistics", o("isFaved", me != null && c.st.favs(me.optInt("id")).containsKey(bid),
                    "lastRead", read == null ? 0 : read.optInt("cid"), "selfReward", self,
                    "canGiveTicket", me != null && me.optInt("tickets") > 0, "canReward", me != null,
                    "statistics", o("fav", c.st.favCount(bid), "hot", b.optInt("hot"), "comment", c.st.commentCount(bid),
                            "monthly", o("ticket", c.st.rewardSum(bid, 3, month), "supp", c.st.rewardSum(bid, 0, month)))));
        }
    }

    /** A report on a book, kept with the comment reports. */
    static void report(Call c) {
        JSONObject me = c.me(), b = book(c, c.i("bid"));
        c.st.reports.add(o("uid", me.optInt("id"), "bid", b.optInt("id"), "message", c.s("message"), "date", Store.now()));
    }

    static List<JSONObject> images(JSONObject book, int cid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject im : Store.list(book.optJSONArray("images"))) if (cid == 0 || im.optInt("cid") == cid) out.add(im);
        return out;
    }

    static void bookImages(Call c) throws Exception {
        JSONObject b = book(c, c.i("bid"));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject im : images(b, 0))
            items.add(o("path", im.optString("path"), "vid", c.st.chapters.get(im.optInt("cid")).optInt("vid"), "gray", im.optBoolean("gray"),
                    "cid", im.optInt("cid"), "w", im.optInt("w"), "h", im.optInt("h"), "size", im.optInt("size")));
        c.data().put("items", Store.arr(items));
    }

    /**
     * The chapter text, raw, as the reader pages it: each of the chapter's images follows the first
     * paragraph as [attach]path,width,height,bytes[/attach]. With nonContent the reply is the
     * chapter's details instead. Unless offLog is set, the read counts for the book and is kept
     * as the user's place.
     */
    static void read(Call c) throws Exception {
        JSONObject ch = c.st.chapters.get(c.i("cid"));
        JSONObject b = c.st.books.get(c.i("bid"));
        if (ch == null || b == null || ch.optInt("bid") != b.optInt("id")) {
            if (c.i("nonContent") == 1) throw fail(-1, "章节不存在");
            c.raw = new byte[0];
            return;
        }
        JSONObject me = c.user();
        if (c.i("offLog") != 1) {
            b.put("hot", b.optInt("hot") + 1);
            if (me != null) c.st.reads.put(me.optInt("id") + ":" + b.optInt("id"), o("cid", ch.optInt("id"), "date", Store.now()));
        }
        List<JSONObject> pics = images(b, ch.optInt("id"));
        if (c.i("nonContent") == 1) {
            c.data = o("id", ch.optInt("id"), "vid", ch.optInt("vid"), "name", ch.optString("name"), "words", Store.chapterWords(ch),
                    "date", ch.optLong("date"), "img", pics.size());
            return;
        }
        String text = ch.optString("text");
        int cut = text.indexOf('\n') < 0 ? text.length() : text.indexOf('\n') + 1;
        StringBuilder marks = new StringBuilder();
        for (JSONObject im : pics)
            marks.append("[attach]").append(im.optString("path")).append(',').append(im.optInt("w")).append(',')
                    .append(im.optInt("h")).append(',').append(im.optInt("size")).append("[/attach]\n");
        c.raw = (text.substring(0, cut) + marks + text.substring(cut)).getBytes(StandardCharsets.UTF_8);
    }

    /** Books sharing a category, most shared first, and the author's other books. */
    static void suggestBooks(Call c) throws Exception {
        JSONObject b = book(c, c.i("bid"));
        int size = c.i("pageSize") > 0 ? c.i("pageSize") : 4;
        List<JSONObject> like = new ArrayList<>(), same = new ArrayList<>();
        for (JSONObject o : c.st.books.values()) {
            if (o == b) continue;
            if (o.optInt("author") == b.optInt("author")) same.add(c.st.bookItem(o));
            int shared = 0;
            for (int i = 0; i < o.getJSONArray("cat").length(); i++) if (hasInt(b.optJSONArray("cat"), o.getJSONArray("cat").getInt(i))) shared++;
            if (shared > 0) like.add(c.st.bookItem(o).put("shared", shared));
        }
        like = Store.sorted(like, byInt("shared").thenComparing(byInt("hot")));
        c.data().put("books", Store.arr(Store.page(like, 1, size))).put("same_author", Store.arr(Store.page(same, 1, size)));
    }

    // ---- rewards and rankings ----

    static void rewardUsers(Call c) throws Exception {
        int bid = book(c, c.i("bid")).optInt("id");
        Map<Integer, Integer> totals = new LinkedHashMap<>();
        for (JSONObject r : c.st.rewards) if (r.optInt("bid") == bid) totals.merge(r.optInt("uid"), r.optInt("value"), Integer::sum);
        List<JSONObject> all = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : totals.entrySet()) all.add(o("uid", e.getKey(), "total", e.getValue()));
        List<JSONObject> items = Store.page(Store.sorted(all, byInt("total")), c.i("page"), c.i("pageSize"));
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject it : items) users.add(c.st.brief(it.optInt("uid")));
        c.data().put("pages", o("page", Math.max(1, c.i("page")), "total", all.size())).put("items", Store.arr(items)).put("users", Store.arr(users));
    }

    /** Unit 1 spends coins, unit 2 points (ink) and unit 3 monthly tickets; 3002 when there are not enough. */
    static void reward(Call c) throws Exception {
        JSONObject me = c.me(), b = book(c, c.i("bid"));
        int unit = c.i("unit"), value = c.i("value");
        String field = unit == 1 ? "coins" : unit == 2 ? "points" : unit == 3 ? "tickets" : null;
        if (field == null || value <= 0) throw fail(-1, "打赏参数错误");
        if (me.optInt(field) < value) throw fail(3002, unit == 3 ? "月票不足" : "余额不足");
        me.put(field, me.optInt(field) - value);
        c.st.rewards.add(o("bid", b.optInt("id"), "uid", me.optInt("id"), "unit", unit, "value", value, "date", Store.now()));
        if (unit != 3) c.st.credit(me.optInt("id"), unit == 1 ? 2 : 1, -value, "打赏", Store.now());
        c.data().put("now", me.optInt(field));
    }

    static List<JSONObject> lastRewards(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : Store.sorted(c.st.rewards, BY_DATE_DESC)) {
            JSONObject b = c.st.books.get(r.optInt("bid"));
            if (b != null) out.add(o("book", c.st.bookItem(b), "user", c.st.brief(r.optInt("uid")), "unit", r.optInt("unit"), "value", r.optInt("value")));
        }
        return out;
    }

    static void lastRewardBooks(Call c) throws Exception {
        c.data().put("items", Store.arr(Store.page(lastRewards(c), 1, c.i("pageSize") > 0 ? c.i("pageSize") : 30)));
    }

    /** "week" counts 7 days, "month" 30; "new" is the month ranking of books started in the last 90 days. */
    static List<JSONObject> ranking(Call c, String unit, String time, int size) throws Exception {
        long since = Store.now() - ("week".equals(time) ? 7L : 30L) * 86400;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : c.st.books.values()) {
            if ("new".equals(time) && b.optLong("created") < Store.now() - 90L * 86400) continue;
            out.add(c.st.bookItem(b).put("score", c.st.score(b.optInt("id"), unit, since)));
        }
        return Store.page(Store.sorted(out, byInt("score").thenComparing(byInt("hot"))), 1, size > 0 ? size : 10);
    }

    /** A list of units (home page) gets an object keyed by unit; one unit (rank page) gets an array. */
    static void topBooks(Call c) throws Exception {
        JSONArray units = c.in.optJSONArray("unit");
        if (units == null) {
            c.data = Store.arr(ranking(c, c.s("unit"), c.s("time"), c.i("pageSize")));
            return;
        }
        for (int i = 0; i < units.length(); i++)
            c.data().put(units.getString(i), Store.arr(ranking(c, units.getString(i), c.s("time"), c.i("pageSize"))));
    }

    // ---- lists ----

    static Comparator<JSONObject> sortOf(String sort) {
        switch (sort) {
            case "update": case "update_at": return (a, b) -> Long.compare(b.optLong("update_at"), a.optLong("update_at"));
            case "words": return byInt("words");
            case "fav": return byInt("fav");
            case "new": return (a, b) -> Long.compare(b.optLong("created"), a.optLong("created"));
            default: return byInt("hot");
        }
    }

    static void pageA(Call c, List<JSONObject> all, String sort) throws Exception {
        int size = c.i("pageSize") > 0 ? c.i("pageSize") : 30;
        c.data().put("nowPage", Math.max(1, c.i("page"))).put("count", all.size())
                .put("books", Store.arr(Store.page(Store.sorted(all, sortOf(sort)), c.i("page"), size)));
    }

    /** A tag's id: its place among the distinct tag labels of all books, in seed order, from 1. */
    static int tagId(Store st, String label) {
        List<String> labels = new ArrayList<>();
        for (JSONObject b : st.books.values())
            for (int i = 0; b.optJSONArray("tags") != null && i < b.optJSONArray("tags").length(); i++)
                if (!labels.contains(b.optJSONArray("tags").optString(i).split("#")[0].toLowerCase(Locale.ROOT)))
                    labels.add(b.optJSONArray("tags").optString(i).split("#")[0].toLowerCase(Locale.ROOT));
        return labels.indexOf(label.toLowerCase(Locale.ROOT)) + 1;
    }

    /** The book's tags as the detail page reads them: {"<tag id>": {"name": label}}. */
    static JSONObject match(Store st, JSONObject b) throws Exception {
        JSONObject out = new JSONObject();
        JSONArray tags = b.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            String label = tags.optString(i).split("#")[0];
            out.put("" + tagId(st, label), o("name", label));
        }
        return out;
    }

    /** An artist (one of the names in "artist", split by "；") or the author's nick, by name; or the author's uid (the user page). */
    static boolean byName(Store st, JSONObject b, String name) {
        if (name.trim().equals("" + b.optInt("author"))) return true;
        for (String a : b.optString("artist").split("\uff1b")) if (a.trim().equalsIgnoreCase(name.trim())) return true;
        return st.authorNick(b).equalsIgnoreCase(name.trim());
    }

    /**
     * Filters by category (cat: -1 or none every category, 2000 the books marked free), tag id (mid) or artist or
     * author name (author_id), then sign, status, words "min-max" and the two flags.
     */
    static void listBooks(Call c) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        String words = c.s("words");
        for (JSONObject b : c.st.books.values()) {
            JSONObject it = c.st.bookItem(b).put("created", b.optLong("created"));
            if (c.in.has("cat") && c.i("cat") > 0 && !(c.i("cat") == 2000 ? b.optBoolean("free") : hasInt(b.optJSONArray("cat"), c.i("cat")))) continue;
            if (c.in.has("mid") && !match(c.st, b).has(c.s("mid"))) continue;
            if (c.in.has("author_id") && !byName(c.st, b, c.s("author_id"))) continue;
            if (c.in.has("sign") && c.i("sign") != -1 && b.optInt("sign") != c.i("sign")) continue;
            if (c.in.has("status") && c.i("status") != -1 && b.optInt("status") != c.i("status")) continue;
            if (words.matches("\\d*-\\d*")) {
                String[] p = words.split("-", 2);
                if (!p[0].isEmpty() && it.optInt("words") < Integer.parseInt(p[0].trim())) continue;
                if (!p[1].isEmpty() && it.optInt("words") > Integer.parseInt(p[1].trim())) continue;
            }
            if (c.i("oNewBook") == 1 && b.optLong("created") < Store.now() - 90L * 86400) continue;
            if (c.i("oIgnoreCover") == 1 && b.optString("cover").isEmpty()) continue;
            all.add(it);
        }
        pageA(c, all, c.s("sort"));
    }

    static boolean matches(Call c, JSONObject b, String kw) {
        String k = kw.toLowerCase(Locale.ROOT);
        return b.optString("name").toLowerCase(Locale.ROOT).contains(k) || c.st.authorNick(b).toLowerCase(Locale.ROOT).contains(k);
    }

    static void searchBooks(Call c) throws Exception {
        String kw = c.s("kw").trim();
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject b : c.st.books.values()) if (!kw.isEmpty() && matches(c, b, kw)) all.add(c.st.bookItem(b).put("created", b.optLong("created")));
        pageA(c, all, c.s("sort"));
        c.data().put("nowKw", kw);
    }

    static void searchSuggest(Call c) throws Exception {
        String kw = c.s("kw").trim();
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject b : Store.sorted(new ArrayList<>(c.st.books.values()), byInt("hot")))
            if (!kw.isEmpty() && matches(c, b, kw)) {
                if (b.optString("name").toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT))) names.add(b.optString("name"));
                if (c.st.authorNick(b).toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT))) names.add(c.st.authorNick(b));
            }
        c.data().put("names", new JSONArray(new ArrayList<>(names)));
    }

    static void booksByCollection(Call c) throws Exception {
        JSONObject col = c.st.collections.get(c.s("id"));
        if (col == null) throw fail(-1, "书单不存在");
        List<JSONObject> books = c.st.bookItems(collectionBooks(c, col));
        int size = c.i("pageSize") > 0 ? c.i("pageSize") : 30;
        c.data().put("name", col.optString("name")).put("nowPage", Math.max(1, c.i("page"))).put("count", books.size())
                .put("books", Store.arr(Store.page(books, c.i("page"), size)));
    }

    static void collections(Call c) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject col : c.st.collections.values()) {
            List<JSONObject> books = new ArrayList<>();
            for (JSONObject b : collectionBooks(c, col))
                books.add(o("id", b.optInt("id"), "name", b.optString("name"), "author", c.st.authorNick(b), "cover", b.optString("cover")));
            all.add(o("id", col.optString("id"), "name", col.optString("name"), "img", col.optString("img"),
                    "books", Store.arr(Store.page(books, 1, c.i("needBook") > 0 ? c.i("needBook") : 10))));
        }
        c.data().put("nowPage", Math.max(1, c.i("page"))).put("count", all.size())
                .put("items", Store.arr(Store.page(all, c.i("page"), c.i("pageSize") > 0 ? c.i("pageSize") : 10)));
    }

    static void articles(Call c) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject a : Store.sorted(c.st.articles, BY_DATE_DESC))
            if (!c.in.has("cat") || a.optString("cat").equals(c.s("cat")))
                all.add(o("id", a.optInt("id"), "subject", a.optString("subject"), "date", a.optLong("date"), "author", a.optString("author"),
                        "about", a.optString("about"), "icon", a.optString("icon")));
        c.data().put("pages", o("page", Math.max(1, c.i("page")), "total", all.size()))
                .put("items", Store.arr(Store.page(all, c.i("page"), c.i("pageSize") > 0 ? c.i("pageSize") : 20)));
    }

    static void writtenBooks(Call c) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject b : c.st.books.values()) if (b.optInt("author") == c.i("uid")) all.add(c.st.bookItem(b));
        all = Store.sorted(all, (a, b) -> Long.compare(b.optLong("update_at"), a.optLong("update_at")));
        c.data().put("pages", o("page", Math.max(1, c.i("page")), "total", all.size()))
                .put("books", Store.arr(Store.page(all, c.i("page"), c.i("pageSize") > 0 ? c.i("pageSize") : 4)));
    }

    // ---- favourites ----

    /** The shelf, newest first; up is the book's last update, cid and cdate the user's last chapter read. */
    static void favorites(Call c) throws Exception {
        int uid = c.me().optInt("id");
        List<JSONObject> books = new ArrayList<>();
        for (Map.Entry<Integer, Long> f : c.st.favs(uid).entrySet()) {
            JSONObject b = c.st.books.get(f.getKey());
            if (b == null) continue;
            JSONObject read = c.st.reads.get(uid + ":" + f.getKey());
            books.add(0, c.st.bookItem(b).put("up", c.st.updateAt(b)).put("m_up", b.optLong("m_up"))
                    .put("cid", read == null ? 0 : read.optInt("cid")).put("cdate", read == null ? 0 : read.optLong("date")));
        }
        c.data().put("nowPage", 1).put("count", books.size()).put("books", Store.arr(Store.page(books, c.i("page"), c.i("pageSize") > 0 ? c.i("pageSize") : 10000)));
    }

    static void batchFavorite(Call c) throws Exception {
        LinkedHashMap<Integer, Long> favs = c.st.favs(c.me().optInt("id"));
        JSONArray add = c.in.optJSONArray("insertBids"), remove = c.in.optJSONArray("removeBids");
        for (int i = 0; add != null && i < add.length(); i++)
            if (c.st.books.containsKey(add.getInt(i)) && !favs.containsKey(add.getInt(i))) favs.put(add.getInt(i), Store.now());
        for (int i = 0; remove != null && i < remove.length(); i++) favs.remove(remove.getInt(i));
    }

    /** 4200 when the book is already in (or already out of) the shelf. */
    static void favorite(Call c, boolean add) {
        LinkedHashMap<Integer, Long> favs = c.st.favs(c.me().optInt("id"));
        int bid = book(c, c.i("bid")).optInt("id");
        if (favs.containsKey(bid) == add) throw fail(4200, add ? "已在书架中" : "不在书架中");
        if (add) favs.put(bid, Store.now());
        else favs.remove(bid);
    }
}
