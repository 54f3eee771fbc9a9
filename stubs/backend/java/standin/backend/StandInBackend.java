// Stand-in for the app's backend (the real server cannot be had): the HTTP server on 127.0.0.1.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server. Routes:
 * <ul>
 * <li>POST api/commonhandle — body = Base64 (with newlines) of
 *     {@code <Request action='X' ...><Data>{json}</Data></Request>}; session from "Cookie: ASP.NET_SessionId=ID";
 *     the reply is the JSON returned by the action registered under X.</li>
 * <li>GET html/indexfront.html — a small page showing its hash route (exam / web-view screens).</li>
 * <li>GET appzwy/api/VerifyCode/activeyzmcode/* — a small generated PNG (captcha).</li>
 * <li>GET download/* and upload/* — files under data/ (images fall back to a generated PNG).</li>
 * </ul>
 * {@link #start()} once per JVM; {@link #reset()} restores the data; {@link #log()} lists requests and SMS codes.
 */
public final class StandInBackend {
    private static StandInBackend instance;

    private final HttpServer server;
    private final List<String> log = new ArrayList<>();
    private final Map<String, Action> actions = new HashMap<>();
    private final Store store;

    private StandInBackend(int port) throws IOException {
        store = new Store(this);
        AccountActions.register(actions, store);
        HomeActions.register(actions, store);
        CourseActions.register(actions, store);
        MyActions.register(actions, store);
        SpecialActions.register(actions, store);
        PlayerActions.register(actions, store);
        PlaylistActions.register(actions, store);
        VersionActions.register(actions, store);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the server once per JVM on an ephemeral port and (re)sets System property chinaphysics.baseUrl. */
    public static StandInBackend start() {
        return start(0);
    }

    static synchronized StandInBackend start(int port) {
        if (instance == null) {
            try {
                instance = new StandInBackend(port);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in backend could not start", e);
            }
        }
        System.setProperty("chinaphysics.baseUrl", instance.baseUrl());
        return instance;
    }

    /** Runs the server alone: port from the first argument (default 8631, the app's default base URL). */
    public static void main(String[] args) throws Exception {
        StandInBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8631);
        System.out.println("stand-in backend at " + b.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Reloads the data files: fresh state, no sessions, no SMS codes; clears the log. */
    public void reset() {
        synchronized (store) {
            store.load();
        }
        synchronized (log) {
            log.clear();
        }
    }

    /** A copy of the log: "POST action {data}", "GET /path", "code for PHONE: CODE". */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public Store store() {
        return store;
    }

    void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println("[stand-in backend] " + line);
    }

    // ---- HTTP ----

    private static final Pattern ACTION = Pattern.compile("action='([^']*)'");

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = path.startsWith("/") ? path.substring(1) : path;
            if ("POST".equals(ex.getRequestMethod()) && rel.equals("api/commonhandle")) {
                api(ex);
                return;
            }
            log(ex.getRequestMethod() + " " + path);
            if (rel.equals("html/indexfront.html")) {
                send(ex, 200, "text/html; charset=utf-8", Static.page());
            } else if (rel.startsWith("appzwy/api/VerifyCode/activeyzmcode/")) {
                send(ex, 200, "image/png", Static.png(80, 30, 0x3F7FBF));
            } else if (rel.startsWith("download/") || rel.startsWith("upload/")) {
                byte[] b = rel.contains("..") ? null : Store.resourceOrNull(rel);
                if (b == null && rel.startsWith("upload/") && rel.matches(".*\\.(png|jpg|jpeg)$")) {
                    b = Static.png(64, 64, 0x9EC5E8);
                }
                if (b == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, rel.endsWith(".apk") ? "application/vnd.android.package-archive" : Static.type(rel), b);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            log("POST ? (body is not Base64)");
            sendJson(ex, Call.fail("请求格式错误"));
            return;
        }
        Matcher m = ACTION.matcher(text);
        String action = m.find() ? m.group(1) : "";
        int a = text.indexOf("<Data>"), b = text.lastIndexOf("</Data>");
        String dataText = a >= 0 && b > a ? text.substring(a + "<Data>".length(), b) : "{}";
        log("POST " + action + " " + dataText);
        JSONObject data;
        try {
            data = dataText.trim().isEmpty() ? new JSONObject() : JSON.parseObject(dataText);
        } catch (RuntimeException e) {
            sendJson(ex, Call.fail("请求格式错误"));
            return;
        }
        Call call = new Call(action, data, sessionId(ex.getRequestHeaders().getFirst("Cookie")), store);
        Action handler = actions.get(action);
        Object reply;
        synchronized (store) {
            reply = handler == null ? Call.fail("未知的接口: " + action) : handler.handle(call);
        }
        sendJson(ex, reply);
    }

    private static String sessionId(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith("ASP.NET_SessionId=")) {
                String v = p.substring("ASP.NET_SessionId=".length()).trim();
                return v.isEmpty() ? null : v;
            }
        }
        return null;
    }

    private static void sendJson(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
