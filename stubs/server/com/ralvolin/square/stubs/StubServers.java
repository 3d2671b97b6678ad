/*
 * Stand-ins for the servers that the app talks to, on this machine (stubs/hosts points their names
 * at 127.0.0.1; stubs/truststore.p12 trusts the certificate of stubs/server.p12). They answer from
 * the data files of stubs/data in the structure that the app's parsers read, and keep their state
 * (new threads, used-up covers, sessions) for the run:
 *   https://bbs.forum.example/ and bbs.forum-site.example  the forum (lists, ranks, search, user
 *       pages, new threads, images) and its sign-in, a plain stand-in: a named user gets a session
 *   https://readep.com/           the nine hot lists
 *   https://www.api.example/      the cover list and its feedback, and the video service
 *   https://update.example/       the update notice
 */
package com.ralvolin.square.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {
    static final int PAGE_SIZE = 4;
    private static StubServers running;

    private final JSONObject forum;
    private final JSONObject hotlist;
    private final JSONObject api;
    private final List<JSONObject> threads = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Set<String> usedCovers = new HashSet<>();

    /** Starts the servers once for this JVM (a second class loader finds the ports taken by the first). */
    public static synchronized void start() throws Exception {
        if (running != null || System.getProperty("stubs.running") != null) return;
        running = new StubServers();
        System.setProperty("stubs.running", "1");
    }

    private StubServers() throws Exception {
        forum = read("forum.json");
        hotlist = read("hotlist.json");
        api = read("api.json");
        JSONArray list = forum.getJSONArray("threads");
        for (int i = 0; i < list.length(); i++) threads.add(list.getJSONObject(i));

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    private static JSONObject read(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data", name)), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            // Every .png path and every avatar.php request gets a generated 16x16 square of one
            // colour here, taken from the path and query, in place of a stored picture, so two
            // images differ only by colour.
            if (path.endsWith(".png") || path.endsWith("avatar.php")) {
                send(ex, 200, "image/png", image(path + q));
            } else if (host.equals("update.example") && path.equals("/APItool/apptool.json")) {
                send(ex, 200, "application/json", api.getJSONObject("update").toString());
            } else if (host.equals("readep.com") && hotlist.has(path.substring(1))) {
                send(ex, 200, "text/html", hotList(hotlist.getJSONArray(path.substring(1))));
            } else if (host.equals("www.api.example")) {
                apiSite(ex, path, q);
            } else if (host.equals("bbs.forum.example")) {
                forumSite(ex, path, q);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // ---- www.api.example ----

    private void apiSite(HttpExchange ex, String path, Map<String, String> q) throws Exception {
        if (path.equals("/aibotlist.php")) {
            JSONArray out = new JSONArray();
            JSONArray covers = api.getJSONArray("covers");
            for (int i = 0; i < covers.length(); i++) {
                if (!usedCovers.contains(covers.getJSONObject(i).getString("id"))) out.put(covers.get(i));
            }
            send(ex, 200, "application/json", out.toString());
        } else if (path.equals("/feedback.php") && "feedback".equals(q.get("action")) && !q.getOrDefault("token", "").isEmpty()) {
            synchronized (this) {
                usedCovers.add(q.get("id"));
            }
            send(ex, 200, "text/plain", "反馈成功");
        } else if (path.equals("/douyin.php")) {
            // Only URLs listed as keys under videos in api.json resolve here; any other URL gets
            // code 404 inside the JSON body, while the HTTP status stays 200.
            JSONObject video = api.getJSONObject("videos").optJSONObject(q.getOrDefault("url", ""));
            JSONObject out = video == null ? new JSONObject().put("code", 404).put("msg", "没有找到这个视频")
                    : new JSONObject(video.toString()).put("code", 200);
            send(ex, 200, "application/json", out.toString());
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    // ---- the forum ----

    private void forumSite(HttpExchange ex, String path, Map<String, String> q) throws Exception {
        String mod = q.getOrDefault("mod", "");
        JSONObject user = signedIn(ex);
        if (path.equals("/member.php") && "logging".equals(mod)) {
            user = find(forum.getJSONArray("users"), "name", q.get("username"));
            if (user == null) {
                send(ex, 200, "text/html", message("用户不存在"));
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                sessions.put(token, user.getString("uid"));
            }
            ex.getResponseHeaders().add("Set-Cookie", "xJAx_2132_auth=" + token + "; path=/");
            send(ex, 200, "text/html", page(user, "<p>登录成功</p>"));
        } else if (path.equals("/forum.php") && "forumdisplay".equals(mod)) {
            JSONObject f = find(forum.getJSONArray("forums"), "fid", q.get("fid"));
            if (f == null) send(ex, 200, "text/html", message("抱歉，指定的版块不存在"));
            else if (f.optBoolean("login") && user == null) send(ex, 200, "text/html", loginPage());
            else send(ex, 200, "text/html", page(user, threadList(q)));
        } else if (path.equals("/forum.php") && "post".equals(mod)) {
            send(ex, 200, "text/html", newThread(user, q));
        } else if (path.equals("/forum.php") && "viewthread".equals(mod)) {
            JSONObject t = find(threads, "tid", q.get("tid"));
            send(ex, 200, "text/html", t == null ? message("抱歉，指定的主题不存在")
                    : page(user, "<h1>" + esc(t.getString("title")) + "</h1><p>" + esc(t.getString("message")) + "</p>"));
        } else if (path.equals("/misc.php") && "ranklist".equals(mod)) {
            send(ex, 200, "text/html", page(user, rankList()));
        } else if (path.equals("/search.php")) {
            send(ex, 200, "text/html", page(user, search(q.getOrDefault("srchtxt", ""))));
        } else if (path.equals("/home.php") && "space".equals(mod)) {
            JSONObject u = find(forum.getJSONArray("users"), "uid", q.get("uid"));
            send(ex, 200, "text/html", u == null ? message("抱歉，您指定的用户空间不存在")
                    : page(user, "<div class=\"user_box\"><ul><li>" + esc(u.getString("name")) + "</li><li>用户组 "
                    + esc(u.getString("group")) + "</li></ul></div>"));
        } else if (user == null) {
            send(ex, 200, "text/html", loginPage());
        } else {
            send(ex, 200, "text/html", page(user, "<p>首页</p>"));
        }
    }

    private synchronized JSONObject signedIn(HttpExchange ex) throws Exception {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("xJAx_2132_auth") && sessions.containsKey(kv[1])) {
                return find(forum.getJSONArray("users"), "uid", sessions.get(kv[1]));
            }
        }
        return null;
    }

    private synchronized String threadList(Map<String, String> q) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : threads) {
            if (t.getString("fid").equals(q.get("fid")) && (!q.containsKey("typeid") || t.getString("typeid").equals(q.get("typeid")))) {
                list.add(t);
            }
        }
        // Pages hold PAGE_SIZE (4) threads here: for example, 9 matching threads give 3 pages,
        // page 3 holds one thread, and a page number past the end or below 1 is clamped into that
        // range.
        int pages = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.min(pages, Math.max(1, Integer.parseInt(q.getOrDefault("page", "1"))));
        StringBuilder html = new StringBuilder("<div class=\"threadlist_box\"><ul>");
        JSONObject f = find(forum.getJSONArray("forums"), "fid", q.get("fid"));
        if (f != null && f.has("ad")) {
            // an ad row: a picture and a link, without the thread's info block
            html.append("<li class=\"ad\"><a href=\"home.php\"><img src=\"").append(f.getString("ad")).append("\"></a></li>");
        }
        for (JSONObject t : list.subList((page - 1) * PAGE_SIZE, Math.min(list.size(), page * PAGE_SIZE))) {
            html.append("<li><div class=\"people\"><a class=\"face\" href=\"home.php?mod=space&uid=")
                    .append(uidOf(t.getString("author"))).append("\"></a><a class=\"name\">").append(esc(t.getString("author")))
                    .append("</a><span class=\"time\">").append(t.getString("time")).append("</span></div>");
            if (t.optBoolean("sticky")) html.append("<span class=\"top\">置顶</span>");
            if (t.has("reward")) html.append("<table><tr><th><span class=\"xi1\">回帖奖励 ").append(t.getInt("reward")).append(" 金币</span></th></tr></table>");
            if (t.optBoolean("vote")) html.append("<div class=\"icn\"><a title=\"投票 - 新窗口打开\"></a></div>");
            if (t.optBoolean("closed")) html.append("<div class=\"icn\"><a title=\"关闭的主题 - 新窗口打开\"></a></div>");
            html.append("<div class=\"info\"><a href=\"forum.php?mod=viewthread&tid=").append(t.getString("tid"))
                    .append("&mobile=2\"><p class=\"fic8\"><span>").append(esc(t.getString("title"))).append("</span></p><p class=\"message\">")
                    .append(esc(t.getString("message"))).append("</p></a><p class=\"detail\"><em class=\"dm-eye\">").append(t.getString("views"))
                    .append("</em><em class=\"dm-chat-s\">").append(t.getString("replies")).append("</em></p></div>");
            if (!t.getString("cover").isEmpty()) {
                html.append("<div class=\"cover\"><div class=\"img\"><img src=\"").append(t.getString("cover")).append("\"></div></div>");
            }
            html.append("</li>");
        }
        return html.append("</ul></div><div class=\"pg\"><label><span title=\"共 ").append(pages).append(" 页\"> / ")
                .append(pages).append(" 页</span></label></div>").toString();
    }

    private synchronized String newThread(JSONObject user, Map<String, String> q) throws Exception {
        if (user == null) return loginPage();
        if (!user.getString("formhash").equals(q.get("formhash"))) return message("您的请求来路不正确或表单验证串不符，无法提交");
        if (find(forum.getJSONArray("forums"), "fid", q.get("fid")) == null) return message("抱歉，指定的版块不存在");
        JSONObject t = new JSONObject().put("tid", String.valueOf(1000 + threads.size())).put("fid", q.get("fid"))
                .put("typeid", "").put("title", q.getOrDefault("subject", "")).put("author", user.getString("name"))
                .put("message", q.getOrDefault("message", "")).put("time", "刚刚").put("views", "0").put("replies", "0").put("cover", "");
        threads.add(0, t);
        return page(user, "<h1>" + esc(t.getString("title")) + "</h1><p>" + esc(t.getString("message")) + "</p>");
    }

    private synchronized String rankList() throws Exception {
        Map<String, Integer> digests = new TreeMap<>();
        for (JSONObject t : threads) {
            if (t.optBoolean("digest")) digests.merge(t.getString("author"), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(digests.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        StringBuilder html = new StringBuilder("<div id=\"ct\"><div class=\"hasrank\">");
        int rank = 1;
        for (Map.Entry<String, Integer> e : ranked) {
            String uid = uidOf(e.getKey());
            html.append("<dl class=\"bbda cl\"><dt>").append(rank++).append("</dt><dt><a href=\"home.php?mod=space&uid=").append(uid)
                    .append("\">").append(esc(e.getKey())).append("</a></dt><dd class=\"avt\"><img src=\"https://bbs.forum.example/uc_server/avatar.php?uid=")
                    .append(uid).append("&size=small\"></dd><dd>精华</dd><dd><a>").append(e.getValue()).append("</a></dd></dl>");
        }
        return html.append("</div></div>").toString();
    }

    private synchronized String search(String word) throws Exception {
        StringBuilder html = new StringBuilder("<div class=\"threadlist\"><ul>");
        for (JSONObject t : threads) {
            if (!word.isEmpty() && t.getString("title").contains(word)) {
                html.append("<li><a href=\"forum.php?mod=viewthread&tid=").append(t.getString("tid")).append("&mobile=2\">")
                        .append(esc(t.getString("title"))).append("</a><span class=\"by\">").append(esc(t.getString("author"))).append("</span></li>");
            }
        }
        return html.append("</ul></div>").toString();
    }

    private static String hotList(JSONArray items) throws Exception {
        StringBuilder html = new StringBuilder("<html><body><div class=\"list-content\"><div class=\"list-ul-items\">");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            html.append("<div class=\"subitem\"><h3><a href=\"").append(esc(item.getString("url"))).append("\"><strong class=\"title\">")
                    .append(esc(item.getString("title"))).append("</strong></a><i class=\"time\">").append(esc(item.getString("time")))
                    .append("</i></h3></div>");
        }
        return html.append("</div></div></body></html>").toString();
    }

    /** A page of the forum; with a session it starts with the user block that the login screen reads. */
    private static String page(JSONObject user, String body) throws Exception {
        String um = user == null ? "<div id=\"um\"><a href=\"member.php?mod=logging&action=login\">登录</a></div>"
                : "<div id=\"um\"><strong class=\"vwmy\"><a href=\"home.php?mod=space&uid=" + user.getString("uid") + "\">"
                + esc(user.getString("name")) + "</a></strong> <a id=\"g_upmine\" href=\"home.php?mod=spacecp&ac=usergroup\">用户组:"
                + esc(user.getString("group")) + "</a> <a href=\"member.php?mod=logging&action=logout&formhash="
                + user.getString("formhash") + "\">退出</a></div>";
        return "<html><head><meta charset=\"utf-8\"></head><body>" + um + "<div id=\"ct\">" + body + "</div></body></html>";
    }

    private static String message(String text) {
        return "<html><head><meta charset=\"utf-8\"></head><body><div id=\"messagetext\" class=\"alert_error\"><p>" + esc(text)
                + "</p></div></body></html>";
    }

    private static String loginPage() {
        return "<html><head><meta charset=\"utf-8\"></head><body><form id=\"loginform\" method=\"post\" "
                + "action=\"member.php?mod=logging&action=login&loginsubmit=yes\"><p>请先登录</p></form></body></html>";
    }

    private String uidOf(String name) throws Exception {
        JSONObject u = find(forum.getJSONArray("users"), "name", name);
        return u == null ? "0" : u.getString("uid");
    }

    private static JSONObject find(JSONArray array, String key, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) return array.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) throws Exception {
        for (JSONObject o : list) {
            if (o.getString(key).equals(value)) return o;
        }
        return null;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> out = new LinkedHashMap<>();
        if (query == null) return out;
        for (String part : query.split("&")) {
            String[] kv = part.split("=", 2);
            if (!kv[0].isEmpty()) out.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 16x16 PNG of one colour, taken from the name, so that each image shows as itself. */
    private static byte[] image(String name) throws IOException {
        int rgb = name.hashCode() | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[4096];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
