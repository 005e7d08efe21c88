// Stand-in for the app's delivery platform API, which is not available here: accounts and sessions.
package com.miretor.wings.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.miretor.wings.stubserver.DeliveryServer.Auth.NONE;
import static com.miretor.wings.stubserver.DeliveryServer.Auth.OPTIONAL;
import static com.miretor.wings.stubserver.DeliveryServer.Auth.REQUIRED;

/**
 * Registration, log-in (password and Facebook), the account, phone verification, settings,
 * devices, push logs, password reset, recipients, address books and shopping addresses.
 */
final class AccountApi {

    private final DeliveryServer s;

    AccountApi(DeliveryServer s) {
        this.s = s;
    }

    /**
     * Each route binds a method, a path pattern and an auth mode to a handler, and the groups in
     * patterns such as (\\d+) are what r.param(1) and r.longParam(1) read. Handlers on REQUIRED
     * routes use r.customer with no null check, so moving one to NONE or OPTIONAL would need one.
     */
    void register() {
        s.route("POST", "/api/v1/customer/register", NONE, this::registerCustomer);
        s.route("POST", "/api/v1/customer/authenticate", NONE, this::authenticate);
        s.route("POST", "/api/v1/customer/facebook/authenticate", NONE, this::facebookAuthenticate);
        s.route("POST", "/api/v1/customer/facebook/profile", NONE, this::facebookProfile);
        s.route("POST", "/api/v1/customer/facebook/register", NONE, this::facebookRegister);
        s.route("GET", "/api/v1/customer/account", REQUIRED, r -> r.customer.toJson(s.data));
        s.route("PUT", "/api/v1/customer/update", REQUIRED, this::updateAccount);
        s.route("POST", "/api/v1/account/change_password", REQUIRED, this::changePassword);
        s.route("GET", "/api/v1/user/verify", REQUIRED, this::sendCode);
        s.route("POST", "/api/v1/user/verify", REQUIRED, this::verifyCode);
        s.route("PUT", "/api/v1/customer/settings", REQUIRED, this::saveSettings);
        s.route("POST", "/api/v1/customer/register_device", REQUIRED, this::registerDevice);
        s.route("PUT", "/api/v1/customer/push_log/(\\d+)", REQUIRED, this::updatePushLog);
        s.route("POST", "/api/v1/user/password/request-reset", NONE, this::requestPasswordReset);
        s.route("GET", "/api/v1/marketplace", OPTIONAL, this::marketplace);
        s.route("GET", "/api/v1/recipient/validate/([^/]+)", NONE, this::validateRecipient);
        s.route("POST", "/api/v1/recipient/activate", NONE, this::activateRecipient);
        s.route("GET", "/api/v2/customer/address_books", REQUIRED, this::addressBooks);
        s.route("POST", "/api/v2/customer/address_books", REQUIRED, this::saveAddressBook);
        s.route("POST", "/api/v1/customer/address", REQUIRED, this::saveShoppingAddress);
        s.route("GET", "/api/v1/customer/address/(\\d+)", REQUIRED, this::shoppingAddress);
        s.route("PUT", "/api/v1/customer/address/(\\d+)/make_primary", REQUIRED, this::makePrimary);
    }

    // ---- registration and log-in -----------------------------------------------------------

    private Object registerCustomer(Req r) {
        JsonObject b = r.json();
        String username = trim(Json.str(b, "username"));
        String password = Json.str(b, "password");
        if (username == null || !username.contains("@")) {
            throw new ApiException(400, "A valid email address is required");
        }
        if (password == null || password.isEmpty()) {
            throw new ApiException(400, "A password is required");
        }
        // A repeat registration with the same password fails with the user and a fresh token. A
        // different password gets a plain 400 that reveals nothing of the account.
        Customer existing = s.customerByLogin(username);
        if (existing != null) {
            if (password.equals(existing.password)) {
                // The account exists with these very credentials: the app treats this as "account exists".
                throw ApiException.fail("The account already exists", Json.obj("user", existing.toJson(s.data),
                        "token", Json.obj("id_token", s.issueToken(existing, true))));
            }
            throw new ApiException(400, "An account with the email " + username + " already exists");
        }
        Customer c = s.newCustomer(username.toLowerCase(Locale.ROOT), password, Json.str(b, "first_name"),
                Json.str(b, "last_name"), Json.str(b, "phone"), ReferenceData.marketplaceId(s.marketCountry(r)));
        return new DeliveryServer.Answer(Json.obj("id_token", s.issueToken(c, true), "customer_id", c.customerId),
                "Registered");
    }

    private Object authenticate(Req r) {
        JsonObject b = r.json();
        Customer c = s.customerByLogin(trim(Json.str(b, "username")));
        String password = Json.str(b, "password");
        // An unknown login, a wrong password and an account with no password all give the same
        // 401. Accounts from facebookRegister and not yet activated recipients have no password,
        // so they cannot log in here.
        if (c == null || c.password == null || !c.password.equals(password)) {
            throw new ApiException(401, "Invalid login or password");
        }
        // The token is issued before the activation check. An inactive account still gets it,
        // inside the failure body beside the user.
        String token = s.issueToken(c, Json.bool(b, "remember_me", false));
        if (!c.active) {
            throw ApiException.fail("The account is not activated", Json.obj("user", c.toJson(s.data),
                    "token", Json.obj("id_token", token)));
        }
        return Json.obj("id_token", token);
    }

    private DeliveryServer.FacebookUser facebookUser(JsonObject b) {
        DeliveryServer.FacebookUser fb = s.facebookTokens.get(Json.str(b, "access_token"));
        if (fb == null) {
            throw new ApiException(400, "Invalid Facebook access token");
        }
        return fb;
    }

    /**
     * This is a linear scan that returns the first customer linked to the id. A null id matches no
     * one.
     */
    private Customer customerByFacebookId(String id) {
        for (Customer c : s.customers.values()) {
            if (id != null && id.equals(c.facebookId)) {
                return c;
            }
        }
        return null;
    }

    private Object facebookAuthenticate(Req r) {
        DeliveryServer.FacebookUser fb = facebookUser(r.json());
        Customer c = customerByFacebookId(fb.userId);
        if (c == null) {
            // The empty failure body tells the app that no account is linked, and facebookProfile
            // or facebookRegister is the next step.
            throw ApiException.fail("No customer for this Facebook account", new JsonObject());
        }
        return Json.obj("id_token", s.issueToken(c, true));
    }

    private Object facebookProfile(Req r) {
        DeliveryServer.FacebookUser fb = facebookUser(r.json());
        Customer c = customerByFacebookId(fb.userId);
        if (c != null) {
            return Json.obj("id_token", s.issueToken(c, true));
        }
        // No account is linked yet, so the profile behind the token is returned instead of a
        // token, for the app to prefill facebookRegister.
        return Json.obj("user", Json.obj("user_id", fb.userId, "first_name", fb.firstName, "last_name", fb.lastName,
                "email", fb.email));
    }

    private Object facebookRegister(Req r) {
        JsonObject b = r.json();
        DeliveryServer.FacebookUser fb = facebookUser(b);
        JsonObject dto = Json.objOf(b, "customer");
        if (dto == null) {
            throw new ApiException(400, "customer is required");
        }
        // The checks run in this order: the token, the customer object, that the Facebook id is
        // not yet linked, then the email.
        if (customerByFacebookId(fb.userId) != null) {
            throw ApiException.fail("This Facebook account is already registered", new JsonObject());
        }
        // An email in the customer object is used, with the Facebook profile's email as the
        // default. The same holds for the names below.
        String email = trim(Json.str(dto, "email", fb.email));
        if (email == null || !email.contains("@")) {
            throw ApiException.fail("A valid email address is required", new JsonObject());
        }
        if (s.customerByLogin(email) != null) {
            throw ApiException.fail("An account with the email " + email + " already exists", new JsonObject());
        }
        // The customer is created with no password. It can therefore log in only through Facebook,
        // and changePassword always rejects it.
        Customer c = s.newCustomer(email.toLowerCase(Locale.ROOT), null, Json.str(dto, "first_name", fb.firstName),
                Json.str(dto, "last_name", fb.lastName), Json.str(dto, "phone"), ReferenceData.marketplaceId(s.marketCountry(r)));
        c.facebookId = fb.userId;
        return Json.obj("id_token", s.issueToken(c, true), "customer_id", c.customerId);
    }

    // ---- account ---------------------------------------------------------------------------

    private Object updateAccount(Req r) {
        JsonObject b = r.json();
        Customer c = r.customer;
        String email = trim(Json.str(b, "email"));
        // Nothing happens when the new email equals the current one apart from case. A clash is
        // checked only when the address really changes.
        if (email != null && !email.equalsIgnoreCase(c.email)) {
            Customer other = s.customerByLogin(email);
            if (other != null && other != c) {
                throw new ApiException(400, "The email " + email + " is already used by another account");
            }
            if (c.login == null || c.login.equalsIgnoreCase(c.email)) {
                c.login = email.toLowerCase(Locale.ROOT);
            }
            c.email = email.toLowerCase(Locale.ROOT);
        }
        // A name is changed only when Json.isNull is false for its key, so a body without
        // first_name keeps the stored one.
        if (!Json.isNull(b, "first_name")) {
            c.firstName = Json.str(b, "first_name");
        }
        if (!Json.isNull(b, "last_name")) {
            c.lastName = Json.str(b, "last_name");
        }
        String phone = Json.str(b, "phone");
        // Phones are compared through Customer.digits, so a new number whose digits match the
        // stored one keeps the verified state. Different digits clear both validPhone and any
        // pending code.
        if (phone != null && !Customer.digits(phone).equals(Customer.digits(c.phone))) {
            c.phone = phone;
            c.validPhone = false;
            c.verificationCode = null;
        }
        return c.toJson(s.data);
    }

    private Object changePassword(Req r) {
        JsonObject b = r.json();
        Customer c = r.customer;
        String current = Json.str(b, "current_password");
        String next = Json.str(b, "password");
        // An account without a password, from Facebook or a not yet activated recipient, can never
        // pass this check.
        if (c.password == null || !c.password.equals(current)) {
            throw new ApiException(400, "The current password is not correct");
        }
        if (next == null || next.isEmpty()) {
            throw new ApiException(400, "The new password is required");
        }
        c.password = next;
        return new DeliveryServer.Answer(null, "Password changed");
    }

    /** Sends a new code by SMS (kept, and readable from Java); also answers "is the session valid". */
    private Object sendCode(Req r) {
        Customer c = r.customer;
        if (c.phone == null || Customer.digits(c.phone).isEmpty()) {
            throw new ApiException(400, "The account has no phone number");
        }
        // Six digits with text after them: the app's code screens read six digits out of the SMS.
        String code = String.format("%06d", s.random.nextInt(1000000));
        // Each call replaces the pending code, so only the latest code verifies, while sentCodes
        // keeps every code sent. "%06d" pads, so 4217 becomes "004217".
        c.verificationCode = code;
        c.sentCodes.add(code);
        // The message is kept in s.sentSms with the phone, customer and time rather than sent
        // anywhere from this code.
        s.sentSms.add(Json.obj("phone", c.phone, "customer_id", c.customerId, "text", "Verify with: " + code + " to confirm your phone number.",
                "date", Times.format(s.now())));
        return new DeliveryServer.Answer(Json.obj("phone", c.phone, "sent", true), "Verification code sent");
    }

    private Object verifyCode(Req r) {
        Customer c = r.customer;
        String value = trim(Json.str(r.json(), "value"));
        if (c.verificationCode == null || !c.verificationCode.equals(value)) {
            throw new ApiException(400, "The verification code is not valid");
        }
        // Clearing the code makes it single use. A second request with the same value fails with
        // 400.
        c.verificationCode = null;
        c.validPhone = true;
        return new DeliveryServer.Answer(Json.obj("valid_phone", true), "Phone number verified");
    }

    private Object saveSettings(Req r) {
        JsonObject b = r.json();
        Customer c = r.customer;
        // A flag absent or null in the body keeps its current value, and the answer echoes both
        // flags as stored.
        if (!Json.isNull(b, "push_status")) {
            c.pushStatus = Json.bool(b, "push_status", c.pushStatus);
        }
        if (!Json.isNull(b, "sms_status")) {
            c.smsStatus = Json.bool(b, "sms_status", c.smsStatus);
        }
        return Json.obj("push_status", c.pushStatus, "sms_status", c.smsStatus);
    }

    private Object registerDevice(Req r) {
        JsonObject b = r.json();
        String regId = Json.str(b, "reg_id");
        if (regId == null || regId.isEmpty()) {
            throw new ApiException(400, "reg_id is required");
        }
        Customer c = r.customer;
        String uuid = Json.str(b, "device_uuid");
        // Any earlier device with the same device_uuid is replaced. Devices sent without a uuid
        // never match, so two registrations with uuid "A" leave one entry, but two without a uuid
        // leave two.
        c.devices.removeIf(d -> uuid != null && uuid.equals(Json.str(d, "device_uuid")));
        JsonObject device = Json.obj("reg_id", regId, "device_type", Json.str(b, "device_type"), "device_uuid", uuid,
                "date", Times.format(s.now()));
        c.devices.add(device);
        return device;
    }

    private Object updatePushLog(Req r) {
        long id = r.longParam(1);
        JsonObject log = s.pushLogs.get(id);
        // A push log owned by another customer gets the same 404 as a missing one.
        if (log == null || Json.lng(log, "customer_id") != r.customer.customerId) {
            throw new ApiException(404, "Push log " + id + " not found");
        }
        String status = Json.str(r.json(), "status");
        if (status == null || status.isEmpty()) {
            throw new ApiException(400, "status is required");
        }
        log.addProperty("status", status);
        // Besides the status, its time is stored under "<status>_date". For example, status
        // "opened" sets "opened_date".
        log.addProperty(status + "_date", Times.format(s.now()));
        // A deep copy is returned, so the answer does not share JSON nodes with the stored log.
        return log.deepCopy();
    }

    private Object requestPasswordReset(Req r) {
        JsonObject b = r.json();
        String email = trim(Json.str(b, "email"));
        Customer c = s.customerByLogin(email);
        JsonObject record = Json.obj("email", email, "redirect_url", Json.str(b, "redirect_url"),
                "known", c != null, "reset_key", c == null ? null : s.randomKey(10), "date", Times.format(s.now()));
        // The attempt is recorded before the unknown-email check throws. Unknown emails are
        // therefore logged too, with known false and no reset_key.
        s.passwordResets.add(record);
        if (c == null) {
            throw new ApiException(400, "No account with the email " + email);
        }
        return new DeliveryServer.Answer(null, "Password reset email sent");
    }

    /** The app's SettingsItem, for the customer's marketplace (or the marketplace_id header's). */
    private Object marketplace(Req r) {
        JsonObject country = s.marketCountry(r);
        JsonObject m = country.getAsJsonObject("marketplace");
        // decimalPoint is the country's decimal_point truncated to an int, 2 when absent, and it
        // overrides any decimalPoint in the marketplace settings.
        return Json.obj("marketplace_id", Json.lng(m, "id"), "name", Json.str(m, "name"), "zone_id", Json.str(m, "zone_id"),
                "currency", Json.str(country.getAsJsonObject("currency"), "code"), "custom", Json.bool(m, "custom", false),
                "country", ReferenceData.countryItem(country),
                "setting", Json.obj("settings", merged(m.getAsJsonObject("settings"), Json.obj("decimalPoint",
                        (int) Json.dbl(country, "decimal_point", 2)))));
    }

    /**
     * The keys of b win over those of a. a is deep-copied, so the marketplace's stored settings
     * are not changed, and a must not be null.
     */
    private static JsonObject merged(JsonObject a, JsonObject b) {
        JsonObject o = a.deepCopy();
        for (String k : b.keySet()) {
            o.add(k, b.get(k));
        }
        return o;
    }

    // ---- recipients ------------------------------------------------------------------------

    Order orderByPublicId(String publicId) {
        // Either the public id or the order number matches, and the first order found is returned.
        for (Order o : s.orders.values()) {
            if (o.publicId.equals(publicId) || o.orderNumber.equals(publicId)) {
                return o;
            }
        }
        return null;
    }

    /** The recipient of the order behind a tracking link; creates the (not yet activated) account. */
    private Object validateRecipient(Req r) {
        Order o = orderByPublicId(r.param(1));
        if (o == null) {
            throw new ApiException(404, "Order " + r.param(1) + " not found");
        }
        String phone = Json.str(o.recipient, "phone");
        // The recipient is matched by phone, so repeated calls for the same order reuse the
        // customer created the first time.
        Customer c = s.customerByPhone(phone);
        if (c == null) {
            String name = Json.str(o.recipient, "name", "");
            int space = name.indexOf(' ');
            // The name is split at its first space. For example, "Mary Ann Lee" gives first name
            // "Mary" and last name "Ann Lee", while "Mary" gives first name "Mary" and no last
            // name.
            c = s.newCustomer(null, null, space < 0 ? name : name.substring(0, space),
                    space < 0 ? null : name.substring(space + 1), phone, ReferenceData.marketplaceId(s.data.defaultCountry()));
            c.email = Json.str(o.recipient, "email");
            c.active = false;
            JsonObject country = Json.objOf(o.recipient, "country");
            // The marketplace starts as the default country's and is replaced only when the
            // recipient's country id is found in the reference data.
            JsonObject rc = country == null ? null : s.data.country(Json.lng(country, "id"));
            if (rc != null) {
                c.marketplaceId = ReferenceData.marketplaceId(rc);
            }
        }
        return Json.obj("customer_dto", c.toJson(s.data), "has_session", s.hasLiveSession(c), "activated", c.active,
                "facebook_customer", c.facebookId != null, "facebook_id", c.facebookId, "order_id", o.id);
    }

    private Object activateRecipient(Req r) {
        JsonObject b = r.json();
        Long customerId = Json.lng(b, "customer_id");
        Customer c = customerId == null ? null : s.customers.get(customerId);
        if (c == null) {
            throw new ApiException(404, "Customer not found");
        }
        String password = Json.str(b, "password");
        // An active account with the right password fails with the user and a token, so the app
        // can log straight in. Otherwise it gets a plain 400.
        if (c.active) {
            if (c.password != null && c.password.equals(password)) {
                throw ApiException.fail("The account is already activated", Json.obj("user", c.toJson(s.data),
                        "id_token", s.issueToken(c, true)));
            }
            throw new ApiException(400, "The account is already activated");
        }
        String email = trim(Json.str(b, "email", Json.str(b, "username")));
        String username = trim(Json.str(b, "username", email));
        if (password == null || password.isEmpty()) {
            throw new ApiException(400, "A password is required");
        }
        // Both logins are checked against other accounts before anything changes, so a clash
        // leaves the customer untouched.
        for (String login : new String[]{email, username}) {
            Customer other = s.customerByLogin(login);
            if (other != null && other != c) {
                throw new ApiException(400, "An account with the login " + login + " already exists");
            }
        }
        c.login = username == null ? null : username.toLowerCase(Locale.ROOT);
        c.email = email == null ? null : email.toLowerCase(Locale.ROOT);
        c.password = password;
        if (!Json.isNull(b, "first_name")) {
            c.firstName = Json.str(b, "first_name");
        }
        if (!Json.isNull(b, "last_name")) {
            c.lastName = Json.str(b, "last_name");
        }
        c.active = true;
        return Json.obj("id_token", s.issueToken(c, Json.bool(b, "remember_me", false)));
    }

    // ---- address books ---------------------------------------------------------------------

    private Object addressBooks(Req r) {
        // Negative pages are clamped to 0. Filtering happens before paging, so "total" counts only
        // the matching entries.
        int page = Math.max(0, r.qInt("page", 0));
        String search = r.q("search");
        Long countryId = r.qLong("country_id");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject a : r.customer.addressBooks.values()) {
            JsonObject country = Json.objOf(a, "country");
            if (countryId != null && (country == null || !countryId.equals(Json.lng(country, "id")))) {
                continue;
            }
            if (search != null && !matches(a, search)) {
                continue;
            }
            matching.add(a);
        }
        return page(matching, page, DeliveryServer.PAGE_SIZE);
    }

    static JsonObject page(List<JsonObject> all, int page, int size) {
        // For 25 items in pages of 10, page 2 gives items 20 to 24. Page 5 gives from = to = 25,
        // an empty list that still reports total 25.
        int from = Math.min(all.size(), page * size);
        int to = Math.min(all.size(), from + size);
        return Json.obj("list", all.subList(from, to), "total", all.size(), "page", page, "size", size);
    }

    /**
     * The search is a case-insensitive substring match over the text fields and the names of the
     * country, city and neighborhood objects.
     */
    private static boolean matches(JsonObject a, String search) {
        String needle = search.toLowerCase(Locale.ROOT);
        for (String k : new String[]{"name", "phone", "street", "building", "apartment", "landmark", "address", "email"}) {
            String v = Json.str(a, k);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        for (String k : new String[]{"country", "city", "neighborhood"}) {
            JsonObject ref = Json.objOf(a, k);
            String v = ref == null ? null : Json.str(ref, "name");
            if (v != null && v.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    private Object saveAddressBook(Req r) {
        JsonObject b = r.json();
        if (Json.str(b, "name") == null || Json.isNull(b, "lat") || Json.isNull(b, "lon")) {
            throw new ApiException(400, "name, lat and lon are required");
        }
        Long id = Json.lng(b, "id");
        // An id must name an entry of this customer's book, or the request gets a 404. With no id,
        // the entry takes the next number from s.nextAddressId, a counter shared with shopping
        // addresses.
        if (id != null && !r.customer.addressBooks.containsKey(id)) {
            throw new ApiException(404, "Address book entry " + id + " not found");
        }
        if (id == null) {
            id = s.nextAddressId++;
        }
        // The body is deep-copied before resolveAddress, and the id set after it overrides any id
        // in the body.
        JsonObject entry = OrderApi.resolveAddress(s.data, b.deepCopy());
        entry.addProperty("id", id);
        r.customer.addressBooks.put(id, entry);
        return entry;
    }

    // ---- shopping addresses ----------------------------------------------------------------

    private Object saveShoppingAddress(Req r) {
        JsonObject b = r.json();
        JsonObject city = Json.objOf(b, "city");
        if (city == null || Json.lng(city, "id") == null || s.data.city(Json.lng(city, "id")) == null) {
            throw new ApiException(400, "A known city is required");
        }
        Long id = Json.lng(b, "id");
        // Unlike address books, an unknown or missing id does not fail here. The address is simply
        // stored under a new id.
        if (id == null || !r.customer.shoppingAddresses.containsKey(id)) {
            id = s.nextAddressId++;
        }
        JsonObject entry = b.deepCopy();
        entry.addProperty("id", id);
        entry.addProperty("owner_id", r.customer.customerId);
        // The client's city object is replaced by the reference data's entry for the same id.
        entry.add("city", ReferenceData.placeRef(s.data.city(Json.lng(city, "id"))));
        // The first address is always primary. Later ones keep a given primary value or get false.
        if (r.customer.shoppingAddresses.isEmpty()) {
            entry.addProperty("primary", true);
        } else if (!entry.has("primary")) {
            entry.addProperty("primary", false);
        }
        if (!entry.has("status")) {
            entry.addProperty("status", "active");
        }
        r.customer.shoppingAddresses.put(id, entry);
        return entry;
    }

    private Object shoppingAddress(Req r) {
        // Only this customer's addresses are searched, so another customer's id gets a 404.
        JsonObject a = r.customer.shoppingAddresses.get(r.longParam(1));
        if (a == null) {
            throw new ApiException(404, "Address " + r.param(1) + " not found");
        }
        return a;
    }

    private Object makePrimary(Req r) {
        long id = r.longParam(1);
        JsonObject a = r.customer.shoppingAddresses.get(id);
        if (a == null) {
            throw new ApiException(404, "Address " + id + " not found");
        }
        // This sets primary true on the chosen address and false on every other one, so exactly
        // one is primary afterwards.
        for (JsonObject other : r.customer.shoppingAddresses.values()) {
            other.addProperty("primary", other == a);
        }
        return a;
    }

    /**
     * This is null-safe: null stays null, and only surrounding whitespace is removed.
     */
    static String trim(String v) {
        return v == null ? null : v.trim();
    }
}
