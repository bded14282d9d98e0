// Stand-in for the OpenWeatherMap service (https://api.openweathermap.org/data/2.5), which can't be
// reached here. It reads a tab-separated data file, one city a row:
//   id, name, country code, observation time, sunrise, sunset (Unix seconds), temperature (Kelvin),
//   pressure (hPa), humidity (%), wind speed (m/s), icon, description, the next days' icons (a,b,...)
// and answers /weather and /forecast/daily by ?id=N or ?q=Name[,CC] (GET or POST, in the URL or the
// body) with JSON in OpenWeatherMap's shape built from that row; an unknown city gets its 404 body.
// Run: java stubs/weather/openweathermap/WeatherServer.java stubs/weather/cities.tsv 8080
// and start the app with -Dweather.url=http://127.0.0.1:8080/data/2.5
package openweathermap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {
    private static final String NOT_FOUND = "{\"cod\":\"404\",\"message\":\"city not found\"}";

    public static HttpServer start(Path data, int port) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, rows));
        server.start();
        return server;
    }

    /**
     * Any appid parameter is ignored and never checked, unlike OpenWeatherMap, which answers 401
     * when the API key is missing or invalid.
     */
    private static void answer(HttpExchange exchange, List<String[]> rows) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String query : new String[]{exchange.getRequestURI().getRawQuery(), body}) {
            if (query == null) continue;
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String[] city = find(rows, params);
        String path = exchange.getRequestURI().getPath();
        String json = NOT_FOUND;
        if (city != null && path.endsWith("/weather")) {
            json = weather(city);
        } else if (city != null && path.endsWith("/forecast/daily")) {
            json = forecast(city, Integer.parseInt(params.getOrDefault("cnt", "7")));
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(json == NOT_FOUND ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String[] find(List<String[]> rows, Map<String, String> params) {
        String id = params.get("id");
        String[] q = params.getOrDefault("q", "").split(",");
        for (String[] row : rows) {
            if (id != null ? row[0].equals(id)
                    : row[1].equalsIgnoreCase(q[0].trim()) && (q.length < 2 || row[2].equalsIgnoreCase(q[1].trim()))) {
                return row;
            }
        }
        return null;
    }

    private static String weather(String[] c) {
        return "{\"id\":" + c[0] + ",\"name\":" + text(c[1]) + ",\"dt\":" + c[3]
                + ",\"sys\":{\"country\":" + text(c[2]) + ",\"sunrise\":" + c[4] + ",\"sunset\":" + c[5] + "}"
                + ",\"main\":{\"temp\":" + c[6] + ",\"pressure\":" + c[7] + ",\"humidity\":" + c[8] + "}"
                + ",\"wind\":{\"speed\":" + c[9] + "}"
                + ",\"weather\":[{\"icon\":" + text(c[10]) + ",\"description\":" + text(c[11]) + "}],\"cod\":200}";
    }

    /**
     * Each day carries only dt and a weather icon, whereas OpenWeatherMap's daily forecast entries
     * also hold temperatures, pressure, humidity and more.
     */
    private static String forecast(String[] c, int cnt) {
        String[] icons = c[12].split(",");
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < Math.min(cnt, icons.length); i++) {
            list.append(i == 0 ? "" : ",").append("{\"dt\":").append(Long.parseLong(c[3]) + 86400L * (i + 1))
                    .append(",\"weather\":[{\"icon\":").append(text(icons[i].trim())).append("}]}");
        }
        return "{\"city\":{\"id\":" + c[0] + ",\"name\":" + text(c[1]) + ",\"country\":" + text(c[2]) + "}"
                + ",\"cod\":\"200\",\"cnt\":" + Math.min(cnt, icons.length) + ",\"list\":[" + list + "]}";
    }

    private static String text(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        start(Paths.get(args[0]), port);
        System.out.println("OpenWeatherMap stand-in on http://127.0.0.1:" + port + "/data/2.5");
    }
}
