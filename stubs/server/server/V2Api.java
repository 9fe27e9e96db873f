/*
 * Server stand-in, API v2 (api-v2.md): one handler per endpoint family; every answer is computed from
 * the "v2" section of StandInServer's state and the request. Envelope (§2): code 200, isSuccess/success,
 * message, errorCode (13035 several accounts, 13000 unknown phone on one-tap login), data.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.StandInServer.Err;
import server.StandInServer.Out;
import server.StandInServer.Req;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static server.StandInServer.*;

final class V2Api {

    /** status groups of rsStatusGroup (§2.4); every other status is group 1 (waiting) */
    private static final Map<String, String> GROUP = Map.of("COMPLETE", "2", "FAIL", "3", "MISS", "4", "CANCEL", "5");
    /** teacher counters that auth/unionAccountLogin sends as numbers (§2.1) */
    private static final String[] INTS = {"crCode", "tAssignCancelCount", "tAssignCount", "tFinalRIdx", "tFinalSIdx", "tLessonCount", "tLevel",
            "tPayIncome", "tPayIncomeCount", "tRating", "tRatingCount", "tRatingSum", "tStatus"};
    private static final long HOUR = 3600000;

    private final StandInServer srv;

    V2Api(StandInServer srv) { this.srv = srv; }

    private JsonObject db() { return srv.db.getAsJsonObject("v2"); }

    private JsonArray t(String table) { return db().getAsJsonArray(table); }

    /** Adds a row to a table, filling the table's defaults from the seed. */
    private JsonObject add(String table, JsonObject row) {
        JsonObject d = db().getAsJsonObject("defaults").getAsJsonObject(table);
        if (d != null) d.entrySet().forEach(e -> { if (!row.has(e.getKey())) row.add(e.getKey(), e.getValue().deepCopy()); });
        t(table).add(row);
        return row;
    }

    private String next(String table, String key) { return String.valueOf(nextId(t(table), key)); }

    /** Fills the seed's defaults, end times, score pages, review tags and code rows. */
    void prepare() {
        for (String table : db().getAsJsonObject("defaults").keySet()) {
            List<JsonObject> l = rows(t(table));
            t(table).asList().clear();
            l.forEach(row -> add(table, row));
        }
        rows(t("reservations")).forEach(this::end);
        db().add("scorePages", new JsonArray());
        for (JsonObject b : rows(t("scoreBooks")))
            for (int i = 1; i <= l(b, "pages"); i++) t("scorePages").add(page(b, i, "https://api.service.example/files/score-" + s(b, "sbmIdx") + "-" + i + ".png"));
        rows(t("reviews")).forEach(rv -> rv.add("tag", tags(s(rv, "rvtTag"))));
        for (Map.Entry<String, JsonElement> e : db().getAsJsonObject("codes").entrySet()) {
            int level = 0;
            for (JsonObject c : rows(e.getValue().getAsJsonArray()))
                put(c, "cdDist", e.getKey(), "cdLevel", String.valueOf(++level), "cdUse", "Y", "cdNameEn", "", "cdNameKo", "", "cdDtRegist", "");
        }
    }

    Out handle(Req r) {
        boolean ok = true;
        String message = "";
        int code = 0;
        JsonElement data;
        try {
            data = route(r);
        } catch (Err e) {
            ok = false;
            message = e.getMessage();
            code = e.code;
            data = e.data;
        }
        return json(200, obj("code", 200, "isSuccess", ok, "success", ok, "message", message, "errorCode", code, "data", data));
    }

    private JsonElement route(Req r) {
        String a = r.seg(1), b = r.seg(2), c = r.seg(3);
        switch (a) {
            case "auth": return auth(r, b, c);
            case "sms": return sms(r, b);
            case "apps": return b.equals("device") ? device(r) : db().get("version").deepCopy();
            case "user": return user(r, b);
            case "teacher": case "student": return teacher(r, a + "/" + b);
            case "code": return code(r, b, c);
            case "board": return board(r, b, c);
            case "reservation": return reservation(r, b, c);
            case "score": return score(r, b, c);
            case "review": return review(r, b);
            case "schedule": return schedule(r, b);
            case "fee": return fee(r, b, c);
            case "product": case "class": case "order": return shop(r, a);
            default: throw new Err("接口不存在");
        }
    }

    // ---- session, users ----

    private JsonObject user(String uIdx) { return find(t("users"), "uIdx", uIdx); }

    private JsonObject teacher(JsonObject u) { return u == null ? null : find(t("teachers"), "uIdx", s(u, "uIdx")); }

    private JsonObject me(Req r) {
        JsonObject tk = find(t("tokens"), "accessToken", r.header("Authorization")), u = tk == null ? null : user(s(tk, "uIdx"));
        if (u == null || teacher(u) == null) throw new Err("登录已过期，请重新登录");
        return u;
    }

    /** accounts of this app: users with a teacher row, not withdrawn */
    private List<JsonObject> accounts(String key, String value) {
        return rows(t("users")).stream().filter(u -> eq(u, key, value) && teacher(u) != null && !eq(u, "uStatus", "SECEDE")).collect(Collectors.toList());
    }

    private static JsonArray brief(List<JsonObject> users) { return arr(users.stream().map(u -> pick(u, "uId", "uIdx", "uName"))); }

    private List<String> linked(String uIdx) {
        return rows(t("links")).stream().map(k -> eq(k, "a", uIdx) ? s(k, "b") : eq(k, "b", uIdx) ? s(k, "a") : null).filter(Objects::nonNull).collect(Collectors.toList());
    }

    private static boolean blank(String v) { return v == null || v.isEmpty(); }

    /** Copies the given request parameters (those sent) into the row. */
    private static void set(JsonObject row, Req r, String... keys) {
        for (String k : keys) if (r.p(k) != null) row.addProperty(k, r.p(k));
    }

    // ---- auth (§4.1-4.9) ----

    private JsonObject login(JsonObject u) {
        JsonObject tk = add("tokens", obj("atIdx", next("tokens", "atIdx"), "uIdx", s(u, "uIdx"), "accessToken", token("at-"), "refreshToken", token("rt-")));
        JsonObject am = find(t("academies"), "amCode", s(u, "amCode"));
        return obj("accessToken", s(tk, "accessToken"), "refreshToken", s(tk, "refreshToken"), "atIdx", s(tk, "atIdx"), "uIdx", s(u, "uIdx"),
                "academyMaster", am == null ? null : am.deepCopy(), "teacher", arr(Stream.of(teacher(u).deepCopy())));
    }

    private JsonObject loginOne(List<JsonObject> found, String none) {
        if (found.isEmpty()) throw new Err(none);
        if (found.size() > 1) throw new Err(400, 13035, "该手机号注册了多个账号，请使用ID或短信验证码登录", obj("user", brief(found)));
        return login(found.get(0));
    }

    private JsonElement auth(Req r, String b, String c) {
        switch (b + "/" + c) {
            case "login/phone":
                return loginOne(accounts("uPhone", r.p("uPhone")).stream().filter(u -> eq(u, "uPassword", r.p("uPassword"))).collect(Collectors.toList()), "手机号或密码错误");
            case "jiguangLogin/": {
                // The one-tap login token is matched directly against stored phone numbers here. A
                // real one-tap login service would first exchange the token for a phone number. A
                // test must therefore send the phone number itself as loginToken.
                List<JsonObject> found = accounts("uPhone", r.p("loginToken"));
                if (found.isEmpty()) throw new Err("该手机号尚未注册", 13000);
                return loginOne(found, "");
            }
            case "login/id":
                return loginOne(accounts("uId", r.p("uId")).stream().filter(u -> eq(u, "uPassword", r.p("uPassword"))).collect(Collectors.toList()), "ID或密码错误");
            case "login/phonecert": {
                smsCheck(r);
                List<JsonObject> all = accounts("uPhone", r.p("uPhone"));
                JsonObject d = loginOne(all.stream().filter(u -> blank(r.p("uIdx")) || eq(u, "uIdx", r.p("uIdx"))).collect(Collectors.toList()), "该手机号尚未注册");
                d.add("user", brief(all));
                return d;
            }
            case "login/getToken": {
                JsonObject tk = rows(t("tokens")).stream().filter(k -> eq(k, "atIdx", r.p("atIdx")) && eq(k, "refreshToken", r.p("refreshToken")))
                        .findFirst().orElseThrow(() -> new Err("登录已过期，请重新登录"));
                put(tk, "accessToken", token("at-"), "refreshToken", token("rt-"));
                return obj("atAccessToken", s(tk, "accessToken"), "refreshToken", s(tk, "refreshToken"), "atIdx", s(tk, "atIdx"), "uIdx", s(tk, "uIdx"),
                        "teacher", arr(Stream.of(teacher(user(s(tk, "uIdx"))).deepCopy())));
            }
            case "revoke/":
                rows(t("tokens")).stream().filter(k -> eq(k, "atIdx", r.p("atIdx")) && eq(k, "refreshToken", r.p("refreshToken"))).forEach(t("tokens")::remove);
                return null;
            case "regist/teacher": case "regist/student": {
                if (!blank(r.p("uId")) && find(t("users"), "uId", r.p("uId")) != null) throw new Err("该ID已被使用");
                if (blank(r.p("uPhone")) || blank(r.p("uPassword"))) throw new Err("请输入手机号和密码");
                JsonObject u = add("users", obj("uIdx", next("users", "uIdx"), "uPhoneCountry", r.p("uCountry", "86"), "uType", c.toUpperCase(), "uDtRegist", now()));
                set(u, r, "uId", "uPassword", "uName", "uPhone", "uEmail", "uBirthday", "uGender", "uAddr1", "uAddr2", "uAddr3", "uAddr4");
                if (c.equals("teacher"))
                    set(add("teachers", obj("tIdx", next("teachers", "tIdx"), "uIdx", s(u, "uIdx"))), r,
                            "tTeachingExp", "tFinalSchool", "tFinalSchoolName", "tFinalSchoolMajor", "tHasGradeExam", "tGradeExamType", "tGrade");
                else
                    set(add("students", obj("sIdx", next("students", "sIdx"), "uIdx", s(u, "uIdx"))), r,
                            "sLessonExp", "sHasGradeExam", "sGradeExamType", "sGrade", "sCurrentCourse");
                return null;
            }
            case "unionAccountLogin/": {
                if (!linked(s(me(r), "uIdx")).contains(r.p("uIdx")) || accounts("uIdx", r.p("uIdx")).isEmpty()) throw new Err("该账号未绑定");
                JsonObject d = login(user(r.p("uIdx")));
                for (JsonElement te : d.getAsJsonArray("teacher")) for (String k : INTS) te.getAsJsonObject().addProperty(k, (int) l(te.getAsJsonObject(), k));
                d.add("student", new JsonObject());
                return d;
            }
            default: throw new Err("接口不存在");
        }
    }

    // ---- sms (§4.10, 4.11) ----

    private JsonElement sms(Req r, String b) {
        if (b.startsWith("requestToken")) {
            String phone = r.p("uPhone", "");
            if (!phone.matches("\\d{6,15}")) throw new Err("请输入正确的手机号");
            JsonObject c = add("sms", obj("sslIdx", next("sms", "sslIdx"), "uPhone", phone, "code", code6(), "secret", token("s-"), "expire", millis() + 10 * 60000));
            // No text message goes out here. The code is only printed and kept in the sms table,
            // where StandInServer.smsCode reads it back for a test, and it lapses ten minutes
            // after the request.
            System.out.println("server stand-in: SMS code for " + phone + ": " + s(c, "code"));
            return obj("secret", s(c, "secret"), "sslIdx", s(c, "sslIdx"));
        }
        smsCheck(r);
        return obj("user", brief(accounts("uPhone", r.p("uPhone"))));
    }

    private void smsCheck(Req r) {
        JsonObject c = find(t("sms"), "sslIdx", r.p("sslIdx"));
        if (c == null || !eq(c, "uPhone", r.p("uPhone")) || !eq(c, "code", r.p("smsToken")) || !eq(c, "secret", r.p("smsSecret"))
                || l(c, "expire") < millis()) throw new Err("验证码错误或已过期");
    }

    // ---- device, user (§4.12-4.14, §5) ----

    private JsonElement device(Req r) {
        JsonObject d = find(t("devices"), "diDeviceId", r.p("diDeviceId"));
        if (d == null) d = add("devices", obj("diIdx", next("devices", "diIdx"), "diDeviceId", r.p("diDeviceId", ""), "diDtRegist", now()));
        set(d, r, "diPushToken", "diOs", "diOsVer", "diManufacturer", "diModel", "imei", "diAppVer");
        JsonObject tk = find(t("tokens"), "accessToken", r.header("Authorization"));
        if (tk != null) d.addProperty("uIdx", s(tk, "uIdx"));
        return obj("diIdx", s(d, "diIdx"));
    }

    private JsonElement user(Req r, String b) {
        JsonObject me = me(r);
        String uIdx = s(me, "uIdx");
        switch (b) {
            case "me": {
                JsonObject u = me.deepCopy();
                u.remove("uPassword");
                return obj("user", u, "teacher", arr(Stream.of(teacher(me).deepCopy())));
            }
            case "update": {
                String id = r.p("uId");
                if (id != null && !id.equals(s(me, "uId"))) {
                    if (!s(me, "uId").isEmpty()) throw new Err("ID不能修改");
                    if (find(t("users"), "uId", id) != null) throw new Err("该ID已被使用");
                }
                set(me, r, "uId", "uPhoneCountry", "uPhone", "uPassword", "uEmail", "uBirthday", "uName", "uAddr1", "uAddr2", "uAddr3", "uAddr4", "uGender", "uWechat");
                return null;
            }
            case "profileImage": {
                byte[] f = r.file("profileImage");
                if (f == null) throw new Err("请选择图片");
                String url = srv.store(f, r.host);
                JsonObject img = obj("thumb", url, "large", url, "original", url);
                put(me, "usProfileImg", url, "usProfileImgUrl", img);
                return obj("usProfileImgUrl", img.deepCopy());
            }
            case "bank": {
                JsonObject bank = find(t("banks"), "uIdx", uIdx);
                if (r.method.equals("GET")) return pick(bank == null ? obj("uIdx", uIdx) : bank, "bcCode", "biBranch", "biAccount", "biOwner", "biIdx", "biDtRegist", "uIdx");
                if (bank == null) bank = add("banks", obj("biIdx", next("banks", "biIdx"), "uIdx", uIdx, "biDtRegist", now()));
                set(bank, r, "bcCode", "biBranch", "biAccount", "biOwner");
                return null;
            }
            case "generateInviteLink": return obj("inviteUrl", "https://api.service.example/invite/" + uIdx);
            case "bindUnionAccount": {
                smsCheck(r);
                List<JsonObject> found = accounts("uPhone", r.p("uPhone")).stream().filter(u -> !eq(u, "uIdx", uIdx)).collect(Collectors.toList());
                if (found.isEmpty()) throw new Err("该手机号没有可以绑定的账号");
                for (JsonObject u : found) if (!linked(uIdx).contains(s(u, "uIdx"))) t("links").add(obj("a", uIdx, "b", s(u, "uIdx")));
                return obj("user", brief(found));
            }
            case "unionAccountList": return arr(linked(uIdx).stream().map(this::user).filter(Objects::nonNull).map(u -> pick(u, "uIdx", "uId", "uName")));
            case "unbindUnionAccount":
                rows(t("links")).stream().filter(k -> eq(k, "a", uIdx) || eq(k, "b", uIdx)).forEach(t("links")::remove);
                return null;
            default: throw new Err("接口不存在");
        }
    }

    // ---- teacher, student (§6) ----

    private JsonElement teacher(Req r, String path) {
        JsonObject me = me(r), te = teacher(me);
        switch (path) {
            case "teacher/update":
                set(te, r, "tTeachingExp", "tFinalSchool", "tFinalSchoolName", "tGradeExamType", "tGrade");
                return null;
            case "teacher/teacherExam": {
                JsonArray l = arr(rows(t("exams")).stream().filter(e -> eq(e, "teUse", "Y")).map(JsonObject::deepCopy));
                return obj("count", l.size(), "list", l);
            }
            case "teacher/changeTestStatus":
                te.addProperty("tPassExam", "Y");
                return null;
            case "teacher/likeTeacher": {
                if (r.method.equals("GET")) return obj("list", arr(rows(t("likes")).stream().filter(k -> eq(k, "sIdx", r.p("sIdx"))).map(k -> {
                    JsonObject lt = find(t("teachers"), "tIdx", s(k, "tIdx")), lu = user(s(lt, "uIdx"));
                    return obj("ltIdx", s(k, "ltIdx"), "tIdx", s(k, "tIdx"), "uName", s(lu, "uName"), "tLessonCount", s(lt, "tLessonCount"), "tRating", s(lt, "tRating"),
                            "ltDtRegist", s(k, "ltDtRegist"), "usProfileImgUrl", lu.get("usProfileImgUrl").deepCopy());
                })));
                JsonObject like = rows(t("likes")).stream().filter(k -> r.method.equals("DELETE") ? eq(k, "ltIdx", r.p("ltIdx"))
                        : eq(k, "sIdx", r.p("sIdx")) && eq(k, "tIdx", r.p("tIdx"))).findFirst().orElse(null);
                if (r.method.equals("DELETE")) {
                    if (like == null) throw new Err("收藏不存在");
                    t("likes").remove(like);
                    return null;
                }
                if (find(t("teachers"), "tIdx", r.p("tIdx")) == null) throw new Err("老师不存在");
                if (like == null) like = add("likes", obj("ltIdx", next("likes", "ltIdx"), "sIdx", r.p("sIdx", s(te, "tIdx")), "tIdx", r.p("tIdx"), "ltDtRegist", now()));
                return obj("ltIdx", s(like, "ltIdx"));
            }
            case "teacher/availableTeacher": {
                long at = ms(r.p("rTimeStart", ""));
                return obj("list", arr(rows(t("teachers")).stream().filter(x -> !eq(x, "tIdx", r.p("tIdx")) && rows(t("reservations")).stream()
                        .noneMatch(v -> eq(v, "tIdx", s(x, "tIdx")) && group(v).equals("1") && start(v) <= at && at < ms(s(v, "rTimeEnd"))))
                        .map(x -> put(pick(x, "tIdx", "uIdx", "tRating", "tLessonCount"), "uName", s(user(s(x, "uIdx")), "uName")))));
            }
            case "student/update": {
                JsonObject st = find(t("students"), "uIdx", s(me, "uIdx"));
                if (st == null) throw new Err("没有学生信息");
                set(st, r, "sLessonExp", "sGradeExamType", "sGrade", "sCurrentCourse");
                return null;
            }
            default: throw new Err("接口不存在");
        }
    }

    // ---- code tables (§7) ----

    private JsonElement code(Req r, String b, String c) {
        if (b.equals("bank")) return obj("list", t("bankCodes").deepCopy());
        if (b.equals("address")) return obj("list", t("addresses").deepCopy());
        JsonArray l = db().getAsJsonObject("codes").getAsJsonArray(c);
        if (l == null) throw new Err("代码不存在");
        return obj("list", arr(rows(l).stream().filter(x -> blank(r.p("cdUse")) || eq(x, "cdUse", r.p("cdUse"))).map(JsonObject::deepCopy)));
    }

    // ---- board: notices, banners, live rooms, events, FAQ, 1:1 inquiries (§8, §9) ----

    private String viewer(Req r) { return s(find(t("tokens"), "accessToken", r.header("Authorization")), "uIdx"); }

    private JsonElement board(Req r, String b, String c) {
        switch (b) {
            case "notice": case "event": {
                if (!c.isEmpty()) {
                    JsonObject n = find(t("board"), "bnIdx", c);
                    if (n == null) throw new Err("内容不存在");
                    return put(n.deepCopy(), "bnUsersig", "sig-" + viewer(r) + "-" + c);
                }
                Stream<JsonObject> l = rows(t("board")).stream().sorted(Comparator.comparing((JsonObject n) -> s(n, "bnDtRegist")).reversed());
                long now = millis();
                if ("y".equalsIgnoreCase(r.p("bnPopup"))) l = l.filter(n -> eq(n, "bnPopup", "y") && (s(n, "bnPopupDtExpire").isEmpty() || ms(s(n, "bnPopupDtExpire")) > now));
                else if ("y".equalsIgnoreCase(r.p("bnHasBanner"))) l = l.filter(n -> eq(n, "bnHasBanner", "y"));
                else l = l.filter(n -> eq(n, "bnDist", b.toUpperCase()));
                return page(l.map(n -> put(n.deepCopy(), "bnUsersig", "sig-" + viewer(r) + "-" + s(n, "bnIdx"))).collect(Collectors.toList()), r, 10);
            }
            case "faq": return page(rows(t("faq")), r, 10);
            case "qna": {
                String uIdx = s(me(r), "uIdx");
                if (r.method.equals("POST")) {
                    byte[] f = r.file("bqFile");
                    String url = f == null ? "" : srv.store(f, r.host);
                    add("qna", obj("bqIdx", next("qna", "bqIdx"), "uIdx", uIdx, "bqType", r.p("bqType", ""), "bqTitle", r.p("bqTitle", ""), "bqContent", r.p("bqContent", ""),
                            "amCode", r.p("amCode", ""), "bqStatus", "RECEIPT", "bqDtRegist", now(), "bqAnswer", "", "bqDtAnswer", "",
                            "bqFileNameUrl", obj("large", url, "original", url, "thumb", url)));
                    return null;
                }
                if (!c.isEmpty()) {
                    JsonObject q = find(t("qna"), "bqIdx", c);
                    if (q == null || !eq(q, "uIdx", uIdx)) throw new Err("咨询不存在");
                    return q.deepCopy();
                }
                return page(rows(t("qna")).stream().filter(q -> eq(q, "uIdx", uIdx) && s(q, "bqTitle").contains(r.p("bqTitle", "")))
                        .sorted(Comparator.comparingLong((JsonObject q) -> l(q, "bqIdx")).reversed()).collect(Collectors.toList()), r, 10);
            }
            case "emoji":
                if (r.method.equals("GET")) return obj("emojis", t("emojis").deepCopy());
                room(r.p("bnIdx", "")).getAsJsonArray("emojis").add(obj("uIdx", s(me(r), "uIdx"), "index", r.p("index", "")));
                return null;
            case "mutipleExit": {
                JsonObject room = room(r.p("bnIdx", ""));
                if (eq(room, "mic", s(me(r), "uIdx"))) room.addProperty("mic", "");
                return null;
            }
            case "live": {
                JsonObject me = me(r), room = room(c.equals("user") || c.equals("question") ? r.p("bnIdx", "") : r.seg(4));
                String uIdx = s(me, "uIdx");
                JsonArray users = room.getAsJsonArray("users");
                switch (c) {
                    case "user":
                        users.remove(el(uIdx));
                        if (!"off".equals(r.p("status"))) users.add(uIdx);
                        return obj("count", users.size());
                    case "lock":
                        if (!eq(find(t("board"), "bnIdx", s(room, "bnIdx")), "bnMicrophoneSwitch", "ON")) throw new Err("连麦未开放");
                        if (!s(room, "mic").isEmpty() && !eq(room, "mic", uIdx)) throw new Err("麦位已被占用");
                        room.addProperty("mic", uIdx);
                        return null;
                    case "release":
                        room.addProperty("mic", "");
                        return null;
                    case "question":
                        room.getAsJsonArray("questions").add(obj("uIdx", uIdx, "uName", s(me, "uName"), "content", r.p("content", ""), "dtRegist", now()));
                        return null;
                    default: throw new Err("接口不存在");
                }
            }
            default: throw new Err("接口不存在");
        }
    }

    /** state of a live room: present users, microphone holder, questions, emojis */
    private JsonObject room(String bnIdx) {
        if (find(t("board"), "bnIdx", bnIdx) == null) throw new Err("直播间不存在");
        JsonObject rooms = db().getAsJsonObject("rooms");
        if (!rooms.has(bnIdx)) rooms.add(bnIdx, obj("bnIdx", bnIdx, "users", new JsonArray(), "mic", "", "questions", new JsonArray(), "emojis", new JsonArray()));
        return rooms.getAsJsonObject(bnIdx);
    }

    // ---- reservations (§10) ----

    private static long start(JsonObject x) { return ms(s(x, "rTimeStart")); }

    private static String group(JsonObject x) { return GROUP.getOrDefault(s(x, "rsStatus"), "1"); }

    private static String day(JsonObject x) { return Instant.ofEpochMilli(start(x)).atZone(ZONE).toLocalDate().toString(); }

    private static String month(JsonObject x) { return day(x).substring(0, 7).replace("-", ""); }

    private void end(JsonObject x) { x.addProperty("rTimeEnd", UTC.format(Instant.ofEpochMilli(start(x) + l(x, "rDuration") * 60000))); }

    private JsonObject own(String rIdx, JsonObject me) {
        JsonObject x = find(t("reservations"), "rIdx", rIdx);
        if (x == null || !eq(x, "tIdx", s(teacher(me), "tIdx"))) throw new Err("预约不存在");
        return x;
    }

    /** teacher's pay for a held lesson: full price when complete, half when ended abnormally */
    private double fee(JsonObject x) {
        String p = s(find(t("classes"), "ccCode", s(x, "ccCode")), "ccPrice");
        double price = p.isEmpty() ? 0 : Double.parseDouble(p);
        return eq(x, "rsStatus", "COMPLETE") ? price : eq(x, "rsStatus", "FAIL") ? price / 2 : 0;
    }

    /** a reservation with its student, teacher, class, score book, like and lesson count (list, detail and class entry) */
    private JsonObject resv(JsonObject x, String viewerTIdx) {
        JsonObject st = find(t("students"), "sIdx", s(x, "sIdx")), su = user(s(st, "uIdx")), tu = user(s(find(t("teachers"), "tIdx", s(x, "tIdx")), "uIdx")),
                cc = find(t("classes"), "ccCode", s(x, "ccCode")), like = rows(t("likes")).stream().filter(k -> eq(k, "sIdx", viewerTIdx) && eq(k, "tIdx", s(x, "tIdx"))).findFirst().orElse(null);
        JsonElement simg = su == null ? obj("thumb", "", "large", "", "original", "") : su.get("usProfileImgUrl"), timg = tu.get("usProfileImgUrl");
        List<JsonObject> held = rows(t("reservations")).stream().filter(v -> eq(v, "tIdx", s(x, "tIdx")) && eq(v, "sIdx", s(x, "sIdx")) && eq(v, "rsStatus", "COMPLETE")
                && start(v) <= start(x)).sorted(Comparator.comparing(V2Api::start)).collect(Collectors.toList());
        return put(x.deepCopy(), "sUIdx", s(su, "uIdx"), "sUId", s(su, "uId"), "sUName", s(su, "uName"), "sUStatus", s(su, "uStatus"), "sUsProfileImg", s(su, "usProfileImg"),
                "sUProfileImg", s(su, "usProfileImg"), "sUsProfileImgUrl", simg.deepCopy(), "sUProfileImgUrl", simg.deepCopy(), "tUIdx", s(tu, "uIdx"), "tUId", s(tu, "uId"),
                "tUName", s(tu, "uName"), "tUProfileImg", s(tu, "usProfileImg"), "tUProfileImgUrl", timg.deepCopy(), "mainTeacherName", s(tu, "uName"), "amCode", s(tu, "amCode"),
                "sbmTitle", s(find(t("scoreBooks"), "sbmIdx", s(x, "sbmIdx")), "sbmTitle"), "rDate", day(x), "rDatet", day(x), "ccDuration", s(cc, "ccDuration"),
                "ccLevel", s(cc, "ccLevel"), "ccPrice", s(cc, "ccPrice"), "ccType", s(cc, "ccType"), "ccUse", s(cc, "ccUse"), "myClass", String.valueOf(held.size()),
                "latestDtLesson", held.isEmpty() ? null : s(held.get(held.size() - 1), "rTimeStart"), "ltIdx", like == null ? null : s(like, "ltIdx"),
                "userSig", "sig-" + s(tu, "uIdx") + "-" + s(x, "rIdx"), "rFee", money(fee(x)));
    }

    private JsonElement reservation(Req r, String b, String c) {
        JsonObject me = me(r);
        String tIdx = s(teacher(me), "tIdx");
        long now = millis();
        if (b.equals("myList")) {
            String st = r.p("rsStatus"), g = r.p("rsStatusGroup"), d = r.p("rDate"), who = r.p("tIdx", tIdx);
            List<JsonObject> l = rows(t("reservations")).stream().filter(x -> eq(x, "tIdx", who) && (blank(st) || eq(x, "rsStatus", st))
                    && (blank(g) || group(x).equals(g)) && (blank(d) || day(x).equals(d))).sorted(Comparator.comparing(V2Api::start))
                    .map(x -> resv(x, tIdx)).collect(Collectors.toList());
            return put(page(l, r, 10), "count", l.size());
        }
        if (b.equals("class")) {
            // a lesson that can be started now and that the teacher has not entered yet (not TSTANDBY, RUNNING or TEND)
            JsonArray l = arr(rows(t("reservations")).stream().filter(x -> eq(x, "tIdx", tIdx) && group(x).equals("1") && start(x) <= now && now < ms(s(x, "rTimeEnd"))
                    && !Set.of("TSTANDBY", "RUNNING", "TEND").contains(s(x, "rsStatus"))).map(x -> resv(x, tIdx)));
            if (l.isEmpty()) throw new Err(""); // none to open: a failure without message (the poll toasts it; a success reads list[0])
            return obj("count", String.valueOf(l.size()), "list", l);
        }
        if (b.isEmpty()) {
            JsonObject x = find(t("reservations"), "rIdx", r.p("rIdx"));
            if (x == null) x = add("reservations", obj("rIdx", next("reservations", "rIdx"), "tIdx", tIdx, "rsStatus", "WAITING", "rDtRegist", now()));
            set(x, r, "ccCode", "sIdx", "sbmIdx", "tIdx", "rRequestMemo", "raAssignType", "rTimeStart");
            x.addProperty("rDuration", s(find(t("classes"), "ccCode", s(x, "ccCode")), "ccDuration"));
            end(x);
            return obj("rIdx", s(x, "rIdx"));
        }
        JsonObject x = own(b.equals("assign") ? r.seg(4) : c, me);
        switch (b) {
            case "detail": return resv(x, tIdx);
            case "assign":
                if (!Set.of("NOTASSIGNED", "WAITING", "STANDBY").contains(s(x, "rsStatus"))) throw new Err("该预约不能取消");
                if (start(x) - now < 3 * HOUR) throw new Err("上课前3小时内不能取消预约");
                put(x, "rsStatus", "CANCEL", "rDtCancel", now(), "rCancelMemo", r.p("rCancelMemo", ""), "raCancelType", "TEACHER");
                return null;
            case "memo":
                x.addProperty("rRequestMemo", r.p("rRequestMemo", r.p("memo", "")));
                return null;
            case "classCount":
                return obj("myClass", String.valueOf(rows(t("reservations")).stream().filter(v -> eq(v, "tIdx", tIdx) && eq(v, "sIdx", s(x, "sIdx")) && eq(v, "rsStatus", "COMPLETE")).count()),
                        "classEa", s(find(t("students"), "sIdx", s(x, "sIdx")), "sClassEa"));
            case "enter": {
                boolean open = group(x).equals("1") && now >= start(x) - 10 * 60000 && now < ms(s(x, "rTimeEnd"));
                if (open && !eq(x, "rsStatus", "RUNNING")) x.addProperty("rsStatus", "TSTANDBY");
                return obj("count", open ? "1" : "0", "list", open ? arr(Stream.of(resv(x, tIdx))) : new JsonArray());
            }
            case "classLog": {
                String type = r.p("type", "");
                add("classLogs", obj("rIdx", s(x, "rIdx"), "type", type, "memo", r.p("memo", ""), "roomId", r.p("roomId", ""), "dtRegist", now()));
                // a lesson that has ended is not started again by a later entry into its room
                if (type.equals("JOIN") && group(x).equals("1") && !eq(x, "rsStatus", "TEND")) put(x, "rsStatus", "RUNNING", "rTStartAt", now());
                if (type.equals("END") && eq(x, "rsStatus", "RUNNING")) put(x, "rsStatus", "TEND", "rTEndAt", now());
                return null;
            }
            case "painting": {
                String type = r.p("rpType", "");
                if (r.method.equals("GET")) return obj("list", arr(rows(t("paintings")).stream().filter(p -> eq(p, "rIdx", s(x, "rIdx")) && eq(p, "rpType", type)
                        && p.get("active").getAsBoolean()).sorted(Comparator.comparingLong(p -> l(p, "rpSeq"))).map(p -> pick(p, "rpSeq", "rpContent", "rpType"))));
                JsonObject p = rows(t("paintings")).stream().filter(v -> eq(v, "rIdx", s(x, "rIdx")) && eq(v, "rpType", type) && eq(v, "rpSeq", r.p("rpSeq"))).findFirst().orElse(null);
                if (r.method.equals("DELETE")) {
                    if (p == null) throw new Err("笔画不存在");
                    p.addProperty("active", false);
                    return null;
                }
                if (p == null) p = add("paintings", obj("rIdx", s(x, "rIdx"), "rpSeq", r.p("rpSeq", ""), "rpType", type));
                put(p, "rpContent", r.p("rpContent", ""), "active", true);
                return null;
            }
            case "changeSbm": {
                String sbm = r.p("sbmIdx");
                if (blank(sbm)) {
                    List<JsonObject> pages = Stream.of(r.p("sbiIdxArray", "").split(",")).map(id -> find(t("scorePages"), "sbiIdx", id.trim())).filter(Objects::nonNull).collect(Collectors.toList());
                    if (pages.isEmpty()) throw new Err("请选择乐谱页");
                    JsonObject book = add("scoreBooks", obj("sbmIdx", next("scoreBooks", "sbmIdx"), "sbmTitle", r.p("sbmName", "自选乐谱"), "uIdx", s(me, "uIdx"), "sbmDtRegist", now()));
                    for (int i = 0; i < pages.size(); i++) t("scorePages").add(page(book, i + 1, s(pages.get(i).getAsJsonObject("sbiFileNameUrl"), "large")));
                    sbm = s(book, "sbmIdx");
                } else if (find(t("scoreBooks"), "sbmIdx", sbm) == null) throw new Err("乐谱不存在");
                x.addProperty("sbmIdx", sbm);
                return null;
            }
            default: throw new Err("接口不存在");
        }
    }

    // ---- scores (§11) ----

    private JsonObject page(JsonObject book, int level, String url) {
        return obj("sbiIdx", next("scorePages", "sbiIdx"), "sbmIdx", s(book, "sbmIdx"), "sbiLevel", String.valueOf(level), "sbiFileName", url.substring(url.lastIndexOf('/') + 1),
                "sbiFileContentType", url.endsWith(".png") ? "image/png" : "image/jpeg", "sbiFileSize", "", "sbiDtRegist", s(book, "sbmDtRegist"),
                "sbiFileNameUrl", obj("large", url, "original", url, "thumb", url));
    }

    private JsonObject book(JsonObject b) {
        return obj("sbmIdx", s(b, "sbmIdx"), "sbmTitle", s(b, "sbmTitle"), "rIdx", "", "rDtRegist", "", "sbmDtRegist", s(b, "sbmDtRegist"),
                "sbmCountPage", String.valueOf(rows(t("scorePages")).stream().filter(p -> eq(p, "sbmIdx", s(b, "sbmIdx"))).count()),
                "sbmCountUse", String.valueOf(rows(t("reservations")).stream().filter(x -> eq(x, "sbmIdx", s(b, "sbmIdx"))).count()),
                "sbmLevel", "", "sbmOpus", "", "sbmType", eq(b, "uIdx", "0") ? "SYSTEM" : "USER", "sbIdx", "", "amIdx", "", "smCode", "10001", "uIdx", s(b, "uIdx"));
    }

    private JsonElement score(Req r, String b, String c) {
        String uIdx = s(me(r), "uIdx"), q = r.p("sbmTitle", "");
        switch (b) {
            case "latest": {
                Map<String, JsonObject> seen = new LinkedHashMap<>();
                rows(t("reservations")).stream().filter(x -> eq(x, "tIdx", r.p("tIdx", s(teacher(user(uIdx)), "tIdx")))).sorted(Comparator.comparing(V2Api::start).reversed()).forEach(x -> {
                    JsonObject bk = find(t("scoreBooks"), "sbmIdx", s(x, "sbmIdx"));
                    if (bk != null && s(bk, "sbmTitle").contains(q) && !seen.containsKey(s(bk, "sbmIdx")))
                        seen.put(s(bk, "sbmIdx"), put(book(bk), "rIdx", s(x, "rIdx"), "rDtRegist", s(x, "rDtRegist")));
                });
                return obj("count", seen.size(), "list", arr(seen.values().stream()));
            }
            case "system": {
                List<JsonObject> books = rows(t("scoreBooks")).stream().filter(bk -> eq(bk, "uIdx", "0") && s(bk, "sbmTitle").contains(q)).collect(Collectors.toList());
                Map<String, List<JsonObject>> groups = books.stream().collect(Collectors.groupingBy(bk -> s(bk, "sbsTitle"), LinkedHashMap::new, Collectors.toList()));
                List<JsonObject> l = groups.entrySet().stream().map(e -> obj("sbsTitle", e.getKey(),
                        "scoreBook", arr(e.getValue().stream().map(bk -> obj("sbmIdx", s(bk, "sbmIdx"), "sbmTitle", s(bk, "sbmTitle"), "rIdx", ""))))).collect(Collectors.toList());
                return put(page(l, r, 10), "scoreCount", String.valueOf(books.size()));
            }
            case "me":
                return page(rows(t("scoreBooks")).stream().filter(bk -> eq(bk, "uIdx", uIdx) && s(bk, "sbmTitle").contains(q))
                        .sorted(Comparator.comparingLong((JsonObject bk) -> l(bk, "sbmIdx")).reversed()).map(this::book).collect(Collectors.toList()), r, 10);
            case "image": {
                if (find(t("scoreBooks"), "sbmIdx", c) == null) throw new Err("乐谱不存在");
                JsonArray l = arr(rows(t("scorePages")).stream().filter(p -> eq(p, "sbmIdx", c)).sorted(Comparator.comparingLong(p -> l(p, "sbiLevel"))).map(JsonObject::deepCopy));
                return obj("count", String.valueOf(l.size()), "list", l);
            }
            case "regist": {
                List<byte[]> fs = r.files.get("score");
                if (fs == null) throw new Err("请上传乐谱图片");
                JsonObject bk = add("scoreBooks", obj("sbmIdx", next("scoreBooks", "sbmIdx"), "sbmTitle", r.p("sbmName", "我的乐谱"), "uIdx", uIdx, "sbmDtRegist", now()));
                for (int i = 0; i < fs.size(); i++) t("scorePages").add(page(bk, i + 1, srv.store(fs.get(i), r.host)));
                return null;
            }
            default: {
                JsonObject bk = find(t("scoreBooks"), "sbmIdx", b);
                if (bk == null || !eq(bk, "uIdx", uIdx)) throw new Err("只能删除自己上传的乐谱");
                t("scoreBooks").remove(bk);
                rows(t("scorePages")).stream().filter(p -> eq(p, "sbmIdx", b)).forEach(t("scorePages")::remove);
                return null;
            }
        }
    }

    // ---- reviews (§12.1, 12.2, §13) ----

    /** review tags from "cd_dist:cd_code" (or "cd_code") items, named from the tag catalogue */
    private JsonArray tags(String csv) {
        JsonArray l = new JsonArray();
        for (String item : csv.split(",")) {
            String[] dc = item.trim().split(":");
            String code = dc[dc.length - 1], dist = dc.length > 1 ? dc[0] : null;
            for (JsonObject g : rows(t("reviewTags")))
                for (JsonObject tag : rows(g.getAsJsonArray("data")))
                    if (eq(tag, "cd_code", code) && (dist == null || eq(tag, "cd_dist", dist)))
                        l.add(obj("cdNameZhCn", s(tag, "cd_name_zh_cn"), "cdCode", code, "cdDist", s(tag, "cd_dist"), "rvtCode", code, "rvtType", s(tag, "cd_dist")));
        }
        return l;
    }

    private JsonElement review(Req r, String b) {
        if (b.equals("tag")) return obj("reviewTag", t("reviewTags").deepCopy());
        JsonObject me = me(r);
        if (r.method.equals("GET")) {
            own(b, me);
            JsonObject rv = find(t("reviews"), "rIdx", b);
            return rv == null ? null : rv.deepCopy();
        }
        JsonObject x = own(r.p("rIdx"), me);
        if (find(t("reviews"), "rIdx", s(x, "rIdx")) != null) throw new Err("该课程已评价");
        JsonObject rv = add("reviews", obj("rvIdx", next("reviews", "rvIdx"), "rIdx", s(x, "rIdx"), "rvComment", r.p("rvComment", ""), "rvtTag", r.p("rvtTag", ""), "rvDtRegist", now()));
        for (int i = 0; i < 5; i++) rv.addProperty("rvRate" + i, r.p("rvRate" + i, "0"));
        rv.add("tag", tags(s(rv, "rvtTag")));
        put(x, "rReviewIdxByT", s(rv, "rvIdx"), "evaluationDate", now());
        // the teacher's confirmation of a taught lesson completes it
        if (eq(x, "rsStatus", "TEND")) x.addProperty("rsStatus", "COMPLETE");
        return null;
    }

    // ---- schedule (§12.3) ----

    private JsonElement schedule(Req r, String b) {
        String tIdx = s(teacher(me(r)), "tIdx");
        if (r.method.equals("GET"))
            return page(rows(t("schedules")).stream().filter(x -> eq(x, "tIdx", tIdx)).sorted(Comparator.comparingLong(x -> l(x, "tsIdx"))).collect(Collectors.toList()), r, 10);
        String id = r.method.equals("DELETE") ? b : r.p("tsIdx", "0");
        JsonObject ts = id.equals("0") ? add("schedules", obj("tsIdx", next("schedules", "tsIdx"), "tIdx", tIdx, "smCode", r.p("smCode", "10001"), "tsType", "MULTI", "tsDtRegist", now()))
                : find(t("schedules"), "tsIdx", id);
        if (ts == null || !eq(ts, "tIdx", tIdx)) throw new Err("日程不存在");
        if (r.method.equals("DELETE")) {
            t("schedules").remove(ts);
            return null;
        }
        set(ts, r, "tsTitle", "tsTimes", "tsDays", "tsUse", "tsUtcAddHour", "tsType");
        if (r.p("tsDtStart") != null) ts.addProperty("tsDtStart", LocalDate.parse(r.p("tsDtStart"), DateTimeFormatter.ofPattern("y-M-d")).toString());
        int n = r.pi("tsPeriods", -1);
        if (n >= 0) ts.addProperty("tsDtEnd", n == 0 ? "" : LocalDate.parse(s(ts, "tsDtStart")).plusDays(n - 1).toString());
        return obj("tsIdx", s(ts, "tsIdx"));
    }

    // ---- fees (§12.4) ----

    private JsonObject feeRow(JsonObject cc, List<JsonObject> month) {
        List<JsonObject> l = month.stream().filter(x -> eq(x, "ccCode", s(cc, "ccCode"))).collect(Collectors.toList());
        long n = l.stream().filter(x -> eq(x, "rsStatus", "COMPLETE")).count(), ab = l.stream().filter(x -> eq(x, "rsStatus", "FAIL")).count();
        double price = Double.parseDouble(s(cc, "ccPrice"));
        return put(pick(cc, "ccCode", "ccName", "ccType", "ccDuration", "ccPrice"), "smCode", "10001", "crCount", String.valueOf(l.size()), "crNormalCount", String.valueOf(n),
                "crAbnormalCount", String.valueOf(ab), "crAbnormalUncount", String.valueOf(l.size() - n - ab), "crNormalUncount", "0",
                "crNormalAmount", money(n * price), "crAbnormalAmount", money(ab * price / 2), "crAmount", money(n * price + ab * price / 2));
    }

    private JsonElement fee(Req r, String b, String c) {
        JsonObject me = me(r);
        String tIdx = b.equals("academySettle") ? c : s(teacher(me), "tIdx"), cur = YearMonth.now(ZONE).format(DateTimeFormatter.ofPattern("yyyyMM"));
        // lessons held (complete, abnormal end, missed), newest first, and by month
        List<JsonObject> held = rows(t("reservations")).stream().filter(x -> eq(x, "tIdx", tIdx) && Set.of("2", "3", "4").contains(group(x)))
                .sorted(Comparator.comparing(V2Api::start).reversed()).collect(Collectors.toList());
        Map<String, List<JsonObject>> months = held.stream().collect(Collectors.groupingBy(V2Api::month, LinkedHashMap::new, Collectors.toList()));
        switch (b) {
            case "status": {
                List<JsonObject> now = months.getOrDefault(cur, List.of());
                return obj("amountCurrent", money(now.stream().mapToDouble(this::fee).sum()), "amountTotal", money(held.stream().mapToDouble(this::fee).sum()),
                        "countCurrent", String.valueOf(now.size()), "countTotal", String.valueOf(held.size()));
            }
            case "statistic": {
                JsonObject bank = find(t("banks"), "uIdx", s(me, "uIdx"));
                return page(months.entrySet().stream().map(e -> {
                    boolean paid = e.getKey().compareTo(cur) < 0;
                    long pay = e.getValue().stream().filter(x -> !eq(x, "rsStatus", "MISS")).count();
                    return obj("cmDate", e.getKey(), "ctIdx", e.getKey(), "ctAmount", money(e.getValue().stream().mapToDouble(this::fee).sum()),
                            "ctCount", String.valueOf(e.getValue().size()), "ctCountPay", String.valueOf(pay), "ctCountUnpay", String.valueOf(e.getValue().size() - pay),
                            "ctStatus", paid ? "PAYED" : "WAIT", "ctDtPay", paid ? YearMonth.parse(e.getKey(), DateTimeFormatter.ofPattern("yyyyMM")).plusMonths(1).atDay(10).toString() : "",
                            "ctDtRegist", s(e.getValue().get(0), "rTimeEnd"), "ctAccount", s(bank, "biAccount"), "ctBankName", s(find(t("bankCodes"), "bcCode", s(bank, "bcCode")), "bcNameLocal"),
                            "ctBranch", s(bank, "biBranch"), "ctOwner", s(bank, "biOwner"), "bcCode", s(bank, "bcCode"), "biIdx", s(bank, "biIdx"), "uIdx", s(me, "uIdx"));
                }).collect(Collectors.toList()), r, 10);
            }
            case "detail": {
                JsonObject d = new JsonObject();
                for (int f = 1; f <= 3; f++) {
                    int family = f;
                    d.add("list" + f, arr(rows(t("classes")).stream().filter(cc -> l(cc, "family") == family).map(cc -> feeRow(cc, months.getOrDefault(c, List.of())))));
                }
                return d;
            }
            case "detailList": {
                int family = r.pi("detailCode", 0) + 1;
                return page(months.getOrDefault(c, List.of()).stream().filter(x -> l(find(t("classes"), "ccCode", s(x, "ccCode")), "family") == family)
                        .map(x -> resv(x, tIdx)).collect(Collectors.toList()), r, 10);
            }
            case "academySettle":
                return page(months.entrySet().stream().map(e -> obj("astdIdx", e.getKey(), "astdRDateMonth", e.getKey().substring(0, 4) + "-" + e.getKey().substring(4),
                        "astdClassEa", String.valueOf(e.getValue().size()), "astdClassComplete", String.valueOf(e.getValue().stream().filter(x -> eq(x, "rsStatus", "COMPLETE")).count()),
                        "astdPayAmount", money(e.getValue().stream().mapToDouble(this::fee).sum()), "astdDtRegist", s(e.getValue().get(0), "rTimeEnd"),
                        "amCode", s(me, "amCode"), "tIdx", tIdx)).collect(Collectors.toList()), r, 10);
            default: throw new Err("接口不存在");
        }
    }

    // ---- products and orders (§14); billing: orders stay unpaid ----

    private JsonElement shop(Req r, String a) {
        String uIdx = s(me(r), "uIdx");
        switch (a) {
            case "product": {
                JsonArray l = arr(rows(t("products")).stream().map(p -> { JsonObject cc = find(t("classes"), "ccCode", s(p, "ccCode"));
                    return put(p.deepCopy(), "ccType", s(cc, "ccType"), "ccName", s(cc, "ccName"), "ccPrice", s(cc, "ccPrice"), "ccDuration", s(cc, "ccDuration")); })
                        .filter(p -> Stream.of("pdIdx", "ccCode", "ccType").allMatch(k -> blank(r.p(k)) || eq(p, k, r.p(k)))));
                return obj("count", l.size(), "list", l);
            }
            case "class":
                return obj("list", arr(rows(t("orders")).stream().filter(o -> eq(o, "uIdx", uIdx) && eq(o, "orStatus", "PAYED") && (blank(r.p("ccCode")) || eq(o, "ccCode", r.p("ccCode"))))
                        .sorted(Comparator.comparing((JsonObject o) -> s(o, "orDtRegist"))).map(JsonObject::deepCopy)));
            default: {
                JsonObject p = find(t("products"), "pdIdx", r.p("pdIdx"));
                if (p == null) throw new Err("商品不存在");
                JsonObject o = add("orders", obj("orIdx", next("orders", "orIdx"), "uIdx", uIdx, "pdIdx", s(p, "pdIdx"), "ccCode", s(p, "ccCode"), "orStatus", "UNPAID", "orDtRegist", now()));
                set(o, r, "orEa", "plType", "ncCode", "orAddr1", "orAddr2", "orAddr3", "orAddr4", "orEmail", "orPhone");
                return new JsonObject();
            }
        }
    }

    // ---- paging (§2.2), times (§2.3) ----

    private static JsonObject page(List<JsonObject> l, Req r, int size) {
        int n = l.size(), pages = Math.max(1, (n + size - 1) / size), p = Math.max(1, r.pi("page", 1));
        List<JsonObject> sub = l.subList(Math.min(n, (p - 1) * size), Math.min(n, p * size));
        return obj("list", arr(sub.stream()), "paging", obj("count", sub.size(), "lineSize", size, "nextJumpPage", Math.min(p + 1, pages), "page", p, "pageBegin", 1,
                "pageEnd", pages, "pagingSize", 10, "preJumpPage", Math.max(1, p - 1), "topIndex", (p - 1) * size, "totalPage", pages, "totalRecords", n));
    }

    private static String now() { return UTC.format(Instant.now()); }

    /** "yyyy-MM-dd HH:mm:ss" UTC to epoch ms; -1 when not such a time */
    private static long ms(String utc) {
        try { return LocalDateTime.parse(utc, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toInstant(ZoneOffset.UTC).toEpochMilli(); } catch (Exception e) { return -1; }
    }
}
