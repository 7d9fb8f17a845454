/*
 * Stand-in for the weather data service that Core/VelocityWeatherAPI reads: the real service can't
 * be had here. A small HTTP server on 127.0.0.1 that answers from its own data file, data.tsv
 * beside this file. Start it alone from the project's root, after a build, with
 *   java -cp target/classes weatherservice.StandInServer [port]
 */
package weatherservice;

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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Reads data.tsv line by line: a "point" line starts a forecast location, each following "day"
 * line attaches to the latest point, and "place" lines feed the geocode lookups. It then starts
 * serving JSON on the loopback address. The daily forecast comes from the point nearest by
 * great-circle distance and is cut to the days that point has. Places are matched by exact zip or
 * by case-insensitive name prefix, or the ten nearest are returned. Any runtime exception in a
 * handler, such as a missing or non-numeric parameter or having no points at all, becomes a 400
 * answer.
 */
public final class StandInServer {
    private static final int NEARBY_PLACES = 10;

    private static final class Place {
        String zip, name, rank;
        double latitude, longitude;
    }

    private static final class ForecastPoint {
        double latitude, longitude;
        final List<String[]> days = new ArrayList<>();
    }

    private final HttpServer server;
    private final List<Place> places = new ArrayList<>();
    private final List<ForecastPoint> points = new ArrayList<>();

    private StandInServer(Path dataFile, int port) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields[0].equals("point")) {
                ForecastPoint point = new ForecastPoint();
                point.latitude = Double.parseDouble(fields[1]);
                point.longitude = Double.parseDouble(fields[2]);
                points.add(point);
            } else if (fields[0].equals("day")) {
                points.get(points.size() - 1).days.add(fields);
            } else if (fields[0].equals("place")) {
                Place place = new Place();
                place.zip = fields[1];
                place.name = fields[2];
                place.rank = fields[3];
                place.latitude = Double.parseDouble(fields[4]);
                place.longitude = Double.parseDouble(fields[5]);
                places.add(place);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/forecast/daily", this::forecast);
        route("/geocode/zip", query -> placemarks(filter(place -> place.zip.equals(query.get("zip")))));
        route("/geocode/city", query -> placemarks(filter(place ->
                place.name.toLowerCase(Locale.ROOT).startsWith(query.get("name").toLowerCase(Locale.ROOT)))));
        route("/geocode/nearby", this::nearby);
        server.start();
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes a free port.
     */
    public static StandInServer start(Path dataFile, int port) throws IOException {
        return new StandInServer(dataFile, port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(Paths.get("stubs/weatherservice/data.tsv"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in weather service on http://127.0.0.1:" + server.getPort());
    }

    private String forecast(Map<String, String> query) {
        double latitude = Double.parseDouble(query.get("lat")), longitude = Double.parseDouble(query.get("lon"));
        ForecastPoint nearest = points.stream().min(Comparator.comparingDouble(point ->
                distance(latitude, longitude, point.latitude, point.longitude))).orElseThrow();
        int days = Math.min(Integer.parseInt(query.get("days")), nearest.days.size());
        List<String> items = new ArrayList<>();
        for (String[] day : nearest.days.subList(0, days)) {
            items.add(String.format(Locale.US, "{\"date\":\"%s\",\"weatherCode\":\"%s\",\"max\":{\"value\":%s,\"units\":\"C\"},\"min\":{\"value\":%s,\"units\":\"C\"}}",
                    day[1], day[2], day[3], day[4]));
        }
        return "{\"forecasts\":[" + String.join(",", items) + "]}";
    }

    private String nearby(Map<String, String> query) {
        double latitude = Double.parseDouble(query.get("lat")), longitude = Double.parseDouble(query.get("lon"));
        List<Place> sorted = new ArrayList<>(places);
        sorted.sort(Comparator.comparingDouble(place -> distance(latitude, longitude, place.latitude, place.longitude)));
        return placemarks(sorted.subList(0, Math.min(NEARBY_PLACES, sorted.size())));
    }

    private List<Place> filter(Predicate<Place> predicate) {
        List<Place> found = new ArrayList<>();
        for (Place place : places) if (predicate.test(place)) found.add(place);
        return found;
    }

    private static String placemarks(List<Place> found) {
        List<String> items = new ArrayList<>();
        for (Place place : found) {
            items.add(String.format(Locale.US, "{\"name\":\"%s\",\"rank\":%s,\"lat\":%s,\"lon\":%s}",
                    place.name.replace("\\", "\\\\").replace("\"", "\\\""), place.rank, place.latitude, place.longitude));
        }
        return "{\"placemarks\":[" + String.join(",", items) + "]}";
    }

    /**
     * Great-circle distance in kilometres.
     */
    private static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLat = Math.toRadians(latitude2 - latitude1), dLon = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /**
     * Answers a path with the handler's JSON, or 400 when the query lacks what the handler reads.
     */
    private void route(String path, Function<Map<String, String>, String> handler) {
        server.createContext(path, exchange -> {
            int status = 200;
            String body;
            try {
                body = handler.apply(query(exchange));
            } catch (RuntimeException e) {
                status = 400;
                body = "{\"error\":\"bad query\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
