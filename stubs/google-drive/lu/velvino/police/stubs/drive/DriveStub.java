// A local replacement for the Google Drive v3 REST API, limited to the calls GoogleDrive makes
// (files create / create with media / list / get with alt=media / update with media / delete),
// for the tests and the start. Files are kept in memory. Point the real Drive client at url().
package lu.velvino.police.stubs.drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class DriveStub {

    private static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    private static final int PAGE_SIZE = 10;
    private static final String FILE_DEFAULT_FIELDS = "kind,id,name,mimeType";
    private static final String LIST_DEFAULT_FIELDS =
            "kind,incompleteSearch,nextPageToken,files(kind,id,name,mimeType)";
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static class StoredFile {
        String id;
        String name;
        String mimeType;
        List<String> parents = new ArrayList<>();
        String createdTime;
        byte[] content = new byte[0];
    }

    private static class UploadSession {
        String fileId;          // null when the upload creates a new file
        JsonObject metadata;
        String mediaType;       // X-Upload-Content-Type of the initiation, if sent
        String fields;
        ByteArrayOutputStream received = new ByteArrayOutputStream();
    }

    private final int requestedPort;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, UploadSession> sessions = new HashMap<>();
    private final String appDataId;
    private final String rootId;
    private HttpServer server;
    private ExecutorService executor;

    /** Listens on a free port once started. */
    public DriveStub() {
        this(0);
    }

    public DriveStub(int port) {
        requestedPort = port;
        appDataId = newId();
        rootId = newId();
        files.put(appDataId, folder(appDataId, "Application Data"));
        files.put(rootId, folder(rootId, "My Drive"));
    }

    public synchronized DriveStub start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "drive-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Root URL for Drive.Builder.setRootUrl, e.g. "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Names of all stored files and folders, in creation order. */
    public synchronized List<String> names() {
        List<String> result = new ArrayList<>();
        for (StoredFile f : files.values()) {
            if (!isRoot(f.id)) {
                result.add(f.name);
            }
        }
        return result;
    }

    /** Content of the most recently created file with this name, or null if there is none. */
    public synchronized byte[] content(String name) {
        byte[] result = null;
        for (StoredFile f : files.values()) {
            if (!isRoot(f.id) && f.name.equals(name)) {
                result = f.content.clone();
            }
        }
        return result;
    }

    public static void main(String[] args) throws IOException {
        DriveStub stub = new DriveStub(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("Drive stub listening on " + stub.url());
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if ("POST".equals(method) && override != null) {
                method = override.toUpperCase();
            }
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());

            if (method.equals("GET") && path.startsWith("/thumbnails/")) {
                thumbnail(ex, decode(path.substring("/thumbnails/".length())));
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Bearer realm=\"https://accounts.google.com/\"");
                sendError(ex, 401, "required", "Login Required.", "header", "Authorization");
                return;
            }
            byte[] body = readBody(ex);

            if (path.equals("/drive/v3/files")) {
                if (method.equals("GET")) {
                    list(ex, query);
                    return;
                }
                if (method.equals("POST")) {
                    createOrUpdate(ex, null, parseJson(body), new byte[0], null, query.get("fields"));
                    return;
                }
            } else if (path.startsWith("/drive/v3/files/")) {
                String id = decode(path.substring("/drive/v3/files/".length()));
                if (method.equals("GET")) {
                    get(ex, id, query);
                    return;
                }
                if (method.equals("PATCH")) {
                    createOrUpdate(ex, id, parseJson(body), null, null, query.get("fields"));
                    return;
                }
                if (method.equals("DELETE")) {
                    delete(ex, id);
                    return;
                }
            } else if (path.equals("/upload/drive/v3/files") || path.startsWith("/upload/drive/v3/files/")) {
                String id = path.length() > "/upload/drive/v3/files/".length()
                        ? decode(path.substring("/upload/drive/v3/files/".length())) : null;
                if (method.equals("PUT") && query.containsKey("upload_id")) {
                    uploadChunk(ex, query.get("upload_id"), body);
                    return;
                }
                if ((id == null && method.equals("POST")) || (id != null && method.equals("PATCH"))) {
                    upload(ex, id, query, body);
                    return;
                }
            }
            sendError(ex, 404, "notFound", "Not Found: " + method + " " + path, null, null);
        } catch (Exception e) {
            try {
                sendError(ex, 500, "backendError", "Drive stub failure: " + e, null, null);
            } catch (IOException | RuntimeException ignored) {
                // the response was already started
            }
        } finally {
            ex.close();
        }
    }

    private void list(HttpExchange ex, Map<String, String> query) throws IOException {
        if (query.containsKey("q") || query.containsKey("orderBy")) {
            sendError(ex, 400, "invalidParameter", "q and orderBy are not supported by this stub", "parameter", "q");
            return;
        }
        String spaces = query.getOrDefault("spaces", "drive");
        boolean wantAppData = false;
        boolean wantDrive = false;
        for (String s : spaces.split(",")) {
            if (s.trim().equals("appDataFolder")) {
                wantAppData = true;
            } else if (s.trim().equals("drive")) {
                wantDrive = true;
            } else {
                sendError(ex, 400, "invalid", "Invalid Value", "parameter", "spaces");
                return;
            }
        }
        int pageSize = PAGE_SIZE;
        if (query.containsKey("pageSize")) {
            pageSize = Math.max(1, Math.min(PAGE_SIZE, Integer.parseInt(query.get("pageSize"))));
        }
        int offset = 0;
        String token = query.get("pageToken");
        if (token != null && !token.isEmpty()) {
            try {
                offset = Integer.parseInt(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                sendError(ex, 400, "invalid", "Invalid Value", "parameter", "pageToken");
                return;
            }
        }
        JsonObject result = new JsonObject();
        synchronized (this) {
            List<StoredFile> matching = new ArrayList<>();
            for (StoredFile f : files.values()) {
                if (isRoot(f.id)) {
                    continue;
                }
                boolean inAppData = isInAppData(f);
                if ((inAppData && wantAppData) || (!inAppData && wantDrive)) {
                    matching.add(f);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(offset + pageSize, matching.size()); i++) {
                page.add(toJson(matching.get(i)));
            }
            result.addProperty("kind", "drive#fileList");
            if (offset + pageSize < matching.size()) {
                String next = String.valueOf(offset + pageSize);
                result.addProperty("nextPageToken",
                        Base64.getUrlEncoder().withoutPadding().encodeToString(next.getBytes(StandardCharsets.UTF_8)));
            }
            result.addProperty("incompleteSearch", false);
            result.add("files", page);
        }
        sendJson(ex, 200, select(result, query.getOrDefault("fields", LIST_DEFAULT_FIELDS)));
    }

    private void get(HttpExchange ex, String id, Map<String, String> query) throws IOException {
        StoredFile f;
        JsonObject json;
        byte[] content;
        synchronized (this) {
            f = find(id);
            if (f == null) {
                sendNotFound(ex, id);
                return;
            }
            json = toJson(f);
            content = f.content;
        }
        if (!"media".equals(query.get("alt"))) {
            sendJson(ex, 200, select(json, query.getOrDefault("fields", FILE_DEFAULT_FIELDS)));
            return;
        }
        if (f.mimeType.startsWith("application/vnd.google-apps.")) {
            sendError(ex, 403, "fileNotDownloadable",
                    "Only files with binary content can be downloaded. Use Export with Docs Editors files.",
                    "parameter", "alt");
            return;
        }
        ex.getResponseHeaders().add("Content-Type", f.mimeType);
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && content.length > 0) {
            String[] parts = range.substring(6).split("-", -1);
            long start = Long.parseLong(parts[0]);
            long end = parts[1].isEmpty() ? content.length - 1 : Math.min(Long.parseLong(parts[1]), content.length - 1);
            if (start >= content.length) {
                ex.getResponseHeaders().add("Content-Range", "bytes */" + content.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
            byte[] slice = new byte[(int) (end - start + 1)];
            System.arraycopy(content, (int) start, slice, 0, slice.length);
            send(ex, 206, slice);
            return;
        }
        send(ex, 200, content);
    }

    private void delete(HttpExchange ex, String id) throws IOException {
        synchronized (this) {
            StoredFile f = find(id);
            if (f == null || isRoot(f.id)) {
                sendNotFound(ex, id);
                return;
            }
            deleteTree(f.id);
        }
        ex.sendResponseHeaders(204, -1);
    }

    private void deleteTree(String id) {
        files.remove(id);
        for (StoredFile child : new ArrayList<>(files.values())) {
            if (child.parents.contains(id) && files.containsKey(child.id)) {
                deleteTree(child.id);
            }
        }
    }

    private void upload(HttpExchange ex, String id, Map<String, String> query, byte[] body) throws IOException {
        String type = query.getOrDefault("uploadType", "");
        String fields = query.get("fields");
        if (type.equals("resumable")) {
            if (id != null && !exists(id)) {
                sendNotFound(ex, id);
                return;
            }
            UploadSession session = new UploadSession();
            session.fileId = id;
            session.metadata = parseJson(body);
            session.mediaType = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
            session.fields = fields;
            String sessionId = newId();
            synchronized (this) {
                sessions.put(sessionId, session);
            }
            ex.getResponseHeaders().add("Location", url() + "upload/drive/v3/files" + (id == null ? "" : "/" + id)
                    + "?uploadType=resumable&upload_id=" + sessionId);
            send(ex, 200, new byte[0]);
        } else if (type.equals("multipart")) {
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            List<byte[]> parts = multipartParts(body, boundary(contentType));
            if (parts.size() != 2) {
                sendError(ex, 400, "badContent", "Expected metadata and media parts", null, null);
                return;
            }
            createOrUpdate(ex, id, parseJson(parts.get(0)), parts.get(1), null, fields);
        } else if (type.equals("media")) {
            createOrUpdate(ex, id, new JsonObject(), body, null, fields);
        } else {
            sendError(ex, 400, "invalid", "Invalid Value", "parameter", "uploadType");
        }
    }

    private void uploadChunk(HttpExchange ex, String sessionId, byte[] body) throws IOException {
        UploadSession session;
        synchronized (this) {
            session = sessions.get(sessionId);
        }
        if (session == null) {
            sendError(ex, 404, "notFound", "No such upload session.", null, null);
            return;
        }
        // Content-Range: "bytes FIRST-LAST/TOTAL", "bytes FIRST-LAST/*" or "bytes */TOTAL"
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        long total = -1;
        if (range == null) {
            total = session.received.size() + body.length;
        } else {
            String spec = range.replace("bytes", "").trim();
            String totalPart = spec.substring(spec.indexOf('/') + 1);
            if (!totalPart.equals("*")) {
                total = Long.parseLong(totalPart);
            }
            if (!spec.startsWith("*")) {
                long first = Long.parseLong(spec.substring(0, spec.indexOf('-')));
                if (first != session.received.size()) {
                    sendError(ex, 400, "badContent", "Unexpected Content-Range " + range, null, null);
                    return;
                }
            }
        }
        session.received.write(body);
        if (total >= 0 && session.received.size() >= total) {
            synchronized (this) {
                sessions.remove(sessionId);
            }
            createOrUpdate(ex, session.fileId, session.metadata, session.received.toByteArray(),
                    session.mediaType, session.fields);
            return;
        }
        if (session.received.size() > 0) {
            ex.getResponseHeaders().add("Range", "bytes=0-" + (session.received.size() - 1));
        }
        ex.sendResponseHeaders(308, -1);
    }

    /**
     * Creates a file (id null) or updates one; content null keeps the stored bytes. Without a mimeType in
     * the metadata, the type is the upload's X-Upload-Content-Type, else guessed from the name.
     */
    private void createOrUpdate(HttpExchange ex, String id, JsonObject meta, byte[] content, String mediaType,
                                String fields) throws IOException {
        JsonObject json;
        synchronized (this) {
            StoredFile f;
            if (id == null) {
                f = new StoredFile();
                f.id = newId();
                f.name = meta.has("name") ? meta.get("name").getAsString() : "Untitled";
                f.mimeType = meta.has("mimeType") ? meta.get("mimeType").getAsString()
                        : mediaType != null ? mediaType : guessType(f.name);
                f.createdTime = TIME.format(Instant.now());
                if (meta.has("parents")) {
                    for (JsonElement p : meta.getAsJsonArray("parents")) {
                        StoredFile parent = find(p.getAsString());
                        if (parent == null) {
                            sendNotFound(ex, p.getAsString());
                            return;
                        }
                        f.parents.add(parent.id);
                    }
                } else {
                    f.parents.add(rootId);
                }
                files.put(f.id, f);
            } else {
                f = find(id);
                if (f == null || isRoot(f.id)) {
                    sendNotFound(ex, id);
                    return;
                }
                if (meta.has("name")) {
                    f.name = meta.get("name").getAsString();
                }
                if (meta.has("mimeType")) {
                    f.mimeType = meta.get("mimeType").getAsString();
                } else if (mediaType != null) {
                    f.mimeType = mediaType;
                }
            }
            if (content != null && !f.mimeType.equals(FOLDER_MIME)) {
                f.content = content;
            }
            json = toJson(f);
        }
        sendJson(ex, 200, select(json, fields == null ? FILE_DEFAULT_FIELDS : fields));
    }

    private void thumbnail(HttpExchange ex, String id) throws IOException {
        StoredFile f;
        synchronized (this) {
            f = files.get(id);
        }
        if (f == null || !f.mimeType.startsWith("image/")) {
            send(ex, 404, new byte[0]);
            return;
        }
        ex.getResponseHeaders().add("Content-Type", f.mimeType);
        send(ex, 200, f.content);
    }

    // ---- store helpers (call while holding the lock) ----

    private StoredFile folder(String id, String name) {
        StoredFile f = new StoredFile();
        f.id = id;
        f.name = name;
        f.mimeType = FOLDER_MIME;
        f.createdTime = TIME.format(Instant.now());
        return f;
    }

    private StoredFile find(String id) {
        if (id.equals("appDataFolder")) {
            return files.get(appDataId);
        }
        if (id.equals("root")) {
            return files.get(rootId);
        }
        return files.get(id);
    }

    private synchronized boolean exists(String id) {
        return find(id) != null;
    }

    private boolean isRoot(String id) {
        return id.equals(appDataId) || id.equals(rootId);
    }

    private boolean isInAppData(StoredFile f) {
        for (int depth = 0; f != null && depth < 100; depth++) {
            if (f.id.equals(appDataId)) {
                return true;
            }
            f = f.parents.isEmpty() ? null : files.get(f.parents.get(0));
        }
        return false;
    }

    private JsonObject toJson(StoredFile f) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#file");
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("mimeType", f.mimeType);
        JsonArray parents = new JsonArray();
        for (String p : f.parents) {
            parents.add(p);
        }
        o.add("parents", parents);
        o.addProperty("createdTime", f.createdTime);
        if (!f.mimeType.startsWith("application/vnd.google-apps.")) {
            o.addProperty("size", String.valueOf(f.content.length));
            o.addProperty("md5Checksum", md5(f.content));
            o.addProperty("thumbnailLink", url() + "thumbnails/" + f.id);
        }
        return o;
    }

    private String newId() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return "1" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    // ---- partial response ("fields") ----

    /** Keeps only the selected fields, e.g. "nextPageToken, files(id, name)"; "*" keeps everything. */
    private static JsonElement select(JsonElement value, String fields) {
        Map<String, String> selection = parseFields(fields);
        if (selection.containsKey("*") || !value.isJsonObject() && !value.isJsonArray()) {
            return value;
        }
        if (value.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : value.getAsJsonArray()) {
                out.add(select(e, fields));
            }
            return out;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, String> field : selection.entrySet()) {
            JsonElement v = value.getAsJsonObject().get(field.getKey());
            if (v != null) {
                out.add(field.getKey(), field.getValue() == null ? v : select(v, field.getValue()));
            }
        }
        return out;
    }

    /** Top-level field name -> its sub-selection (null for the whole field). */
    private static Map<String, String> parseFields(String fields) {
        Map<String, String> result = new LinkedHashMap<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String item = fields.substring(start, i).trim();
                start = i + 1;
                if (item.isEmpty()) {
                    continue;
                }
                int paren = item.indexOf('(');
                int slash = item.indexOf('/');
                if (slash >= 0 && (paren < 0 || slash < paren)) {
                    result.put(item.substring(0, slash).trim(), item.substring(slash + 1));
                } else if (paren >= 0) {
                    result.put(item.substring(0, paren).trim(), item.substring(paren + 1, item.lastIndexOf(')')));
                } else {
                    result.put(item, null);
                }
            }
        }
        return result;
    }

    // ---- HTTP helpers ----

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return in.readAllBytes();
    }

    private static JsonObject parseJson(byte[] body) {
        if (body.length == 0) {
            return new JsonObject();
        }
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String guessType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    private static String boundary(String contentType) {
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) {
                return param.substring(9).replace("\"", "");
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    /** Bodies of the parts of a multipart/related request. */
    private static List<byte[]> multipartParts(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = indexOf(body, delimiter, pos + delimiter.length);
            if (next < 0 || lineEnd < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), lineEnd);
            int contentStart = headersEnd + 4;
            int contentEnd = next - 2; // the CRLF before the next delimiter
            byte[] part = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, part, 0, part.length);
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery == null) {
            return result;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                result.put(decode(pair), "");
            } else {
                result.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return result;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendNotFound(HttpExchange ex, String id) throws IOException {
        sendError(ex, 404, "notFound", "File not found: " + id + ".", "parameter", "fileId");
    }

    /** Drive's error shape: {"error": {"code", "message", "errors": [{domain, reason, ...}]}}. */
    private static void sendError(HttpExchange ex, int code, String reason, String message, String locationType,
                                  String location) throws IOException {
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        item.addProperty("reason", reason);
        item.addProperty("message", message);
        if (locationType != null) {
            item.addProperty("locationType", locationType);
            item.addProperty("location", location);
        }
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject error = new JsonObject();
        error.add("errors", errors);
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("error", error);
        sendJson(ex, code, root);
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        send(ex, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
