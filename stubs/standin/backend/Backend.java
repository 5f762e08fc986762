// Stand-in for the app's backend (https://api.service.example): its state in memory (users, tokens,
// SMS codes, points, check-ins, appointments) and its endpoints. Every answer is computed from the
// request, that state and the catalogue, inside the envelope the app reads
// {error_code, error_message, token, common_header, response_param}.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Backend {
    static final String BASE = "https://api.service.example";
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long CODE_MILLIS = 10 * 60 * 1000;
    private static final int PAGE = 10;
    private static final String[] USER_KEYS = {"user_id", "mobile", "nickname", "name", "avatar", "birthday",
            "lunar_birthday", "sex", "province", "city", "push_token", "wechat_openid", "wechat_unionid",
            "wechat_access_token", "wechat_refresh_token", "weibo_uid", "weibo_access_token", "weibo_refresh_token",
            "QQ_uid", "QQ_openid", "QQ_unionId", "QQ_access_token", "created_at", "updated_at", "rank", "score"};

    /** An endpoint: answers response_param (a JSONObject, JSONArray or String) or throws Refusal. */
    interface Endpoint {
        Object answer(Call call);
    }

    /** A business error: error_code and its message, answered with HTTP 200. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Call {
        final String method;
        final String path;
        final Map<String, String> query;
        final JSONObject body;
        Map<String, byte[]> parts;
        String token;
        User user;
        String answerToken;

        Call(String method, String path, Map<String, String> query, JSONObject body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** A query or body field, trimmed; "" when absent. */
        String param(String key) {
            String value = query.get(key);
            if (value == null) {
                value = body.getString(key);
            }
            return value == null ? "" : value.trim();
        }
    }

    static final class User {
        final JSONObject profile = new JSONObject(true);
        int score;
        final List<JSONObject> credits = new ArrayList<>();
        final List<JSONObject> appointments = new ArrayList<>();
        final Set<LocalDate> checkins = new HashSet<>();

        String get(String key) {
            return profile.getString(key);
        }

        void set(String key, String value) {
            profile.put(key, value);
            profile.put("updated_at", now());
        }

        JSONObject view() {
            JSONObject view = profile.clone();
            view.put("score", String.valueOf(score));
            view.put("rank", String.valueOf(1 + score / 200));
            return view;
        }
    }

    private static final class Route {
        final boolean forUser;
        final Endpoint endpoint;

        Route(boolean forUser, Endpoint endpoint) {
            this.forUser = forUser;
            this.endpoint = endpoint;
        }
    }

    final Catalogue catalogue;
    final QiniuUpload qiniu;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private JSONObject appVersion;
    private int nextUserId = 10001;
    private int nextAppointmentId = 1;

    Backend(Catalogue catalogue) {
        this.catalogue = catalogue;
        this.qiniu = new QiniuUpload(random);
        this.appVersion = catalogue.appVersion();
        route("POST", "/laravel-sms/verify-code", false, this::verifyCode);
        route("POST", "/api/auth/smsLogin", false, this::smsLogin);
        route("POST", "/api/auth/qqlogin", false, c -> socialLogin(c, "QQ_uid", "QQ_uid", "QQ_openid", "openId",
                "QQ_access_token", "access_token", null, null, "name"));
        route("POST", "/api/auth/wechatlogin", false, c -> socialLogin(c, "wechat_unionid", "unionId", "wechat_openid", "openId",
                "wechat_access_token", "access_token", "wechat_refresh_token", "refresh_token", "nickname"));
        route("POST", "/api/auth/weibologin", false, c -> socialLogin(c, "weibo_uid", "weibo_uid", null, null,
                "weibo_access_token", "weibo_access_token", "weibo_refresh_token", "weibo_refresh_token", "name"));
        route("POST", "/api/mobileBind", true, this::mobileBind);
        route("POST", "/api/auth/logout", true, this::logout);
        route("POST", "/api/homepage", false, this::homepage);
        route("POST", "/api/auth/paipan", false, Fortune::paipan);
        route("POST", "/api/auth/meiriyuncheng", false, Fortune::meiriyuncheng);
        route("POST", "/api/checkin", true, this::checkin);
        route("POST", "/api/share", true, this::share);
        route("GET", "/api/serviceAll", false, this::serviceAll);
        route("GET", "/api/serviceCategory", false, this::serviceCategory);
        route("GET", "/api/serviceDetail", false, this::serviceDetail);
        route("GET", "/api/itemsearch", false, this::itemSearch);
        route("POST", "/api/appointment", true, this::appointment);
        route("GET", "/api/articleClassList", false, this::articleClassList);
        route("GET", "/api/articleList", false, this::articleList);
        route("POST", "/api/userInfo", true, this::userInfo);
        route("POST", "/api/editUserInfo", true, this::editUserInfo);
        route("GET", "/api/qiniu/uploadtoken", true, c -> obj("token", qiniu.token()));
        route("POST", "/api/avatar", true, this::avatar);
        route("POST", "/api/qiniu/uploadImageFromAdmin", true, this::uploadImages);
        route("POST", "/api/userEventList", true,
                c -> page(c, c.user.appointments, "event_list", "-1"));
        route("POST", "/api/userCreditHistory", true,
                c -> page(c, c.user.credits, "credit_history", "-1"));
        route("GET", "/api/getCommodityList", false,
                c -> page(c, catalogue.list("commodities"), "commodiy_list", "-1"));
        route("POST", "/api/commodityExchange", true, this::commodityExchange);
    }

    /** Adds an endpoint; forUser ones need a known "Authorization: Bearer <token>" or get HTTP 401. */
    void route(String method, String path, boolean forUser, Endpoint endpoint) {
        routes.put(method + " " + path, new Route(forUser, endpoint));
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] raw = Catalogue.readAll(exchange.getRequestBody());
            if (method.equals("GET")) {
                Object[] asset = Assets.get(catalogue, qiniu, path);
                if (asset != null) {
                    send(exchange, 200, (String) asset[0], (byte[]) asset[1]);
                    return;
                }
            }
            Route route = routes.get(method + " " + path);
            if (route == null) {
                boolean otherMethod = routes.containsKey("GET " + path) || routes.containsKey("POST " + path);
                sendJson(exchange, otherMethod ? 405 : 404, obj("show", otherMethod ? "请求方式不支持" : "接口不存在"));
                return;
            }
            JSONObject envelope;
            synchronized (this) {
                Call call = new Call(method, path, query(exchange.getRequestURI().getRawQuery()), new JSONObject());
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization != null && authorization.startsWith("Bearer ")) {
                    call.token = authorization.substring(7).trim();
                    call.user = tokens.get(call.token);
                }
                if (route.forUser && call.user == null) {
                    sendJson(exchange, 401, obj("error_code", "401", "error_message", "登陆过期"));
                    return;
                }
                try {
                    call.parts = QiniuUpload.multipart(exchange.getRequestHeaders().getFirst("Content-Type"), raw);
                    if (call.parts == null) {
                        parseBody(call, raw);
                    }
                    envelope = envelope(call, "0000", "", route.endpoint.answer(call));
                } catch (Refusal refusal) {
                    envelope = envelope(call, refusal.code, refusal.getMessage(), null);
                }
            }
            sendJson(exchange, 200, envelope);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, obj("show", "服务器错误"));
        } finally {
            exchange.close();
        }
    }

    private static void parseBody(Call call, byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        try {
            if (!text.isEmpty()) {
                call.body.putAll(JSON.parseObject(text));
            }
        } catch (RuntimeException e) {
            throw new Refusal("1000", "请求格式错误");
        }
    }

    private JSONObject envelope(Call call, String code, String message, Object param) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("error_code", code);
        envelope.put("error_message", message);
        envelope.put("token", call.answerToken != null ? call.answerToken : call.user != null ? call.token : "");
        envelope.put("common_header", appVersion.clone());
        if (param != null) {
            envelope.put("response_param", param);
        }
        return envelope;
    }

    static void sendJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    static String now() {
        return LocalDateTime.now(ZONE).format(TIME);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** One page of items from data_offset (count a page, 10 unless sent); last_data_id the next offset or end. */
    private static JSONObject page(Call call, List<JSONObject> items, String listKey, String end) {
        int offset = Math.max(0, number(call.param("data_offset"), 0));
        int count = number(call.param("count"), PAGE);
        if (count <= 0) {
            count = PAGE;
        }
        int to = Math.min(items.size(), offset + count);
        JSONArray list = new JSONArray();
        for (int i = offset; i < to; i++) {
            list.add(items.get(i));
        }
        return obj("last_data_id", to < items.size() ? String.valueOf(to) : end, listKey, list);
    }

    // ---------------------------------------------------------------- users, tokens, codes

    User userByMobile(String mobile) {
        for (User user : users) {
            if (mobile.equals(user.get("mobile"))) {
                return user;
            }
        }
        return null;
    }

    User newUser() {
        User user = new User();
        for (String key : USER_KEYS) {
            user.profile.put(key, "");
        }
        user.profile.put("user_id", String.valueOf(nextUserId++));
        user.profile.put("created_at", now());
        user.profile.put("updated_at", now());
        users.add(user);
        return user;
    }

    String issueToken(User user) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), user);
        return token.toString();
    }

    void expireSessions() {
        tokens.clear();
    }

    String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    void setAppVersion(String forceUpdate, String link, String version) {
        appVersion = obj("force_update_android", forceUpdate, "link_android", link, "app_version_android", version);
    }

    List<User> users() {
        return users;
    }

    private static void checkMobile(String mobile) {
        if (mobile.isEmpty()) {
            throw new Refusal("1002", "请输入手机号");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new Refusal("1002", "手机号格式不正确");
        }
    }

    private void checkCode(String mobile, String code) {
        String[] sent = codes.get(mobile);
        if (code.isEmpty()) {
            throw new Refusal("1001", "请输入验证码");
        }
        if (sent == null || !sent[0].equals(code)) {
            throw new Refusal("1001", "验证码错误");
        }
        codes.remove(mobile);
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_MILLIS) {
            throw new Refusal("1001", "验证码已过期，请重新获取");
        }
    }

    private JSONObject loggedIn(Call call, User user) {
        String token = issueToken(user);
        call.answerToken = token;
        return obj("token", token, "has_mobile", user.get("mobile").isEmpty() ? "0" : "1", "userId", user.get("user_id"));
    }

    private void credit(User user, String operate, int points) {
        user.score += points;
        user.credits.add(0, obj("operate", operate, "score", (points > 0 ? "+" : "") + points, "created_at", now()));
    }

    // ---------------------------------------------------------------- login

    private Object verifyCode(Call call) {
        String mobile = call.param("mobile");
        checkMobile(mobile);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastCodes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return obj("message", "验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7));
    }

    private Object smsLogin(Call call) {
        String mobile = call.param("mobile");
        checkMobile(mobile);
        checkCode(mobile, call.param("verifyCode"));
        User user = userByMobile(mobile);
        if (user == null) {
            user = newUser();
            user.set("mobile", mobile);
        }
        if (!call.param("installation_id").isEmpty()) {
            user.set("push_token", call.param("installation_id"));
        }
        return loggedIn(call, user);
    }

    /**
     * Finds the user by the platform's id (idKey from idParam, else otherIdKey from otherIdParam)
     * or makes one from the profile sent; keeps the platform's tokens.
     */
    private Object socialLogin(Call call, String idKey, String idParam, String otherIdKey, String otherIdParam,
                               String accessKey, String accessParam, String refreshKey, String refreshParam,
                               String nameParam) {
        String id = call.param(idParam);
        String otherId = otherIdParam == null ? "" : call.param(otherIdParam);
        if (id.isEmpty() && otherId.isEmpty()) {
            throw new Refusal("1004", "登录失败，未取得第三方账号信息");
        }
        User user = null;
        for (User candidate : users) {
            if ((!id.isEmpty() && id.equals(candidate.get(idKey)))
                    || (!otherId.isEmpty() && otherId.equals(candidate.get(otherIdKey)))) {
                user = candidate;
                break;
            }
        }
        if (user == null) {
            user = newUser();
            user.set("name", call.param(nameParam));
            user.set("nickname", call.param(nameParam));
            user.set("avatar", call.param("avatar"));
            user.set("sex", call.param("sex"));
        }
        if (!id.isEmpty()) {
            user.set(idKey, id);
        }
        if (!otherId.isEmpty()) {
            user.set(otherIdKey, otherId);
        }
        if (!call.param(accessParam).isEmpty()) {
            user.set(accessKey, call.param(accessParam));
        }
        if (refreshKey != null && !call.param(refreshParam).isEmpty()) {
            user.set(refreshKey, call.param(refreshParam));
        }
        if (!call.param("installation_id").isEmpty()) {
            user.set("push_token", call.param("installation_id"));
        }
        return loggedIn(call, user);
    }

    private Object mobileBind(Call call) {
        String mobile = call.param("mobile");
        checkMobile(mobile);
        checkCode(mobile, call.param("verifyCode"));
        User owner = userByMobile(mobile);
        if (owner != null && owner != call.user) {
            throw new Refusal("1003", "该手机号已绑定其他账号");
        }
        call.user.set("mobile", mobile);
        return obj("mobile", mobile, "has_mobile", "1");
    }

    /** Ends the session: the token sent no longer acts for its user. */
    private Object logout(Call call) {
        tokens.remove(call.token);
        call.answerToken = "";
        return new JSONObject();
    }

    // ---------------------------------------------------------------- home, check-in, share

    private Object homepage(Call call) {
        JSONArray banners = new JSONArray();
        for (JSONObject banner : catalogue.list("banners")) {
            banners.add(obj("title", banner.getString("title"), "image_url", banner.getJSONArray("image_url"),
                    "content_url", banner.getString("content_url"), "page_code", banner.getString("page_code")));
        }
        JSONArray groups = new JSONArray();
        for (JSONObject articleClass : catalogue.list("article_classes")) {
            JSONArray summaries = new JSONArray();
            for (JSONObject article : catalogue.articles(articleClass.getString("id"))) {
                if (summaries.size() == 3) {
                    break;
                }
                summaries.add(obj("id", article.getString("id"), "title", article.getString("title"),
                        "image_url", article.getJSONArray("image_url"), "content_url", article.getString("content_url"),
                        "is_video", article.getString("is_video")));
            }
            if (!summaries.isEmpty()) {
                groups.add(obj("classname", articleClass.getString("class"), "article_list", summaries));
            }
        }
        return obj("monthlyFortune", catalogue.data.getString("monthlyFortune"),
                "master_introduce", catalogue.data.getString("master_introduce"), "banner", banners, "content", groups);
    }

    private Object checkin(Call call) {
        LocalDate today = LocalDate.now(ZONE);
        if (!call.user.checkins.add(today)) {
            return obj("message", "今天已经签到过了，明天再来吧");
        }
        credit(call.user, "每日签到", catalogue.reward("checkin"));
        return obj("message", "签到成功");
    }

    private Object share(Call call) {
        int points = catalogue.reward("share");
        credit(call.user, "分享", points);
        return "分享成功，获得" + points + "积分";
    }

    // ---------------------------------------------------------------- services and booking

    private static JSONObject serviceItem(JSONObject[] found) {
        JSONObject service = found[2];
        return obj("id", service.getString("id"), "title", service.getString("title"),
                "service_items", service.getString("service_items"), "price", service.getString("price"),
                "category", found[1].getString("name"), "class", found[0].getString("name"),
                "service_time", service.getString("service_time"));
    }

    private Object serviceAll(Call call) {
        JSONArray classes = new JSONArray();
        for (JSONObject serviceClass : catalogue.list("service_classes")) {
            JSONArray categories = new JSONArray();
            for (Object c : serviceClass.getJSONArray("categories")) {
                JSONObject category = (JSONObject) c;
                categories.add(obj("service_category_id", category.getString("id"),
                        "service_category_name", category.getString("name")));
            }
            classes.add(obj("id", serviceClass.getString("id"), "service_class_name", serviceClass.getString("name"),
                    "service_category", categories));
        }
        return classes;
    }

    private Object serviceCategory(Call call) {
        JSONObject[] found = catalogue.category(call.param("category_id"));
        if (found == null) {
            throw new Refusal("1005", "服务分类不存在");
        }
        JSONArray items = new JSONArray();
        for (Object service : found[1].getJSONArray("services")) {
            items.add(serviceItem(new JSONObject[]{found[0], found[1], (JSONObject) service}));
        }
        return obj("service_category", items);
    }

    private Object serviceDetail(Call call) {
        JSONObject[] found = catalogue.service(call.param("service_id"));
        if (found == null) {
            throw new Refusal("1005", "服务不存在");
        }
        JSONObject service = found[2];
        return obj("service_detail", obj("id", service.getString("id"), "category", found[1].getString("name"),
                "class", found[0].getString("name"), "image_url", service.getString("image_url"),
                "title", service.getString("title"), "service_items", service.getString("service_items"),
                "price", service.getString("price"), "updated_at", service.getString("updated_at"),
                "category_Introduction", found[1].getString("introduction")));
    }

    private Object itemSearch(Call call) {
        String key = call.param("item_key").toLowerCase();
        JSONArray items = new JSONArray();
        if (!key.isEmpty()) {
            for (JSONObject[] found : catalogue.services()) {
                if (found[2].getString("title").toLowerCase().contains(key)
                        || found[2].getString("service_items").toLowerCase().contains(key)) {
                    items.add(serviceItem(found));
                }
            }
        }
        return obj("service_category", items);
    }

    private Object appointment(Call call) {
        JSONObject[] found = catalogue.service(call.param("service_id"));
        if (found == null) {
            throw new Refusal("1005", "服务不存在");
        }
        String start = call.param("start_time");
        String end = call.param("end_time");
        String place = call.param("place");
        if (start.isEmpty() || end.isEmpty() || place.isEmpty()) {
            throw new Refusal("1006", "请填写完整的预约信息");
        }
        String title = found[2].getString("title");
        call.user.appointments.add(0, obj("id", String.valueOf(nextAppointmentId++), "title", title, "status", "0",
                "start", start, "end", end, "allDay", "0", "place", place, "service_id", found[2].getString("id"),
                "created_at", now()));
        return obj("alert", "您已预约「" + title + "」，我们会尽快为您安排档期");
    }

    // ---------------------------------------------------------------- articles

    private static JSONObject article(JSONObject article, int index) {
        return obj("id", article.getString("id"), "title", article.getString("title"),
                "content", article.getString("content"), "updated_at", article.getString("updated_at"),
                "index", String.valueOf(index), "content_url", article.getString("content_url"),
                "is_video", article.getString("is_video"), "image_url", article.getJSONArray("image_url"));
    }

    private Object articleClassList(Call call) {
        List<JSONObject> classes = catalogue.list("article_classes");
        JSONArray classList = new JSONArray();
        for (JSONObject articleClass : classes) {
            classList.add(obj("id", articleClass.getString("id"), "class", articleClass.getString("class")));
        }
        JSONArray first = new JSONArray();
        if (!classes.isEmpty()) {
            List<JSONObject> articles = catalogue.articles(classes.get(0).getString("id"));
            for (int i = 0; i < Math.min(PAGE, articles.size()); i++) {
                first.add(article(articles.get(i), i + 1));
            }
        }
        return obj("article_class_list", classList, "first_article_list", first);
    }

    private Object articleList(Call call) {
        String articleClass = call.param("article_class");
        List<JSONObject> articles = catalogue.articles(articleClass);
        List<JSONObject> views = new ArrayList<>();
        for (int i = 0; i < articles.size(); i++) {
            views.add(article(articles.get(i), i + 1));
        }
        JSONObject page = page(call, views, "article_list", "0");
        page.put("article_class", articleClass);
        return page;
    }

    // ---------------------------------------------------------------- mine

    private Object userInfo(Call call) {
        int undealt = 0;
        for (JSONObject appointment : call.user.appointments) {
            if ("0".equals(appointment.getString("status"))) {
                undealt++;
            }
        }
        return obj("event_total", String.valueOf(call.user.appointments.size()),
                "event_undeal_count", String.valueOf(undealt), "user", call.user.view());
    }

    private Object editUserInfo(Call call) {
        String key = call.param("key");
        if (key.isEmpty()) {
            throw new Refusal("1006", "缺少修改项");
        }
        if (!(key.equals("name") || key.equals("nickname") || key.equals("sex")
                || key.equals("birthday") || key.equals("lunar_birthday"))) {
            throw new Refusal("1006", "不支持修改该项");
        }
        call.user.set(key, call.param("value"));
        return new JSONObject();
    }

    private Object avatar(Call call) {
        String key = call.param("uploadFile");
        if (key.isEmpty() || qiniu.file(key) == null) {
            throw new Refusal("1005", "文件不存在");
        }
        String url = BASE + "/files/" + URLEncoder.encode(key, StandardCharsets.UTF_8).replace("+", "%20");
        call.user.set("avatar", url);
        return url;
    }

    /** Keeps the multipart files uploadFile0, uploadFile1, ... as uploads; answers their addresses. */
    private Object uploadImages(Call call) {
        JSONArray urls = new JSONArray();
        for (int i = 0; call.parts != null && call.parts.containsKey("uploadFile" + i); i++) {
            urls.add(BASE + "/files/" + qiniu.store(call.parts.get("uploadFile" + i)));
        }
        if (urls.isEmpty()) {
            throw new Refusal("1005", "文件不存在");
        }
        return urls;
    }

    private Object commodityExchange(Call call) {
        JSONObject commodity = Catalogue.byId(catalogue.list("commodities"), call.param("id"));
        if (commodity == null) {
            throw new Refusal("1005", "商品不存在");
        }
        int cost = commodity.getIntValue("score");
        if (call.user.score < cost) {
            return "";
        }
        credit(call.user, "兑换" + commodity.getString("pname"), -cost);
        return "兑换成功，扣除" + cost + "积分，剩余" + call.user.score + "积分";
    }
}
