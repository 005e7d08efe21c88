// Stand-in for the app's delivery platform API, which is not available here: the server and its Java API.
package com.miretor.wings.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import io.jsonwebtoken.Jwts;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * A small working replacement of the delivery platform the app talks to (UserService,
 * PublicService, ShoppingService), for tests and for starting the app under Robolectric.
 *
 * <pre>
 * DeliveryServer server = DeliveryServer.start();          // free port on localhost
 * server.addCustomer("ann@example.com", "secret", "Ann", "Lee", "+971501234567");
 * UrlProvider.setUrlProviderInstance(server::url);        // https://localhost:PORT
 * ...
 * server.orders(); server.lastRequest("/api/v2/customer/order");
 * server.stop();
 * </pre>
 *
 * HTTPS uses the PKCS12 key store the build writes to target/stub-server.p12 (system property
 * "stubserver.keystore" overrides the path); the test JVM trusts it through javax.net.ssl.trustStore.
 * Answers use the app's envelope {"status": "success" | "fail" | "error", "message", "data"}.
 */
public final class DeliveryServer {

    /** How a route treats the bearer token. */
    enum Auth { NONE, OPTIONAL, REQUIRED }

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A non-JSON answer (PDF, HTML, uploaded bytes, redirects). */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Raw html(String html) {
            return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Wraps a handler's data so the envelope gets a message too. */
    static final class Answer {
        final JsonElement data;
        final String message;

        Answer(JsonElement data, String message) {
            this.data = data;
            this.message = message;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Auth auth;
        final Handler handler;

        Route(String method, String regex, Auth auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** An issued token and its owner. */
    static final class Session {
        final long customerId;
        final Instant expires;

        Session(long customerId, Instant expires) {
            this.customerId = customerId;
            this.expires = expires;
        }
    }

    /** A stored upload. */
    public static final class StoredFile {
        public final long id;
        public final String key;
        public final String name;
        public final String contentType;
        public final String title;
        public final long customerId;
        public final byte[] data;

        StoredFile(long id, String key, String name, String contentType, String title, long customerId, byte[] data) {
            this.id = id;
            this.key = key;
            this.name = name;
            this.contentType = contentType;
            this.title = title;
            this.customerId = customerId;
            this.data = data;
        }
    }

    /** A Facebook account the server accepts an access token of. */
    static final class FacebookUser {
        final String userId;
        final String firstName;
        final String lastName;
        final String email;

        FacebookUser(String userId, String firstName, String lastName, String email) {
            this.userId = userId;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
        }
    }

    static final String KEYSTORE_PASSWORD = "stubserver";
    static final int PAGE_SIZE = 10;

    final ReferenceData data;
    final Pricing pricing;
    final Object lock = new Object();
    final SecureRandom random = new SecureRandom();
    Clock clock = Clock.systemUTC();
    Duration tokenLifetime = Duration.ofDays(1);
    Duration rememberedTokenLifetime = Duration.ofDays(30);

    final Map<Long, Customer> customers = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<Long, StoredFile> files = new LinkedHashMap<>();
    final Map<String, FacebookUser> facebookTokens = new LinkedHashMap<>();
    final Map<Long, JsonObject> pushLogs = new LinkedHashMap<>();
    final List<JsonObject> appVersions = new ArrayList<>();
    final List<JsonObject> sentSms = new ArrayList<>();
    final List<JsonObject> passwordResets = new ArrayList<>();
    final List<JsonObject> deviceSources = new ArrayList<>();
    final List<JsonObject> payments = new ArrayList<>();
    final List<JsonObject> cardPayments = new ArrayList<>();
    final Map<String, RecordedRequest> lastByPath = new LinkedHashMap<>();
    final List<RecordedRequest> requests = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    long nextUserId = 101;
    long nextCustomerId = 1001;
    long nextOrderId = 100001;
    long nextFileId = 501;
    long nextAddressId = 301;
    long nextPushLogId = 9001;
    long nextReviewId = 701;
    long nextFeedbackId = 801;
    long nextPaymentId = 1;

    private HttpsServer server;
    private ExecutorService executor;
    private String baseUrl;

    DeliveryServer(ReferenceData data) {
        this.data = data;
        this.pricing = new Pricing(data);
        for (JsonObject v : data.list("app_versions")) {
            appVersions.add(v.deepCopy());
        }
        new AccountApi(this).register();
        new CatalogApi(this).register();
        new OrderApi(this).register();
    }

    // ---- start / stop ----------------------------------------------------------------------

    /** Starts on a free port of localhost. */
    public static DeliveryServer start() {
        return start(0);
    }

    /** Starts on the given port of localhost (0 picks a free one). */
    public static DeliveryServer start(int port) {
        DeliveryServer s = new DeliveryServer(ReferenceData.load());
        s.listen(port);
        return s;
    }

    private void listen(int port) {
        try {
            SSLContext ssl = sslContext();
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
                @Override
                public void configure(HttpsParameters params) {
                    SSLParameters p = getSSLContext().getDefaultSSLParameters();
                    p.setProtocols(new String[]{"TLSv1.3", "TLSv1.2"});
                    params.setSSLParameters(p);
                }
            });
            server.createContext("/", this::serve);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "delivery-stub-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.start();
            baseUrl = "https://localhost:" + server.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start the delivery stand-in server", e);
        }
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** https://localhost:PORT, without a trailing slash (the app appends paths starting with "/"). */
    public String url() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The key store file: -Dstubserver.keystore, else target/stub-server.p12. */
    public static File keyStoreFile() {
        return new File(System.getProperty("stubserver.keystore", "target/stub-server.p12"));
    }

    static SSLContext sslContext() throws Exception {
        File file = keyStoreFile();
        if (!file.exists()) {
            createKeyStore(file);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Same key store as the build makes, for runs outside Maven. */
    static void createKeyStore(File file) throws IOException, InterruptedException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub-server", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                "-ext", "san=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD)
                .inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed to create " + file);
        }
    }

    // ---- routing ---------------------------------------------------------------------------

    void route(String method, String regex, Auth auth, Handler handler) {
        routes.add(new Route(method, regex, auth, handler));
    }

    static String normalise(String rawPath) {
        String p = rawPath == null ? "/" : rawPath.replaceAll("/{2,}", "/");
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? "/" : p;
    }

    private void serve(HttpExchange ex) throws IOException {
        // A request target starting with "//" (the app builds some paths that way) parses as a
        // URI with an authority; put that part back in front of the path.
        URI uri = ex.getRequestURI();
        String rawPath = uri.getScheme() == null && uri.getRawAuthority() != null
                ? "//" + uri.getRawAuthority() + (uri.getRawPath() == null ? "" : uri.getRawPath()) : uri.getRawPath();
        Req req = new Req(ex.getRequestMethod().toUpperCase(Locale.ROOT), normalise(rawPath), ex.getRequestURI().getRawQuery(),
                new LinkedHashMap<>(ex.getRequestHeaders()),
                Req.readBody(ex.getRequestBody(), ex.getRequestHeaders().getFirst("Content-Encoding")));
        int status;
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        Map<String, String> extraHeaders = Collections.emptyMap();
        try {
            Object result;
            synchronized (lock) {
                result = dispatch(req);
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                status = raw.status;
                body = raw.body;
                contentType = raw.contentType;
                extraHeaders = raw.headers;
            } else {
                status = 200;
                body = envelope("success", result instanceof Answer ? ((Answer) result).message : null,
                        null, result instanceof Answer ? ((Answer) result).data : Json.of(result));
            }
        } catch (ApiException e) {
            status = e.httpStatus;
            body = envelope(e.envelopeStatus, e.getMessage(), e.code, e.data);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = envelope("error", "Internal server error: " + e, null, null);
        }
        synchronized (lock) {
            RecordedRequest rec = new RecordedRequest(req, rawPath, status);
            requests.add(rec);
            lastByPath.put(req.path, rec);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        for (Map.Entry<String, String> h : extraHeaders.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(req.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!r.method.equals(req.method)) {
                continue;
            }
            req.pathMatch = m;
            if (r.auth != Auth.NONE) {
                req.customer = bearerCustomer(req);
                if (r.auth == Auth.REQUIRED && req.customer == null) {
                    throw new ApiException(401, "Full authentication is required to access this resource");
                }
            }
            return r.handler.handle(req);
        }
        if (pathKnown) {
            throw new ApiException(405, "Method " + req.method + " is not supported for " + req.path);
        }
        throw new ApiException(404, "No endpoint " + req.method + " " + req.path);
    }

    static byte[] envelope(String status, String message, String code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) {
            o.addProperty("message", message);
        }
        if (code != null) {
            o.addProperty("code", code);
        }
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- sessions --------------------------------------------------------------------------

    Customer bearerCustomer(Req req) {
        for (String value : req.headerValues("Authorization")) {
            if (value == null || !value.regionMatches(true, 0, "Bearer ", 0, 7)) {
                continue;
            }
            String token = value.substring(7).trim();
            Session s = sessions.get(token);
            if (s != null && s.expires.isAfter(clock.instant())) {
                req.token = token;
                return customers.get(s.customerId);
            }
        }
        return null;
    }

    /** An unsigned JWT (subject = login, "exp" = expiry) that this server accepts until it expires. */
    String issueToken(Customer c, boolean rememberMe) {
        Instant now = clock.instant();
        Instant expires = now.plus(rememberMe ? rememberedTokenLifetime : tokenLifetime);
        String token = Jwts.builder()
                .setSubject(c.login != null ? c.login : String.valueOf(c.customerId))
                .claim("customer_id", c.customerId)
                .claim("auth", "ROLE_CUSTOMER")
                .setId(UUID.randomUUID().toString())
                .setIssuedAt(Date.from(now))
                .setExpiration(Date.from(expires))
                .compact();
        sessions.put(token, new Session(c.customerId, expires));
        return token;
    }

    boolean hasLiveSession(Customer c) {
        Instant now = clock.instant();
        for (Session s : sessions.values()) {
            if (s.customerId == c.customerId && s.expires.isAfter(now)) {
                return true;
            }
        }
        return false;
    }

    Customer customerByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (Customer c : customers.values()) {
            if (login.equalsIgnoreCase(c.login) || login.equalsIgnoreCase(c.email)) {
                return c;
            }
        }
        return null;
    }

    Customer customerByPhone(String phone) {
        for (Customer c : customers.values()) {
            if (Customer.samePhone(c.phone, phone)) {
                return c;
            }
        }
        return null;
    }

    Customer newCustomer(String email, String password, String firstName, String lastName, String phone, int marketplaceId) {
        Customer c = new Customer(nextUserId++, nextCustomerId++);
        c.login = email;
        c.email = email;
        c.password = password;
        c.firstName = firstName;
        c.lastName = lastName;
        c.phone = phone;
        c.marketplaceId = marketplaceId;
        customers.put(c.customerId, c);
        return c;
    }

    /** The marketplace country of the request: the customer's, else the marketplace_id header's, else the first. */
    JsonObject marketCountry(Req req) {
        if (req.customer != null) {
            JsonObject c = data.countryByMarketplace(req.customer.marketplaceId);
            if (c != null) {
                return c;
            }
        }
        String header = req.header("marketplace_id");
        if (header != null) {
            try {
                JsonObject c = data.countryByMarketplace(Integer.parseInt(header.trim()));
                if (c != null) {
                    return c;
                }
            } catch (NumberFormatException ignored) {
                // fall back to the default
            }
        }
        return data.defaultCountry();
    }

    String randomKey(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    Instant now() {
        return clock.instant();
    }

    LocalDate today(JsonObject country) {
        return clock.instant().atZone(ReferenceData.zone(country)).toLocalDate();
    }

    // ---- Java API for tests ----------------------------------------------------------------

    /** Adds an active customer of the first marketplace (AE) whose phone is already verified. */
    public Customer addCustomer(String email, String password, String firstName, String lastName, String phone) {
        synchronized (lock) {
            if (customerByLogin(email) != null) {
                throw new IllegalArgumentException("Customer exists: " + email);
            }
            Customer c = newCustomer(email, password, firstName, lastName, phone,
                    ReferenceData.marketplaceId(data.defaultCountry()));
            c.validPhone = true;
            return c;
        }
    }

    public Customer addCustomer(String email, String password) {
        return addCustomer(email, password, null, null, null);
    }

    /** The customer with that login or email, or null. */
    public Customer customer(String email) {
        synchronized (lock) {
            return customerByLogin(email);
        }
    }

    public List<Customer> customers() {
        synchronized (lock) {
            return new ArrayList<>(customers.values());
        }
    }

    /** A valid bearer token for the customer, as a login would give. */
    public String tokenFor(String email) {
        synchronized (lock) {
            Customer c = customerByLogin(email);
            if (c == null) {
                throw new IllegalArgumentException("No customer " + email);
            }
            return issueToken(c, true);
        }
    }

    /** The code that GET /api/v1/user/verify last sent to the customer (null when none is pending). */
    public String verificationCode(String email) {
        synchronized (lock) {
            Customer c = customerByLogin(email);
            return c == null ? null : c.verificationCode;
        }
    }

    /** The text messages sent ({phone, text, customer_id}). */
    public List<JsonObject> sentSms() {
        synchronized (lock) {
            return new ArrayList<>(sentSms);
        }
    }

    public List<Order> orders() {
        synchronized (lock) {
            return new ArrayList<>(orders.values());
        }
    }

    public Order order(long id) {
        synchronized (lock) {
            return orders.get(id);
        }
    }

    /** Sets an order's status as the courier side would, appending a history item. */
    public void setOrderStatus(long orderId, String status) {
        synchronized (lock) {
            Order o = requireOrder(orderId);
            if ("pick_up_attempt".equals(status) || status.endsWith("pickup_attempt")) {
                o.pickupAttempts++;
            }
            if ("delivery_attempt".equals(status) || status.endsWith("delivery_attempt")) {
                o.deliveryAttempts++;
            }
            o.addHistory(status, now());
        }
    }

    /**
     * Assigns a driver (the app's Driver keys: first_name, last_name, phone, email, rate, photo,
     * vehicle{plate_number, make, model, body_type, color}); an unassigned order becomes accepted.
     */
    public void assignDriver(long orderId, long driverId, String firstName, String lastName, String phone, String plateNumber) {
        synchronized (lock) {
            Order o = requireOrder(orderId);
            o.driver = Json.obj("id", driverId, "first_name", firstName, "last_name", lastName, "phone", phone,
                    "email", null, "rate", 4.8, "photo", null,
                    "vehicle", Json.obj("plate_number", plateNumber,
                            "make", Json.obj("id", 1, "name", "Toyota", "code", "toyota"),
                            "model", Json.obj("id", 1, "name", "Hiace", "code", "hiace"),
                            "body_type", Json.obj("id", 1, "name", "Van", "code", "van"),
                            "color", Json.obj("id", 1, "name", "White", "code", "white")));
            if ("unassigned".equals(o.status)) {
                o.addHistory("accepted", now());
            }
        }
    }

    public void setDriverLocation(long orderId, double lat, double lon) {
        synchronized (lock) {
            Order o = requireOrder(orderId);
            o.driverLat = lat;
            o.driverLon = lon;
        }
    }

    /** The proof of delivery the courier collected: who took the parcel, and images of their ID card and signature (URLs). */
    public void setProofOfDelivery(long orderId, String receivedBy, String idCardUrl, String signatureUrl) {
        synchronized (lock) {
            Order o = requireOrder(orderId);
            o.receivedBy = receivedBy;
            o.recipientIdCardUrl = idCardUrl;
            o.recipientSignatureUrl = signatureUrl;
        }
    }

    /** cod_to_be_collected, cod_collected, cod_with_wing or cod_paid_to_merchant. */
    public void setCodStatus(long orderId, String codStatus) {
        synchronized (lock) {
            requireOrder(orderId).codStatus = codStatus;
        }
    }

    public void setOrderPaid(long orderId, boolean paid) {
        synchronized (lock) {
            requireOrder(orderId).paid = paid;
        }
    }

    /** Puts a fetch item ("buy for me") on an order, in the app's FetchItem keys. */
    public void setFetchItem(long orderId, String name, String shopName, double approxPrice, double actualPrice, String status) {
        synchronized (lock) {
            Order o = requireOrder(orderId);
            o.fetchItem = Json.obj("id", orderId, "name", name, "desc", "", "shop_name", shopName,
                    "approx_price", approxPrice, "actual_price", actualPrice, "status", status, "paid", false);
        }
    }

    /**
     * A fetch item the courier looked for: matchType exact_item, similar_item or failed_to_find,
     * with what was found (actual_name, actual_description, actual_photo: a URL) and its price.
     */
    public void setFetchItem(long orderId, String name, String shopName, double approxPrice, double actualPrice, String status,
                             String matchType, String actualName, String actualPhotoUrl) {
        synchronized (lock) {
            setFetchItem(orderId, name, shopName, approxPrice, actualPrice, status);
            JsonObject item = requireOrder(orderId).fetchItem;
            item.addProperty("match_type", matchType);
            item.addProperty("actual_name", actualName);
            item.addProperty("actual_description", "");
            item.addProperty("actual_photo", actualPhotoUrl);
        }
    }

    Order requireOrder(long orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("No order " + orderId);
        }
        return o;
    }

    /** Replaces the supported app versions by one: an installed version not in the list is asked to upgrade. */
    public void setLatestVersion(String versionName, int versionCode, String message) {
        synchronized (lock) {
            appVersions.clear();
            appVersions.add(Json.obj("version_name", versionName, "version_code", versionCode, "message", message));
        }
    }

    /** Adds a supported app version (the last added is the latest). */
    public void addAppVersion(String versionName, int versionCode, String message) {
        synchronized (lock) {
            appVersions.add(Json.obj("version_name", versionName, "version_code", versionCode, "message", message));
        }
    }

    /** Adds a promo code; benefitType "percent" or "fixed"; null dates leave that end open. */
    public void addPromo(String code, String benefitType, double benefitValue, LocalDate validFrom, LocalDate validTo) {
        synchronized (lock) {
            Pricing.Promo p = new Pricing.Promo();
            p.id = 100 + pricing.promos.size();
            p.code = code;
            p.title = code;
            p.subtitle = "";
            p.benefitType = benefitType;
            p.benefitValue = benefitValue;
            p.validFrom = validFrom;
            p.validTo = validTo;
            p.isPublic = "public";
            pricing.promos.put(code.toUpperCase(Locale.ROOT), p);
        }
    }

    /** Makes the server accept a Facebook access token as belonging to that Facebook user. */
    public void addFacebookUser(String accessToken, String facebookUserId, String firstName, String lastName, String email) {
        synchronized (lock) {
            facebookTokens.put(accessToken, new FacebookUser(facebookUserId, firstName, lastName, email));
        }
    }

    /** Records a push sent to the customer and returns its push_log id. */
    public long addPushLog(String email, String title) {
        synchronized (lock) {
            Customer c = customerByLogin(email);
            if (c == null) {
                throw new IllegalArgumentException("No customer " + email);
            }
            long id = nextPushLogId++;
            pushLogs.put(id, Json.obj("id", id, "customer_id", c.customerId, "title", title, "status", "sent",
                    "created", Times.format(now())));
            return id;
        }
    }

    public Map<Long, JsonObject> pushLogs() {
        synchronized (lock) {
            return new LinkedHashMap<>(pushLogs);
        }
    }

    public List<JsonObject> passwordResetRequests() {
        synchronized (lock) {
            return new ArrayList<>(passwordResets);
        }
    }

    public List<JsonObject> deviceSources() {
        synchronized (lock) {
            return new ArrayList<>(deviceSources);
        }
    }

    /** PayPal payments started through /api/v1/order/{id}/order-payment and their page visits. */
    public List<JsonObject> payments() {
        synchronized (lock) {
            return new ArrayList<>(payments);
        }
    }

    /** Card (payFort / lannotix) settings handed out and results the app saved. */
    public List<JsonObject> cardPayments() {
        synchronized (lock) {
            return new ArrayList<>(cardPayments);
        }
    }

    public List<StoredFile> files() {
        synchronized (lock) {
            return new ArrayList<>(files.values());
        }
    }

    /** The last request to a path (normalised: no repeated or trailing slash, no query), or null. */
    public RecordedRequest lastRequest(String path) {
        synchronized (lock) {
            return lastByPath.get(normalise(path));
        }
    }

    /** Every request so far, oldest first. */
    public List<RecordedRequest> requests() {
        synchronized (lock) {
            return new ArrayList<>(requests);
        }
    }

    /** Replaces the clock (timeslots, cut-off times, token expiry, dates). */
    public void setClock(Clock clock) {
        synchronized (lock) {
            this.clock = clock;
        }
    }

    /** Lifetime of tokens issued without and with remember_me. */
    public void setTokenLifetime(Duration normal, Duration remembered) {
        synchronized (lock) {
            this.tokenLifetime = normal;
            this.rememberedTokenLifetime = remembered;
        }
    }

    // ---- manual run ------------------------------------------------------------------------

    /**
     * Runs the server alone: {@code java ... DeliveryServer [port]} (default 8443). Adds the
     * customer demo@delivery.example / demo1234. Try
     * {@code curl -k https://localhost:8443/api/v1/public/supported_countries}.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 8443);
        DeliveryServer s = start(port);
        s.addCustomer("demo@delivery.example", "demo1234", "Demo", "Customer", "+971501234567");
        System.out.println("Delivery stand-in server at " + s.url() + " (key store " + keyStoreFile().getAbsolutePath() + ")");
        System.out.println("Customer demo@delivery.example / demo1234");
        Thread.currentThread().join();
    }
}
