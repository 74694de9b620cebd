// Stand-in for the state of the app's own JSON server, which can't be had here: kept in memory, seeded from seed.json.
package net.norlalin.keiko.server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
    final long start = now();
    final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, JSONObject> books = new LinkedHashMap<>();
    /** Chapter id -> chapter, each chapter also holding "bid" and "vid". */
    final Map<Integer, JSONObject> chapters = new HashMap<>();
    final Map<String, JSONObject> medals = new LinkedHashMap<>();
    final Map<String, JSONObject> collections = new LinkedHashMap<>();
    final Map<Integer, JSONObject> comments = new LinkedHashMap<>();
    final Map<Integer, Set<Integer>> likes = new HashMap<>();
    /** uid -> (bid -> time added), newest last. */
    final Map<Integer, LinkedHashMap<Integer, Long>> favorites = new HashMap<>();
    /** "uid:bid" -> {cid, date} of the last chapter read. */
    final Map<String, JSONObject> reads = new HashMap<>();
    /** "from:to" pairs. */
    final Set<String> follows = new LinkedHashSet<>();
    final List<JSONObject> notices = new ArrayList<>(), rewards = new ArrayList<>(), ranks = new ArrayList<>(),
            credits = new ArrayList<>(), articles = new ArrayList<>(), reports = new ArrayList<>();
    final List<String> crashLogs = new ArrayList<>();
    /** "purpose|target" -> code sent there; target -> the last code sent there. */
    final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    /** Action tokens of second verifications and of third-party accounts not bound yet. */
    final Map<String, JSONObject> pending = new HashMap<>();
    final JSONObject seed;
    final Random random = new Random(20240101L);
    int nextId = 1000;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            load();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Seed times are days before the start. */
    long ago(double days) {
        return start - (long) (days * 86400);
    }

    private void load() throws JSONException {
        for (JSONObject u : list(seed.getJSONArray("users"))) {
            u.put("sign_date", u.has("sign_date") ? (ago(u.getDouble("sign_date"))) / 86400 : -1);
            u.put("devices", new JSONArray());
            users.put(u.getInt("id"), u);
        }
        for (JSONObject m : list(seed.getJSONArray("medals"))) medals.put(m.getString("id"), m);
        for (JSONObject b : list(seed.getJSONArray("books"))) {
            b.put("created", ago(b.getDouble("created")));
            b.put("m_up", ago(b.getDouble("m_up")));
            for (JSONObject v : list(b.getJSONArray("vols")))
                for (JSONObject c : list(v.getJSONArray("chaps"))) {
                    c.put("date", ago(c.getDouble("date")));
                    c.put("bid", b.getInt("id")).put("vid", v.getInt("id"));
                    chapters.put(c.getInt("id"), c);
                }
            books.put(b.getInt("id"), b);
        }
        for (JSONObject c : list(seed.getJSONArray("collections"))) collections.put(c.getString("id"), c);
        for (JSONObject a : list(seed.getJSONArray("articles"))) articles.add(a.put("date", ago(a.getDouble("date"))));
        for (JSONObject c : list(seed.getJSONArray("comments"))) {
            c.put("date", ago(c.getDouble("date"))).put("type", "book").put("topped", -1L);
            Set<Integer> who = new HashSet<>();
            for (int i = 0; i < c.getJSONArray("likes").length(); i++) who.add(c.getJSONArray("likes").getInt(i));
            likes.put(c.getInt("id"), who);
            c.remove("likes");
            comments.put(c.getInt("id"), c);
        }
        for (JSONObject n : list(seed.getJSONArray("notices"))) notices.add(n.put("date", ago(n.getDouble("date"))));
        for (JSONArray f : arrays(seed.getJSONArray("follows"))) follows.add(f.getInt(0) + ":" + f.getInt(1));
        for (JSONArray f : arrays(seed.getJSONArray("favorites"))) favs(f.getInt(0)).put(f.getInt(1), ago(f.getDouble(2)));
        for (JSONArray r : arrays(seed.getJSONArray("reads")))
            reads.put(r.getInt(0) + ":" + r.getInt(1), new JSONObject().put("cid", r.getInt(2)).put("date", ago(r.getDouble(3))));
        for (JSONArray r : arrays(seed.getJSONArray("rewards")))
            rewards.add(new JSONObject().put("bid", r.getInt(0)).put("uid", r.getInt(1)).put("unit", r.getInt(2))
                    .put("value", r.getInt(3)).put("date", ago(r.getDouble(4))));
        for (JSONArray r : arrays(seed.getJSONArray("ranks")))
            ranks.add(new JSONObject().put("bid", r.getInt(0)).put("unit", r.getString(1)).put("value", r.getInt(2))
                    .put("date", ago(r.getDouble(3))));
        for (JSONArray r : arrays(seed.getJSONArray("credits"))) credit(r.getInt(0), r.getInt(1), r.getInt(2), r.getString(3), ago(r.getDouble(4)));
    }

    // ---- small JSON helpers ----

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    static List<JSONArray> arrays(JSONArray a) {
        List<JSONArray> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.optJSONArray(i));
        return out;
    }

    /** Builds an object from name, value pairs. */
    static JSONObject o(Object... kv) {
        JSONObject out = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return out;
    }

    static JSONArray arr(List<?> items) {
        return new JSONArray(items);
    }

    /** One page of items, pages counted from 1. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * Math.max(size, 1));
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(size, 1))));
    }

    static <T> List<T> sorted(List<T> in, Comparator<T> by) {
        List<T> out = new ArrayList<>(in);
        Collections.sort(out, by);
        return out;
    }

    // ---- users, tokens and codes ----

    JSONObject userBy(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject u : users.values())
            if (value.equalsIgnoreCase(u.optString(field))) return u;
        return null;
    }

    JSONObject newUser(String nick) throws JSONException {
        int id = ++nextId;
        JSONObject u = o("id", id, "username", "", "password", "", "nick", nick, "avatar", "", "sign", "", "gender", 4, "flag", 0,
                "phone", "", "email", "", "points", 0, "coins", 0, "credit", 0, "tickets", 0, "medals", new JSONArray(), "medal", "",
                "sign_day", 0, "sign_date", -1, "sns", new JSONArray(), "devices", new JSONArray());
        users.put(id, u);
        return u;
    }

    String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    /** The token object that login replies carry in data.token. */
    JSONObject issueToken(JSONObject user) {
        String token = randomHex(16);
        tokens.put(token, user.optInt("id"));
        return o("token", token, "uid", user.optInt("id"), "expire", now() + 30L * 86400);
    }

    String sendCode(String purpose, String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + "|" + target, code);
        lastCodes.put(target, code);
        return code;
    }

    boolean codeMatches(String purpose, String target, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(purpose + "|" + target));
    }

    /** Checks a code and uses it up when it matches. */
    boolean useCode(String purpose, String target, String code) {
        boolean ok = codeMatches(purpose, target, code);
        if (ok) codes.remove(purpose + "|" + target);
        return ok;
    }

    JSONObject medalOf(JSONObject user) {
        return medals.get(user.optString("medal"));
    }

    /** The author object that comments and lists show. */
    JSONObject author(int uid) {
        JSONObject u = users.get(uid);
        if (u == null) return o("id", uid, "nick", "", "avatar", "", "flag", 0, "medal", null);
        JSONObject m = medalOf(u);
        return o("id", uid, "nick", u.optString("nick"), "avatar", u.optString("avatar"), "flag", u.optInt("flag"),
                "medal", m == null ? null : o("name", m.optString("name"), "icon", m.optString("icon")));
    }

    JSONObject brief(int uid) {
        JSONObject u = users.get(uid);
        return o("id", uid, "nick", u == null ? "" : u.optString("nick"), "avatar", u == null ? "" : u.optString("avatar"));
    }

    void credit(int uid, int unit, int value, String type, long date) {
        credits.add(o("uid", uid, "unit", unit, "value", value, "type", type, "date", date));
    }

    LinkedHashMap<Integer, Long> favs(int uid) {
        return favorites.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    // ---- books ----

    List<JSONObject> chaptersOf(JSONObject book) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : list(book.optJSONArray("vols"))) out.addAll(list(v.optJSONArray("chaps")));
        return out;
    }

    static int chapterWords(JSONObject chapter) {
        return chapter.optString("text").replaceAll("\\s", "").length();
    }

    int words(JSONObject book) {
        int n = 0;
        for (JSONObject c : chaptersOf(book)) n += chapterWords(c);
        return n;
    }

    JSONObject newestChapter(JSONObject book) {
        JSONObject best = null;
        for (JSONObject c : chaptersOf(book))
            if (best == null || c.optLong("date") >= best.optLong("date")) best = c;
        return best;
    }

    long updateAt(JSONObject book) {
        JSONObject c = newestChapter(book);
        return c == null ? book.optLong("created") : c.optLong("date");
    }

    String volumeName(int vid) {
        for (JSONObject b : books.values())
            for (JSONObject v : list(b.optJSONArray("vols")))
                if (v.optInt("id") == vid) return v.optString("name");
        return "";
    }

    int favCount(int bid) {
        int n = 0;
        for (LinkedHashMap<Integer, Long> f : favorites.values()) if (f.containsKey(bid)) n++;
        return n;
    }

    int commentCount(int bid) {
        int n = 0;
        for (JSONObject c : comments.values()) if (c.optInt("tid") == bid && !c.optBoolean("deleted")) n++;
        return n;
    }

    String authorNick(JSONObject book) {
        JSONObject u = users.get(book.optInt("author"));
        return u == null ? "" : u.optString("nick");
    }

    /** A book as the list and grid screens read it. */
    JSONObject bookItem(JSONObject b) {
        JSONObject newest = newestChapter(b);
        return o("id", b.optInt("id"), "name", b.optString("name"), "cover", b.optString("cover"), "author", authorNick(b),
                "about", b.optString("about"), "words", words(b), "hot", b.optInt("hot"), "fav", favCount(b.optInt("id")),
                "cat", b.optJSONArray("cat"), "artist", b.optString("artist"), "update_at", updateAt(b),
                "nstv", newest == null ? "" : volumeName(newest.optInt("vid")), "nstc", newest == null ? "" : newest.optString("name"));
    }

    List<JSONObject> bookItems(List<JSONObject> bookList) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : bookList) out.add(bookItem(b));
        return out;
    }

    /** Sum of reward values a book got since a time; unit 0 counts every unit but tickets. */
    int rewardSum(int bid, int unit, long since) {
        int n = 0;
        for (JSONObject r : rewards)
            if (r.optInt("bid") == bid && r.optLong("date") >= since && (unit == 0 ? r.optInt("unit") != 3 : r.optInt("unit") == unit))
                n += r.optInt("value");
        return n;
    }

    /** A book's ranking score in a unit: recorded rank points plus the rewards of that unit. */
    int score(int bid, String unit, long since) {
        int n = 0;
        for (JSONObject r : ranks)
            if (r.optInt("bid") == bid && r.optLong("date") >= since && unit.equals(r.optString("unit"))) n += r.optInt("value");
        switch (unit) {
            case "coin": return n + rewardSum(bid, 1, since);
            case "ink": return n + rewardSum(bid, 2, since);
            case "ticket": return n + rewardSum(bid, 3, since);
            case "supp": return n + rewardSum(bid, 0, since);
            default: return n;
        }
    }
}
