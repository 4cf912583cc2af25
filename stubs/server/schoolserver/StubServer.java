package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the school's web server (outside code that can't be had): every route the app calls, answered
 * from data that comes from stubs/seed/school.json and lives in memory, so a POST changes what the next GET
 * returns. Paths are normalised ("../" resolved) and the school's db name segment is dropped, so the API root
 * and the server root share one route table. Uploads are kept in memory and served back under /uploads/.
 * Start by hand with `java schoolserver.StubServer [port]` (README).
 */
public class StubServer {

    /** One route: answers a request with a String (JSON or HTML) or bytes, or null for "not found". */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** A request: the path segments after the route name, and every query, form and multipart field. */
    public static class Request {
        public final List<String> args = new ArrayList<String>();
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();
        public final Map<String, String> fileNames = new HashMap<String, String>();

        public String arg(int i) {
            return i < args.size() ? args.get(i) : "";
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** Stores the uploaded file of a field under /uploads/ and gives its stored name, or null. */
        public String storeFile(String field) {
            if (!files.containsKey(field))
                return null;
            String name = System.currentTimeMillis() + "_" + fileNames.get(field);
            uploads.put(name, files.get(field));
            return name;
        }
    }

    private static final Map<String, Route> routes = new HashMap<String, Route>();
    /** Uploaded files by stored name. */
    public static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** The school's data: one array of rows per table, and single objects such as "school". */
    public static JSONObject data;
    private static HttpServer server;

    static {
        get("uploads", new Route() {
            public Object answer(Request request) {
                return uploads.get(request.arg(0));
            }
        });
        post("test.php", new Route() {
            public Object answer(Request request) throws Exception {
                return dispatch("POST", request.param("droot"), request);
            }
        });
        LoginRoutes.register();
        SchoolRoutes.register();
        LessonPlanRoutes.register();
        StudentRoutes.register();
        HomeworkRoutes.register();
        GalleryTransportRoutes.register();
        ContentRoutes.register();
        TeacherClassRoutes.register();
        ParentRoutes.register();
        ParentProfileRoutes.register();
    }

    public static void get(String name, Route route) {
        routes.put("GET " + name, route);
    }

    public static void post(String name, Route route) {
        routes.put("POST " + name, route);
    }

    private static Object dispatch(String method, String name, Request request) throws Exception {
        Route route = routes.get(method + " " + name);
        return route == null ? null : route.answer(request);
    }

    /**
     * Starts the server once on a free port of this machine, points the app at it (system property
     * "school.server") and loads the seed data afresh. Returns the server root.
     */
    public static synchronized String start() throws IOException {
        if (server == null)
            start(0);
        reset();
        return System.getProperty("school.server");
    }

    private static void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        System.setProperty("school.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Loads the seed data and its uploaded files, dropping those uploaded since. */
    public static synchronized void reset() {
        try {
            InputStream in = StubServer.class.getResourceAsStream("/school.json");
            data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            uploads.clear();
            for (JSONObject file : all("uploads"))
                uploads.put(file.getString("name"), Base64.getDecoder().decode(file.getString("data")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Object body;
        try {
            Request request = new Request();
            URI uri = exchange.getRequestURI().normalize();
            List<String> segments = new ArrayList<String>();
            for (String segment : uri.getRawPath().split("/"))
                if (!segment.isEmpty() && !segment.equals(".."))
                    segments.add(URLDecoder.decode(segment, "UTF-8"));
            if (!segments.isEmpty() && segments.get(0).equals(data.getJSONObject("school").getString("schooldbname")))
                segments.remove(0);
            String name = segments.isEmpty() ? "" : segments.remove(0);
            request.args.addAll(segments);
            readForm(uri.getRawQuery(), request);
            readBody(exchange, request);
            synchronized (StubServer.class) {
                body = dispatch(exchange.getRequestMethod(), name, request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body == null ? "Not found".getBytes("UTF-8")
                : body.toString().getBytes("UTF-8");
        String text = body instanceof String ? body.toString().trim() : "";
        exchange.getResponseHeaders().set("Content-Type", text.startsWith("{") || text.startsWith("[")
                ? "application/json; charset=UTF-8" : text.isEmpty() ? "application/octet-stream" : "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void readForm(String form, Request request) throws IOException {
        if (form == null)
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                request.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void readBody(HttpExchange exchange, Request request) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; )
            buffer.write(chunk, 0, n);
        byte[] body = buffer.toByteArray();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0)
            return;
        if (!type.startsWith("multipart/")) {
            readForm(new String(body, "UTF-8"), request);
            return;
        }
        byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1")).getBytes("ISO-8859-1");
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0)
                break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            String headers = new String(body, start, headersEnd - start, "UTF-8");
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String field = headers.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                request.files.put(field, content);
                request.fileNames.put(field, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                request.params.put(field, new String(content, "UTF-8"));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    /** The rows of a table. */
    public static JSONArray table(String name) throws JSONException {
        if (!data.has(name))
            data.put(name, new JSONArray());
        return data.getJSONArray(name);
    }

    /** All rows of a table. */
    public static List<JSONObject> all(String table) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < table(table).length(); i++)
            found.add(table(table).getJSONObject(i));
        return found;
    }

    /** The rows of a table whose field holds the given value (compared as text). */
    public static List<JSONObject> rows(String table, String field, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : all(table))
            if (row.optString(field).equals(value))
                found.add(row);
        return found;
    }

    /** The first row of a table whose field holds the given value, or null. */
    public static JSONObject row(String table, String field, String value) throws JSONException {
        List<JSONObject> found = rows(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row to a table with the next free "id" and returns it. */
    public static JSONObject insert(String table, JSONObject row) throws JSONException {
        JSONArray rows = table(table);
        int id = 0;
        for (int i = 0; i < rows.length(); i++)
            id = Math.max(id, rows.getJSONObject(i).optInt("id"));
        rows.put(row.put("id", String.valueOf(id + 1)));
        return row;
    }

    /** Copies of the rows holding only the given fields. */
    public static List<JSONObject> select(List<JSONObject> rows, String... fields) throws JSONException {
        List<JSONObject> copies = new ArrayList<JSONObject>();
        for (JSONObject row : rows)
            copies.add(new JSONObject(row, fields));
        return copies;
    }

    /** {"response": {key: rows}}, the shape most screens parse. */
    public static String response(String key, List<JSONObject> rows) throws JSONException {
        return new JSONObject().put("response", new JSONObject().put(key, new JSONArray(rows))).toString();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        reset();
        System.out.println("School stub server at " + System.getProperty("school.server"));
    }
}
