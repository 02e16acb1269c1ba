/*
 * A local stand-in for the police server's REST API: it answers the endpoints that
 * lu.velvino.police.api.PoliceService calls, from the data in stubs/police-api/police-data.json,
 * for tests and for starting the app against a local server.
 */
package lu.velvino.police.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the police API on 127.0.0.1. Image URLs in the data file are written as
 * "{base}images/NAME.png"; "{base}" becomes {@link #url()} once the server is started, and every
 * image named that way is served as a small solid-colour PNG.
 */
public class PoliceApiStub {

    private final String rawData;
    private final Set<String> imageNames = new HashSet<>();
    private final List<JsonObject> ecalls = new CopyOnWriteArrayList<>();
    private final List<Report> citizenReports = new CopyOnWriteArrayList<>();
    private final AtomicBoolean failNextEcall = new AtomicBoolean();
    private volatile String slowSearch;

    private HttpServer server;
    private String url;
    private JsonObject data;

    public PoliceApiStub() throws IOException {
        rawData = Files.readString(Path.of("stubs/police-api/police-data.json"));
        Matcher image = Pattern.compile("\\{base}images/([^\"]+)").matcher(rawData);
        while (image.find()) {
            imageNames.add(image.group(1));
        }
    }

    /** Starts on a free port. */
    public void start() throws IOException {
        start(0);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        data = JsonParser.parseString(rawData.replace("{base}", url)).getAsJsonObject();
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "police-api-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    /** The base URL with a trailing slash, e.g. "http://127.0.0.1:41234/". */
    public String url() {
        return url;
    }

    /** The accepted eCall requests, oldest first, as the JSON the app sent. */
    public List<JsonObject> ecalls() {
        return new ArrayList<>(ecalls);
    }

    /** The accepted citizen reports, oldest first. */
    public List<Report> citizenReports() {
        return new ArrayList<>(citizenReports);
    }

    /** The next eCall gets a 500 answer with a JSON message (the app then falls back to SMS). */
    public void failNextEcall() {
        failNextEcall.set(true);
    }

    /** Searches for this text are answered half a second late (for overlapping searches). */
    public void slowSearch(String text) {
        slowSearch = text;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        PoliceApiStub stub = new PoliceApiStub();
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Police API stub listening at " + stub.url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath().substring(1);
            String query = exchange.getRequestURI().getRawQuery();
            String q = query != null && query.startsWith("q=") ? URLDecoder.decode(query.substring(2), UTF_8) : "";
            if (path.matches("api/(mainmenu|splashscreen|commissariats|radars|traffic)")) {
                sendJson(exchange, 200, data.get(path.substring(4)));
            } else if (path.equals("api/search")) {
                if (q.equals(slowSearch)) {
                    LockSupport.parkNanos(500_000_000L);
                }
                sendJson(exchange, 200, search(q));
            } else if (path.startsWith("api/items/")) {
                JsonObject item = findItem(data.getAsJsonObject("items"), Integer.parseInt(path.substring(10)));
                if (item == null) {
                    sendJson(exchange, 404, message("Aucun élément avec l'identifiant " + path.substring(10) + "."));
                } else {
                    sendJson(exchange, 200, item);
                }
            } else if (path.equals("api/ecall")) {
                ecall(exchange, JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject());
            } else if (path.equals("api/citizencop")) {
                citizenCop(exchange, body);
            } else if (path.startsWith("images/") && imageNames.contains(path.substring(7))) {
                send(exchange, 200, "image/png", placeholderPng(path.substring(7)));
            } else if (path.startsWith("website")) {
                String text = path.equals("website/splash") ? "Bienvenue dans l'application de la police. Pensez à compléter votre profil pour l'eCall."
                        : path.equals("website/search") ? "Résultats de recherche pour « " + q + " »." : "Page /" + path;
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Police</title></head><body><h1>Police</h1><p>"
                        + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
            } else {
                sendJson(exchange, 404, message("Not found: /" + path));
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject findItem(JsonObject item, int id) {
        if (item.get("id").getAsInt() == id) {
            return item;
        }
        for (JsonElement child : children(item)) {
            JsonObject found = findItem(child.getAsJsonObject(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonArray children(JsonObject item) {
        return item.has("children") ? item.getAsJsonArray("children") : new JsonArray();
    }

    /** Offices whose name or town holds the text, and every item of the tree whose title does (without children). */
    private JsonObject search(String query) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        JsonArray offices = new JsonArray();
        JsonArray items = new JsonArray();
        if (!needle.isEmpty()) {
            for (JsonElement office : data.getAsJsonArray("commissariats")) {
                if (contains(office.getAsJsonObject(), "name", needle) || contains(office.getAsJsonObject().getAsJsonObject("address"), "town", needle)) {
                    offices.add(office);
                }
            }
            collectItems(data.getAsJsonObject("items"), needle, items);
        }
        JsonObject response = new JsonObject();
        response.add("policeStations", offices);
        response.add("items", items);
        response.addProperty("policeWebsiteLink", url + "website/search?q=" + URLEncoder.encode(query, UTF_8));
        return response;
    }

    private static void collectItems(JsonObject item, String needle, JsonArray out) {
        if (contains(item, "title", needle)) {
            JsonObject copy = item.deepCopy();
            copy.remove("children");
            out.add(copy);
        }
        for (JsonElement child : children(item)) {
            collectItems(child.getAsJsonObject(), needle, out);
        }
    }

    private static boolean contains(JsonObject object, String member, String lowerCaseNeedle) {
        return object.has(member) && object.get(member).getAsString().toLowerCase(Locale.ROOT).contains(lowerCaseNeedle);
    }

    private void ecall(HttpExchange exchange, JsonObject request) throws IOException {
        if (failNextEcall.getAndSet(false)) {
            sendJson(exchange, 500, message("Le service eCall est momentanément indisponible."));
            return;
        }
        JsonObject errors = new JsonObject();
        String[][] required = {{"name", "Le nom est obligatoire."}, {"phone", "Le numéro de téléphone est obligatoire."}};
        for (String[] field : required) {
            if (!request.has(field[0]) || request.get(field[0]).getAsString().isBlank()) {
                errors.add(field[0], new JsonArray());
                errors.getAsJsonArray(field[0]).add(field[1]);
            }
        }
        if (errors.size() > 0) {
            JsonObject answer = message("Les données de l'appel sont incomplètes.");
            answer.add("errors", errors);
            sendJson(exchange, 422, answer);
            return;
        }
        ecalls.add(request);
        sendJson(exchange, 200, success("Votre appel d'urgence a été transmis."));
    }

    /** Records the multipart/form-data parts: plain fields as text, parts with a file name as files. */
    private void citizenCop(HttpExchange exchange, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + 9);
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, FilePart> files = new LinkedHashMap<>();
        // Each part is "\r\n" headers "\r\n\r\n" content "\r\n"; the text before the first boundary and the closing "--" have no headers.
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            byte[] content = part.substring(headersEnd + 4, part.length() - 2).getBytes(ISO_8859_1);
            String name = find(headers, "[; ]name=\"([^\"]*)\"");
            if (find(headers, "filename=\"([^\"]*)\"") == null) {
                fields.put(name, new String(content, UTF_8));
            } else {
                files.put(name, new FilePart(find(headers, "(?i)content-type: *([^\r\n]*)"), content));
            }
        }
        citizenReports.add(new Report(fields, files));
        sendJson(exchange, 200, success("Merci, votre signalement a été transmis."));
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** A solid-colour PNG whose colour is derived from the name. */
    private static byte[] placeholderPng(String name) throws IOException {
        int hash = name.hashCode() * 0x9E3779B9;
        int rgb = (hash ^ (hash >>> 15)) & 0xFFFFFF;
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) {
            image.setRGB(i % 48, i / 48, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonObject message(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("message", text);
        return object;
    }

    private static JsonObject success(String text) {
        JsonObject object = message(text);
        object.addProperty("success", true);
        return object;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** One citizen report: its text fields (email, name, surname, message, phone, userId) and its files by part name. */
    public record Report(Map<String, String> fields, Map<String, FilePart> files) {
        public String field(String name) {
            return fields.get(name);
        }

        /** The file sent under that part name ("photo" or "video"), or null. */
        public FilePart file(String partName) {
            return files.get(partName);
        }
    }

    /** One file part of a multipart body. */
    public record FilePart(String contentType, byte[] bytes) {
    }
}
