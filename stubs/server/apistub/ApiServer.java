// Stands in for the app's backend: answers every path under /distribution/api/ (and /distribution/api/v1/)
// with replies computed from in-memory state, and serves pictures under /distribution/pictures/.
// The state is loaded at start from stubs/server/seed.json (or the file named by -Dapi.seed=...), with the
// pictures beside it in pictures/; nothing is written back. SMS codes are printed to the output stream.
// Run it alone (from the project root), on port 8080:
//   mvn -q test-compile exec:java -Dexec.mainClass=apistub.ApiServer -Dexec.classpathScope=test -Dapi.port=8080
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    static final String API = "/distribution/api/";
    static final String PICS = "/distribution/pictures/";
    static final int MAX_BODY = 20 << 20;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A refusal: any reply code other than 200, with a readable msg. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Refusal(int code, String msg) { super(msg, null, false, false); this.code = code; }
    }

    /** A successful reply: msg and content of the envelope. */
    record Ok(String msg, Object content) {}

    /** An uploaded file part. */
    record FilePart(String filename, String contentType, byte[] bytes) {}

    /** One request as the handlers see it: merged query and body fields, file parts, Host, token user. */
    static final class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, FilePart> files = new HashMap<>();
        String host;
        Backend.User user;

        String get(String k) { String v = fields.get(k); return v == null ? "" : v.trim(); }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final Backend backend;
    private final PrintStream out;

    private ApiServer(HttpServer server, ExecutorService pool, Backend backend, PrintStream out) {
        this.server = server; this.pool = pool; this.backend = backend; this.out = out;
    }

    /** Binds 127.0.0.1:port (0 = any free port), loads the seed, starts serving. */
    public static ApiServer start(int port, PrintStream out) throws IOException {
        Path seed = Paths.get(System.getProperty("api.seed", "stubs/server/seed.json"));
        Backend backend = Backend.load(seed, out);
        HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        ExecutorService pool = Executors.newFixedThreadPool(16, r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(false);
            return t;
        });
        ApiServer s = new ApiServer(hs, pool, backend, out);
        hs.createContext("/", s::handle);
        hs.setExecutor(pool);
        hs.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0].trim() : System.getProperty("api.port", "8080"));
        try {
            ApiServer s = start(port, System.out);
            System.out.println("API stand-in listening on http://127.0.0.1:" + s.port());
            System.out.flush();
        } catch (IOException e) {
            System.err.println("API stand-in failed to start: " + e.getMessage());
            System.exit(1);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(PICS)) { servePicture(ex, path.substring(PICS.length())); return; }
            if (path.equals("/distribution/register")) { serveRegisterPage(ex); return; }
            String name = path.startsWith(API) ? path.substring(API.length()) : null;
            if (name != null && name.endsWith("/")) name = name.substring(0, name.length() - 1);
            if (name == null || !backend.has(name)) {
                sendJson(ex, 404, envelope(404, "接口不存在: " + path, null));
                return;
            }
            Req r = parse(ex);
            Map<String, Object> env;
            try {
                Ok ok = backend.call(name, r, ex.getRequestHeaders().getFirst("Authorization"));
                env = envelope(200, ok.msg(), ok.content());
            } catch (Refusal no) {
                env = envelope(no.code, no.getMessage(), null);
            }
            sendJson(ex, 200, env);
        } catch (Exception e) {
            out.println("API stand-in: error on " + ex.getRequestURI() + ": " + e);
            try { sendJson(ex, 500, envelope(500, "服务器内部错误", null)); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("content", content);
        return m;
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private void servePicture(HttpExchange ex, String name) throws IOException {
        Backend.Picture p = backend.picture(URLDecoder.decode(name, StandardCharsets.UTF_8));
        if (p == null) sendJson(ex, 404, envelope(404, "图片不存在", null));
        else send(ex, 200, p.type(), p.bytes());
    }

    /** The page the share link points at: a plain note naming the inviting user. */
    private void serveRegisterPage(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), q);
        String pid = q.getOrDefault("parent_id", "").replaceAll("[^0-9]", "");
        String html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>注册</title></head><body>"
                + "<h3>欢迎注册</h3><p>请在App中注册，邀请人ID: " + pid + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- request parsing

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null || host.isBlank() ? "127.0.0.1:" + port() : host.trim();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.fields);
        byte[] body = readBody(ex.getRequestBody());
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        String lc = ctype == null ? "" : ctype.toLowerCase();
        if (body.length == 0) return r;
        if (lc.startsWith("multipart/form-data")) parseMultipart(body, ctype, r);
        else if (lc.contains("json")) parseJson(new String(body, StandardCharsets.UTF_8), r.fields);
        else parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.fields);
        return r;
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bo.write(buf, 0, n);
            if (bo.size() > MAX_BODY) throw new IOException("request body too large");
        }
        return bo.toByteArray();
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException bad) {
                into.put(k, v);
            }
        }
    }

    private static void parseJson(String s, Map<String, String> into) {
        try {
            JsonElement e = JsonParser.parseString(s);
            if (!e.isJsonObject()) return;
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                into.put(en.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } catch (RuntimeException ignored) { }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)(?:^|;)\\s*filename=\"([^\"]*)\"");

    /** A small multipart/form-data parser: text parts become fields, parts with a filename become files. */
    static void parseMultipart(byte[] body, String ctype, Req r) {
        Matcher bm = Pattern.compile("(?i)boundary=(\"([^\"]+)\"|[^;\\s]+)").matcher(ctype);
        if (!bm.find()) return;
        String boundary = bm.group(2) != null ? bm.group(2) : bm.group(1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break;
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            int hEnd = indexOf(body, crlf2, pos);
            if (hEnd < 0) break;
            String disposition = "", partType = "";
            for (String line : new String(body, pos, hEnd - pos, StandardCharsets.UTF_8).split("\r\n")) {
                int c = line.indexOf(':');
                if (c < 0) continue;
                String h = line.substring(0, c).trim().toLowerCase(), v = line.substring(c + 1).trim();
                if (h.equals("content-disposition")) disposition = v;
                else if (h.equals("content-type")) partType = v;
            }
            int end = indexOf(body, next, hEnd + 4);
            if (end < 0) break;
            byte[] data = Arrays.copyOfRange(body, hEnd + 4, end);
            Matcher nm = NAME.matcher(disposition), fm = FILENAME.matcher(disposition);
            if (nm.find()) {
                if (fm.find()) {
                    if (data.length > 0) r.files.put(nm.group(1), new FilePart(fm.group(1), partType, data));
                } else {
                    r.fields.put(nm.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
