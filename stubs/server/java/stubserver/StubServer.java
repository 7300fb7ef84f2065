// Stand-in for the app's catalogue server: a small in-memory replacement, seeded from stubs/server/seed.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An in-memory HTTP catalogue API. start() parses the seed JSON into one mutable state object.
 * Each /api/ request body is parsed and checked against the api_id and api_key held in that state.
 * It is then sent by name to an Endpoint, which reads or changes the state's lists. API answers
 * are JSON with status success or error, sent with HTTP 200 except for an unknown API name. Image
 * and download paths return generated bytes, but only for names the state mentions.
 */
public class StubServer {

    /** One API endpoint: the request object and the Host header in, the answer object out. */
    interface Endpoint {
        /**
         * Runs while handleApi holds the state's lock and may change the state in place. A
         * JSONException thrown here becomes a Bad request error answer, not a failed exchange.
         */
        JSONObject answer(JSONObject req, String host) throws JSONException;
    }

    /**
     * Used when the server system property is unset, has no port, or is not a valid URI; see
     * port().
     */
    static final int DEFAULT_PORT = 18765;
    /**
     * A relative path, so the seed is read from the process's working directory.
     */
    static final String SEED = "stubs/server/seed.json";
    /**
     * Used by now() for every created_at, updated_at and last_login it writes. Being zero-padded
     * and most-significant first, its text order is time order, which newestFirst relies on.
     */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Keys of each row of a file list. fileRow then overwrites category_title and category_type_id
     * with values from the file's category.
     */
    static final String[] FILE_ROW = {"id", "title", "image", "category_title", "category_type_id", "version_name", "downloads", "views"};
    /**
     * Keys of the single fileDetails row of get_one_file. category_title, category_type_title and
     * download_url are overwritten there after pick.
     */
    static final String[] FILE_DETAILS = {"user_id", "structure_id", "category_id", "category_title", "category_type_title",
            "role_id", "images_gallery_id", "title", "title_slug", "image", "download_url", "about_content", "allow_comments",
            "package_name", "install_after_downloading", "allow_reviews", "views", "downloads", "special", "featured",
            "dl_after_rewarded_ad", "volume", "version_code", "version_name", "system_requirements", "access_permissions",
            "latest_changelog", "publisher_name", "publisher_url", "download_type", "created_at", "updated_at"};
    /** Image folder to the list of the state whose entries name those images. */
    static final Map<String, String> IMAGE_OWNERS = Map.of("files", "files", "posts", "posts", "gallery", "gallery",
            "ads", "ads", "profiles", "users");
    /**
     * Keys copied into the user object of get_user_details. The password and wallet are not among
     * them; the wallet is sent separately.
     */
    static final String[] USER_FIELDS = {"id", "email", "first_name", "last_name", "mobile", "image", "onesignal_player_id",
            "role_id", "status_id", "last_login", "created_at"};

    /**
     * The whole mutable state, and also the lock. handleApi, serveImage and serveDownload
     * synchronize on it, so endpoints run one at a time.
     */
    private final JSONObject db;
    /**
     * Profile pictures uploaded through perform_edit_profile_image, keyed by file name. serveImage
     * reads this map before taking the state lock, so it must be a concurrent map.
     */
    private final Map<String, byte[]> profileUploads = new ConcurrentHashMap<>();
    /**
     * Filled once by endpoints() during construction and only read afterwards by the handler
     * threads.
     */
    private final Map<String, Endpoint> endpoints = endpoints();
    /**
     * Set by start() right after construction; stop() and handleApi assume start() has finished.
     */
    private HttpServer server;
    private ExecutorService pool;

    /**
     * Private, so instances come only from start(), which also creates the server and the pool.
     */
    private StubServer(JSONObject db) {
        this.db = db;
    }

    /** Binds 127.0.0.1 on the port of the "elnezo.server" URL, loads a fresh state from the seed and starts. */
    public static StubServer start() throws IOException {
        // Headless AWT lets png() draw into a BufferedImage on machines without a display.
        System.setProperty("java.awt.headless", "true");
        JSONObject seed;
        try {
            // Read anew on each start, so every server begins from the seed and changes made by an
            // earlier server are gone.
            seed = new JSONObject(Files.readString(Path.of(SEED), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            // A malformed seed surfaces as an IOException naming the file, just as a missing seed
            // does.
            throw new IOException("Cannot parse " + SEED, e);
        }
        StubServer s = new StubServer(seed);
        // Binds the loopback address only. A backlog of 0 asks for the system default.
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        // One context takes every path; handle() splits them by prefix.
        s.server.createContext("/", s::handle);
        // Daemon threads let the JVM exit while the server is still running, for example at the
        // end of a test run without stop().
        s.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    /**
     * Stops at once without waiting for open exchanges, then interrupts the worker threads.
     */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The live state: the parsed seed plus what requests added. */
    public JSONObject db() {
        // The very object the endpoints change and lock on, not a copy.
        return db;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        StubServer s = start();
        System.out.println("Stub catalogue server at http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
        // Joining the current thread waits forever, keeping main alive while the daemon workers
        // serve; only an interrupt ends it.
        Thread.currentThread().join();
    }

    static int port() {
        try {
            int p = URI.create(System.getProperty("elnezo.server", "http://127.0.0.1:" + DEFAULT_PORT + "/")).getPort();
            return p > 0 ? p : DEFAULT_PORT;
        } catch (IllegalArgumentException e) {
            return DEFAULT_PORT;
        }
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // getPath returns the decoded path, so percent-escapes in image or download names are
            // already resolved.
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                // substring(5) drops "/api/", so /api/get_files looks up "get_files". A name with
                // a further slash matches no endpoint.
                handleApi(ex, path.substring(5));
            } else if (path.startsWith("/images/")) {
                // "/images/" is 8 characters long. The rest is folder/name.
                serveImage(ex, path.substring(8));
            } else if (path.startsWith("/downloads/")) {
                serveDownload(ex, path.substring(11));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            // An unexpected runtime failure still answers HTTP 200 with an error object, so
            // clients see the usual status and message shape.
            sendJson(ex, 200, error("Server error: " + e));
        } finally {
            // Closing in finally releases the exchange even when sending failed.
            ex.close();
        }
    }

    /**
     * The endpoint is looked up and the body parsed before the credentials are checked. So an
     * unknown name gets a 404 and a malformed body gets an error, whatever the credentials.
     */
    private void handleApi(HttpExchange ex, String name) throws IOException {
        Endpoint endpoint = endpoints.get(name);
        if (endpoint == null) {
            sendJson(ex, 404, error("Unknown API: " + name));
            return;
        }
        JSONObject req;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            // An empty or blank body is treated as an empty object, not as a parse error.
            req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            // A body that is valid JSON but not an object, such as an array, also lands here.
            sendJson(ex, 200, error("The request body is not a JSON object."));
            return;
        }
        // The Host header is kept so that generated download URLs point back at the address the
        // client used.
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            // Fallback for a client that sends no Host header.
            host = "127.0.0.1:" + server.getAddress().getPort();
        }
        JSONObject answer;
        // The credential check and the endpoint run under the state lock, so each request sees and
        // leaves a whole state.
        synchronized (db) {
            JSONObject api = db.optJSONObject("api");
            // str() turns numbers into strings, so a numeric api_id of 42 in the request matches a
            // stored "42".
            if (api == null || !str(req, "api_id").equals(api.optString("api_id"))
                    || !str(req, "api_key").equals(api.optString("api_key"))) {
                answer = error("Invalid API credentials.");
            } else {
                try {
                    answer = endpoint.answer(req, host);
                } catch (JSONException e) {
                    answer = error("Bad request: " + e.getMessage());
                }
            }
        }
        sendJson(ex, 200, answer);
    }

    /**
     * Maps the path after /api/ to its handler. Only get_latest_version and get_one_file use the
     * Host argument.
     */
    private Map<String, Endpoint> endpoints() {
        Map<String, Endpoint> m = new HashMap<>();
        m.put("get_all_settings", (req, host) -> getAllSettings(req));
        m.put("get_admob_configuration", (req, host) -> getAdmobConfiguration(req));
        m.put("get_latest_version", (req, host) -> getLatestVersion(host));
        m.put("get_user_details", (req, host) -> getUserDetails(req));
        m.put("perform_login", (req, host) -> performLogin(req));
        m.put("perform_register", (req, host) -> performRegister(req));
        m.put("perform_add_device_info", (req, host) -> performAddDeviceInfo(req));
        m.put("perform_edit_profile_image", (req, host) -> performEditProfileImage(req));
        m.put("get_files", (req, host) -> getFiles(req));
        m.put("get_bookmarks", (req, host) -> getBookmarks(req));
        m.put("get_one_file", this::getOneFile);
        // views_plus_one and downloads_plus_one share plusOne; they differ only in the counter
        // key.
        m.put("views_plus_one", (req, host) -> plusOne(req, "views"));
        m.put("downloads_plus_one", (req, host) -> plusOne(req, "downloads"));
        m.put("insert_or_update_contents_downloaded", (req, host) -> insertOrUpdateContentsDownloaded(req));
        m.put("get_image_gallery", (req, host) -> getImageGallery(req));
        m.put("get_ads", (req, host) -> getAds(req));
        m.put("add_review", (req, host) -> addReview(req));
        m.put("get_reviews", (req, host) -> getReviews(req));
        m.put("send_report_abuse", (req, host) -> sendReportAbuse(req));
        // The three bookmark endpoints share bookmark(); the number chooses query, add or remove.
        m.put("bookmark_status", (req, host) -> bookmark(req, 0));
        m.put("add_to_bookmark", (req, host) -> bookmark(req, 1));
        m.put("remove_from_bookmark", (req, host) -> bookmark(req, -1));
        m.put("get_posts", (req, host) -> getPosts(req));
        m.put("get_post_details", (req, host) -> getPostDetails(req));
        m.put("add_comment", (req, host) -> addComment(req));
        m.put("get_comments", (req, host) -> getComments(req));
        return m;
    }

    // ---- settings, version, users ----

    private JSONObject getAllSettings(JSONObject req) throws JSONException {
        // Picks the settings entry for the request's locale, else the first entry. With an empty
        // settings list, getJSONObject(0) throws JSONException, which becomes a Bad request error.
        JSONObject chosen = findBy(table("settings"), "locale", str(req, "locale"));
        chosen = chosen != null ? chosen : table("settings").getJSONObject(0);
        // Re-parsing the chosen entry builds a new object, so the answer does not share the live
        // entry.
        return data("settings", new JSONArray().put(new JSONObject(chosen.toString())));
    }

    private JSONObject getAdmobConfiguration(JSONObject req) throws JSONException {
        JSONObject ad = findBy(table("adMob"), "id", str(req, "id"));
        if (ad == null) {
            return error("Unknown AdMob configuration.");
        }
        // The copy loses its id, so the answer carries only the configuration keys.
        JSONObject row = new JSONObject(ad.toString());
        row.remove("id");
        return data("adMob", new JSONArray().put(row));
    }

    private JSONObject getLatestVersion(String host) throws JSONException {
        // A seed without a version object makes this throw NullPointerException, which handle()
        // answers as a Server error.
        JSONObject v = new JSONObject(db.optJSONObject("version").toString());
        v.put("download_url", downloadUrl(host, v.optString("download_url")));
        return data("version", v);
    }

    private JSONObject getUserDetails(JSONObject req) throws JSONException {
        JSONObject user = findBy(table("users"), "id", str(req, "id"));
        if (user == null) {
            return error("User not found.");
        }
        JSONObject wallet = user.optJSONObject("wallet");
        // A user without a wallet still gets a wallet object, with its three keys set to empty
        // strings by pick.
        JSONObject w = pick(wallet == null ? new JSONObject() : wallet, "currency_id", "title", "credit");
        return success(new JSONObject().put("user", pick(user, USER_FIELDS)).put("wallet", w));
    }

    private JSONObject performLogin(JSONObject req) throws JSONException {
        // The email is trimmed and lower-cased before the lookup, as performRegister stores it.
        JSONObject user = findBy(table("users"), "email", str(req, "email").trim().toLowerCase(Locale.ROOT));
        // An unknown email and a wrong password give the same message.
        if (user == null || !user.optString("password").equals(str(req, "password"))) {
            return error("Wrong email or password.");
        }
        // A successful login writes last_login into the live user entry.
        user.put("last_login", now());
        return data("user", new JSONArray().put(pick(user, "id", "role_id", "first_name", "last_name", "email")));
    }

    private JSONObject performRegister(JSONObject req) throws JSONException {
        JSONArray users = table("users");
        String email = str(req, "email").trim().toLowerCase(Locale.ROOT);
        // Only email and password are required. The other fields default to empty strings through
        // str().
        if (email.isEmpty() || str(req, "password").isEmpty()) {
            return error("Email and password are required.");
        }
        // Duplicates are checked on the normalized email, so mixed case or surrounding spaces
        // cannot create a second account.
        if (findBy(users, "email", email) != null) {
            return error("This email address is already registered.");
        }
        // New users get role 10, status 1 and a wallet with credit 0. Their id is one past the
        // largest numeric id.
        JSONObject user = new JSONObject()
                .put("id", nextId(users)).put("email", email).put("password", str(req, "password"))
                .put("first_name", str(req, "first_name")).put("last_name", str(req, "last_name"))
                .put("mobile", str(req, "mobile")).put("image", "").put("onesignal_player_id", "")
                .put("role_id", "10").put("status_id", "1").put("subscribe_to_newsletter", str(req, "subscribe_to_newsletter"))
                .put("locale", str(req, "locale")).put("last_login", now()).put("created_at", now())
                .put("wallet", new JSONObject().put("currency_id", "1").put("title", "USD").put("credit", "0"));
        users.put(user);
        // Answers in the same shape as perform_login, so the client can treat a registration as a
        // login.
        return data("user", new JSONArray().put(pick(user, "id", "role_id", "first_name", "last_name", "email")));
    }

    private JSONObject performAddDeviceInfo(JSONObject req) throws JSONException {
        // Stores only the listed device fields; missing ones become empty strings.
        return insert("devices", pick(req, "user_id", "imei", "android_id", "build_serial_number", "build_model",
                "build_manufacturer", "build_product", "uuid", "mac_address"));
    }

    private JSONObject performEditProfileImage(JSONObject req) throws JSONException {
        JSONObject user = findBy(table("users"), "id", str(req, "id"));
        if (user == null) {
            return error("User not found.");
        }
        String base = str(req, "new_image_name").trim();
        // Rejecting a slash keeps the stored name a single path segment under /images/profiles/.
        if (base.isEmpty() || base.contains("/")) {
            return error("A valid new image name is required.");
        }
        byte[] bytes;
        try {
            // The MIME decoder accepts line breaks inside the Base64 text.
            bytes = Base64.getMimeDecoder().decode(str(req, "coded_image"));
        } catch (IllegalArgumentException e) {
            // Invalid Base64 and an empty value both end as zero bytes and get the same error.
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return error("The image is missing or not valid Base64.");
        }
        // For example, new_image_name avatar7 is stored and served as avatar7.jpeg.
        String name = base + ".jpeg";
        String old = str(req, "old_image_name");
        // Drops the user's current upload and the client-named old one, with and without .jpeg, so
        // replaced pictures do not pile up in memory.
        profileUploads.remove(user.optString("image"));
        profileUploads.remove(old);
        profileUploads.remove(old + ".jpeg");
        profileUploads.put(name, bytes);
        // The user entry now names the upload. serveImage checks profileUploads first for the
        // profiles folder.
        user.put("image", name);
        return data("image", name);
    }

    // ---- files ----

    private JSONObject getFiles(JSONObject req) throws JSONException {
        String type = str(req, "category_type_id");
        List<JSONObject> rows = new ArrayList<>();
        // Sorting newest first before filtering means the limit keeps the newest matches.
        for (JSONObject f : newestFirst(list(table("files")))) {
            String fileType = categoryOf(f).optString("category_type_id");
            // An empty type or 0 means types 1 and 2 together; any other value must equal the
            // category's type. A file whose category is missing has type "" and so is listed under
            // no type.
            boolean typeOk = type.isEmpty() || type.equals("0")
                    ? fileType.equals("1") || fileType.equals("2") : fileType.equals(type);
            if (typeOk && matches(f, str(req, "keyword"))) {
                rows.add(fileRow(f));
            }
        }
        return data("files", limited(rows, req));
    }

    private JSONObject getBookmarks(JSONObject req) throws JSONException {
        // The user's bookmarks are ordered by the bookmark's own creation time, not the file's.
        List<JSONObject> marks = newestFirst(filter(table("bookmarks"), "user_id", str(req, "user_id")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : marks) {
            // Bookmarks of files no longer in the state are skipped.
            JSONObject f = findBy(table("files"), "id", b.optString("content_id"));
            if (f != null && matches(f, str(req, "keyword"))) {
                rows.add(fileRow(f));
            }
        }
        return data("files", limited(rows, req));
    }

    private JSONObject getOneFile(JSONObject req, String host) throws JSONException {
        JSONObject f = file(req, "id");
        if (f == null) {
            return error("File not found.");
        }
        JSONObject cat = categoryOf(f);
        JSONObject type = findBy(table("categoryTypes"), "id", cat.optString("category_type_id"));
        JSONObject details = pick(f, FILE_DETAILS);
        details.put("category_title", cat.optString("title"))
                .put("category_type_title", type == null ? "" : type.optString("title"))
                .put("download_url", downloadUrl(host, f.optString("download_url")));
        // Only approved reviews count toward totalReviews and the average.
        List<JSONObject> approved = approved(filter(table("reviews"), "content_id", f.getString("id")));
        double sum = 0;
        for (JSONObject r : approved) {
            // Ratings are parsed from their text. A non-numeric value throws
            // NumberFormatException, which handle() answers as a Server error.
            sum += Double.parseDouble(r.optString("rating", "0"));
        }
        // For example, ratings 5, 4 and 4 give 13/3 = 4.333…, printed as 4.3. Locale.US keeps a
        // dot as the decimal separator.
        String avg = approved.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / approved.size());
        return success(new JSONObject().put("fileDetails", new JSONArray().put(details))
                .put("totalReviews", String.valueOf(approved.size())).put("starsAverage", avg));
    }

    private JSONObject plusOne(JSONObject req, String counter) throws JSONException {
        JSONObject f = file(req, "id");
        if (f == null) {
            return error("File not found.");
        }
        // Counters are kept as strings. optLong parses "41", and "42" is stored; a missing or
        // non-numeric value counts up from 0.
        String value = String.valueOf(f.optLong(counter, 0) + 1);
        f.put(counter, value);
        return data(counter, value);
    }

    private JSONObject insertOrUpdateContentsDownloaded(JSONObject req) throws JSONException {
        if (file(req, "content_id") == null) {
            return error("File not found.");
        }
        JSONArray all = table("contentsDownloaded");
        String userId = str(req, "user_id");
        String contentId = str(req, "content_id");
        // There is one entry per user and content pair, so repeat downloads raise its count
        // instead of adding rows.
        int index = indexOf(all, userId, contentId);
        JSONObject entry = index < 0 ? null : all.getJSONObject(index);
        if (index < 0) {
            entry = new JSONObject().put("id", nextId(all)).put("user_id", userId).put("content_id", contentId)
                    .put("count", "0").put("created_at", now());
            all.put(entry);
        }
        // The device type is overwritten on each call, so it shows the latest download.
        entry.put("device_type_id", str(req, "device_type_id"));
        entry.put("count", String.valueOf(entry.optLong("count", 0) + 1));
        entry.put("updated_at", now());
        return success(new JSONObject(entry.toString()));
    }

    private JSONObject getImageGallery(JSONObject req) throws JSONException {
        JSONArray images = new JSONArray();
        // Answers every gallery image of the file, unsorted and without a limit.
        for (JSONObject g : filter(table("gallery"), "file_id", str(req, "id"))) {
            images.put(pick(g, "id", "image"));
        }
        return data("images", images);
    }

    private JSONObject getAds(JSONObject req) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        // An ad must match both type and place. A request missing either matches only ads where
        // that value is missing or empty too.
        for (JSONObject a : filter(table("ads"), "ad_type_id", str(req, "ad_type_id"))) {
            if (a.optString("ad_place_id").equals(str(req, "ad_place_id"))) {
                rows.add(pick(a, "id", "title", "description", "image", "url"));
            }
        }
        return data("ads", limited(rows, req));
    }

    private JSONObject addReview(JSONObject req) throws JSONException {
        if (file(req, "content_id") == null) {
            return error("File not found.");
        }
        JSONObject r = pick(req, "user_id", "content_id", "title", "description", "rating");
        // Reviews are stored unapproved, so get_reviews and the average in get_one_file ignore
        // them until approved is 1. A reply_content_id of 0 marks a top-level review.
        return insert("reviews", r.put("reply_content_id", str(req, "reply_content_id", "0")).put("approved", "0"));
    }

    private JSONObject getReviews(JSONObject req) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        // Lists either the top-level reviews (reply_content_id 0, the default) or the replies to
        // one given review, never both.
        String reply = str(req, "reply_content_id", "0");
        for (JSONObject r : newestFirst(approved(filter(table("reviews"), "content_id", str(req, "content_id"))))) {
            if (!r.optString("reply_content_id", "0").equals(reply)) {
                continue;
            }
            // A review whose user is gone still appears, with an empty name and image.
            JSONObject author = userOf(r);
            rows.add(pick(r, "id", "title", "description", "rating", "created_at")
                    .put("first_name", author.optString("first_name")).put("last_name", author.optString("last_name"))
                    .put("profile_image", author.optString("image")));
        }
        return data("reviews", limited(rows, req));
    }

    private JSONObject sendReportAbuse(JSONObject req) throws JSONException {
        if (file(req, "content_id") == null) {
            return error("File not found.");
        }
        // Stores only the three listed fields, plus the id and created_at from insert.
        return insert("reports", pick(req, "user_id", "content_id", "report_abuse"));
    }

    /** change: 0 = just tell, 1 = add (idempotent), -1 = remove. */
    private JSONObject bookmark(JSONObject req, int change) throws JSONException {
        if (file(req, "content_id") == null) {
            return error("File not found.");
        }
        JSONArray marks = table("bookmarks");
        String userId = str(req, "user_id");
        String contentId = str(req, "content_id");
        int index = indexOf(marks, userId, contentId);
        // Adding an entry that is already present changes nothing. A new entry is appended, so its
        // index is the last one.
        if (change > 0 && index < 0) {
            marks.put(new JSONObject().put("id", nextId(marks)).put("user_id", userId)
                    .put("content_id", contentId).put("created_at", now()));
            index = marks.length() - 1;
        } else if (change < 0 && index >= 0) {
            marks.remove(index);
            index = -1;
        }
        // All three modes answer with the resulting state as yes or no.
        return data("is_bookmarked", index >= 0 ? "yes" : "no");
    }

    // ---- posts ----

    private JSONObject getPosts(JSONObject req) throws JSONException {
        String type = str(req, "category_type_id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : newestFirst(list(table("posts")))) {
            JSONObject cat = categoryOf(p);
            // Unlike getFiles, an empty type or 0 accepts posts of any category type, including
            // posts without a category.
            boolean typeOk = type.isEmpty() || type.equals("0") || cat.optString("category_type_id").equals(type);
            if (typeOk && matches(p, str(req, "keyword"))) {
                JSONObject row = pick(p, "id", "title", "image", "created_at", "views");
                rows.add(row.put("category_title", cat.optString("title")));
            }
        }
        return data("posts", limited(rows, req));
    }

    private JSONObject getPostDetails(JSONObject req) throws JSONException {
        JSONObject p = findBy(table("posts"), "id", str(req, "id"));
        if (p == null) {
            return error("Post not found.");
        }
        // Reading the details counts as a view. The count is stored in the live post before the
        // row is copied, so the answer already shows it.
        p.put("views", String.valueOf(p.optLong("views", 0) + 1));
        JSONObject author = userOf(p);
        JSONObject row = pick(p, "title", "title_slug", "image", "post_contents", "views", "created_at",
                "allow_comments", "url", "reference_title", "reference_url");
        row.put("category_title", categoryOf(p).optString("title"))
                .put("first_name", author.optString("first_name")).put("last_name", author.optString("last_name"));
        // Counts approved comments at every level, replies included.
        int comments = approved(filter(table("comments"), "post_id", p.getString("id"))).size();
        return success(new JSONObject().put("postDetails", new JSONArray().put(row))
                .put("totalComments", String.valueOf(comments)));
    }

    private JSONObject addComment(JSONObject req) throws JSONException {
        JSONObject p = findBy(table("posts"), "id", str(req, "post_id"));
        if (p == null) {
            return error("Post not found.");
        }
        // optString turns a numeric 1 into "1", so the seed may store allow_comments either way.
        if (!"1".equals(p.optString("allow_comments"))) {
            return error("Comments are closed for this post.");
        }
        JSONObject c = pick(req, "post_id", "author_name", "author_email", "comment");
        // Comments are stored unapproved, with category type 3 by default; get_comments hides them
        // until approved is 1.
        return insert("comments", c.put("reply_post_id", str(req, "reply_post_id", "0"))
                .put("category_type_id", str(req, "category_type_id", "3")).put("approved", "0"));
    }

    private JSONObject getComments(JSONObject req) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        // As with reviews, reply_post_id 0 selects the top-level comments and any other value the
        // replies to that comment.
        String reply = str(req, "reply_post_id", "0");
        for (JSONObject c : newestFirst(approved(filter(table("comments"), "post_id", str(req, "post_id"))))) {
            if (c.optString("reply_post_id", "0").equals(reply)) {
                rows.add(pick(c, "id", "author_name", "comment", "created_at"));
            }
        }
        return data("comments", limited(rows, req));
    }

    // ---- images and downloads ----

    private void serveImage(HttpExchange ex, String rest) throws IOException {
        // For example, files/icon.png gives folder files and name icon.png. A path without a slash
        // gives an empty folder and name, which ends in a 404.
        int slash = rest.indexOf('/');
        String folder = slash < 0 ? "" : rest.substring(0, slash);
        String name = slash < 0 ? "" : rest.substring(slash + 1);
        // Uploaded profile pictures are served as their stored bytes; every other image is
        // generated.
        byte[] uploaded = folder.equals("profiles") ? profileUploads.get(name) : null;
        if (uploaded != null) {
            send(ex, 200, "image/jpeg", uploaded);
            return;
        }
        // profiles maps to the users list, because a user's image field names their picture.
        String owner = IMAGE_OWNERS.get(folder);
        boolean known;
        synchronized (db) {
            // Serves only names that some entry of the owning list uses. For example,
            // /images/posts/x.png needs a post whose image is x.png.
            known = owner != null && !name.isEmpty() && findBy(table(owner), "image", name) != null;
        }
        if (!known) {
            send(ex, 404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", png(name));
    }

    private void serveDownload(HttpExchange ex, String name) throws IOException {
        boolean known;
        synchronized (db) {
            // A name is known if some file's download_url or the version's download_url equals it.
            known = !name.isEmpty() && (findBy(table("files"), "download_url", name) != null
                    || name.equals(db.optJSONObject("version").optString("download_url")));
        }
        if (!known) {
            send(ex, 404, "text/plain", "No such download".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = new byte[4096];
        // 4 KiB of pseudo-random bytes seeded from the name's hash, so the same name always yields
        // the same body.
        new Random(name.hashCode()).nextBytes(body);
        byte[] head = ("PK" + name).getBytes(StandardCharsets.UTF_8);
        // The body starts with "PK", the first two bytes of ZIP files and so of APKs, then the
        // name. Math.min keeps a head longer than 4096 bytes from overrunning the body.
        System.arraycopy(head, 0, body, 0, Math.min(head.length, body.length));
        send(ex, 200, "application/vnd.android.package-archive", body);
    }

    static byte[] png(String name) throws IOException {
        // Every generated image is a 96 by 96 square of one colour.
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // The low 24 bits of the name's hash give the RGB fill, so each name keeps its colour. For
        // example, a hash of 0x12345678 gives 0x345678.
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    /** A list of the state by name; a missing one is created empty. */
    private JSONArray table(String name) {
        // A missing list is added to the state, so later requests and db() see the same array.
        JSONArray t = db.optJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            try {
                db.put(name, t);
            } catch (JSONException e) {
                // Wrapped because file(), userOf and categoryOf use table() but cannot throw
                // JSONException.
                throw new IllegalStateException(e);
            }
        }
        return t;
    }

    private JSONObject file(JSONObject req, String key) {
        // The key says which request field holds the file id, such as id or content_id.
        return findBy(table("files"), "id", str(req, key));
    }

    /** The author of an entry (its user_id), or an empty object. */
    private JSONObject userOf(JSONObject item) {
        JSONObject u = findBy(table("users"), "id", item.optString("user_id"));
        return u == null ? new JSONObject() : u;
    }

    /** Stores a new entry with the next id and the time now; answers {"id": ...}. */
    private JSONObject insert(String name, JSONObject row) throws JSONException {
        JSONArray t = table(name);
        // nextId and the append both run under the caller's state lock, so concurrent inserts
        // cannot share an id.
        String id = nextId(t);
        // The server sets id and created_at; the rows passed by callers carry neither.
        t.put(row.put("id", id).put("created_at", now()));
        return data("id", id);
    }

    private JSONObject categoryOf(JSONObject item) {
        JSONObject c = findBy(table("categories"), "id", item.optString("category_id"));
        return c == null ? new JSONObject() : c;
    }

    private JSONObject fileRow(JSONObject f) throws JSONException {
        JSONObject cat = categoryOf(f);
        return pick(f, FILE_ROW).put("category_title", cat.optString("title"))
                .put("category_type_id", cat.optString("category_type_id"));
    }

    static String downloadUrl(String host, String name) {
        // An empty stored name yields an empty URL rather than a bare /downloads/ link.
        return name.isEmpty() ? "" : "http://" + host + "/downloads/" + name;
    }

    static boolean matches(JSONObject item, String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        // A case-insensitive substring match on the title; a blank keyword matches everything. For
        // example, the keyword " puzzle " matches the title "Puzzle Pack".
        return k.isEmpty() || item.optString("title").toLowerCase(Locale.ROOT).contains(k);
    }

    static JSONArray limited(List<JSONObject> rows, JSONObject req) {
        int limit;
        try {
            // A numeric limit of 3.0 arrives through str() as "3". Zero, negative and non-numeric
            // values fall back to 50.
            limit = Integer.parseInt(str(req, "limit", "50").trim());
        } catch (NumberFormatException e) {
            limit = 50;
        }
        limit = limit > 0 ? limit : 50;
        JSONArray out = new JSONArray();
        // Keeps the first rows, which the callers have already sorted.
        for (int i = 0; i < rows.size() && i < limit; i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    static List<JSONObject> newestFirst(List<JSONObject> items) {
        // Sorts in place by created_at text, ties by numeric id, then reverses the whole order.
        // Newest comes first, and at equal times the larger id. Entries without created_at sort
        // last.
        items.sort(Comparator.comparing((JSONObject o) -> o.optString("created_at"))
                .thenComparingLong(o -> o.optLong("id", 0)).reversed());
        return items;
    }

    static List<JSONObject> approved(List<JSONObject> items) {
        // Removes, in place, each entry whose approved is not "1". Callers pass fresh lists from
        // filter, so the state is untouched.
        items.removeIf(o -> !"1".equals(o.optString("approved")));
        return items;
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Array elements that are not objects are skipped instead of failing.
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    static List<JSONObject> filter(JSONArray array, String key, String value) {
        List<JSONObject> out = list(array);
        // Returns a new list of the matches and leaves the array unchanged. A missing key reads as
        // "", so a value of "" matches entries that lack the key.
        out.removeIf(o -> !o.optString(key).equals(value));
        return out;
    }

    /** Index of the entry of that user and content, or -1. */
    static int indexOf(JSONArray array, String userId, String contentId) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // optString compares as strings, so a numeric user_id of 7 in the state matches "7".
            if (o != null && o.optString("user_id").equals(userId) && o.optString("content_id").equals(contentId)) {
                return i;
            }
        }
        return -1;
    }

    static JSONObject findBy(JSONArray array, String key, String value) {
        // Filters the whole array, then keeps the first match in array order, or null.
        List<JSONObject> found = filter(array, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) {
            // Missing keys and JSON null both become "", so answers always carry every listed key.
            out.put(k, src.isNull(k) ? "" : src.opt(k));
        }
        return out;
    }

    static String str(JSONObject req, String key) {
        return str(req, key, "");
    }

    /** A request value as a string, whether it came as a JSON string or a number. */
    static String str(JSONObject req, String key, String fallback) {
        Object v = req.opt(key);
        if (v == null || v == JSONObject.NULL) {
            return fallback;
        }
        // Whole numbers lose their fraction: 12 and 12.0 both give "12", so numeric ids compare
        // equal to stored strings. 2.5 stays "2.5".
        if (v instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue())) {
            return String.valueOf(n.longValue());
        }
        return String.valueOf(v);
    }

    static String nextId(JSONArray array) {
        long max = 0;
        for (JSONObject o : list(array)) {
            // Ids that are missing or not numbers count as 0, so an empty list gives "1". For
            // example, ids "3", "7" and "x" give "8".
            max = Math.max(max, o.optLong("id", 0));
        }
        return String.valueOf(max + 1);
    }

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    static JSONObject success(JSONObject data) {
        // Map.of rejects null values, so data must not be null.
        return new JSONObject(Map.of("status", "success", "data", data));
    }

    static JSONObject data(String key, Object value) throws JSONException {
        return success(new JSONObject().put(key, value));
    }

    static JSONObject error(String message) {
        // Error answers carry a readable message in place of data.
        return new JSONObject(Map.of("status", "error", "message", message));
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The exact byte length goes out with the headers before the body is written and the
        // stream closed.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
