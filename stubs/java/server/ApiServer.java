/*
 * A stand-in for the app's REST server, written for this project (not the real service): it
 * answers every path of network/ApiService on a loopback port from an in-memory JSON store seeded
 * from stubs/data.json. Answers are Common {status, message, attachment}, with the attachment in
 * the field names of entities/Attachment; getKLine and getMinLine answer attachment.kLine[] and
 * attachment.minLine[]; the stock detail's company-info paths get StockPages' HTML. The static
 * methods at the end are the controls tests use.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class ApiServer {
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final List<String> OPEN = Arrays.asList("getCode", "login", "wxLogin");
    private static ApiServer instance;

    private final HttpServer http;
    private final ChatServer chat;
    private final String base;
    private final Random random = new Random();
    private JsonObject db;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, byte[]> files = new HashMap<>();

    /** A refusal: answered as Common with this status and message. */
    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    ApiServer(ChatServer chat) throws IOException {
        this.chat = chat;
        chat.api = this;
        load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        instance = this;
    }

    String baseUrl() {
        return base;
    }

    /** Whether token is a session this server issued to the user uid (text of the number). */
    synchronized boolean issued(String token, String uid) {
        Long owner = tokens.get(token);
        return owner != null && String.valueOf(owner).equals(uid);
    }

    private synchronized void load() throws IOException {
        String path = System.getProperty("column.stub.data");
        File file = path != null ? new File(path) : null;
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); file == null && dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/data.json");
            if (f.isFile()) file = f;
        }
        if (file == null) throw new IOException("stubs/data.json not found (set column.stub.data)");
        db = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        codes.clear();
        tokens.clear();
        files.clear();
        for (JsonObject u : rows("users", null)) if (u.has("token")) tokens.put(str(u, "token"), num(u, "uid"));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), p);
            }
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").trim();
            String name = path.substring(path.lastIndexOf('/') + 1).trim();
            synchronized (this) {
                if (path.startsWith("/files/") && files.containsKey(id(name))) {
                    out = files.get(id(name));
                    type = "image/jpeg";
                } else if (path.matches("/fundworks/stock/(gsjj|findata|shareholder)/[^/]+")) {
                    JsonObject s = row("stocks", r -> str(r, "symbol").equalsIgnoreCase(name));
                    code = s == null ? 404 : 200;
                    out = (s == null ? "股票不存在: " + name : StockPages.page(path.split("/")[3], s)).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    out = answer(name, p, body).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static long id(String fileName) {
        try {
            return Long.parseLong(fileName.replaceAll("\\..*", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private JsonObject answer(String name, Map<String, String> p, byte[] body) {
        JsonObject common = new JsonObject();
        long me = 0;
        if (!OPEN.contains(name)) {
            Long uid = tokens.get(p.getOrDefault("token", ""));
            if (uid == null) {
                common.addProperty("status", 1000);
                common.addProperty("message", "登录已失效，请重新登录");
                return common;
            }
            me = uid;
        }
        JsonObject a = new JsonObject();
        try {
            route(name, p, body, me, a);
            common.addProperty("status", 200);
            common.addProperty("message", "ok");
        } catch (Fail f) {
            common.addProperty("status", f.status);
            common.addProperty("message", f.getMessage());
        }
        common.add("attachment", a);
        return common;
    }

    // ---- dispatch by path ----

    private void route(String name, Map<String, String> p, byte[] body, long me, JsonObject a) {
        long now = System.currentTimeMillis();
        JsonObject u = me == 0 ? null : need("users", "uid", me);
        long touid = lng(p, "touid") != 0 ? lng(p, "touid") : me;
        switch (name) {
            // user, login, profile
            case "getCode": {
                String phone = p.getOrDefault("phone", "");
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                JsonObject owner = row("users", r -> phone.equals(str(r, "phone")));
                a.addProperty("uid", owner == null ? 0 : num(owner, "uid"));
                break;
            }
            case "login": {
                String phone = p.getOrDefault("phone", "");
                if (phone.isEmpty() || !p.getOrDefault("code", "").equals(codes.get(phone))) throw new Fail(401, "验证码错误");
                codes.remove(phone);
                JsonObject user = row("users", r -> phone.equals(str(r, "phone")));
                if (user == null) user = newUser("phone", phone);
                signIn(user, a);
                break;
            }
            case "wxLogin": {
                String code = p.getOrDefault("code", "");
                if (code.isEmpty()) throw new Fail(401, "授权失败");
                // The code itself is the account key and can be used again to reach the same user,
                // whereas a WeChat authorization code is good for one exchange only.
                JsonObject user = row("users", r -> code.equals(str(r, "wxcode")));
                signIn(user == null ? newUser("wxcode", code) : user, a);
                break;
            }
            case "verifCode": {
                String phone = p.getOrDefault("phone", "");
                JsonObject owner = row("users", r -> phone.equals(str(r, "phone")));
                if (phone.isEmpty() || !p.getOrDefault("code", "").equals(codes.get(phone))) {
                    a.addProperty("flag", 0);
                } else if (owner != null && num(owner, "uid") != me) {
                    a.addProperty("flag", 2);
                } else {
                    codes.remove(phone);
                    u.addProperty("phone", phone);
                    a.addProperty("flag", 1);
                    a.add("user", userView(u, me));
                }
                break;
            }
            case "getUserInfo":
            case "myPage":
                a.add("user", userView(need("users", "uid", touid), me));
                break;
            case "editInfo":
                for (String key : new String[]{"uname", "desc", "identity", "sign"}) if (p.containsKey(key)) u.addProperty(key, p.get(key));
                if (p.containsKey("gender")) u.addProperty("gender", lng(p, "gender"));
                if (p.containsKey("mid")) u.addProperty("headImg", base + "files/" + lng(p, "mid") + ".jpg");
                a.add("user", userView(u, me));
                break;
            case "uploadbegin": {
                JsonObject f = row("files", r -> p.getOrDefault("sha1", "").equals(str(r, "sha1")));
                a.addProperty("mid", f == null ? 0 : num(f, "mid"));
                break;
            }
            case "upload.json": {
                JsonObject f = new JsonObject();
                f.addProperty("mid", next());
                f.addProperty("uid", me);
                f.addProperty("sha1", p.getOrDefault("sha1", ""));
                f.addProperty("size", body.length);
                table("files").add(f);
                files.put(num(f, "mid"), body);
                a.addProperty("mid", num(f, "mid"));
                break;
            }
            case "addFallow":
                if (!following(me, lng(p, "fallow"))) table("follows").add(obj("fans", me, "fallow", lng(p, "fallow")));
                a.addProperty("isFallow", 1);
                break;
            case "delFallow":
                remove("follows", r -> num(r, "fans") == me && num(r, "fallow") == lng(p, "fallow"));
                a.addProperty("isFallow", 0);
                break;
            case "checkIsFallow":
                a.addProperty("isFallow", following(me, lng(p, "touid")) ? 1 : 0);
                break;
            case "getSysSet":
            case "updateSysSet":
                if (p.containsKey("pushEnable")) u.addProperty("pushEnable", p.get("pushEnable"));
                a.add("set", obj("pushEnable", str(u, "pushEnable")));
                break;
            case "getPackInfo": {
                // The app's tag is "AA_<channel>_<versionCode>": a package with a higher code is newer.
                String version = p.getOrDefault("vinfo", "").replaceAll(".*_", "");
                JsonObject pack = db.getAsJsonObject("packinfo"), info = obj("status", 0);
                if (version.matches("\\d+") && num(pack, "versionCode") > Long.parseLong(version)) {
                    info = pack.deepCopy();
                    info.remove("versionCode");
                    info.addProperty("status", 1);
                }
                a.add("packinfo", info);
                break;
            }
            case "feedback":
                table("feedback").add(obj("uid", me, "content", p.getOrDefault("content", ""), "create_time", now));
                break;
            case "getBanners": {
                List<JsonObject> list = rows("banners", null);
                list.sort(Comparator.comparingLong(r -> num(r, "rank")));
                a.add("banners", array(list));
                break;
            }
            case "getLearnText":
                a.addProperty("text", str(db.getAsJsonObject("texts"), p.getOrDefault("type", "")));
                break;

            // messages
            case "getLastMessages": {
                List<JsonObject> last = new ArrayList<>();
                for (int type = 5; type <= 8; type++) {
                    int t = type;
                    messages(me, r -> num(r, "type") == t).stream().findFirst().ifPresent(last::add);
                }
                last.sort(Comparator.comparingLong(r -> num(r, "createtime")));
                a.add("msgs", array(last.stream().map(r -> message(r, me)).collect(Collectors.toList())));
                break;
            }
            case "getUserMsgByStartTime": {
                long type = lng(p, "type");
                String read = p.getOrDefault("isRead", "");
                List<JsonObject> list = messages(me, r -> sameType(r, type) && (read.isEmpty() || read.equals(String.valueOf(message(r, me).get("is_read").getAsInt()))));
                a.addProperty("total", list.size());
                a.add("msgs", array(before(list, "createtime", lng(p, "start_time"), (int) lng(p, "size")).stream()
                        .map(r -> message(r, me)).collect(Collectors.toList())));
                break;
            }
            case "updateMessageStatus": {
                List<String> ids = Arrays.asList(p.getOrDefault("ids", "").split(","));
                long type = lng(p, "type");
                boolean all = "1".equals(p.get("isAll"));
                for (JsonObject r : messages(me, r -> all || type == -1 ? true
                        : !ids.get(0).isEmpty() ? ids.contains(String.valueOf(num(r, "id"))) : sameType(r, type))) {
                    if (!r.has("readBy")) r.add("readBy", new JsonArray());
                    if (message(r, me).get("is_read").getAsInt() == 0) r.getAsJsonArray("readBy").add(me);
                }
                break;
            }

            // columns, articles, headlines, comments
            case "getLearnPloys":
                page(a, "ploys", rows("columns", null).stream().map(c -> column(c, me)).collect(Collectors.toList()), p);
                break;
            case "getLearnPloyRecommends":
                page(a, "ploys", rows("columns", r -> num(r, "recommend") == 1).stream().map(c -> column(c, me)).collect(Collectors.toList()), p);
                break;
            case "getAuthorPloys":
                page(a, "ploys", rows("columns", r -> num(r, "uid") == touid).stream().map(c -> column(c, me)).collect(Collectors.toList()), p);
                break;
            case "getLearnPloyDetail": {
                JsonObject c = need("columns", "pid", lng(p, "pid"));
                a.add("ploy", column(c, me));
                a.addProperty("isFallow", following(me, num(c, "uid")) ? 1 : 0);
                a.addProperty("isdesert", desertState(me, num(c, "pid")));
                break;
            }
            case "isDesert":
                a.addProperty("isdesert", desertState(me, lng(p, "pid")));
                break;
            case "getLearnUserDeserts": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject d : rows("deserts", r -> num(r, "uid") == touid)) list.add(column(need("columns", "pid", num(d, "pid")), me));
                page(a, "deserts", list, p);
                break;
            }
            case "getOutDayDesert":
            case "updateDesertRemind": {
                if (name.equals("updateDesertRemind")) {
                    JsonObject d = row("deserts", r -> num(r, "did") == lng(p, "did") && num(r, "uid") == me);
                    if (d != null) d.addProperty("remind", 1);
                }
                JsonObject due = row("deserts", r -> num(r, "uid") == me && num(r, "remind") == 0
                        && num(r, "expire_time") < now + 7 * 86400000L);
                if (due != null) a.add("outDayPloy", obj("did", num(due, "did"), "ployModel", column(need("columns", "pid", num(due, "pid")), me)));
                break;
            }
            case "getLearnDesertTypes":
                a.add("types", array(rows("payTypes", r -> num(r, "pid") == lng(p, "pid"))));
                break;
            case "getLastLearnArticleLimit":
                a.add("articles", array(articles(r -> num(r, "pid") == lng(p, "pid")).stream().limit(Math.max(0, lng(p, "limit")))
                        .map(this::articleItem).collect(Collectors.toList())));
                break;
            case "getLearnArticleAll":
                page(a, "articles", articles(r -> num(r, "pid") == lng(p, "pid")).stream().map(this::articleItem).collect(Collectors.toList()), p);
                break;
            case "getLearnPloyFrees": {
                JsonObject c = need("columns", "pid", lng(p, "pid"));
                page(a, "frees", articles(r -> num(r, "pid") == num(c, "pid") && num(r, "free") == 1).stream()
                        .map(r -> articleDetail(r, me)).collect(Collectors.toList()), p);
                a.add("ploy", column(c, me));
                a.addProperty("isFallow", following(me, num(c, "uid")) ? 1 : 0);
                break;
            }
            case "getAuthorFreeLearn":
                page(a, "frees", articles(r -> num(r, "free") == 1).stream().map(r -> articleDetail(r, me)).collect(Collectors.toList()), p);
                break;
            case "getAuthorFrees": {
                List<JsonObject> list = articles(r -> num(r, "free") == 1 && num(r, "uid") == lng(p, "author")).stream()
                        .map(this::articleItem).collect(Collectors.toList());
                a.addProperty("total", list.size());
                a.add("articles", array(list));
                break;
            }
            case "getLearnArticleDetail": {
                JsonObject art = need("articles", "aid", lng(p, "aid"));
                a.add("article", articleDetail(art, me));
                JsonObject c = need("columns", "pid", num(art, "pid"));
                JsonObject pay = row("payTypes", r -> num(r, "tid") == num(c, "tid"));
                if (pay != null) a.add("desert", pay);
                a.addProperty("isFallow", following(me, num(art, "uid")) ? 1 : 0);
                break;
            }
            case "getRecommendLearnHeadlines":
                page(a, "headlines", headlines(r -> num(r, "recommend") == 1).stream().map(h -> headline(h, me)).collect(Collectors.toList()), p);
                break;
            case "getLearnHeadlinesByStartTime": {
                List<JsonObject> list = headlines(null);
                a.addProperty("total", list.size());
                a.add("headlines", array(before(list, "create_time", lng(p, "start_time"), (int) lng(p, "size")).stream()
                        .map(h -> headline(h, me)).collect(Collectors.toList())));
                break;
            }
            case "getLearnHeadlineDetail":
                a.add("headline", headline(need("headlines", "hid", lng(p, "hid")), me));
                break;
            case "updateArticleCounts":
            case "updateHeadLineCounts": {
                String key = name.equals("updateArticleCounts") ? "aid" : "hid";
                JsonObject item = need(key.equals("aid") ? "articles" : "headlines", key, lng(p, key));
                long type = lng(p, "type");
                JsonObject vote = row("votes", r -> num(r, "uid") == me && num(r, key) == lng(p, key));
                if (type == 1) {
                    item.addProperty("read_count", num(item, "read_count") + 1);
                } else if ((type == 2 || type == 3) && vote == null) {
                    String count = type == 2 ? "good_count" : "bad_count";
                    item.addProperty(count, num(item, count) + 1);
                    table("votes").add(obj("uid", me, key, lng(p, key), "vote", type));
                }
                a.addProperty("vote", vote == null ? (type == 1 ? 0 : type) : num(vote, "vote"));
                break;
            }
            case "learnCollection":
            case "learnHeadlineCollection": {
                String key = name.equals("learnCollection") ? "aid" : "hid";
                need(key.equals("aid") ? "articles" : "headlines", key, lng(p, key));
                remove("collections", r -> num(r, "uid") == me && num(r, key) == lng(p, key));
                if (lng(p, "status") == 1) table("collections").add(obj("uid", me, key, lng(p, key), "create_time", now));
                break;
            }
            case "myCollection": {
                List<JsonObject> list = new ArrayList<>();
                List<JsonObject> mine = rows("collections", r -> num(r, "uid") == me);
                mine.sort(Comparator.comparingLong(r -> -num(r, "create_time")));
                for (JsonObject c : mine) {
                    list.add(num(c, "aid") != 0 ? articleItem(need("articles", "aid", num(c, "aid"))) : headlineItem(need("headlines", "hid", num(c, "hid"))));
                }
                page(a, "articles", list, p);
                break;
            }
            case "saveLearnArticleComment":
            case "saveLearnHeadlineComment": {
                String key = name.equals("saveLearnArticleComment") ? "aid" : "hid";
                need(key.equals("aid") ? "articles" : "headlines", key, lng(p, key));
                JsonObject c = obj("id", next(), "aid", 0, "hid", 0, "uid", me, "touid", lng(p, "touid"), "type", lng(p, "type"));
                c.addProperty(key, lng(p, key));
                c.addProperty("status", 1);
                c.addProperty("content", p.getOrDefault("content", ""));
                c.addProperty("create_time", now);
                table("comments").add(c);
                a.add("comments", array(List.of(comment(c))));
                break;
            }
            case "getLearnArticleCommentsByStartTime":
            case "getLearnHeadlineCommentsByStartTime": {
                String key = name.startsWith("getLearnArticle") ? "aid" : "hid";
                List<JsonObject> list = rows("comments", r -> num(r, key) == lng(p, key));
                list.sort(Comparator.comparingLong(r -> -num(r, "create_time")));
                a.addProperty("total", list.size());
                a.add("comments", array(before(list, "create_time", lng(p, "start_time"), (int) lng(p, "size")).stream()
                        .map(this::comment).collect(Collectors.toList())));
                break;
            }
            case "getAuthorRecommnds":
            case "getAllAuthor": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : rows("users", r -> num(r, "ptype") == 1)) {
                    JsonObject au = obj("uid", num(r, "uid"), "uname", str(r, "uname"), "cover", str(r, "cover"));
                    au.addProperty("title", str(r, "title"));
                    au.addProperty("desert_count", String.valueOf(rows("deserts", d -> num(need("columns", "pid", num(d, "pid")), "uid") == num(r, "uid")).size()));
                    list.add(au);
                }
                page(a, "authors", list, p);
                break;
            }
            case "pay":
            case "preWxPay": {
                JsonObject type = need("payTypes", "tid", lng(p, "tid"));
                String order = "SO" + next();
                JsonObject o = obj("order", order, "uid", me, "tid", num(type, "tid"));
                o.addProperty("pid", num(type, "pid"));
                o.addProperty("price", type.get("price").getAsDouble());
                o.addProperty("channel", name.equals("pay") ? "aliPay" : "wxPay");
                table("orders").add(o);
                if (name.equals("pay")) {
                    // The sign field is a fixed text, not a signature made with a merchant key as
                    // in Alipay's order strings.
                    a.addProperty("parames", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + order
                            + "&total_amount=" + String.format("%.2f", type.get("price").getAsDouble()) + "&subject=" + str(type, "name") + "&sign=stub");
                } else {
                    // appid, partnerid and sign are fixed texts: WeChat Pay did not issue them,
                    // and no merchant key signed them.
                    a.addProperty("appid", "stub-wx-app");
                    a.addProperty("partnerid", "stub-partner");
                    a.addProperty("prepayid", "wx" + order);
                    a.addProperty("noncestr", Long.toHexString(random.nextLong()));
                    a.addProperty("timestamp", now / 1000);
                    a.addProperty("package", "Sign=WXPay");
                    a.addProperty("sign", "stub");
                }
                break;
            }

            // stocks and the simulated account
            case "getThreeMajorIndices": {
                List<JsonObject> list = rows("stocks", r -> num(r, "index") == 1);
                a.add("s_p_c_Models", array(list.stream().map(this::model).collect(Collectors.toList())));
                a.add("stock_m", array(list.stream().map(s -> stock(s, me)).collect(Collectors.toList())));
                break;
            }
            case "getSymbolInfo": {
                List<JsonObject> list = new ArrayList<>();
                for (String symbol : p.getOrDefault("symbols", "").split(",")) {
                    JsonObject s = row("stocks", r -> str(r, "symbol").equalsIgnoreCase(symbol.trim()));
                    if (s != null) list.add(model(s));
                }
                a.add("s_p_c_Models", array(list));
                break;
            }
            case "stockDetail":
                a.add("stockdetail", detail(stockRow(p.get("symbol")), me));
                break;
            case "getStockSort": {
                List<JsonObject> list = rows("stocks", r -> num(r, "index") == 0);
                long sort = lng(p, "sort");
                if (sort == 1 || sort == 2) list.sort(Comparator.comparingDouble(r -> (sort == 2 ? -1 : 1) * percent(r)));
                page(a, "stock_m", list.stream().map(s -> stock(s, me)).collect(Collectors.toList()), p);
                break;
            }
            case "getPlat": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject pl : rows("plats", null)) {
                    List<JsonObject> members = rows("stocks", r -> str(pl, "code").equals(str(r, "plat")));
                    JsonObject o = obj("code", str(pl, "code"), "name", str(pl, "name"),
                            "percent", round(members.stream().mapToDouble(this::percent).average().orElse(0)));
                    members.stream().max(Comparator.comparingDouble(this::percent)).ifPresent(lead -> {
                        o.addProperty("stock_name", str(lead, "name"));
                        o.addProperty("stock_current", lead.get("current").getAsDouble());
                        o.addProperty("stock_percent", percent(lead));
                    });
                    list.add(o);
                }
                list.sort(Comparator.comparingDouble(o -> -o.get("percent").getAsDouble()));
                page(a, "plat", list, p);
                break;
            }
            case "getStockInPlat":
                page(a, "stock_inplat", rows("stocks", r -> p.getOrDefault("code", "").equals(str(r, "plat"))).stream()
                        .map(s -> stock(s, me)).collect(Collectors.toList()), p);
                break;
            case "getStockNews":
                page(a, "stock_news", rows("news", r -> str(r, "symbol").equalsIgnoreCase(p.getOrDefault("symbol", ""))
                        && (p.getOrDefault("type", "").isEmpty() || str(r, "type").equals(p.get("type")))), p);
                break;
            case "getKLine":
                a.add("kLine", kLine(stockRow(p.get("symbol")), p));
                break;
            case "getMinLine": {
                JsonObject s = stockRow(p.get("symbol"));
                JsonArray out = new JsonArray();
                for (JsonElement e : s.getAsJsonArray("minLine")) {
                    JsonArray m = e.getAsJsonArray();
                    JsonObject o = obj("time", m.get(0).getAsLong(), "current", m.get(1).getAsDouble(), "volume", m.get(2).getAsLong());
                    o.addProperty("amount", Math.round(m.get(1).getAsDouble() * m.get(2).getAsLong()));
                    o.addProperty("average", m.get(3).getAsDouble());
                    out.add(o);
                }
                a.add("minLine", out);
                break;
            }
            case "searchstock": {
                String cond = p.getOrDefault("condition", "").trim().toLowerCase();
                if (lng(p, "type") == 2) {
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject r : rows("users", r -> !cond.isEmpty() && (str(r, "uname").toLowerCase().contains(cond) || String.valueOf(num(r, "uid")).contains(cond)))) {
                        JsonObject o = obj("uid", num(r, "uid"), "uname", str(r, "uname"), "headImg", str(r, "headImg"));
                        o.addProperty("cid", String.valueOf(num(r, "cid")));
                        o.addProperty("desc", str(r, "desc"));
                        o.addProperty("identity", str(r, "identity"));
                        o.addProperty("type", num(r, "ptype"));
                        o.addProperty("v_code", num(r, "v_code"));
                        o.addProperty("isFallow", following(me, num(r, "uid")) ? 1 : 0);
                        list.add(o);
                    }
                    a.add("userList", array(list));
                } else {
                    a.add("stockList", array(rows("stocks", r -> !cond.isEmpty() && (str(r, "symbol").toLowerCase().contains(cond) || str(r, "name").toLowerCase().contains(cond)))
                            .stream().map(s -> stock(s, me)).collect(Collectors.toList())));
                }
                break;
            }
            case "isOption":
                a.addProperty("isOption", options(me).contains(new com.google.gson.JsonPrimitive(str(stockRow(p.get("symbol")), "symbol"))) ? 1 : 0);
                break;
            case "optional": {
                JsonArray options = options(me);
                com.google.gson.JsonPrimitive symbol = new com.google.gson.JsonPrimitive(str(stockRow(p.get("symbol")), "symbol"));
                options.remove(symbol);
                if (lng(p, "type") == 1) options.add(symbol);
                a.addProperty("isOption", options.contains(symbol) ? 1 : 0);
                break;
            }
            case "getOptions": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : options(me)) list.add(stock(stockRow(e.getAsString()), me));
                long sort = lng(p, "type");
                if (sort == 1 || sort == 2) list.sort(Comparator.comparingDouble(o -> (sort == 2 ? -1 : 1) * o.get("current").getAsDouble()));
                if (sort == 3 || sort == 4) list.sort(Comparator.comparingDouble(o -> (sort == 4 ? -1 : 1) * o.get("percent").getAsDouble()));
                page(a, "options", list, p);
                break;
            }
            case "isPostion": {
                JsonObject pos = position(me, str(stockRow(p.get("symbol")), "symbol"));
                a.addProperty("isPostion", pos == null ? 0 : 1);
                a.addProperty("stockCount", pos == null ? 0 : num(pos, "stockCount"));
                a.addProperty("operaCount", pos == null ? 0 : num(pos, "stockCount"));
                break;
            }
            case "getPosition":
            case "getPositionAndUntrack": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : account(touid).getAsJsonArray("positions")) list.add(positionView(e.getAsJsonObject(), touid));
                page(a, "positions", list, p);
                a.add("my_positions", a.get("positions"));
                break;
            }
            case "getMotifRecord": {
                Map<LocalDate, List<JsonObject>> days = new java.util.TreeMap<>(Comparator.reverseOrder());
                for (JsonElement e : account(touid).getAsJsonArray("records")) {
                    JsonObject r = e.getAsJsonObject();
                    days.computeIfAbsent(Instant.ofEpochMilli(num(r, "createTime")).atZone(ZONE).toLocalDate(), d -> new ArrayList<>()).add(recordView(r, touid));
                }
                List<JsonObject> groups = new ArrayList<>();
                days.forEach((day, list) -> {
                    list.sort(Comparator.comparingLong(r -> -num(r, "createTime")));
                    JsonObject g = obj("create_time", day.atStartOfDay(ZONE).toInstant().toEpochMilli(), "record_total", list.size(), "records", array(list));
                    groups.add(g);
                });
                page(a, "motifRecord", groups, p);
                break;
            }
            case "getUserFundMoneyByUid":
            case "simulateGrail":
                a.addProperty("fundMoney", u.get("fundMoney").getAsDouble());
                a.add("user", userView(u, me));
                break;
            case "operateStock":
                trade(u, p, a, now);
                break;
            case "getUserRateRankAndAssets": {
                JsonObject owner = need("users", "uid", touid);
                double[] assets = assets(owner);
                a.addProperty("fundMoney", owner.get("fundMoney").getAsDouble());
                a.addProperty("allMoney", assets[0]);
                a.addProperty("totalProfit", assets[0] - initMoney(touid));
                a.addProperty("totalRate", rate(owner, 4));
                a.addProperty("todayRate", rate(owner, 0));
                int at = ranked(4).indexOf(owner);
                a.addProperty("rank", at < 0 ? "未上榜" : String.valueOf(at + 1));
                a.add("user", userView(owner, me));
                break;
            }
            case "getRateList": {
                long type = lng(p, "type");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : ranked(type)) {
                    JsonObject o = obj("uid", num(r, "uid"), "uname", str(r, "uname"), "headImg", str(r, "headImg"));
                    o.addProperty("identity", str(r, "identity"));
                    o.addProperty("rate", rate(r, type));
                    o.addProperty("cid", num(r, "cid"));
                    o.addProperty("v_code", String.valueOf(num(r, "v_code")));
                    o.addProperty("update_time", now);
                    list.add(o);
                }
                page(a, "rateList", list, p);
                break;
            }
            case "getUserRateLine":
                a.add("userRateLine", array(rows("rateLines", r -> num(r, "uid") == touid)));
                break;
            default:
                throw new Fail(404, "unknown path " + name);
        }
    }

    private void signIn(JsonObject user, JsonObject a) {
        String token = "token-" + num(user, "uid") + "-" + Long.toHexString(random.nextLong());
        tokens.put(token, num(user, "uid"));
        a.addProperty("token", token);
        a.addProperty("uid", num(user, "uid"));
        a.add("user", userView(user, num(user, "uid")));
    }

    private JsonObject newUser(String key, String value) {
        long uid = next();
        JsonObject user = obj("uid", uid, "uname", "用户" + uid, "phone", "", "headImg", "", "desc", "", "identity", "",
                "gender", 0, "ptype", 0, "v_code", 0, "cid", 0, "pushEnable", "Y", "fundMoney", 1000000.0);
        user.addProperty(key, value);
        table("users").add(user);
        return user;
    }

    /** Buy (type 1) or sell (type 2) count shares at price (the quote when price is 0 or absent). */
    private void trade(JsonObject u, Map<String, String> p, JsonObject a, long now) {
        long me = num(u, "uid");
        JsonObject s = stockRow(p.get("symbol"));
        String symbol = str(s, "symbol");
        long count = lng(p, "count"), type = lng(p, "type");
        double price = dbl(p, "price") > 0 ? dbl(p, "price") : s.get("current").getAsDouble();
        double money = price * count, fund = u.get("fundMoney").getAsDouble();
        if (count <= 0 || (type != 1 && type != 2)) throw new Fail(400, "委托数量错误");
        JsonObject pos = position(me, symbol);
        if (type == 1) {
            if (money > fund) throw new Fail(402, "可用资金不足");
            if (pos == null) {
                pos = obj("symbol", symbol, "stockCount", 0, "priceAvg", 0.0);
                pos.addProperty("createTime", now);
                account(me).getAsJsonArray("positions").add(pos);
            }
            long held = num(pos, "stockCount");
            pos.addProperty("priceAvg", (pos.get("priceAvg").getAsDouble() * held + money) / (held + count));
            pos.addProperty("stockCount", held + count);
            u.addProperty("fundMoney", fund - money);
        } else {
            if (pos == null || num(pos, "stockCount") < count) throw new Fail(403, "可卖数量不足");
            pos.addProperty("stockCount", num(pos, "stockCount") - count);
            if (num(pos, "stockCount") == 0) account(me).getAsJsonArray("positions").remove(pos);
            u.addProperty("fundMoney", fund + money);
        }
        // A record's type as the app lists it: 1 buy, 2 add to a holding, 3 sell out, 4 reduce.
        long kind = type == 1 ? (num(pos, "stockCount") == count ? 1 : 2) : (num(pos, "stockCount") == 0 ? 3 : 4);
        JsonObject record = obj("mid", next(), "type", kind, "symbol", symbol);
        record.addProperty("price", price);
        record.addProperty("stockCount", count);
        record.addProperty("money", money);
        record.addProperty("createTime", now);
        account(me).getAsJsonArray("records").add(record);
        a.addProperty("fundMoney", u.get("fundMoney").getAsDouble());
        a.addProperty("stockCount", pos == null ? 0 : num(pos, "stockCount"));
        a.addProperty("mid", num(record, "mid"));
    }

    // ---- views in the entities' field names ----

    private JsonObject userView(JsonObject r, long me) {
        JsonObject o = r.deepCopy();
        for (String key : new String[]{"token", "wxcode", "pushEnable", "fundMoney", "cover", "title"}) o.remove(key);
        o.addProperty("foundmoney", r.get("fundMoney").getAsDouble());
        o.addProperty("isFallow", following(me, num(r, "uid")) ? 1 : 0);
        o.addProperty("fallowcount", rows("follows", f -> num(f, "fans") == num(r, "uid")).size());
        o.addProperty("fanscount", rows("follows", f -> num(f, "fallow") == num(r, "uid")).size());
        o.addProperty("shareUrl", "https://share.example/user/" + num(r, "uid"));
        return o;
    }

    /** Adds the name and head image of the user uid, as uname and head_img. */
    private void author(JsonObject o, long uid) {
        JsonObject author = need("users", "uid", uid);
        o.addProperty("uname", str(author, "uname"));
        o.addProperty("head_img", str(author, "headImg"));
    }

    private JsonObject column(JsonObject c, long me) {
        JsonObject o = c.deepCopy();
        o.remove("recommend");
        author(o, num(c, "uid"));
        List<JsonObject> list = articles(r -> num(r, "pid") == num(c, "pid"));
        if (!list.isEmpty()) {
            o.addProperty("articleTitle", str(list.get(0), "title"));
            o.addProperty("articleUpdateTime", num(list.get(0), "create_time"));
        }
        o.addProperty("updateCount", "更新频率：1 周 " + list.size() + " 次");
        o.addProperty("desertCount", rows("deserts", d -> num(d, "pid") == num(c, "pid")).size());
        o.addProperty("isDesert", desertState(me, num(c, "pid")));
        o.addProperty("isFallow", following(me, num(c, "uid")) ? 1 : 0);
        return o;
    }

    private JsonObject articleItem(JsonObject r) {
        JsonObject c = need("columns", "pid", num(r, "pid"));
        JsonObject o = obj("aid", num(r, "aid"), "pid", num(r, "pid"), "uid", num(r, "uid"));
        for (String key : new String[]{"title", "image", "create_time", "good_count"}) o.add(key, r.get(key));
        author(o, num(r, "uid"));
        o.addProperty("articleTitle", str(c, "title"));
        o.addProperty("articleUpdateTime", num(r, "create_time"));
        o.addProperty("hid", 0);
        return o;
    }

    private JsonObject headlineItem(JsonObject r) {
        JsonObject o = obj("hid", num(r, "hid"), "aid", 0, "uid", num(r, "uid"));
        for (String key : new String[]{"title", "image", "create_time", "good_count"}) o.add(key, r.get(key));
        author(o, num(r, "uid"));
        return o;
    }

    private JsonObject articleDetail(JsonObject r, long me) {
        JsonObject o = r.deepCopy();
        o.remove("free");
        JsonObject c = need("columns", "pid", num(r, "pid"));
        author(o, num(r, "uid"));
        int state = desertState(me, num(c, "pid"));
        if (num(r, "free") != 1 && state != 1 && num(r, "uid") != me) o.addProperty("content", "<p>" + str(r, "digest") + "</p><p>订阅后阅读全文</p>");
        o.addProperty("ploy_title", str(c, "title"));
        o.addProperty("ploy_desertCount", rows("deserts", d -> num(d, "pid") == num(c, "pid")).size());
        o.addProperty("ploy_update_rate", str(c, "introduce"));
        o.addProperty("tid", num(c, "tid"));
        o.addProperty("isDesert", state);
        o.addProperty("isFallow", following(me, num(r, "uid")) ? 1 : 0);
        o.addProperty("isCollection", row("collections", x -> num(x, "uid") == me && num(x, "aid") == num(r, "aid")) != null ? 1 : 0);
        JsonObject vote = row("votes", x -> num(x, "uid") == me && num(x, "aid") == num(r, "aid"));
        o.addProperty("vote", vote == null ? 0 : num(vote, "vote"));
        o.addProperty("shareUrl", "https://share.example/article/" + num(r, "aid"));
        return o;
    }

    private JsonObject headline(JsonObject r, long me) {
        JsonObject o = r.deepCopy();
        o.remove("recommend");
        author(o, num(r, "uid"));
        o.addProperty("isCollection", row("collections", x -> num(x, "uid") == me && num(x, "hid") == num(r, "hid")) != null ? 1 : 0);
        JsonObject vote = row("votes", x -> num(x, "uid") == me && num(x, "hid") == num(r, "hid"));
        o.addProperty("vote", vote == null ? 0 : num(vote, "vote"));
        o.addProperty("shareUrl", "https://share.example/headline/" + num(r, "hid"));
        return o;
    }

    private JsonObject comment(JsonObject r) {
        JsonObject o = r.deepCopy();
        if (num(r, "aid") == 0) o.addProperty("aid", num(r, "hid"));
        o.remove("hid");
        author(o, num(r, "uid"));
        JsonObject to = row("users", x -> num(x, "uid") == num(r, "touid"));
        if (to != null) {
            o.addProperty("to_uname", str(to, "uname"));
            o.addProperty("to_head_img", str(to, "headImg"));
        }
        return o;
    }

    private JsonObject message(JsonObject r, long me) {
        JsonObject o = r.deepCopy();
        o.remove("readBy");
        o.remove("uid");
        o.addProperty("is_read", r.has("readBy") && r.getAsJsonArray("readBy").contains(new com.google.gson.JsonPrimitive(me)) ? 1 : 0);
        return o;
    }

    private double percent(JsonObject s) {
        double close = s.get("close").getAsDouble();
        return round((s.get("current").getAsDouble() - close) / close * 100);
    }

    private JsonObject stock(JsonObject s, long me) {
        JsonObject o = obj("symbol", str(s, "symbol"), "name", str(s, "name"), "current", s.get("current").getAsDouble());
        o.addProperty("percent", percent(s));
        o.addProperty("stock_type", num(s, "stock_type"));
        o.addProperty("isFollow", options(me).contains(s.get("symbol")) ? 1 : 0);
        return o;
    }

    private JsonObject model(JsonObject s) {
        JsonObject o = obj("symbol", str(s, "symbol"), "current", s.get("current").getAsDouble(), "percent", percent(s));
        o.addProperty("chg", round(s.get("current").getAsDouble() - s.get("close").getAsDouble()));
        o.addProperty("rate", percent(s));
        o.addProperty("stock_type", num(s, "stock_type"));
        o.addProperty("status", 1);
        o.addProperty("tradestatus", 1);
        return o;
    }

    private JsonObject detail(JsonObject s, long me) {
        JsonObject o = s.deepCopy();
        for (String key : new String[]{"kLine", "minLine", "plat", "index", "profile", "finance", "holders"}) o.remove(key);
        double current = s.get("current").getAsDouble(), tick = num(s, "stock_type") == 2 ? 0.001 : 0.01;
        o.addProperty("percent", percent(s));
        o.addProperty("chg", round(current - s.get("close").getAsDouble()));
        for (int i = 1; i <= 5; i++) {
            o.addProperty("buy" + i, current - i * tick);
            o.addProperty("sell" + i, current + i * tick);
            o.addProperty("buyVolume" + i, 100 * (6 - i));
            o.addProperty("sellVolume" + i, 100 * (i + 1));
        }
        o.addProperty("isFollow", options(me).contains(s.get("symbol")) ? 1 : 0);
        return o;
    }

    /** Newest bar first; date "2" folds the days into weeks and "3" into months. */
    private JsonArray kLine(JsonObject s, Map<String, String> p) {
        List<double[]> bars = new ArrayList<>();
        Object last = null;
        for (JsonElement e : s.getAsJsonArray("kLine")) {
            JsonArray k = e.getAsJsonArray();
            double[] bar = {k.get(0).getAsDouble(), k.get(1).getAsDouble(), k.get(2).getAsDouble(), k.get(3).getAsDouble(), k.get(4).getAsDouble(), k.get(5).getAsDouble()};
            LocalDate day = Instant.ofEpochMilli((long) bar[0]).atZone(ZONE).toLocalDate();
            Object key = "2".equals(p.get("date")) ? day.get(IsoFields.WEEK_BASED_YEAR) * 100 + day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                    : "3".equals(p.get("date")) ? day.getYear() * 100 + day.getMonthValue() : day;
            if (!bars.isEmpty() && key.equals(last)) {
                double[] b = bars.get(bars.size() - 1);
                b[0] = bar[0];
                b[2] = Math.max(b[2], bar[2]);
                b[3] = Math.min(b[3], bar[3]);
                b[4] = bar[4];
                b[5] += bar[5];
            } else {
                bars.add(bar);
            }
            last = key;
        }
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < bars.size(); i++) {
            double[] b = bars.get(i);
            double lClose = i == 0 ? b[1] : bars.get(i - 1)[4];
            JsonObject o = obj("time", (long) b[0], "open", b[1], "high", b[2]);
            o.addProperty("low", b[3]);
            o.addProperty("close", b[4]);
            o.addProperty("volume", b[5]);
            o.addProperty("lClose", lClose);
            o.addProperty("pchg", round((b[4] - lClose) / lClose * 100));
            o.addProperty("stock_type", num(s, "stock_type"));
            out.add(0, o);
        }
        JsonObject holder = new JsonObject();
        page(holder, "kLine", out, p);
        return holder.getAsJsonArray("kLine");
    }

    private JsonObject positionView(JsonObject pos, long uid) {
        JsonObject s = stockRow(str(pos, "symbol"));
        double current = s.get("current").getAsDouble(), avg = pos.get("priceAvg").getAsDouble();
        long count = num(pos, "stockCount");
        JsonObject o = obj("symbol", str(s, "symbol"), "name", str(s, "name"), "current", current);
        o.addProperty("priceAvg", avg);
        o.addProperty("stockCount", count);
        o.addProperty("operaCount", count);
        o.addProperty("priceCount", Math.round(avg * count));
        o.addProperty("profitCount", round((current - avg) * count));
        o.addProperty("profitRate", round(avg == 0 ? 0 : (current / avg - 1) * 100));
        o.addProperty("uid", uid);
        o.addProperty("status", 1);
        o.addProperty("createTime", num(pos, "createTime"));
        o.addProperty("updateTime", System.currentTimeMillis());
        return o;
    }

    private JsonObject recordView(JsonObject r, long uid) {
        JsonObject o = r.deepCopy();
        JsonObject s = stockRow(str(r, "symbol"));
        o.addProperty("name", str(s, "name"));
        o.addProperty("current", s.get("current").getAsDouble());
        o.addProperty("uid", uid);
        o.addProperty("status", 1);
        return o;
    }

    // ---- store helpers ----

    private JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String name, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name)) if (filter == null || filter.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject row(String name, Predicate<JsonObject> filter) {
        List<JsonObject> list = rows(name, filter);
        return list.isEmpty() ? null : list.get(0);
    }

    private JsonObject need(String name, String key, long value) {
        JsonObject r = row(name, x -> num(x, key) == value);
        if (r == null) throw new Fail(404, name + " " + key + "=" + value + " not found");
        return r;
    }

    private void remove(String name, Predicate<JsonObject> filter) {
        for (JsonObject r : rows(name, filter)) table(name).remove(r);
    }

    private JsonObject stockRow(String symbol) {
        JsonObject s = row("stocks", r -> str(r, "symbol").equalsIgnoreCase(String.valueOf(symbol).trim()));
        if (s == null) throw new Fail(404, "股票不存在: " + symbol);
        return s;
    }

    private List<JsonObject> articles(Predicate<JsonObject> filter) {
        List<JsonObject> list = rows("articles", filter);
        list.sort(Comparator.comparingLong(r -> -num(r, "create_time")));
        return list;
    }

    private List<JsonObject> headlines(Predicate<JsonObject> filter) {
        List<JsonObject> list = rows("headlines", filter);
        list.sort(Comparator.comparingLong(r -> -num(r, "create_time")));
        return list;
    }

    /** Messages to me or to everyone (uid 0), newest first. */
    private List<JsonObject> messages(long me, Predicate<JsonObject> filter) {
        List<JsonObject> list = rows("msgs", r -> (num(r, "uid") == 0 || num(r, "uid") == me) && filter.test(r));
        list.sort(Comparator.comparingLong(r -> -num(r, "createtime")));
        return list;
    }

    /** Types 5 (official) and 6 (system) are listed and marked together, as the app shows them. */
    private static boolean sameType(JsonObject message, long type) {
        long t = num(message, "type");
        return t == type || t >= 5 && t <= 6 && type >= 5 && type <= 6;
    }

    private JsonObject account(long uid) {
        JsonObject acc = row("accounts", r -> num(r, "uid") == uid);
        if (acc == null) {
            acc = obj("uid", uid, "options", new JsonArray(), "positions", new JsonArray());
            acc.add("records", new JsonArray());
            table("accounts").add(acc);
        }
        return acc;
    }

    private JsonArray options(long uid) {
        return account(uid).getAsJsonArray("options");
    }

    private JsonObject position(long uid, String symbol) {
        for (JsonElement e : account(uid).getAsJsonArray("positions")) if (str(e.getAsJsonObject(), "symbol").equals(symbol)) return e.getAsJsonObject();
        return null;
    }

    /** Every user by rate of the given type, best first. */
    private List<JsonObject> ranked(long type) {
        List<JsonObject> list = rows("users", null);
        list.sort(Comparator.comparingDouble(r -> -rate(r, type)));
        return list;
    }

    /** {cash + market value, the holdings' move since the previous close} of the user's account. */
    private double[] assets(JsonObject user) {
        double[] assets = {user.get("fundMoney").getAsDouble(), 0};
        for (JsonElement e : account(num(user, "uid")).getAsJsonArray("positions")) {
            JsonObject pos = e.getAsJsonObject(), s = stockRow(str(pos, "symbol"));
            assets[0] += s.get("current").getAsDouble() * num(pos, "stockCount");
            assets[1] += (s.get("current").getAsDouble() - s.get("close").getAsDouble()) * num(pos, "stockCount");
        }
        return assets;
    }

    private double initMoney(long uid) {
        return account(uid).has("initMoney") ? account(uid).get("initMoney").getAsDouble() : 1000000;
    }

    /**
     * The account's rate in percent: today's (type 0) from the holdings' move since the previous
     * close; the week's (1) and month's (2) against the value 7 or 30 days back on the user's rate
     * line (net value times the initial money), or the initial money where the line starts later;
     * the total (4) against the initial money.
     */
    private double rate(JsonObject user, long type) {
        long uid = num(user, "uid");
        double[] assets = assets(user);
        if (type == 0) return round(assets[1] / (assets[0] - assets[1]) * 100);
        double base = initMoney(uid);
        if (type == 1 || type == 2) {
            long back = System.currentTimeMillis() - (type == 1 ? 7 : 30) * 86400000L;
            for (JsonObject r : rows("rateLines", r -> num(r, "uid") == uid && num(r, "date") <= back)) {
                base = r.get("rate").getAsDouble() * initMoney(uid);
            }
        }
        return round((assets[0] - base) / base * 100);
    }

    private boolean following(long fans, long fallow) {
        return row("follows", r -> num(r, "fans") == fans && num(r, "fallow") == fallow) != null;
    }

    /** 1 subscribed, 2 subscription expired, 0 never subscribed. */
    private int desertState(long uid, long pid) {
        List<JsonObject> list = rows("deserts", r -> num(r, "uid") == uid && num(r, "pid") == pid);
        if (list.isEmpty()) return 0;
        return list.stream().anyMatch(r -> num(r, "expire_time") > System.currentTimeMillis()) ? 1 : 2;
    }

    private long next() {
        long n = num(db, "counter") + 1;
        db.addProperty("counter", n);
        return n;
    }

    private static void page(JsonObject a, String key, List<JsonObject> list, Map<String, String> p) {
        int start = (int) Math.max(0, lng(p, "start")), size = (int) lng(p, "size");
        a.addProperty("total", list.size());
        a.add(key, array(list.subList(Math.min(start, list.size()), size <= 0 ? list.size() : Math.min(list.size(), start + size))));
    }

    /** Items (newest first) older than startTime, or from the newest when startTime is 0. */
    private static List<JsonObject> before(List<JsonObject> list, String key, long startTime, int size) {
        return list.stream().filter(r -> startTime <= 0 || num(r, key) < startTime).limit(size <= 0 ? Long.MAX_VALUE : size).collect(Collectors.toList());
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
        }
        return o;
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long lng(Map<String, String> p, String key) {
        try {
            return (long) Double.parseDouble(p.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(p.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Double.isFinite(v) ? Math.round(v * 100) / 100.0 : 0;
    }

    // ---- test controls (StubServers.start() first) ----

    private static ApiServer get() {
        StubServers.start();
        return instance;
    }

    /** Reloads the store from data.json and forgets issued codes, tokens and uploads. */
    public static void reset() {
        try {
            get().load();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The verify code last issued to this phone by getCode (null if none is pending). */
    public static String lastCode(String phone) {
        synchronized (get()) {
            return instance.codes.get(phone);
        }
    }

    /** A new valid token for the user, as login would hand out. */
    public static String tokenFor(long uid) {
        synchronized (get()) {
            JsonObject a = new JsonObject();
            instance.signIn(instance.need("users", "uid", uid), a);
            return a.get("token").getAsString();
        }
    }

    /** The user as getUserInfo answers it (entities.User field names), as JSON text. */
    public static String userJson(long uid) {
        synchronized (get()) {
            return instance.userView(instance.need("users", "uid", uid), uid).toString();
        }
    }

    /** Subscribes uid to column pid for a year (what a completed payment would do). */
    public static void markPaid(long uid, long pid) {
        synchronized (get()) {
            ApiServer s = instance;
            JsonObject c = s.need("columns", "pid", pid);
            long now = System.currentTimeMillis();
            JsonObject d = obj("did", s.next(), "uid", uid, "pid", pid);
            d.addProperty("tid", num(c, "tid"));
            d.addProperty("create_time", now);
            d.addProperty("expire_time", now + 365L * 86400000L);
            d.addProperty("remind", 0);
            s.table("deserts").add(d);
        }
    }

    /** Adds a message (types 5 to 8; uid 0 = everyone) and pushes it to connected clients as notify. */
    public static long addMessage(long uid, int type, String title, String content) {
        return addMessage(uid, type, title, content, "");
    }

    /** As above with the message's extend text (type 7 reads "x,pid,x,1" there: pid, and 1 = subscribed). */
    public static long addMessage(long uid, int type, String title, String content, String extend) {
        JsonObject m;
        synchronized (get()) {
            m = obj("id", instance.next(), "uid", uid, "type", type);
            m.addProperty("title", title);
            m.addProperty("content", content);
            m.addProperty("extend", extend);
            m.addProperty("createtime", System.currentTimeMillis());
            instance.table("msgs").add(m);
        }
        JsonObject body = instance.message(m, uid);
        body.remove("id");
        body.remove("title");
        instance.chat.push(uid, body);
        return num(m, "id");
    }

    /** Sets a stock's current price (quotes, positions and assets follow it). */
    public static void setQuote(String symbol, double current) {
        synchronized (get()) {
            instance.stockRow(symbol).addProperty("current", current);
        }
    }

    /** Sets another number of a stock's row (volume, amount, close, stock_type ...). */
    public static void setStockValue(String symbol, String key, Number value) {
        synchronized (get()) {
            instance.stockRow(symbol).addProperty(key, value);
        }
    }

    /** Adds a row, given as JSON text, to one table of the store (e.g. news). */
    public static void addRow(String table, String json) {
        synchronized (get()) {
            instance.table(table).add(JsonParser.parseString(json));
        }
    }

    /** Adds n stocks SZ900001.. (close 10, current 10 + i/100) in sector plat, or each in a new
     * sector BKT001.. when plat is null; uid != 0 also follows them and holds 100 of each at 10. For paging tests. */
    public static void addStocks(int n, String plat, long uid) {
        synchronized (get()) {
            for (int i = 1; i <= n; i++) {
                String symbol = String.format("SZ9%05d", i), code = plat != null ? plat : String.format("BKT%03d", i);
                JsonObject s = obj("symbol", symbol, "name", "测试" + i, "stock_type", 1, "index", 0, "plat", code);
                s.addProperty("close", 10.0);
                s.addProperty("current", 10 + i / 100.0);
                instance.table("stocks").add(s);
                if (plat == null) instance.table("plats").add(obj("code", code, "name", "测试行业" + i));
                if (uid == 0) continue;
                instance.options(uid).add(symbol);
                instance.account(uid).getAsJsonArray("positions").add(obj("symbol", symbol, "stockCount", 100, "priceAvg", 10.0));
            }
        }
    }

    public static double fundMoney(long uid) {
        synchronized (get()) {
            return instance.need("users", "uid", uid).get("fundMoney").getAsDouble();
        }
    }

    /** Shares of symbol uid holds (0 if none). */
    public static long holding(long uid, String symbol) {
        synchronized (get()) {
            JsonObject pos = instance.position(uid, str(instance.stockRow(symbol), "symbol"));
            return pos == null ? 0 : num(pos, "stockCount");
        }
    }

    /** Sets the latest package: JSON of versionCode, uversion (its name), url and description. */
    public static void setPackInfo(String json) {
        synchronized (get()) {
            instance.db.add("packinfo", JsonParser.parseString(json));
        }
    }

    /** One table of the store as JSON text: users, columns, articles, headlines, msgs, comments,
     * follows, collections, votes, deserts, orders, feedback, files, accounts, stocks, ... */
    public static String dump(String name) {
        synchronized (get()) {
            return instance.table(name).toString();
        }
    }
}
