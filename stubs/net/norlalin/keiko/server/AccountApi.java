// Stands in for the account part of the app's own JSON server, which can't be had here: sign-in, codes, profile, medals, sign-in days, follows.
package net.norlalin.keiko.server;

import static net.norlalin.keiko.server.ApiServer.fail;
import static net.norlalin.keiko.server.Store.o;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import net.norlalin.keiko.server.ApiServer.Call;
import net.norlalin.keiko.server.ApiServer.Handler;

/**
 * Handlers for the account routes. Each one reads its input through Call and changes the shared
 * Store in c.st. It then either fills c.data() or throws the failure built by fail or
 * ApiServer.Fail, which carries a code and a message.
 */
final class AccountApi {
    private AccountApi() {
    }

    /**
     * Each path maps to one handler. The phone and email pairs share a method with the field name
     * bound in.
     */
    static void register(Map<String, Handler> r) {
        r.put("v3/send/loginPhoneMsg", AccountApi::loginPhoneMsg);
        r.put("v3/auth/login", AccountApi::login);
        r.put("v3/send/registerEmailMsg", AccountApi::registerEmailMsg);
        r.put("v3/auth/register", AccountApi::registerUser);
        r.put("v3/auth/loginByThirdParty", AccountApi::loginByThirdParty);
        r.put("v3/send/forgetPwdPhoneMsg", c -> forgetPwdMsg(c, "phone"));
        r.put("v3/send/forgetPwdEmailMsg", c -> forgetPwdMsg(c, "email"));
        r.put("v3/auth/resetPasswordByPhone", c -> resetPassword(c, "phone"));
        r.put("v3/auth/resetPasswordByEmail", c -> resetPassword(c, "email"));
        r.put("v3/my/updatePassword", AccountApi::updatePassword);
        r.put("v1/verify/sendSecondPhoneCode", c -> sendSecondCode(c, "phone"));
        r.put("v1/verify/sendSecondEmailCode", c -> sendSecondCode(c, "email"));
        r.put("v1/verify/completeSecondAuth", AccountApi::completeSecondAuth);
        r.put("v3/my/info", AccountApi::myInfos);
        r.put("v3/my/profile", AccountApi::profile);
        r.put("v3/my/updateProfile", AccountApi::updateProfile);
        r.put("v3/send/bindPhoneMsg", AccountApi::bindPhoneMsg);
        r.put("v3/my/bindPhone", c -> bind(c, "phone"));
        r.put("v3/send/bindEmailMsg", AccountApi::bindEmailMsg);
        r.put("v3/my/bindEmail", c -> bind(c, "email"));
        r.put("v3/send/unbindPhoneMsg", c -> unbindMsg(c, "phone"));
        r.put("v3/send/unbindEmailMsg", c -> unbindMsg(c, "email"));
        r.put("v3/my/unbindEmail", AccountApi::unbindEmail);
        r.put("v3/my/medals", AccountApi::myMedals);
        r.put("v3/my/allMedals", AccountApi::allMedals);
        r.put("v3/my/setMedal", AccountApi::setMedal);
        r.put("v1/my/sign", AccountApi::sign);
        r.put("v1/my/getMonthlyTicket", AccountApi::monthlyTicket);
        r.put("v3/my/lastCreditRecord", AccountApi::lastCreditRecord);
        r.put("v3/my/agreement", AccountApi::agreement);
        r.put("v3/my/acceptAgreement", AccountApi::acceptAgreement);
        r.put("v1/user/info", AccountApi::userInfo);
        r.put("v1/user/followee", c -> followList(c, true));
        r.put("v1/user/follower", c -> followList(c, false));
        r.put("v1/user/follow", c -> follow(c, true));
        r.put("v1/user/unfollow", c -> follow(c, false));
        r.put("v1/upload/userAvatar", AccountApi::uploadAvatar);
    }

    static boolean isPhone(String s) {
        // An optional "+" with a 1–4 digit country code and a space, then 5–15 digits: "+86
        // 13800000000" and "13800000000" pass, but "138-0000" fails.
        return s.matches("(\\+\\d{1,4} )?\\d{5,15}");
    }

    static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** The part of an address shown in a second-verification prompt. */
    static String mask(String s) {
        int at = s.indexOf('@');
        if (at > 0) return s.charAt(0) + "***" + s.substring(at);
        return s.length() > 4 ? s.substring(0, 3) + "****" + s.substring(s.length() - 2) : s;
    }

    // ---- sign-in ----

    static void loginPhoneMsg(Call c) throws Exception {
        String phone = c.s("input").trim();
        if (!isPhone(phone)) throw fail(-1, "手机号格式不正确");
        // The code is filed under "login" for this number, and login later checks it with useCode
        // under the same purpose.
        c.st.sendCode("login", phone);
        // A number nobody uses yet gets an account when its code is entered.
        c.data().put("behavior", c.st.userBy("phone", phone) == null ? "reg-phone" : "login-phone");
    }

    /**
     * When lgt is "phone", sign-in is by code and the account is created on first use. Any other
     * lgt signs in by password. With "username" the input is looked up only as a username;
     * otherwise it is tried as email, then phone, then username. Only the password path runs the
     * second-step check, and both paths end by issuing a token.
     */
    static void login(Call c) throws Exception {
        String input = c.s("input").trim(), lgt = c.s("lgt");
        JSONObject u;
        if (lgt.equals("phone")) {
            if (!c.st.useCode("login", input, c.s("code"))) throw fail(-5, "验证码错误");
            u = c.st.userBy("phone", input);
            if (u == null) {
                // The new user's name is "u" plus the digits of the number: "+86 13800000000"
                // gives "u8613800000000".
                u = c.st.newUser("u" + input.replaceAll("\\D", ""));
                u.put("phone", input);
            }
        } else {
            u = lgt.equals("username") ? c.st.userBy("username", input) : c.st.userBy("email", input);
            if (u == null && !lgt.equals("username")) u = c.st.userBy("phone", input);
            if (u == null && !lgt.equals("username")) u = c.st.userBy("username", input);
            if (u == null) throw fail(-1, "用户不存在");
            // An account with no password set can never sign in this way, even if the request
            // sends an empty password.
            if (u.optString("password").isEmpty() || !u.optString("password").equals(c.s("password")))
                throw fail(-31, "密码错误");
            // secondVerification either returns or throws 9300, so no token is issued until the
            // device is known.
            secondVerification(c, u);
        }
        c.data().put("token", c.st.issueToken(u));
    }

    /** A user who asks for a second step gets code 9300 on a device not verified yet. */
    static void secondVerification(Call c, JSONObject u) throws Exception {
        // verify names the user field ("phone" or "email") that receives the second code. Empty
        // means there is no second step.
        String rule = u.optString("verify");
        if (rule.isEmpty()) return;
        JSONArray devices = u.getJSONArray("devices");
        // A device already in the user's devices list skips the step; c.device has to match
        // exactly.
        for (int i = 0; i < devices.length(); i++) if (devices.getString(i).equals(c.device)) return;
        String token = c.st.randomHex(12);
        // The pending entry keeps the user, rule and device so that sendSecondCode and
        // completeSecondAuth can find them by the token sent to the app.
        c.st.pending.put(token, o("uid", u.optInt("id"), "rule", rule, "device", c.device, "done", false));
        // The failure data carries the rule, the token and a masked address, for example tip
        // "a***@x.com".
        throw new ApiServer.Fail(9300, "需要二次验证", o("rule", rule, "token", token, "tip", mask(u.optString(rule))));
    }

    static JSONObject action(Call c) {
        JSONObject a = c.st.pending.get(c.s("actionToken"));
        // Third-party entries from loginByThirdParty have no rule, so their tokens are refused
        // here as well.
        if (a == null || !a.has("rule")) throw fail(-1, "验证已失效，请重新登录");
        return a;
    }

    static void sendSecondCode(Call c, String rule) {
        JSONObject a = action(c);
        JSONObject u = c.st.users.get(a.optInt("uid"));
        String target = c.s(rule).trim();
        // The route's field must equal the pending rule, and the typed address must equal the
        // bound one ignoring case. A phone route for an email rule fails.
        if (!rule.equals(a.optString("rule")) || !target.equalsIgnoreCase(u.optString(rule))) throw fail(-1, "与账号绑定的地址不符");
        // The code goes to the stored address, not the typed one, and is filed under "second".
        c.st.sendCode("second", u.optString(rule));
    }

    static void completeSecondAuth(Call c) throws Exception {
        JSONObject a = action(c);
        // Each token completes only once; a second attempt gets 9305.
        if (a.optBoolean("done")) throw fail(9305, "已完成验证");
        JSONObject u = c.st.users.get(a.optInt("uid"));
        if (!c.st.useCode("second", u.optString(a.optString("rule")), c.s("code").trim())) throw fail(-1, "验证码错误");
        a.put("done", true);
        // Adding the device lets later password logins from it skip the step. The pending entry
        // stays in the map, marked done.
        u.getJSONArray("devices").put(a.optString("device"));
    }

    static void registerEmailMsg(Call c) throws Exception {
        String email = c.s("input").trim();
        // Code -7 covers both a malformed address and one that is already registered.
        if (!isEmail(email)) throw fail(-7, "邮箱格式不正确");
        if (c.st.userBy("email", email) != null) throw fail(-7, "该邮箱已注册");
        c.st.sendCode("register", email);
    }

    static void registerUser(Call c) throws Exception {
        String email = c.s("email").trim(), password = c.s("password");
        // Format and uniqueness are checked again, then the password length, then the code. A
        // wrong code is therefore reported only once everything else passes.
        if (!isEmail(email) || c.st.userBy("email", email) != null) throw fail(-7, "邮箱无效或已注册");
        if (password.length() < 6) throw fail(-3, "密码至少 6 位");
        if (!c.st.useCode("register", email, c.s("code").trim())) throw fail(-6, "验证码错误");
        JSONObject u = c.st.newUser(c.s("nickname").isEmpty() ? email.substring(0, email.indexOf('@')) : c.s("nickname"));
        u.put("email", email).put("password", password);
        c.data().put("token", c.st.issueToken(u));
    }

    static void loginByThirdParty(Call c) throws Exception {
        int type = c.i("bindType");
        String openId = c.s("openId");
        // bindType must be 1 to 3, and both accessToken and openId must be non-empty. accessToken
        // is only checked for being present.
        if (c.s("accessToken").isEmpty() || openId.isEmpty() || type < 1 || type > 3) throw fail(-1, "第三方授权失败");
        JSONObject owner = null;
        // If several users hold the same type and openId, the last one found wins.
        for (JSONObject u : c.st.users.values())
            for (JSONObject s : Store.list(u.optJSONArray("sns")))
                if (s.optInt("type") == type && s.optString("openId").equals(openId)) owner = u;
        JSONObject me = c.user();
        if (owner == null && me != null) {
            // Signed in: the third-party account is bound to this user.
            me.getJSONArray("sns").put(o("type", type, "openId", openId));
            owner = me;
        } else if (owner != null && me != null && owner != me) {
            throw fail(-1, "该第三方账号已绑定其他用户");
        }
        // Not signed in and no owner: a pending entry remembers the type and openId, and the app
        // gets -3 with its token.
        if (owner == null) {
            String token = c.st.randomHex(12);
            c.st.pending.put(token, o("snsType", type, "openId", openId));
            throw new ApiServer.Fail(-3, "该第三方账号尚未绑定", o("token", token));
        }
        c.data().put("token", c.st.issueToken(owner));
    }

    static void forgetPwdMsg(Call c, String field) {
        String input = c.s("input").trim();
        // The code is filed under the input exactly as typed, so resetPassword must send the same
        // string.
        if (c.st.userBy(field, input) == null) throw fail(-1, "账号不存在");
        c.st.sendCode("reset", input);
    }

    static void resetPassword(Call c, String field) throws Exception {
        String input = c.s("input").trim();
        if (c.s("password").length() < 6) throw fail(-1, "密码至少 6 位");
        JSONObject u = c.st.userBy(field, input);
        // An unknown account and a wrong code both give -2. useCode is reached only for an
        // existing account.
        if (u == null || !c.st.useCode("reset", input, c.s("code").trim())) throw fail(-2, "验证码错误");
        u.put("password", c.s("password"));
    }

    static void updatePassword(Call c) throws Exception {
        JSONObject me = c.me();
        // An account without a password matches only an empty "old".
        if (!me.optString("password").equals(c.s("old"))) throw fail(-2, "原密码错误");
        if (c.s("new").length() < 6) throw fail(-1, "新密码至少 6 位");
        me.put("password", c.s("new"));
    }

    // ---- my account ----

    static long today() {
        // Dividing by 86400 counts whole days, treating Store.now() as seconds, so a day starts at
        // midnight UTC.
        return Store.now() / 86400;
    }

    /** Days in a row signed in; a streak that missed yesterday is over. */
    static int signDay(JSONObject u) {
        // Signing today or yesterday keeps the count; anything older gives 0. For example, today
        // 19000, sign_date 18999 and sign_day 4 give 4.
        return u.optLong("sign_date") >= today() - 1 ? u.optInt("sign_day") : 0;
    }

    static JSONObject info(Call c, JSONObject u) throws Exception {
        int uid = u.optInt("id"), follow = 0, fans = 0;
        // Follows are "follower:followee" strings. A prefix "uid:" counts users this user follows,
        // and a suffix ":uid" counts their fans. The colon stops user 1 from matching 11.
        for (String f : c.st.follows) {
            if (f.startsWith(uid + ":")) follow++;
            if (f.endsWith(":" + uid)) fans++;
        }
        // credit repeats points under "1" and coins under "2", with credit under "3". signed_today
        // is true only when sign_date equals today.
        JSONObject info = o("id", uid, "uid", uid, "username", u.optString("username"), "nick", u.optString("nick"),
                "avatar", u.optString("avatar"), "sign", u.optString("sign"), "gender", u.optInt("gender"), "flag", u.optInt("flag"),
                "phone", u.optString("phone"), "email", u.optString("email"), "is_author", u.optBoolean("is_author"),
                "is_artist", u.optBoolean("is_artist"), "is_editor", u.optBoolean("is_editor"),
                "points", u.optInt("points"), "coins", u.optInt("coins"), "credit", o("1", u.optInt("points"), "2", u.optInt("coins"), "3", u.optInt("credit")),
                "tickets", u.optInt("tickets"), "sign_day", signDay(u), "signed_today", u.optLong("sign_date") == today(),
                "medal_count", u.getJSONArray("medals").length(), "follow_count", follow, "fans_count", fans);
        JSONObject m = c.st.medalOf(u);
        if (m != null) info.put("medal", o("id", m.optString("id"), "name", m.optString("name"), "icon", m.optString("icon")));
        return info;
    }

    static void myInfos(Call c) throws Exception {
        JSONObject me = c.me();
        c.data().put("info", info(c, me));
        // classic_notify: unread notices by myNotice type ("0", "1", "3"); detail_notify: the profile's
        // counters, where reply is the unread replies to the user's comments (type 1) and the stand-in
        // keeps no unread author, like, comment or fans events.
        JSONObject notify = CommentApi.unread(c.st, me.optInt("id"));
        if (c.i("detail_notify") == 1)
            notify.put("author", 0).put("like", 0).put("comment", 0).put("reply", notify.optInt("1")).put("fans", 0);
        // The notify object is sent only when one of the two flags is 1.
        if (c.i("detail_notify") == 1 || c.i("classic_notify") == 1) c.data().put("notify", notify);
    }

    static void profile(Call c) throws Exception {
        c.data().put("info", info(c, c.me()));
    }

    static void updateProfile(Call c) throws Exception {
        JSONObject me = c.me();
        // Only fields present in the request change. A nick is trimmed, must not be empty, and
        // must not belong to another user; keeping one's own nick is allowed.
        if (c.in.has("nick")) {
            String nick = c.s("nick").trim();
            JSONObject other = c.st.userBy("nick", nick);
            if (nick.isEmpty()) throw fail(-1, "昵称不能为空");
            if (other != null && other != me) throw fail(-1, "昵称已被使用");
            me.put("nick", nick);
        }
        if (c.in.has("sign")) me.put("sign", c.s("sign"));
        if (c.in.has("gender")) me.put("gender", c.i("gender"));
        if (c.in.has("avatar")) me.put("avatar", c.s("avatar"));
    }

    /** The body is the picture itself; its path is named after the user and the bytes and becomes the user's avatar. */
    static void uploadAvatar(Call c) throws Exception {
        JSONObject me = c.me();
        if (c.text.isEmpty()) throw fail(-1, "图片为空");
        // For example, user 7 with a body whose hashCode is 255 gets "avatar/7-ff.jpg". The same
        // body gives the same path, and only the path is saved on the user.
        String path = "avatar/" + me.optInt("id") + "-" + Integer.toHexString(c.text.hashCode()) + ".jpg";
        me.put("avatar", path);
        c.data().put("path", path);
    }

    static void bindPhoneMsg(Call c) throws Exception {
        JSONObject me = c.me();
        String phone = c.s("input").trim();
        if (!isPhone(phone)) throw fail(-1, "手机号格式不正确");
        JSONObject other = c.st.userBy("phone", phone);
        // A number bound to any user, this one included, is refused.
        if (other != null) throw fail(-1, "该手机号已被绑定");
        if (c.in.has("unbind")) {
            // Changing the number: the code sent to the old number proves the owner.
            if (!c.st.codeMatches("unbind", me.optString("phone"), c.s("unbind"))) throw fail(-1, "原手机验证码错误");
            // rebind lets bind replace a number that is already set; bind clears the flag
            // afterwards.
            me.put("rebind", true);
        } else if (!me.optString("phone").isEmpty()) {
            throw fail(-1, "已绑定手机，请先验证原手机");
        }
        c.st.sendCode("bind", phone);
    }

    static void bindEmailMsg(Call c) throws Exception {
        JSONObject me = c.me();
        String email = c.s("input").trim();
        if (!isEmail(email)) throw fail(-1, "邮箱格式不正确");
        if (c.st.userBy("email", email) != null) throw fail(-1, "该邮箱已被绑定");
        if (!me.optString("email").isEmpty()) throw fail(-1, "已绑定邮箱");
        c.st.sendCode("bind", email);
    }

    static void bind(Call c, String field) throws Exception {
        JSONObject me = c.me();
        String target = c.s("input").trim();
        // The target must be the same address the "bind" code was sent to.
        if (!me.optString(field).isEmpty() && !me.optBoolean("rebind")) throw fail(-1, "已绑定");
        if (!c.st.useCode("bind", target, c.s("code").trim())) throw fail(-1, "验证码错误");
        // The old number's unbind code is dropped before the number is overwritten, because its
        // key is built from the old number.
        if (field.equals("phone")) c.st.codes.remove("unbind|" + me.optString("phone"));
        me.put(field, target);
        me.remove("rebind");
        c.data().put(field, target);
    }

    static void unbindMsg(Call c, String field) {
        JSONObject me = c.me();
        if (me.optString(field).isEmpty()) throw fail(-1, "尚未绑定");
        // The unbind code always goes to the bound address, never to one given in the request.
        c.st.sendCode("unbind", me.optString(field));
    }

    static void unbindEmail(Call c) throws Exception {
        JSONObject me = c.me();
        if (me.optString("email").isEmpty()) throw fail(-1, "尚未绑定邮箱");
        if (!c.st.useCode("unbind", me.optString("email"), c.s("code").trim())) throw fail(-1, "验证码错误");
        // The email is set to empty rather than removed, so the optString checks elsewhere treat
        // it as unbound.
        me.put("email", "");
    }

    static void myMedals(Call c) throws Exception {
        JSONArray own = c.me().getJSONArray("medals");
        List<JSONObject> items = new ArrayList<>();
        // Ids with no medal entry in the store are skipped.
        for (int i = 0; i < own.length(); i++) if (c.st.medals.containsKey(own.getString(i))) items.add(c.st.medals.get(own.getString(i)));
        c.data().put("items", Store.arr(items));
    }

    static void allMedals(Call c) throws Exception {
        int n = 0;
        // Medals are keyed "1", "2" and so on in the store map's order, not by medal id.
        for (JSONObject m : c.st.medals.values()) c.data().put(String.valueOf(++n), m);
    }

    static void setMedal(Call c) throws Exception {
        JSONObject me = c.me();
        String id = c.s("id");
        // "cancel" clears the shown medal; any other id must be among the user's medals.
        if (id.equals("cancel")) {
            me.put("medal", "");
            return;
        }
        JSONArray own = me.getJSONArray("medals");
        for (int i = 0; i < own.length(); i++)
            if (own.getString(i).equals(id)) {
                me.put("medal", id);
                return;
            }
        throw fail(-1, "尚未获得该勋章");
    }

    static void sign(Call c) throws Exception {
        JSONObject me = c.me();
        // A second sign on the same UTC day gets 3002.
        if (me.optLong("sign_date") == today()) throw fail(3002, "今天已经签到过了");
        int day = signDay(me) + 1;
        JSONArray amounts = c.st.seed.getJSONArray("signRewards");
        // The reward cycles through the seed's signRewards by streak. With [5, 10, 20], day 4
        // takes index (4-1)%3 = 0, which is 5.
        int total = amounts.getInt((day - 1) % amounts.length());
        me.put("sign_day", day).put("sign_date", today()).put("points", me.optInt("points") + total);
        // Each sign adds a credit record with unit 1, the same unit as points in info's credit
        // map.
        c.st.credit(me.optInt("id"), 1, total, "签到", Store.now());
        c.data().put("day", day).put("total", total);
    }

    static int month() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The year times 100, plus the month. Calendar.MONTH counts from 0, so 1 is added.
        return cal.get(Calendar.YEAR) * 100 + cal.get(Calendar.MONTH) + 1;
    }

    static void monthlyTicket(Call c) throws Exception {
        JSONObject me = c.me();
        // A phone or email must be bound first; after that the ticket can be claimed once per UTC
        // month.
        if (me.optString("phone").isEmpty() && me.optString("email").isEmpty()) throw fail(-1, "请先绑定手机或邮箱");
        if (me.optInt("ticket_month") == month()) throw fail(3002, "本月月票已领取");
        // The amount comes from the seed's monthlyTickets, and is 0 if that key is missing.
        int plus = c.st.seed.optInt("monthlyTickets");
        me.put("ticket_month", month()).put("tickets", me.optInt("tickets") + plus);
        c.data().put("plus", plus).put("now", me.optInt("tickets"));
    }

    static void lastCreditRecord(Call c) throws Exception {
        int uid = c.me().optInt("id");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : c.st.credits) if (r.optInt("uid") == uid) mine.add(r);
        // Records are sorted newest first, then paged by Store.page. nowPage is reported as at
        // least 1.
        mine = Store.sorted(mine, (a, b) -> Long.compare(b.optLong("date"), a.optLong("date")));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject r : Store.page(mine, c.i("page"), c.i("pageSize")))
            items.add(o("unit", r.optInt("unit"), "value", r.optInt("value"), "type", r.optString("type"), "date", r.optLong("date")));
        c.data().put("nowPage", Math.max(1, c.i("page"))).put("count", mine.size()).put("items", Store.arr(items));
    }

    static void agreement(Call c) throws Exception {
        JSONObject me = c.me(), a = c.st.seed.getJSONObject("agreement");
        // Code 1 means the current agreement id is already accepted. Otherwise c.data is replaced,
        // not extended.
        if (a.optString("id").equals(me.optString("agreed"))) throw fail(1, "没有待确认的协议");
        c.data = o("id", a.optString("id"), "title", a.optString("title"), "about", a.optString("about"),
                "link", c.base + "page/agreement", "force", a.optBoolean("force"));
    }

    static void acceptAgreement(Call c) throws Exception {
        JSONObject me = c.me();
        // Only the current agreement id is accepted; an older id gets -1.
        if (!c.s("id").equals(c.st.seed.getJSONObject("agreement").optString("id"))) throw fail(-1, "协议已更新");
        me.put("agreed", c.s("id"));
    }

    // ---- other users ----

    static JSONObject userOr404(Call c, int uid) {
        JSONObject u = c.st.users.get(uid);
        if (u == null) throw fail(-1, "用户不存在");
        return u;
    }

    static void userInfo(Call c) throws Exception {
        JSONObject u = userOr404(c, c.i("uid")), me = c.user();
        c.data().put("user", o("id", u.optInt("id"), "avatar", u.optString("avatar"), "nick", u.optString("nick"), "sign", u.optString("sign"),
                "flag", u.optInt("flag"), "gender", u.optInt("gender"), "is_author", u.optBoolean("is_author"),
                "is_artist", u.optBoolean("is_artist"), "is_editor", u.optBoolean("is_editor")));
        // isFollowed is false when the caller is not signed in.
        c.data().put("isFollowed", me != null && c.st.follows.contains(me.optInt("id") + ":" + u.optInt("id")));
    }

    static void followList(Call c, boolean followees) throws Exception {
        int uid = userOr404(c, c.i("uid")).optInt("id");
        List<Integer> ids = new ArrayList<>();
        for (String f : c.st.follows) {
            String[] p = f.split(":");
            // Inserting at index 0 lists ids in reverse of the order follows is walked.
            if (followees && p[0].equals("" + uid)) ids.add(0, Integer.valueOf(p[1]));
            if (!followees && p[1].equals("" + uid)) ids.add(0, Integer.valueOf(p[0]));
        }
        List<JSONObject> users = new ArrayList<>();
        // Only the requested page is turned into brief user entries, while total counts all ids.
        for (int id : Store.page(ids, c.i("page"), c.i("pageSize"))) users.add(c.st.brief(id));
        c.data().put("pages", o("page", Math.max(1, c.i("page")), "total", ids.size())).put("users", Store.arr(users));
    }

    static void follow(Call c, boolean on) {
        int me = c.me().optInt("id"), to = userOr404(c, c.i("to")).optInt("id");
        // The target must exist and differ from the caller. Follow adds the pair "me:to" and
        // unfollow removes it.
        if (to == me) throw fail(-1, "不能关注自己");
        if (on) c.st.follows.add(me + ":" + to);
        else c.st.follows.remove(me + ":" + to);
    }
}
