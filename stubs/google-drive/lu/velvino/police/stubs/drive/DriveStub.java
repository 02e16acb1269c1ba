// A local replacement for the Google Drive v3 REST API, limited to the calls GoogleDrive makes
// (files create / create with media / list / get with alt=media / update with media / delete),
// for the tests and the start. Files are kept in memory. Point the real Drive client at url().
package lu.velvino.police.stubs.drive;

import com.google.gson.JsonArray;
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Serves Drive v3 file calls from an in-memory map over a loopback HTTP server, with fewer checks
 * than Drive: any Bearer token is accepted, and no query parameter is read except pageToken and
 * upload_id, so q, spaces, pageSize, alt and uploadType have no effect.
 */
public class DriveStub {

    private static final String APP_DATA = "appDataFolder";
    private static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    private static final int PAGE_SIZE = 10;

    /** Every file lies in the app data space: its parent is APP_DATA or a stored folder. */
    private static class StoredFile {
        String id;
        String parent;
        String name;
        String mimeType;
        byte[] content = new byte[0];
    }

    /** A resumable upload: the file it updates (null: a new one), its metadata and the bytes so far. */
    private static class Upload {
        String fileId;
        JsonObject metadata;
        String mediaType;
        ByteArrayOutputStream received = new ByteArrayOutputStream();
    }

    private final int port;
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private HttpServer server;

    /** Listens on a free port once started. */
    public DriveStub() {
        this(0);
    }

    public DriveStub(int port) {
        this.port = port;
    }

    public DriveStub start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "drive-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((ExecutorService) server.getExecutor()).shutdownNow();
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
        files.values().forEach(f -> result.add(f.name));
        return result;
    }

    /** Content of the most recently created file with this name, or null if there is none. */
    public synchronized byte[] content(String name) {
        byte[] result = null;
        for (StoredFile f : files.values()) {
            if (f.name.equals(name)) {
                result = f.content.clone();
            }
        }
        return result;
    }

    public static void main(String[] args) throws IOException {
        DriveStub stub = new DriveStub(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("Drive stub listening on " + stub.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Drive checks the token and answers 401 for a bad one, but here any header that
            // starts with "Bearer " passes.
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (ex.getRequestURI().getPath().startsWith("/thumbnails/")) {
                thumbnail(ex, ex.getRequestURI().getPath().substring("/thumbnails/".length()));
            } else if (auth == null || !auth.startsWith("Bearer ")) {
                sendError(ex, 401, "required", "Login Required.");
            } else {
                InputStream in = ex.getRequestBody();
                if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                route(ex, in.readAllBytes());
            }
        } finally {
            ex.close();
        }
    }

    private synchronized void route(HttpExchange ex, byte[] body) throws IOException {
        // The Drive client sends PATCH as a POST with this header.
        String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        String method = override != null ? override : ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        String id = path.matches("/(upload/)?drive/v3/files/.+") ? path.substring(path.lastIndexOf('/') + 1) : null;
        String uploadId = param(query, "upload_id");
        if (path.equals("/drive/v3/files") && method.equals("GET")) {
            String pageToken = param(query, "pageToken");
            list(ex, pageToken == null ? 0 : Integer.parseInt(pageToken));
        } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
            save(ex, null, json(body), null, null);
        } else if (id != null && !files.containsKey(id)) {
            sendError(ex, 404, "notFound", "File not found: " + id + ".");
        } else if (path.startsWith("/drive/v3/files/") && method.equals("GET")) {
            ex.getResponseHeaders().add("Content-Type", files.get(id).mimeType);
            // A GET on a file always returns its bytes, whereas Drive returns the file's metadata
            // unless alt=media is given.
            send(ex, 200, files.get(id).content); // alt=media
        } else if (path.startsWith("/drive/v3/files/") && method.equals("DELETE")) {
            deleteTree(id);
            ex.sendResponseHeaders(204, -1);
        } else if (method.equals("PUT") && uploadId != null) {
            uploadChunk(ex, uploadId, body);
        } else if (path.startsWith("/upload/") && (method.equals("POST") || method.equals("PATCH"))) {
            // uploadType=resumable: the client PUTs the content to the Location given here
            Upload upload = new Upload();
            // Any POST or PATCH under /upload/ starts a resumable session here, whatever
            // uploadType says, whereas Drive also accepts simple and multipart uploads on this
            // path.
            upload.fileId = id;
            upload.metadata = json(body);
            upload.mediaType = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
            uploadId = UUID.randomUUID().toString();
            uploads.put(uploadId, upload);
            ex.getResponseHeaders().add("Location", url() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            send(ex, 200, new byte[0]);
        } else {
            sendError(ex, 404, "notFound", "Not Found: " + method + " " + path);
        }
    }

    /** The app data space, PAGE_SIZE files a page; the page token is the offset. */
    private void list(HttpExchange ex, int from) throws IOException {
        // Every stored file is listed, with folders and nested files included and no q or spaces
        // filter, where Drive returns only the files that the query matches.
        List<StoredFile> all = new ArrayList<>(files.values());
        JsonArray page = new JsonArray();
        all.subList(from, Math.min(from + PAGE_SIZE, all.size())).forEach(f -> page.add(toJson(f)));
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        if (from + PAGE_SIZE < all.size()) {
            result.addProperty("nextPageToken", String.valueOf(from + PAGE_SIZE));
        }
        result.add("files", page);
        sendJson(ex, 200, result);
    }

    private void deleteTree(String id) {
        files.remove(id);
        for (StoredFile child : new ArrayList<>(files.values())) {
            if (child.parent.equals(id)) {
                deleteTree(child.id);
            }
        }
    }

    private void uploadChunk(HttpExchange ex, String uploadId, byte[] body) throws IOException {
        Upload upload = uploads.get(uploadId);
        upload.received.write(body);
        // Content-Range: "bytes FIRST-LAST/TOTAL", or "bytes */TOTAL"
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        if (upload.received.size() < Long.parseLong(range.substring(range.indexOf('/') + 1))) {
            ex.getResponseHeaders().add("Range", "bytes=0-" + (upload.received.size() - 1));
            ex.sendResponseHeaders(308, -1);
            return;
        }
        uploads.remove(uploadId);
        save(ex, upload.fileId, upload.metadata, upload.mediaType, upload.received.toByteArray());
    }

    /**
     * Creates a file (id null) or updates one; content null keeps the stored bytes. Without a mimeType in
     * the metadata, the type is the upload's X-Upload-Content-Type, else the stored or guessed one.
     */
    private void save(HttpExchange ex, String id, JsonObject meta, String mediaType, byte[] content) throws IOException {
        StoredFile f = id == null ? new StoredFile() : files.get(id);
        if (f == null) {
            sendError(ex, 404, "notFound", "File not found: " + id + ".");
            return;
        }
        if (id == null) {
            f.id = UUID.randomUUID().toString();
            f.parent = meta.has("parents") ? meta.getAsJsonArray("parents").get(0).getAsString() : APP_DATA;
            if (!f.parent.equals(APP_DATA) && !files.containsKey(f.parent)) {
                sendError(ex, 404, "notFound", "File not found: " + f.parent + ".");
                return;
            }
            files.put(f.id, f);
        }
        if (meta.has("name")) {
            f.name = meta.get("name").getAsString();
        }
        String guess = URLConnection.guessContentTypeFromName(f.name);
        f.mimeType = meta.has("mimeType") ? meta.get("mimeType").getAsString() : mediaType != null ? mediaType
                : f.mimeType != null ? f.mimeType : guess != null ? guess : "application/octet-stream";
        if (content != null) {
            f.content = content;
        }
        sendJson(ex, 200, toJson(f));
    }

    private synchronized void thumbnail(HttpExchange ex, String id) throws IOException {
        StoredFile f = files.get(id);
        if (f == null || !f.mimeType.startsWith("image/")) {
            send(ex, 404, new byte[0]);
            return;
        }
        ex.getResponseHeaders().add("Content-Type", f.mimeType);
        send(ex, 200, f.content);
    }

    /** All the fields the app asks for (fields= is not applied). */
    private JsonObject toJson(StoredFile f) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#file");
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("mimeType", f.mimeType);
        if (!f.mimeType.equals(FOLDER_MIME)) {
            o.addProperty("size", String.valueOf(f.content.length));
            o.addProperty("thumbnailLink", url() + "thumbnails/" + f.id);
        }
        return o;
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Drive's error shape: {"error": {"code", "message", "errors": [{domain, reason, message}]}}. */
    private static void sendError(HttpExchange ex, int code, String reason, String message) throws IOException {
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        item.addProperty("reason", reason);
        item.addProperty("message", message);
        JsonObject error = new JsonObject();
        error.add("errors", new JsonArray());
        error.getAsJsonArray("errors").add(item);
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("error", error);
        sendJson(ex, code, root);
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject json) throws IOException {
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
