// Stand-in for the park server at HttpUrl.SERVER, written for this project: the real server
// can't be reached here. A single-file JDK program:
//
//     java stubs/server/ParkServer.java PORT [DATA_FILE]
//
// It serves the parks of parks.tsv (beside this file unless DATA_FILE is given) on 127.0.0.1:
//   GET  /GetCarParkList_Wechat.aspx?Mapx=..&Mapy=..&Radius=..   (other query params ignored)
//   POST /api/Parkings/GetParkingList   with a JSON body {"Mapx":..,"Mapy":..,"Radius":..}
// and answers the parks within Radius metres of (Mapy, Mapx), nearest first, as
//   {"RetCode":0,"Data":{"Count":n,"Items":[{ParkInfo's keys}...]}}
// A request without those three numbers gets {"RetCode":1,"Message":"..."}, an unknown path the
// same with HTTP 404. Prints "ParkServer listening on PORT" once ready (PORT 0 takes a free one).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParkServer {

    static final String[] KEYS = {"ParkId", "Name", "Address", "Tel", "WorkTime", "PriceDesc", "Mapx",
            "Mapy", "ClassId", "BusType", "MobilePay", "State", "ParkNum", "FreeNum"};
    static final int FIRST_NUMBER = 6; // Mapx; the columns before it are ParkId and text

    public static void main(String[] args) throws Exception {
        String source = System.getProperty("jdk.launcher.sourcefile", "stubs/server/ParkServer.java");
        Path data = args.length > 1 ? Paths.get(args[1]) : Paths.get(source).resolveSibling("parks.tsv");
        List<String[]> parks = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                parks.add(line.split("\t", -1));
            }
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> handle(exchange, parks));
        server.start();
        System.out.println("ParkServer listening on " + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange, List<String[]> parks) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String params;
        if (path.equals("/GetCarParkList_Wechat.aspx")) {
            String query = exchange.getRequestURI().getRawQuery();
            params = query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8);
        } else if (path.equals("/api/Parkings/GetParkingList")) {
            params = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        } else {
            answer(exchange, 404, error("unknown path " + path));
            return;
        }
        Double mapx = number(params, "Mapx");
        Double mapy = number(params, "Mapy");
        Double radius = number(params, "Radius");
        if (mapx == null || mapy == null || radius == null) {
            answer(exchange, 200, error("Mapx, Mapy and Radius are needed"));
            return;
        }
        List<String[]> found = new ArrayList<>();
        for (String[] park : parks) {
            if (distance(mapy, mapx, park) <= radius) {
                found.add(park);
            }
        }
        found.sort(Comparator.comparingDouble(park -> distance(mapy, mapx, park)));
        answer(exchange, 200, list(found));
    }

    /** The value of name in a query string (name=value) or a flat JSON object ("name":value). */
    static Double number(String params, String name) {
        Matcher m = Pattern.compile("(?:^|[&{,\\s])\"?" + name + "\"?\\s*[=:]\\s*\"?(-?[0-9.]+)").matcher(params);
        try {
            return m.find() ? Double.valueOf(m.group(1)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres from (lat, lon) to the park (haversine). */
    static double distance(double lat, double lon, String[] park) {
        double parkLat = Double.parseDouble(park[7]);
        double parkLon = Double.parseDouble(park[6]);
        double dLat = Math.toRadians(parkLat - lat);
        double dLon = Math.toRadians(parkLon - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(parkLat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static String list(List<String[]> parks) {
        StringBuilder json = new StringBuilder("{\"RetCode\":0,\"Data\":{\"Count\":" + parks.size() + ",\"Items\":[");
        for (int i = 0; i < parks.size(); i++) {
            json.append(i == 0 ? "{" : ",{");
            for (int k = 0; k < KEYS.length; k++) {
                String cell = parks.get(i)[k];
                json.append(k == 0 ? "" : ",").append('"').append(KEYS[k]).append("\":");
                // an empty Tel, WorkTime or PriceDesc is sent as null
                json.append(k == 0 || k >= FIRST_NUMBER ? cell : cell.isEmpty() ? "null" : quote(cell));
            }
            json.append('}');
        }
        return json.append("]}}").toString();
    }

    static String error(String message) {
        return "{\"RetCode\":1,\"Message\":" + quote(message) + "}";
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
