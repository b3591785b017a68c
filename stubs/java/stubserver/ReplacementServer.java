package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the app's server (not to be had here): a small HTTP server on 127.0.0.1 answering what
 * the app sends (shared/SERVER.md), every reply computed from an in-memory store seeded from stubs/data.
 * POST {base}server dispatches by interfaceName to a Service; other paths under {base} are plain JSON
 * endpoints; {base}files/NAME serves the files of stubs/data/files by whole URL.
 * Run alone: java stubserver.ReplacementServer [port] (the start and the tests run it in-process).
 */
public class ReplacementServer {

    /** One service of the "server" dispatcher: returns the tags inside the reply's body. */
    public interface Service {
        String handle(Request request) throws Exception;
    }

    /** One plain endpoint: returns the whole JSON reply. */
    public interface Endpoint {
        String handle(Request request) throws Exception;
    }

    /** What a request carries: its form fields, and for the dispatcher the tags of its content's body. */
    public static class Request {
        public final Map<String, String> form;
        public final Map<String, String> tags = new LinkedHashMap<String, String>();
        /** The token the reply carries; a service may issue a new one (log-in). */
        public String token;

        Request(Map<String, String> form) {
            this.form = form;
            this.token = form.containsKey("token") ? form.get("token") : "";
            String content = form.get("content");
            if (content != null) {
                int start = content.indexOf("<body>");
                Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>")
                        .matcher(start < 0 ? content : content.substring(start));
                while (m.find()) {
                    tags.put(m.group(1), m.group(2).trim());
                }
            }
        }

        /** A body tag, with the entities the app's htmlEncode / escapeXml wrote turned back. */
        public String tag(String name) {
            String v = tags.get(name);
            return v == null ? "" : v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
        }

        public String field(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }
    }

    public static final String BASE_PATH = "/appservice/";

    private final HttpServer http;
    private final Map<String, Service> services = new HashMap<String, Service>();
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    /** Sessions: token to user name. */
    public final Map<String, String> sessions = new HashMap<String, String>();
    public final File dataDir;
    /** Seed data, one JSON file of stubs/data a key (start, customers, wealth, city). */
    public final Map<String, JSONObject> store = new HashMap<String, JSONObject>();
    /** When set, every reply is HTTP 503 (the server is down); reset() clears it. */
    public volatile boolean down;

    public ReplacementServer(int port, File dataDir) throws Exception {
        this.dataDir = dataDir;
        reset();
        StartEndpoints.register(this);
        AccountServices.register(this);
        WealthServices.register(this);
        CityEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(BASE_PATH, this::serve);
        http.start();
    }

    /** Reloads the store from the seed files and forgets every session. */
    public synchronized void reset() throws Exception {
        sessions.clear();
        down = false;
        for (String name : new String[] {"start", "customers", "wealth", "city"}) {
            File f = new File(dataDir, name + ".json");
            store.put(name, f.exists()
                    ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                    : new JSONObject());
        }
    }

    /** Starts a server on a free port with the data of stubs/data. */
    public static ReplacementServer start() throws Exception {
        return new ReplacementServer(0, new File("stubs/data"));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        http.stop(0);
    }

    public void service(String interfaceName, Service service) {
        services.put(interfaceName, service);
    }

    public void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The user name of the request's session, or "" when its token is unknown. */
    public String user(Request request) {
        String user = sessions.get(request.token);
        return user == null ? "" : user;
    }

    public String newToken(String userName) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, userName);
        return token;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A tag line of a reply body, its value escaped. */
    public static String tag(String name, Object value) {
        String v = String.valueOf(value == null ? "" : value)
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + v + "</" + name + ">\n";
    }

    private void serve(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        byte[] bytes;
        String contentType = "application/json;charset=UTF-8";
        try {
            String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            Request request = new Request(form);
            log(exchange.getRequestMethod() + " " + path + " " + form);
            if (down) {
                status = 503;
                bytes = "{\"code\":\"503\",\"msg\":\"server down\"}".getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("files/")) {
                File file = new File(new File(dataDir, "files"), path.substring(6).replace("/", ""));
                if (file.isFile()) {
                    bytes = Files.readAllBytes(file.toPath());
                    contentType = path.endsWith(".png") ? "image/png" : "application/octet-stream";
                } else {
                    status = 404;
                    bytes = "{\"code\":\"404\",\"msg\":\"no such file\"}".getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.equals("server")) {
                bytes = dispatch(request).getBytes(StandardCharsets.UTF_8);
            } else if (endpoints.containsKey(path)) {
                synchronized (this) {
                    reply = endpoints.get(path).handle(request);
                }
                bytes = reply.getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                bytes = "{\"code\":\"404\",\"msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            bytes = ("{\"code\":\"500\",\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String dispatch(Request request) throws Exception {
        Service service = services.get(request.field("interfaceName"));
        JSONObject json = new JSONObject();
        if (service == null) {
            json.put("token", request.token);
            json.put("code", "1");
            json.put("msg", "未知服务");
            json.put("data", "");
            return json.toString();
        }
        String body;
        synchronized (this) {
            body = service.handle(request);
        }
        json.put("token", request.token);
        json.put("code", "0");
        json.put("msg", "成功");
        json.put("data", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<message>\n<head>\n"
                + tag("ServiceName", request.field("interfaceName")) + tag("ResponseTime", now())
                + "</head>\n<body>\n" + body + "</body>\n</message>\n");
        return json.toString();
    }

    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer server = new ReplacementServer(
                args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs/data"));
        log("listening at " + server.baseUrl());
    }
}
