// Stand-in for the park server at HttpUrl.SERVER (originally http://203.0.113.10:10027), written for this
// project: the real server can't be reached here. A single-file JDK 17 program, JDK only:
//
//     java stubs/server/ParkServer.java PORT [DATA_FILE]
//
// It serves the parks of parks.tsv (beside this file unless DATA_FILE is given) on 127.0.0.1:
//   GET  /GetCarParkList_Wechat.aspx?Mapx=..&Mapy=..&Radius=..   (other query params ignored)
//   POST /api/Parkings/GetParkingList   with a JSON object body {"Mapx":..,"Mapy":..,"Radius":..}
// and answers the parks within Radius metres of (Mapy, Mapx), nearest first, as
//   {"RetCode":0,"Data":{"Count":n,"Items":[{ParkInfo's keys}...]}}
// A bad request gets {"RetCode":1,"Message":"..."}: HTTP 200 for bad parameters, 405 for a wrong
// method, 404 for an unknown path. Prints "ParkServer listening on PORT" once ready.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class ParkServer {

    static final String LIST_GET_PATH = "/GetCarParkList_Wechat.aspx";
    static final String LIST_POST_PATH = "/api/Parkings/GetParkingList";
    static final String DATA_FILE_NAME = "parks.tsv";
    static final double EARTH_RADIUS_M = 6371000.0;
    static final int MAX_BODY_BYTES = 64 * 1024;
    static final Pattern DECIMAL = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    /** One line of the data file, with ParkInfo's fields. Text fields may be null. */
    record Park(int parkId, String name, String address, String tel, String workTime,
                String priceDesc, double mapx, double mapy, int classId, int busType,
                int mobilePay, int state, int parkNum, int freeNum) {
    }

    /** A request the server refuses: HTTP status and the message sent with RetCode 1. */
    static final class BadRequest extends Exception {
        final int status;

        BadRequest(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java stubs/server/ParkServer.java PORT [DATA_FILE]");
            System.exit(2);
        }
        int port;
        try {
            port = Integer.parseInt(args[0].trim());
            if (port < 0 || port > 65535) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            System.err.println("ParkServer: bad port: " + args[0]);
            System.exit(2);
            return;
        }
        Path dataFile = args.length == 2 ? Paths.get(args[1]) : defaultDataFile();
        List<Park> parks;
        try {
            parks = loadParks(dataFile);
        } catch (IOException | IllegalArgumentException e) {
            System.err.println("ParkServer: can't load " + dataFile + ": " + e.getMessage());
            System.exit(1);
            return;
        }

        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", exchange -> handle(exchange, parks));
        // No shutdown hook: HttpServer.stop waits for its dispatcher (up to a second), while a
        // plain exit on SIGTERM/SIGINT frees the port at once.
        server.start();
        System.err.println("ParkServer: " + parks.size() + " parks from " + dataFile);
        System.out.println("ParkServer listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    /** parks.tsv beside this source file; else stubs/server/parks.tsv under the working directory. */
    static Path defaultDataFile() {
        String source = System.getProperty("jdk.launcher.sourcefile");
        if (source != null) {
            Path beside = Paths.get(source).toAbsolutePath().resolveSibling(DATA_FILE_NAME);
            if (Files.isRegularFile(beside)) return beside;
        }
        try {
            CodeSource cs = ParkServer.class.getProtectionDomain().getCodeSource();
            if (cs != null && cs.getLocation() != null) {
                Path location = Paths.get(cs.getLocation().toURI());
                Path dir = Files.isDirectory(location) ? location : location.getParent();
                if (dir != null && Files.isRegularFile(dir.resolve(DATA_FILE_NAME))) {
                    return dir.resolve(DATA_FILE_NAME);
                }
            }
        } catch (URISyntaxException | RuntimeException ignored) {
            // fall through to the working directory
        }
        return Paths.get("stubs", "server", DATA_FILE_NAME);
    }

    // ---------------------------------------------------------------- data file

    static List<Park> loadParks(Path file) throws IOException {
        List<Park> parks = new ArrayList<>();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (i == 0 && line.startsWith("\uFEFF")) line = line.substring(1);
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] c = line.split("\t", -1);
            String where = "line " + (i + 1) + ": ";
            if (c.length != 14) {
                throw new IllegalArgumentException(where + "expected 14 tab-separated columns, got " + c.length);
            }
            try {
                Park p = new Park(Integer.parseInt(c[0].trim()), required(c[1], where + "Name"),
                        required(c[2], where + "Address"), optional(c[3]), optional(c[4]), optional(c[5]),
                        Double.parseDouble(c[6].trim()), Double.parseDouble(c[7].trim()),
                        Integer.parseInt(c[8].trim()), Integer.parseInt(c[9].trim()),
                        Integer.parseInt(c[10].trim()), Integer.parseInt(c[11].trim()),
                        Integer.parseInt(c[12].trim()), Integer.parseInt(c[13].trim()));
                if (p.state() < 1 || p.state() > 4) throw new IllegalArgumentException(where + "State must be 1 to 4");
                if (Math.abs(p.mapy()) > 90 || Math.abs(p.mapx()) > 180) {
                    throw new IllegalArgumentException(where + "Mapx/Mapy out of range");
                }
                parks.add(p);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(where + "bad number: " + e.getMessage());
            }
        }
        return parks;
    }

    static String required(String cell, String what) {
        if (cell.isBlank()) throw new IllegalArgumentException(what + " is empty");
        return cell.trim();
    }

    static String optional(String cell) {
        return cell.isBlank() ? null : cell.trim();
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange exchange, List<Park> parks) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            Map<String, Object> params;
            if (path.equalsIgnoreCase(LIST_GET_PATH)) {
                requireMethod(exchange, "GET");
                params = new HashMap<>(parseQuery(exchange.getRequestURI().getRawQuery()));
            } else if (path.equalsIgnoreCase(LIST_POST_PATH)) {
                requireMethod(exchange, "POST");
                params = new JsonReader(readBody(exchange)).readFlatObject();
            } else {
                throw new BadRequest(404, "unknown path: " + path);
            }
            double mapx = number(params, "Mapx", -180, 180);
            double mapy = number(params, "Mapy", -90, 90);
            double radius = number(params, "Radius", 0, Double.MAX_VALUE);
            body = listJson(parksWithin(parks, mapy, mapx, radius));
        } catch (BadRequest e) {
            status = e.status;
            body = errorJson(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = errorJson("server error: " + e);
        }
        System.err.println("ParkServer: " + method + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void requireMethod(HttpExchange exchange, String method) throws BadRequest {
        if (!exchange.getRequestMethod().equalsIgnoreCase(method)) {
            exchange.getResponseHeaders().set("Allow", method);
            throw new BadRequest(405, "method " + exchange.getRequestMethod() + " not allowed, use " + method);
        }
    }

    /** Query parameters, decoded as UTF-8; the first of repeated names wins. */
    static Map<String, String> parseQuery(String rawQuery) throws BadRequest {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return params;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new BadRequest(200, "bad query string: " + e.getMessage());
            }
        }
        return params;
    }

    static String readBody(HttpExchange exchange) throws IOException, BadRequest {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
                if (buffer.size() > MAX_BODY_BYTES) throw new BadRequest(200, "request body too large");
            }
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** A parameter given as a number or as a decimal string, within [min, max]. */
    static double number(Map<String, Object> params, String name, double min, double max) throws BadRequest {
        Object value = params.get(name);
        if (value == null) throw new BadRequest(200, "missing parameter " + name);
        double d;
        if (value instanceof Double) {
            d = (Double) value;
        } else if (value instanceof String && DECIMAL.matcher(((String) value).trim()).matches()) {
            d = Double.parseDouble(((String) value).trim());
        } else {
            throw new BadRequest(200, "parameter " + name + " is not a number: " + value);
        }
        if (Double.isNaN(d) || Double.isInfinite(d) || d < min || d > max) {
            throw new BadRequest(200, "parameter " + name + " out of range: " + value);
        }
        return d;
    }

    // ---------------------------------------------------------------- geometry

    /** Great-circle distance in metres (haversine, mean earth radius 6371 km). */
    static double distanceMetres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** The parks at most radius metres from (lat, lon), nearest first. */
    static List<Park> parksWithin(List<Park> parks, double lat, double lon, double radius) {
        List<Park> found = new ArrayList<>();
        for (Park p : parks) {
            if (distanceMetres(lat, lon, p.mapy(), p.mapx()) <= radius) found.add(p);
        }
        found.sort(Comparator.comparingDouble(p -> distanceMetres(lat, lon, p.mapy(), p.mapx())));
        return found;
    }

    // ---------------------------------------------------------------- JSON out

    static String listJson(List<Park> parks) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"RetCode\":0,\"Data\":{\"Count\":").append(parks.size()).append(",\"Items\":[");
        for (int i = 0; i < parks.size(); i++) {
            Park p = parks.get(i);
            if (i > 0) sb.append(',');
            sb.append("{\"ParkId\":").append(p.parkId());
            sb.append(",\"Name\":").append(quote(p.name()));
            sb.append(",\"Address\":").append(quote(p.address()));
            sb.append(",\"Tel\":").append(quote(p.tel()));
            sb.append(",\"WorkTime\":").append(quote(p.workTime()));
            sb.append(",\"PriceDesc\":").append(quote(p.priceDesc()));
            sb.append(",\"Mapx\":").append(BigDecimal.valueOf(p.mapx()).toPlainString());
            sb.append(",\"Mapy\":").append(BigDecimal.valueOf(p.mapy()).toPlainString());
            sb.append(",\"ClassId\":").append(p.classId());
            sb.append(",\"BusType\":").append(p.busType());
            sb.append(",\"MobilePay\":").append(p.mobilePay());
            sb.append(",\"State\":").append(p.state());
            sb.append(",\"ParkNum\":").append(p.parkNum());
            sb.append(",\"FreeNum\":").append(p.freeNum());
            sb.append('}');
        }
        return sb.append("]}}").toString();
    }

    static String errorJson(String message) {
        return "{\"RetCode\":1,\"Message\":" + quote(message) + "}";
    }

    /** A JSON string literal, or null for a null string. */
    static String quote(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                case '\b' -> sb.append("\\b");
                case '\f' -> sb.append("\\f");
                default -> {
                    if (ch < 0x20 || ch == '\u2028' || ch == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
                }
            }
        }
        return sb.append('"').toString();
    }

    // ---------------------------------------------------------------- JSON in

    /**
     * Reads one JSON object. Top-level strings stay strings, numbers become Double, true/false
     * Boolean, null is absent; nested objects and arrays are checked and skipped.
     */
    static final class JsonReader {
        private final String s;
        private int pos;

        JsonReader(String s) {
            this.s = s;
        }

        Map<String, Object> readFlatObject() throws BadRequest {
            Map<String, Object> result = new LinkedHashMap<>();
            skipWs();
            if (pos < s.length() && s.charAt(pos) == '\uFEFF') pos++;
            skipWs();
            if (!peekIs('{')) throw error("request body is not a JSON object");
            pos++;
            skipWs();
            if (peekIs('}')) {
                pos++;
            } else {
                while (true) {
                    skipWs();
                    if (!peekIs('"')) throw error("expected a member name");
                    String name = readString();
                    skipWs();
                    expect(':');
                    skipWs();
                    Object value = readValue(0);
                    if (value != null) result.putIfAbsent(name, value);
                    skipWs();
                    if (peekIs(',')) {
                        pos++;
                    } else if (peekIs('}')) {
                        pos++;
                        break;
                    } else {
                        throw error("expected , or }");
                    }
                }
            }
            skipWs();
            if (pos != s.length()) throw error("text after the JSON object");
            return result;
        }

        /** A value; nested containers (depth > 0 or object/array) come back as null. */
        private Object readValue(int depth) throws BadRequest {
            if (depth > 32) throw error("JSON nested too deeply");
            if (pos >= s.length()) throw error("unexpected end of JSON");
            char ch = s.charAt(pos);
            if (ch == '"') return readString();
            if (ch == '{' || ch == '[') {
                char close = ch == '{' ? '}' : ']';
                pos++;
                skipWs();
                if (peekIs(close)) {
                    pos++;
                    return null;
                }
                while (true) {
                    skipWs();
                    if (ch == '{') {
                        if (!peekIs('"')) throw error("expected a member name");
                        readString();
                        skipWs();
                        expect(':');
                        skipWs();
                    }
                    readValue(depth + 1);
                    skipWs();
                    if (peekIs(',')) {
                        pos++;
                    } else if (peekIs(close)) {
                        pos++;
                        return null;
                    } else {
                        throw error("expected , or " + close);
                    }
                }
            }
            if (s.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            int start = pos;
            while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) pos++;
            String num = s.substring(start, pos);
            if (num.isEmpty() || !num.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?")) {
                throw error("bad JSON value");
            }
            return Double.parseDouble(num);
        }

        private String readString() throws BadRequest {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= s.length()) throw error("unterminated string");
                char ch = s.charAt(pos++);
                if (ch == '"') return sb.toString();
                if (ch < 0x20) throw error("control character in string");
                if (ch != '\\') {
                    sb.append(ch);
                    continue;
                }
                if (pos >= s.length()) throw error("unterminated string");
                char esc = s.charAt(pos++);
                switch (esc) {
                    case '"', '\\', '/' -> sb.append(esc);
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'n' -> sb.append('\n');
                    case 'r' -> sb.append('\r');
                    case 't' -> sb.append('\t');
                    case 'u' -> {
                        if (pos + 4 > s.length()) throw error("bad \\u escape");
                        try {
                            sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException e) {
                            throw error("bad \\u escape");
                        }
                        pos += 4;
                    }
                    default -> throw error("bad escape \\" + esc);
                }
            }
        }

        private boolean peekIs(char ch) {
            return pos < s.length() && s.charAt(pos) == ch;
        }

        private void expect(char ch) throws BadRequest {
            if (!peekIs(ch)) throw error("expected " + ch);
            pos++;
        }

        private void skipWs() {
            while (pos < s.length() && " \t\r\n".indexOf(s.charAt(pos)) >= 0) pos++;
        }

        private BadRequest error(String message) {
            return new BadRequest(200, "bad JSON body at " + pos + ": " + message);
        }
    }
}
