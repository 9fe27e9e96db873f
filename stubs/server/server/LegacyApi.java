/*
 * Server stand-in, the older screens' API (api-legacy.md) under https://signup-api.example/: one
 * handler per endpoint family; every answer is computed from the "legacy" section of StandInServer's
 * state and the request. Errors: a non-2xx status with the body {"code":NNN,"message":"…"} exactly;
 * 401 without a valid "Authorization: Bearer" token on the protected endpoints.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import server.StandInServer.Err;
import server.StandInServer.Out;
import server.StandInServer.Req;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import static server.StandInServer.*;

final class LegacyApi {

    private static final String[] TEACH_EXP = {"no_exp", "exp_less_1", "exp_1_to_3", "exp_over_3"};
    private static final String[] QNA_TYPES = {"qna_complain", "qna_buy", "qna_practice", "qna_usage", "qna_etc", "qna_pay"};
    private static final String[] TEXT = {"name", "email", "gender", "address1", "address2", "address3", "address4", "wechat", "level", "level_type", "piano_brand",
            "piano_type", "piano_model", "school_name", "bank_name", "bank_branch", "bank_account_no", "bank_owner", "referential_etc", "password"};
    private static final String[] FLAGS = {"has_level", "has_piano", "school_high", "school_univ", "school_grad"};
    private static final long MINUTE = 60000;

    private final StandInServer srv;

    LegacyApi(StandInServer srv) { this.srv = srv; }

    private JsonObject db() { return srv.db.getAsJsonObject("legacy"); }

    private JsonArray t(String table) { return db().getAsJsonArray(table); }

    private JsonObject byId(String table, Object id) { return find(t(table), "id", String.valueOf(id)); }

    private static Err err(int status, int code, String message) { return new Err(status, code, message, null); }

    private static Out ok(JsonElement e) { return json(200, e); }

    /** Fills the users' defaults and the end and change times of reservations and free times. */
    void prepare(long now) {
        JsonObject d = db().getAsJsonObject("defaults").getAsJsonObject("users");
        for (JsonObject u : rows(t("users"))) d.entrySet().forEach(e -> { if (!u.has(e.getKey())) u.add(e.getKey(), e.getValue().deepCopy()); });
        for (JsonObject x : rows(t("reservations"))) put(x, "end_time_ts", l(x, "start_time_ts") + l(x, "duration") * MINUTE, "updated_at", now, "key", "room-" + s(x, "id"));
        for (JsonObject f : rows(t("freetimes"))) f.addProperty("end_time_ts", l(f, "start_time_ts") + l(f, "duration") * MINUTE);
        for (JsonObject st : rows(t("settings"))) st.addProperty("json", st.has("json") ? st.get("json").toString() : s(st, "value"));
    }

    Out handle(Req r) {
        try {
            long now = millis();
            // a booked lesson whose time has passed is finished
            rows(t("reservations")).stream().filter(x -> eq(x, "status", "ok") && l(x, "end_time_ts") < now).forEach(x -> put(x, "status", "done", "updated_at", now));
            return route(r, now);
        } catch (Err e) {
            return json(e.status, obj("code", e.code, "message", e.getMessage()));
        }
    }

    private Out route(Req r, long now) {
        String a = r.seg(0), b = r.seg(1), c = r.seg(2);
        switch (r.method + " " + a + "/" + b) {
            case "GET settings/":
                return ok(arr(Stream.of(r.p("keys", "").split(",")).map(k -> {
                    JsonObject st = find(t("settings"), "key", k);
                    return st == null ? obj("key", k, "value", "", "json", "") : st.deepCopy();
                })));
            case "POST oauth/token": {
                JsonObject u = rows(t("users")).stream().filter(x -> eq(x, "username", r.p("username")) && eq(x, "password", r.p("password")) && active(x))
                        .findFirst().orElseThrow(() -> err(400, 400, "用户名或密码错误"));
                return ok(tokens(u));
            }
            case "POST oauth/revoke": {
                String tk = r.p("token", r.header("Authorization").replaceFirst("^Bearer ", ""));
                rows(t("tokens")).stream().filter(k -> eq(k, "access", tk)).forEach(t("tokens")::remove);
                return ok(obj("status", "ok"));
            }
            case "POST sms/send": {
                String phone = r.p("phone", "");
                if (!phone.matches("1\\d{10}")) throw err(400, 400, "手机号格式不正确");
                // The challenge expires three minutes after it is made, and sms/verify, sign-up
                // and password reset all look it up by phone, secret and code.
                JsonObject ch = obj("phone", phone, "secret", token("s-"), "code", code6(), "expire_at", now + 3 * MINUTE, "verified", false);
                t("challenges").add(ch);
                // No SMS is sent here. The six-digit code is only printed to standard output and
                // kept in the challenges table, so a test must read it from the log or from that
                // state.
                System.out.println("server stand-in: SMS code for " + phone + ": " + s(ch, "code"));
                String sec = s(ch, "secret");
                return ok(obj("result", "ok", "secret", sec, "token", sec, "sms_token", sec, "phone", phone, "expire_at", iso(l(ch, "expire_at"))));
            }
            case "POST sms/verify": {
                JsonObject ch = challenge(r.p("phone"), r.p("secret"), r.p("code"), now);
                if (ch == null) return ok(obj("result", "fail"));
                ch.addProperty("verified", true);
                return ok(obj("result", "ok"));
            }
            case "POST users/": {
                JsonObject j = r.json == null ? new JsonObject() : r.json;
                if (challenge(s(j, "phone"), s(j, "secret"), s(j, "smstoken"), now) == null) throw err(400, 102, "验证码不正确");
                String rec = s(j, "recommender_username");
                if (!rec.isEmpty() && find(t("users"), "username", rec) == null) throw err(400, 103, "推荐人不存在");
                if (s(j, "username").isEmpty() || s(j, "password").isEmpty()) throw err(400, 400, "请输入用户名和密码");
                if (find(t("users"), "username", s(j, "username")) != null) throw err(409, 104, "该用户名已被使用");
                JsonObject u = obj("id", nextId(t("users"), "id"), "username", s(j, "username"), "role", "2".equals(s(j, "user_type")) ? "instructor" : "student",
                        "phone", s(j, "phone"), "created", now, "recommender_username", rec);
                db().getAsJsonObject("defaults").getAsJsonObject("users").entrySet().forEach(e -> { if (!u.has(e.getKey())) u.add(e.getKey(), e.getValue().deepCopy()); });
                apply(u, j);
                t("users").add(u);
                return ok(tokens(u));
            }
            case "GET users/check-username":
                if (find(t("users"), "username", r.p("username")) != null) throw err(409, 104, "该用户名已被使用");
                return ok(new JsonObject());
            case "GET users/check-email":
                if (!r.p("email", "").isEmpty() && find(t("users"), "email", r.p("email")) != null) throw err(409, 101, "该邮箱已被注册");
                return ok(new JsonObject());
            case "GET users/find-by-phone": {
                String phone = r.p("phone", ""), role = "2".equals(r.p("user_type", "2")) ? "instructor" : "student";
                if (rows(t("challenges")).stream().noneMatch(ch -> eq(ch, "phone", phone) && ch.get("verified").getAsBoolean() && l(ch, "expire_at") > now))
                    throw err(403, 403, "请先验证手机号");
                return ok(obj("users", arr(rows(t("users")).stream().filter(u -> eq(u, "phone", phone) && eq(u, "role", role) && active(u))
                        .map(u -> obj("username", s(u, "username"), "display_name", s(u, "name") + " (" + s(u, "username") + ")", "registered_date", iso(l(u, "created")))))));
            }
            case "POST users/reset-password": {
                if (challenge(r.p("phone"), r.p("secret"), r.p("code"), now) == null) throw err(400, 102, "验证码不正确");
                JsonObject u = find(t("users"), "username", r.p("username"));
                if (u == null || !eq(u, "phone", r.p("phone"))) throw err(400, 101, "用户名与手机号不匹配");
                if (r.p("password", "").length() < 6) throw err(400, 400, "密码至少6位");
                u.addProperty("password", r.p("password"));
                rows(t("tokens")).stream().filter(k -> eq(k, "user_id", s(u, "id"))).forEach(t("tokens")::remove);
                return new Out(204, "application/json", null);
            }
            default:
                return authed(r, me(r), a, b, c, now);
        }
    }

    private Out authed(Req r, JsonObject me, String a, String b, String c, long now) {
        String id = s(me, "id");
        switch (a) {
            case "notices":
                return ok(page(rows(t("notices")).stream().sorted(Comparator.comparingLong((JsonObject n) -> l(n, "date")).reversed())
                        .map(n -> put(n.deepCopy(), "image_url", s(n, "image"))), r));
            case "faqs":
                return ok(page(rows(t("faqs")).stream().filter(f -> r.p("type") == null || eq(f, "type", r.p("type"))).map(f -> pick(f, "id", "title", "content", "image_url")), r));
            case "me":
                switch (r.method + " " + b) {
                    case "GET ": return ok(teacher(me));
                    case "GET profile": return ok(userdata(me));
                    case "PUT profile": {
                        JsonObject j = r.json == null ? new JsonObject() : r.json;
                        String phone = s(j, "phone");
                        if (!phone.isEmpty() && !eq(me, "phone", phone)) {
                            JsonObject ch = challenge(phone, s(j, "secret"), s(j, "smstoken"), now);
                            if (ch == null || !ch.get("verified").getAsBoolean()) throw err(400, 400, "手机号验证失败");
                            me.addProperty("phone", phone);
                        }
                        apply(me, j);
                        return ok(teacher(me));
                    }
                    case "POST profile-image": {
                        byte[] f = r.file("img");
                        if (f == null) throw err(400, 400, "请选择图片");
                        String url = srv.store(f, r.host);
                        put(me, "profile_url", url, "thumb_url", url);
                        return ok(teacher(me));
                    }
                    case "POST unregister":
                        put(me, "active", false, "unregister_reason", r.p("reason", ""));
                        rows(t("tokens")).stream().filter(k -> eq(k, "user_id", id)).forEach(t("tokens")::remove);
                        rows(t("pushTokens")).stream().filter(k -> eq(k, "user_id", id)).forEach(t("pushTokens")::remove);
                        return ok(new JsonPrimitive("ok"));
                    default: break;
                }
                break;
            case "users": {
                JsonObject u = find(t("users"), "username", b);
                if (u == null || !active(u)) throw err(404, 404, "用户不存在");
                return ok(pick(u, "id", "username", "name", "role"));
            }
            case "students": {
                JsonObject u = byId("users", b);
                if (u == null || !eq(u, "role", "student")) throw err(404, 404, "学生不存在");
                return ok(put(userdata(u), "student", put(pick(u, "id", "name", "username", "number"), "practice_count",
                        rows(t("reservations")).stream().filter(x -> eq(x, "student_id", b) && eq(x, "status", "done")).count())));
            }
            case "push-tokens": {
                JsonObject pt = find(t("pushTokens"), "token", r.method.equals("DELETE") ? b : r.p("token"));
                if (r.method.equals("DELETE")) {
                    if (pt != null) t("pushTokens").remove(pt);
                } else {
                    if (pt == null) t("pushTokens").add(pt = obj("token", r.p("token", "")));
                    pt.addProperty("user_id", id);
                    for (String k : new String[]{"os", "os_version", "manufacturer", "model", "app_version", "app_name"}) if (r.p(k) != null) pt.addProperty(k, r.p(k));
                }
                return ok(new JsonArray());
            }
            case "reservations": return reservations(r, me, b, c, now);
            case "freetimes": return freetimes(r, me, b, now);
            case "calculations": {
                long from = lp(r, "start_ts"), to = lp(r, "end_ts");
                return ok(page(mine(me).filter(x -> eq(x, "status", "done") && (from < 0 || l(x, "start_time_ts") >= from) && (to < 0 || l(x, "start_time_ts") <= to)).map(x -> {
                    JsonObject p = byId("products", s(x, "product_id"));
                    return obj("id", x.get("id"), "pay_price", s(p, "fee"), "reservation", pick(x, "id", "start_time_ts", "status"), "product", pick(p, "id", "name"));
                }), r));
            }
            case "questions":
                if (r.method.equals("GET"))
                    return ok(page(rows(t("questions")).stream().filter(q -> eq(q, "user_id", id)).sorted(Comparator.comparingLong((JsonObject q) -> l(q, "time")).reversed())
                            .map(this::question), r));
                int type = r.pi("question_type", 4);
                byte[] img = r.file("img");
                JsonObject q = obj("id", nextId(t("questions"), "id"), "user_id", me.get("id"), "type", QNA_TYPES[type >= 0 && type < QNA_TYPES.length ? type : 4],
                        "title", r.p("title", ""), "content", r.p("content", ""), "etc", r.p("etc", ""), "answer", null, "status", "asked", "time", now,
                        "url", img == null ? null : srv.store(img, r.host), "reservation_id", r.p("reservationid"));
                for (String k : new String[]{"os", "osVersion", "model", "appVersion"}) q.addProperty(k, r.p(k, ""));
                t("questions").add(q);
                return ok(question(q));
            case "products":
                return ok(t("products").deepCopy());
            case "payments": {
                if (r.method.equals("GET")) {
                    JsonObject pay = byId("payments", b);
                    if (pay == null) throw err(404, 404, "订单不存在");
                    if (!eq(pay, "buyer_id", id)) throw err(403, 403, "不是您的订单");
                    return ok(payment(pay));
                }
                JsonObject p = byId("products", r.p("product_id"));
                if (p == null) throw err(404, 404, "商品不存在");
                JsonObject to = r.p("receiver_username", "").isEmpty() ? me : find(t("users"), "username", r.p("receiver_username"));
                if (to == null) throw err(404, 404, "用户不存在");
                int n = r.pi("quantity", 1);
                // No payment provider is called and order_str is only a random token. A payment
                // stays "issued" until the paid test hook marks it paid and creates the present
                // for the receiver.
                JsonObject pay = obj("id", nextId(t("payments"), "id"), "status", "issued", "time", now, "price", money(Double.parseDouble(s(p, "price")) * n),
                        "payment_type", r.p("payment_type", "0"), "product", pick(p, "id", "name"), "pay_info", obj("order_str", token("order-")),
                        "buyer_id", me.get("id"), "receiver_id", to.get("id"), "quantity", n);
                t("payments").add(pay);
                return ok(payment(pay));
            }
            case "presents": {
                String key = b.equals("sent") ? "from_id" : "to_id";
                return ok(page(rows(t("presents")).stream().filter(p -> eq(p, key, id)).sorted(Comparator.comparingLong((JsonObject p) -> l(p, "date")).reversed()).map(p -> {
                    JsonObject from = byId("users", s(p, "from_id")), to = byId("users", s(p, "to_id"));
                    return put(pick(p, "id", "date", "product_name", "price"), "from_username", s(from, "username"), "from_name", s(from, "name"),
                            "to_username", s(to, "username"), "to_name", s(to, "name"));
                }), r));
            }
            default: break;
        }
        throw err(404, 404, "接口不存在");
    }

    // ---- reservations and evaluations ----

    private Stream<JsonObject> mine(JsonObject me) { return rows(t("reservations")).stream().filter(x -> eq(x, "teacher_id", s(me, "id"))); }

    private JsonObject own(JsonObject me, String id) {
        JsonObject x = byId("reservations", id);
        if (x == null) throw err(404, 404, "预约不存在");
        if (!eq(x, "teacher_id", s(me, "id"))) throw err(403, 403, "不是您的预约");
        return x;
    }

    private Out reservations(Req r, JsonObject me, String b, String c, long now) {
        if (b.isEmpty()) {
            int year = r.pi("year", 0), month = r.pi("month", 0);
            long after = lp(r, "updated_after"), from = lp(r, "start_ts"), to = lp(r, "end_ts");
            String student = r.p("student_id");
            Comparator<JsonObject> order = Comparator.comparingLong(x -> l(x, "start_time_ts"));
            return ok(page(mine(me).filter(x -> {
                LocalDate d = Instant.ofEpochMilli(l(x, "start_time_ts")).atZone(ZONE).toLocalDate();
                long st = l(x, "start_time_ts");
                return (year == 0 || d.getYear() == year) && (month == 0 || d.getMonthValue() == month) && (after < 0 || l(x, "updated_at") > after)
                        && (from < 0 || st >= from) && (to < 0 || st <= to) && (student == null || eq(x, "student_id", student));
            }).sorted("desc".equals(r.p("order")) ? order.reversed() : order).map(this::resv), r));
        }
        if (c.equals("evaluation") && r.method.equals("GET") && byId("reservations", b) == null)
            return ok(obj("id", Long.parseLong(b), "status", "canceled", "code", 0, "data", null, "evaluation", null));
        JsonObject x = own(me, b);
        switch (r.method + " " + c) {
            case "GET ": return ok(resv(x));
            case "POST cancel":
                if (!eq(x, "status", "ok")) throw err(409, 409, "该预约不能取消");
                if (l(x, "start_time_ts") - now < 180 * MINUTE) throw err(400, 306, "上课前3小时内不能取消");
                put(x, "status", "canceled", "cancel_reason", r.p("reason", ""), "freetime_id", null, "updated_at", now);
                return ok(evaluation(x));
            case "GET evaluation": return ok(evaluation(x));
            case "POST evaluation": {
                if (eq(x, "status", "canceled")) throw err(409, 409, "已取消的课程不能评价");
                if (x.has("evaluation") && !x.get("evaluation").isJsonNull()) throw err(409, 409, "该课程已评价");
                JsonArray scores = arr(Stream.of(r.p("scores", "").trim().split("\\s+")).filter(v -> !v.isEmpty()).map(v -> new JsonPrimitive(Double.parseDouble(v))));
                double avg = r.p("avg") != null ? Double.parseDouble(r.p("avg")) : scores.asList().stream().mapToDouble(JsonElement::getAsDouble).average().orElse(0);
                long eid = rows(t("reservations")).stream().filter(v -> v.has("evaluation") && v.get("evaluation").isJsonObject())
                        .mapToLong(v -> l(v.getAsJsonObject("evaluation"), "id")).max().orElse(0) + 1;
                put(x, "evaluation", obj("id", eid, "avg", avg, "scores", scores, "selected_items", r.p("selected_items", ""), "comment", r.p("comment", "")), "updated_at", now);
                return ok(obj("result", "ok", "evaluation_id", eid));
            }
            default: throw err(404, 404, "接口不存在");
        }
    }

    private JsonObject score(JsonObject sc) {
        JsonArray urls = arr(IntStream.rangeClosed(1, (int) l(sc, "pages")).mapToObj(i -> obj("url", "https://signup-api.example/files/score-" + s(sc, "id") + "-" + i + ".png")));
        return put(pick(sc, "id", "name"), "textbook_name", s(sc, "name"), "url_count", urls.size(), "urls", urls, "image_count", urls.size(), "image_urls", urls.deepCopy());
    }

    /** Reservation JSON (§4): linked objects always present, evaluation null until posted, schedule = the free-time slot */
    private JsonObject resv(JsonObject x) {
        JsonObject te = pick(byId("users", s(x, "teacher_id")), "id", "name", "username"), sc = score(byId("scores", s(x, "score_id"))), ft = byId("freetimes", s(x, "freetime_id"));
        return put(pick(x, "id", "start_time_ts", "end_time_ts", "duration", "status", "key", "updated_at"), "teacher", te, "instructor", te.deepCopy(),
                "student", pick(byId("users", s(x, "student_id")), "id", "name", "username", "number"), "score", sc, "reservation_score", sc.deepCopy(), "textbook", sc.deepCopy(),
                "product", pick(byId("products", s(x, "product_id")), "id", "name"), "evaluation", x.has("evaluation") ? x.get("evaluation").deepCopy() : null,
                "schedule", ft == null ? null : pick(ft, "id", "start_time_ts", "end_time_ts"), "practice_info", obj(), "class_info", obj(), "primary_link", obj(), "secondary_link", obj());
    }

    /** EvaluationResponse: the reservation, code, the score pages as data (null when cancelled) */
    private JsonObject evaluation(JsonObject x) {
        JsonObject v = resv(x);
        JsonArray urls = v.getAsJsonObject("score").getAsJsonArray("urls");
        return put(v, "code", 0, "data", eq(x, "status", "canceled") ? null : obj("count", String.valueOf(urls.size()), "urls", urls.deepCopy()));
    }

    // ---- free times ----

    private JsonObject booking(JsonObject f) {
        return rows(t("reservations")).stream().filter(x -> eq(x, "freetime_id", s(f, "id")) && !eq(x, "status", "canceled")).findFirst().orElse(null);
    }

    private JsonObject freetime(JsonObject f) {
        JsonObject x = booking(f);
        return put(pick(f, "id", "start_time_ts", "end_time_ts", "duration"), "status", x == null ? "open" : "reserved", "reservation_id", x == null ? null : x.get("id"));
    }

    /** whether [from, to) overlaps one of the teacher's slots (except one) or booked lessons */
    private boolean overlaps(JsonObject me, long from, long to, JsonObject except) {
        return Stream.concat(rows(t("freetimes")).stream().filter(f -> f != except && eq(f, "teacher_id", s(me, "id"))), mine(me).filter(x -> eq(x, "status", "ok")))
                .anyMatch(o -> from < l(o, "end_time_ts") && l(o, "start_time_ts") < to);
    }

    private Out freetimes(Req r, JsonObject me, String b, long now) {
        if (r.method.equals("GET")) {
            long after = lp(r, "end_after");
            Comparator<JsonObject> order = Comparator.comparingLong(f -> l(f, "start_time_ts"));
            return ok(page(rows(t("freetimes")).stream().filter(f -> eq(f, "teacher_id", s(me, "id")) && (after < 0 || l(f, "end_time_ts") > after))
                    .sorted("desc".equals(r.p("order")) ? order.reversed() : order).map(this::freetime), r));
        }
        if (!eq(me, "role", "instructor")) throw err(400, 304, "请重新登录");
        if (r.method.equals("POST")) {
            long dur = r.pi("duration", 0) * MINUTE;
            List<Long> starts = Stream.of(r.p("start_times", "").split(",")).filter(v -> !v.isBlank()).map(v -> Long.parseLong(v.trim())).collect(Collectors.toList());
            if (dur <= 0 || starts.isEmpty()) throw err(400, 400, "请选择时间");
            for (int i = 0; i < starts.size(); i++) {
                long st = starts.get(i);
                if (st < now) throw err(400, 306, "只能登记现在以后的时间");
                if (overlaps(me, st, st + dur, null) || starts.subList(0, i).stream().anyMatch(o -> st < o + dur && o < st + dur)) throw err(409, 305, "与已有的时间重叠");
            }
            JsonArray made = new JsonArray();
            for (long st : starts) {
                JsonObject f = obj("id", nextId(t("freetimes"), "id"), "teacher_id", me.get("id"), "start_time_ts", st, "end_time_ts", st + dur, "duration", dur / MINUTE);
                t("freetimes").add(f);
                made.add(freetime(f));
            }
            return ok(made);
        }
        JsonObject f = byId("freetimes", b);
        if (f == null) throw err(404, 404, "时间不存在");
        if (!eq(f, "teacher_id", s(me, "id"))) throw err(403, 403, "不是您的时间");
        if (booking(f) != null) throw err(400, 306, "该时间已被预约");
        if (r.method.equals("DELETE")) {
            t("freetimes").remove(f);
            return ok(new JsonObject());
        }
        long st = lp(r, "start_time"), dur = r.pi("duration", (int) l(f, "duration")) * MINUTE;
        if (st < now) throw err(400, 306, "只能设置现在以后的时间");
        if (overlaps(me, st, st + dur, f)) throw err(409, 305, "与已有的时间重叠");
        put(f, "start_time_ts", st, "end_time_ts", st + dur, "duration", dur / MINUTE);
        return ok(freetime(f));
    }

    // ---- accounts ----

    private static boolean active(JsonObject u) { return u.get("active").getAsBoolean(); }

    private JsonObject me(Req r) {
        String h = r.header("Authorization");
        JsonObject tk = h.startsWith("Bearer ") ? find(t("tokens"), "access", h.substring(7)) : null, u = tk == null ? null : byId("users", s(tk, "user_id"));
        if (u == null || !active(u)) throw err(401, 401, "请重新登录");
        return u;
    }

    private JsonObject tokens(JsonObject u) {
        String access = token("la-"), refresh = token("lr-");
        t("tokens").add(obj("access", access, "refresh", refresh, "user_id", u.get("id")));
        // The reported expires_in is a fixed 86400, but stored tokens carry no expiry and me()
        // never checks one. A token stops working only when it is revoked, the user unregisters or
        // the password is reset.
        return obj("access_token", access, "refresh_token", refresh, "token_type", "Bearer", "expires_in", 86400, "status", "ok",
                "token", obj("access_token", access, "refresh_token", refresh));
    }

    /** the live SMS challenge for this phone, secret and code */
    private JsonObject challenge(String phone, String secret, String code, long now) {
        return rows(t("challenges")).stream().filter(ch -> eq(ch, "phone", phone) && eq(ch, "secret", secret) && eq(ch, "code", code) && l(ch, "expire_at") > now)
                .findFirst().orElse(null);
    }

    /** Applies a Userdata body (§4) to a stored user: null/absent fields stay, request encodings become stored ones. */
    private void apply(JsonObject u, JsonObject j) {
        String email = s(j, "email");
        if (!email.isEmpty() && rows(t("users")).stream().anyMatch(o -> o != u && eq(o, "email", email))) throw err(409, 101, "该邮箱已被注册");
        for (String k : TEXT) if (has(j, k)) u.addProperty(k, s(j, k));
        for (String k : FLAGS) if (has(j, k)) u.addProperty(k, Boolean.parseBoolean(s(j, k)));
        if (has(j, "birthday")) {
            try { u.addProperty("birthday", LocalDate.parse(s(j, "birthday"), DateTimeFormatter.ofPattern("y-M-d")).toString()); } catch (Exception e) { u.addProperty("birthday", s(j, "birthday")); }
        }
        if (has(j, "teach_exp")) u.addProperty("teach_exp", s(j, "teach_exp").matches("[0-3]") ? TEACH_EXP[Integer.parseInt(s(j, "teach_exp"))] : s(j, "teach_exp"));
        if (has(j, "referential_type")) u.addProperty("referential_type", (int) l(j, "referential_type"));
        if (has(j, "piano_exp")) u.addProperty("piano_exp", (int) l(j, "piano_exp"));
    }

    private static boolean has(JsonObject j, String k) { return j.has(k) && !j.get(k).isJsonNull(); }

    /** Teacher (GET /me): detail, profile image, own reservations and free times */
    private JsonObject teacher(JsonObject u) {
        JsonObject detail = pick(u, "has_piano", "piano_brand", "piano_type", "piano_model", "has_level", "level_type", "level", "bank_name", "bank_branch", "bank_account_no",
                "bank_owner", "school_high", "school_univ", "school_grad", "school_name", "teach_exp", "referential_type", "referential_etc");
        if (!s(u, "bank_name").contains("-")) detail.addProperty("bank_name", s(u, "bank_name") + "-" + s(u, "bank_branch"));
        return put(pick(u, "id", "username", "name", "email", "phone", "gender", "address1", "address2", "address3", "address4", "wechat"), "user_type", s(u, "role"),
                "profile_image", obj("url", s(u, "profile_url"), "thumbnail_url", s(u, "thumb_url")), "detail", detail,
                "reservations", arr(mine(u).sorted(Comparator.comparingLong(x -> l(x, "start_time_ts"))).map(this::resv)),
                "availabilities", arr(rows(t("freetimes")).stream().filter(f -> eq(f, "teacher_id", s(u, "id"))).map(this::freetime)));
    }

    /** Userdata (GET /me/profile, /students/{id}): flat, school flags and referential type as text, profile_image a URL */
    private static JsonObject userdata(JsonObject u) {
        return put(pick(u, "id", "username", "name", "email", "phone", "gender", "birthday", "address1", "address2", "address3", "address4", "wechat", "level", "level_type",
                        "has_level", "has_piano", "piano_brand", "piano_model", "piano_type", "piano_exp", "school_name", "teach_exp", "bank_name", "bank_owner", "bank_account_no",
                        "bank_branch", "referential_etc", "recommender_username"),
                "user_type", s(u, "role"), "referential_type", s(u, "referential_type"), "school_high", s(u, "school_high"), "school_univ", s(u, "school_univ"),
                "school_grad", s(u, "school_grad"), "profile_image", s(u, "profile_url"), "img_url", obj("url", s(u, "profile_url")));
    }

    private JsonObject question(JsonObject q) {
        JsonObject x = byId("reservations", s(q, "reservation_id"));
        return put(pick(q, "id", "type", "title", "content", "answer", "status", "time", "url"), "reservation", x == null ? null : evaluation(x));
    }

    private static JsonObject payment(JsonObject pay) { return pick(pay, "id", "status", "time", "price", "payment_type", "product", "pay_info"); }

    /** test hook (StandInServer.setPaid): the payment is paid and the receiver gets the present */
    void paid(int paymentId) {
        JsonObject pay = byId("payments", paymentId);
        if (pay == null || eq(pay, "status", "paid")) return;
        pay.addProperty("status", "paid");
        t("presents").add(obj("id", nextId(t("presents"), "id"), "date", millis(), "product_name", s(pay.getAsJsonObject("product"), "name"),
                "price", s(pay, "price"), "from_id", pay.get("buyer_id"), "to_id", pay.get("receiver_id")));
    }

    // ---- helpers ----

    private static JsonArray page(Stream<JsonObject> l, Req r) {
        int per = Math.max(1, r.pi("per_page", 20)), p = Math.max(1, r.pi("page", 1));
        return arr(l.skip((long) (p - 1) * per).limit(per));
    }

    private static long lp(Req r, String k) {
        try { return Long.parseLong(r.p(k)); } catch (Exception e) { return -1; }
    }

    private static String iso(long ms) { return Instant.ofEpochMilli(ms).truncatedTo(ChronoUnit.SECONDS).toString(); }
}
