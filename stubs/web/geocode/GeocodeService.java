// Stand-in for the two web services that ContentActivity calls and that can't be had here:
// Google's reverse geocoding (/maps/api/geocode/json) and the internet probe (any other path,
// answered 200). The geocoder finds the nearest row of places.csv beside this file.
// Run alone from the project root: java stubs/web/geocode/GeocodeService.java PORT
package geocode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class GeocodeService {
    /** A place farther than this from the asked point is not its address. */
    static final double MAX_KM = 1.0;
    static final String PLACES = "stubs/web/geocode/places.csv";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("geocode stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the service on a loopback port (0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        List<String> places = Files.readAllLines(Paths.get(PLACES), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, "text/plain", "OK"));
        server.createContext("/maps/api/geocode/json",
                exchange -> answer(exchange, "application/json", geocode(places, exchange.getRequestURI().getQuery())));
        server.start();
        return server;
    }

    static String geocode(List<String> places, String query) {
        double lat, lng;
        try {
            String latlng = null;
            // Only latlng is read. Other parameters, such as key and language, are ignored, while
            // Google's service refuses a request without a valid key.
            for (String param : query.split("&")) {
                if (param.startsWith("latlng=")) latlng = param.substring(7);
            }
            String[] parts = latlng.split(",");
            lat = Double.parseDouble(parts[0]);
            lng = Double.parseDouble(parts[1]);
        } catch (RuntimeException e) {
            return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        }
        String nearest = null;
        double best = MAX_KM;
        for (String row : places) {
            String[] cols = row.split(",", 3);
            double km = distanceKm(lat, lng, Double.parseDouble(cols[0]), Double.parseDouble(cols[1]));
            if (km <= best) {
                best = km;
                nearest = cols[2];
            }
        }
        if (nearest == null) {
            return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
        }
        // At most one result is sent, and it carries only formatted_address. Google's results also
        // hold address_components, geometry, place_id and types, and can list several matches.
        return "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\""
                + nearest.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]}";
    }

    /** Great-circle distance (haversine) on a sphere of the earth's mean radius. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static void answer(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
