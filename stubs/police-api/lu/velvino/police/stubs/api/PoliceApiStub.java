/*
 * A local stand-in for the police server's REST API: it answers the endpoints that
 * lu.velvino.police.api.PoliceService calls, from the data in stubs/police-api/police-data.json,
 * for tests and for starting the app against a local server.
 */
package lu.velvino.police.stubs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves the police API on 127.0.0.1. Image URLs in the data file are written as
 * "{base}images/NAME.png"; "{base}" becomes {@link #url()} once the server is started, and every
 * image named that way is served as a small solid-colour PNG.
 */
public class PoliceApiStub {

    /** Where the data file is read from when no path is given. */
    public static final String DATA_PROPERTY = "police.stub.data";
    public static final String DEFAULT_DATA_FILE = "stubs/police-api/police-data.json";

    private static final String BASE_PLACEHOLDER = "{base}";
    private static final String IMAGE_PREFIX = BASE_PLACEHOLDER + "images/";
    private static final int IMAGE_SIZE = 48;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject rawData;
    private final Set<String> imageNames = new HashSet<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final List<JsonObject> ecalls = new CopyOnWriteArrayList<>();
    private final List<Report> citizenReports = new CopyOnWriteArrayList<>();
    private final AtomicBoolean failNextEcall = new AtomicBoolean();

    private HttpServer server;
    private ExecutorService executor;
    private volatile String url;
    private volatile JsonObject data;

    /** Reads the data file named by the system property police.stub.data, else the default path. */
    public PoliceApiStub() {
        this(Paths.get(System.getProperty(DATA_PROPERTY, DEFAULT_DATA_FILE)));
    }

    public PoliceApiStub(Path dataFile) {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            rawData = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + dataFile.toAbsolutePath(), e);
        }
        collectImageNames(rawData);
    }

    /** Starts on a free port. */
    public void start() {
        start(0);
    }

    public synchronized void start(int port) {
        if (server != null) {
            throw new IllegalStateException("Already started at " + url);
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot listen on port " + port, e);
        }
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        data = JsonParser.parseString(gson.toJson(rawData).replace(BASE_PLACEHOLDER, url)).getAsJsonObject();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "police-api-stub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The base URL with a trailing slash, e.g. "http://127.0.0.1:41234/". */
    public String url() {
        if (url == null) {
            throw new IllegalStateException("Not started");
        }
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

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PoliceApiStub stub = new PoliceApiStub();
        stub.start(port);
        System.out.println("Police API stub listening at " + stub.url());
        Thread.currentThread().join();
    }

    // ---- request handling ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath().substring(1);
            String method = exchange.getRequestMethod();
            if (path.startsWith("api/")) {
                handleApi(exchange, method, path.substring(4), body);
            } else if (path.startsWith("images/")) {
                handleImage(exchange, method, path.substring(7));
            } else if (path.equals("website") || path.startsWith("website/")) {
                handleWebsite(exchange, method, path);
            } else {
                sendMessage(exchange, 404, "Not found: /" + path);
            }
        } catch (RuntimeException | IOException e) {
            try {
                sendMessage(exchange, 500, "Stub error: " + e);
            } catch (IOException | RuntimeException ignored) {
                // the answer had already started
            }
        } finally {
            exchange.close();
        }
    }

    private void handleApi(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        JsonObject current = data;
        switch (path) {
            case "mainmenu":
            case "splashscreen":
            case "commissariats":
            case "radars":
            case "traffic":
                if (requireMethod(exchange, method, "GET")) {
                    sendJson(exchange, 200, current.get(path));
                }
                return;
            case "search":
                if (requireMethod(exchange, method, "GET")) {
                    String query = queryParameters(exchange).getOrDefault("q", "");
                    sendJson(exchange, 200, search(current, query));
                }
                return;
            case "ecall":
                if (requireMethod(exchange, method, "POST")) {
                    ecall(exchange, body);
                }
                return;
            case "citizencop":
                if (requireMethod(exchange, method, "POST")) {
                    citizenCop(exchange, body);
                }
                return;
            default:
                if (path.startsWith("items/")) {
                    if (requireMethod(exchange, method, "GET")) {
                        item(exchange, current, path.substring(6));
                    }
                    return;
                }
                sendMessage(exchange, 404, "Unknown endpoint: api/" + path);
        }
    }

    private void item(HttpExchange exchange, JsonObject current, String idText) throws IOException {
        JsonObject found = null;
        try {
            found = findItem(current.getAsJsonObject("items"), Integer.parseInt(idText));
        } catch (NumberFormatException ignored) {
            // not an id, so not found
        }
        if (found == null) {
            sendMessage(exchange, 404, "Aucun élément avec l'identifiant " + idText + ".");
        } else {
            sendJson(exchange, 200, found);
        }
    }

    private static JsonObject findItem(JsonObject item, int id) {
        if (item.has("id") && item.get("id").getAsInt() == id) {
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
        JsonElement children = item.get("children");
        return children != null && children.isJsonArray() ? children.getAsJsonArray() : new JsonArray();
    }

    private JsonObject search(JsonObject current, String query) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        JsonArray offices = new JsonArray();
        JsonArray items = new JsonArray();
        if (!needle.isEmpty()) {
            for (JsonElement element : current.getAsJsonArray("commissariats")) {
                JsonObject office = element.getAsJsonObject();
                String town = office.has("address") ? text(office.getAsJsonObject("address"), "town") : null;
                if (contains(text(office, "name"), needle) || contains(town, needle)) {
                    offices.add(office);
                }
            }
            collectMatchingItems(current.getAsJsonObject("items"), needle, items);
        }
        JsonObject response = new JsonObject();
        response.add("policeStations", offices);
        response.add("items", items);
        response.addProperty("policeWebsiteLink",
                url + "website/search?q=" + URLEncoder.encode(query, StandardCharsets.UTF_8));
        return response;
    }

    /** Adds every item of the tree whose title matches, without its children (a flat list). */
    private static void collectMatchingItems(JsonObject item, String needle, JsonArray out) {
        if (contains(text(item, "title"), needle)) {
            JsonObject copy = item.deepCopy();
            copy.remove("children");
            out.add(copy);
        }
        for (JsonElement child : children(item)) {
            collectMatchingItems(child.getAsJsonObject(), needle, out);
        }
    }

    private static boolean contains(String value, String lowerCaseNeedle) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(lowerCaseNeedle);
    }

    private void ecall(HttpExchange exchange, byte[] body) throws IOException {
        if (failNextEcall.getAndSet(false)) {
            sendMessage(exchange, 500, "Le service eCall est momentanément indisponible.");
            return;
        }
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            sendMessage(exchange, 400, "Le corps de la requête n'est pas un objet JSON.");
            return;
        }
        JsonObject errors = new JsonObject();
        if (isBlank(text(request, "name"))) {
            errors.add("name", single("Le nom est obligatoire."));
        }
        if (isBlank(text(request, "phone"))) {
            errors.add("phone", single("Le numéro de téléphone est obligatoire."));
        }
        if (errors.size() > 0) {
            JsonObject answer = message("Les données de l'appel sont incomplètes.");
            answer.add("errors", errors);
            sendJson(exchange, 422, answer);
            return;
        }
        ecalls.add(request);
        sendJson(exchange, 200, booleanAnswer("Votre appel d'urgence a été transmis."));
    }

    private void citizenCop(HttpExchange exchange, byte[] body) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType == null ? null : headerParameter(contentType, "boundary");
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")
                || boundary == null) {
            sendMessage(exchange, 400, "Un corps multipart/form-data est attendu.");
            return;
        }
        List<FilePart> parts;
        try {
            parts = parseMultipart(body, boundary);
        } catch (IllegalArgumentException e) {
            sendMessage(exchange, 400, "Corps multipart invalide : " + e.getMessage());
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        List<FilePart> files = new ArrayList<>();
        for (FilePart part : parts) {
            if (part.fileName() == null) {
                fields.put(part.partName(), new String(part.bytes(), StandardCharsets.UTF_8));
            } else {
                files.add(part);
            }
        }
        citizenReports.add(new Report(fields, files));
        sendJson(exchange, 200, booleanAnswer("Merci, votre signalement a été transmis."));
    }

    private void handleImage(HttpExchange exchange, String method, String name) throws IOException {
        if (!requireMethod(exchange, method, "GET")) {
            return;
        }
        if (!imageNames.contains(name)) {
            sendMessage(exchange, 404, "No image " + name);
            return;
        }
        byte[] png = images.computeIfAbsent(name, PoliceApiStub::placeholderPng);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        exchange.getResponseBody().write(png);
    }

    private void handleWebsite(HttpExchange exchange, String method, String path) throws IOException {
        if (!requireMethod(exchange, method, "GET")) {
            return;
        }
        String text;
        if (path.equals("website/splash")) {
            text = "Bienvenue dans l'application de la police. Pensez à compléter votre profil pour l'eCall.";
        } else if (path.equals("website/search")) {
            text = "Résultats de recherche pour « " + queryParameters(exchange).getOrDefault("q", "") + " ».";
        } else {
            text = "Page /" + path;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Police</title></head>"
                + "<body><h1>Police</h1><p>" + escapeHtml(text) + "</p></body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    // ---- multipart ----

    /** Splits a multipart body into its parts; a part without a file name is a plain field. */
    static List<FilePart> parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] separator = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        if (position < 0) {
            throw new IllegalArgumentException("boundary not found");
        }
        position += delimiter.length;
        List<FilePart> parts = new ArrayList<>();
        while (!startsWith(body, position, "--")) {
            if (!startsWith(body, position, "\r\n")) {
                throw new IllegalArgumentException("malformed boundary line");
            }
            // Searching from the line break of the boundary line also finds an empty header block.
            int headersEnd = indexOf(body, headerEnd, position);
            if (headersEnd < 0) {
                throw new IllegalArgumentException("part headers not terminated");
            }
            String headers = headersEnd > position + 2
                    ? new String(body, position + 2, headersEnd - position - 2, StandardCharsets.UTF_8) : "";
            int contentStart = headersEnd + headerEnd.length;
            int contentEnd = indexOf(body, separator, contentStart);
            if (contentEnd < 0) {
                throw new IllegalArgumentException("part not terminated");
            }
            parts.add(part(headers, Arrays.copyOfRange(body, contentStart, contentEnd)));
            position = contentEnd + separator.length;
        }
        return parts;
    }

    private static FilePart part(String headers, byte[] content) {
        String disposition = null;
        String contentType = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("content-disposition")) {
                disposition = value;
            } else if (name.equals("content-type")) {
                contentType = value;
            }
        }
        String partName = disposition == null ? null : headerParameter(disposition, "name");
        if (partName == null) {
            throw new IllegalArgumentException("part without a form-data name");
        }
        return new FilePart(partName, headerParameter(disposition, "filename"), contentType, content);
    }

    /** Reads a parameter such as name="photo" or boundary=abc from a header value. */
    private static String headerParameter(String headerValue, String parameter) {
        Matcher matcher = Pattern.compile("(?:^|;)\\s*" + Pattern.quote(parameter)
                + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))", Pattern.CASE_INSENSITIVE).matcher(headerValue);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static boolean startsWith(byte[] bytes, int position, String prefix) {
        if (position + prefix.length() > bytes.length) {
            return false;
        }
        for (int i = 0; i < prefix.length(); i++) {
            if (bytes[position + i] != prefix.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    // ---- helpers ----

    private void collectImageNames(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                collectImageNames(entry.getValue());
            }
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                collectImageNames(child);
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString();
            if (value.startsWith(IMAGE_PREFIX)) {
                imageNames.add(value.substring(IMAGE_PREFIX.length()));
            }
        }
    }

    /** A solid-colour PNG whose colour is derived from the name. */
    private static byte[] placeholderPng(String name) {
        int hash = name.hashCode() * 0x9E3779B9;
        int rgb = (hash ^ (hash >>> 15)) & 0xFFFFFF;
        BufferedImage image = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < IMAGE_SIZE; y++) {
            for (int x = 0; x < IMAGE_SIZE; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, String> queryParameters(HttpExchange exchange) {
        Map<String, String> parameters = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return parameters;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            parameters.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return parameters;
    }

    private boolean requireMethod(HttpExchange exchange, String method, String expected) throws IOException {
        if (expected.equals(method)) {
            return true;
        }
        exchange.getResponseHeaders().set("Allow", expected);
        sendMessage(exchange, 405, "Method " + method + " not allowed here, use " + expected + ".");
        return false;
    }

    private static String text(JsonObject object, String member) {
        JsonElement value = object.get(member);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static JsonArray single(String text) {
        JsonArray array = new JsonArray();
        array.add(new JsonPrimitive(text));
        return array;
    }

    private static JsonObject message(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("message", text);
        return object;
    }

    private static JsonObject booleanAnswer(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("success", true);
        object.addProperty("message", text);
        return object;
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void sendMessage(HttpExchange exchange, int status, String text) throws IOException {
        sendJson(exchange, status, message(text));
    }

    private void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    // ---- recorded data ----

    /** One citizen report: its text fields and its uploaded files (photo or video). */
    public static final class Report {
        private final Map<String, String> fields;
        private final List<FilePart> files;

        Report(Map<String, String> fields, List<FilePart> files) {
            this.fields = Collections.unmodifiableMap(fields);
            this.files = Collections.unmodifiableList(files);
        }

        /** email, name, surname, message, phone, userId, in the order sent. */
        public Map<String, String> fields() {
            return fields;
        }

        public String field(String name) {
            return fields.get(name);
        }

        public List<FilePart> files() {
            return files;
        }

        /** The file sent under that part name ("photo" or "video"), or null. */
        public FilePart file(String partName) {
            for (FilePart file : files) {
                if (file.partName().equals(partName)) {
                    return file;
                }
            }
            return null;
        }
    }

    /** One part of a multipart body; fileName is null for a plain field. */
    public static final class FilePart {
        private final String partName;
        private final String fileName;
        private final String contentType;
        private final byte[] bytes;

        FilePart(String partName, String fileName, String contentType, byte[] bytes) {
            this.partName = partName;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String partName() {
            return partName;
        }

        public String fileName() {
            return fileName;
        }

        public String contentType() {
            return contentType;
        }

        public byte[] bytes() {
            return bytes.clone();
        }
    }
}
