/*
 * Stand-in for the print partner's REST API server (the "partners" API that cloud.api.PrintApiClient
 * calls), which can't be had. It runs on the JDK's HTTP server, keeps everything in memory and
 * computes its answers from the requests: line totals from the app's price file, shipping, tax and
 * delivery window from the address, a site-wide discount, coupons, image uploads, payment, cancel
 * and ship. Start in the project's folder: java -cp target/classes:gson.jar printpartner.PrintPartnerServer [port]
 */
package printpartner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PrintPartnerServer {
    static final long DAY = 24L * 3600 * 1000;
    static final int PAGE_SIZE = 10;
    /** The app's price file, whose prices the partner charges. */
    static final String PRICE_FILE = "src/main/assets/templates/TemplatePrice/DefaultPrice.json";

    private final HttpServer server;
    private final Map<Integer, JsonObject> libraries = new HashMap<>();
    private final Map<String, String> uploadSignatures = new HashMap<>();
    /** Uploaded image files by storage key. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<Integer, JsonObject> products = new HashMap<>();
    private final Map<String, JsonObject> checkouts = new LinkedHashMap<>();
    private final JsonArray prices;
    private int nextId = 1;

    public PrintPartnerServer(int port) throws IOException {
        prices = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(PRICE_FILE)), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("products");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PrintPartnerServer s = new PrintPartnerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Print partner API at " + s.baseUrl());
    }

    /** The value for the app's setting printstudio.api.base_url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Page count of each parent product id, by product line; 0 for one the price file doesn't price. */
    int pages(int parentId) {
        if (unitPrice(parentId, 1) < 0) return 0;
        if (parentId <= 26) return 2;   // brag book, photo card, accordion card
        return 1;                       // magnet, postcard
    }

    /** The price file's unit price of a parent product id: its flat price, or the tier the quantity falls in; -1 if none. */
    double unitPrice(int parentId, int quantity) {
        for (JsonElement e : prices) {
            JsonObject product = e.getAsJsonObject();
            if (product.get("product_id").getAsInt() != parentId) continue;
            if (product.get("price_type").getAsString().equals("flat")) return product.getAsJsonObject("flat_price").get("price").getAsDouble();
            for (JsonElement t : product.getAsJsonArray("tiered_price")) {
                JsonObject tier = t.getAsJsonObject().getAsJsonObject("tier");
                if (tier.get("min").getAsInt() <= quantity && (!tier.has("max") || quantity <= tier.get("max").getAsInt())) {
                    return t.getAsJsonObject().get("price").getAsDouble();
                }
            }
        }
        return -1;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            String token = ex.getRequestHeaders().getFirst("X-Spree-Token");
            String path = ex.getRequestURI().getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/storage")) {
                status = storeUpload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                reply = null;
            } else if (token == null || token.isEmpty()) {
                status = 401;
                reply = error("missing token");
            } else {
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                String[] p = path.replaceFirst("^/api/", "").split("/");
                JsonObject json = body.length > 0 ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
                reply = route(ex.getRequestMethod(), p, query, json);
                if (reply == null) {
                    status = 404;
                    reply = error("not found");
                } else if (reply.has("error") || reply.has("code")) {
                    status = 422;
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = error(String.valueOf(e));
        }
        byte[] out = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String method, String[] p, Map<String, String> q, JsonObject json) {
        String r = p[0];
        if (r.equals("image_libraries")) {
            if (p.length == 1) {
                JsonObject lib = new JsonObject();
                lib.addProperty("id", nextId++);
                lib.addProperty("token", newToken());
                lib.add("images", new JsonObject());
                libraries.put(lib.get("id").getAsInt(), lib);
                return copyOf(lib, "id", "token");
            }
            JsonObject lib = libraries.get(Integer.parseInt(p[1]));
            if (lib == null || !lib.get("token").getAsString().equals(q.get("image_library_token"))) return null;
            JsonObject image = json.getAsJsonObject("image");
            String key = "libraries/" + p[1] + "/" + image.get("id").getAsString();
            if (p[2].equals("uploads")) {
                uploadSignatures.put(key, newToken());
                JsonObject fields = new JsonObject();
                fields.addProperty("key", key);
                fields.addProperty("signature", uploadSignatures.get(key));
                JsonObject reply = new JsonObject();
                reply.addProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/storage");
                reply.add("fields", fields);
                return reply;
            }
            if (!uploads.containsKey(key)) return error("image not uploaded");
            image.addProperty("key", key);
            lib.getAsJsonObject("images").add(image.get("id").getAsString(), image);
            return image;
        }
        if (r.equals("personalized_products")) {
            if (p.length == 1) {
                int pageCount = pages(json.get("parent_product_id").getAsInt());
                if (pageCount == 0) return error("unknown parent product");
                JsonObject product = new JsonObject();
                product.addProperty("id", nextId++);
                product.addProperty("token", newToken());
                product.addProperty("parent_product_id", json.get("parent_product_id").getAsInt());
                JsonArray pages = new JsonArray();
                for (int i = 0; i < pageCount; i++) pages.add(nextId++);
                product.add("page_ids", pages);
                product.add("pages", new JsonObject());
                products.put(product.get("id").getAsInt(), product);
                return copyOf(product, "id", "token", "page_ids");
            }
            JsonObject product = products.get(Integer.parseInt(p[1]));
            if (product == null || !product.get("token").getAsString().equals(q.get("personalized_product_token"))
                    || !product.getAsJsonArray("page_ids").contains(JsonParser.parseString(p[3]))) return null;
            product.getAsJsonObject("pages").add(p[3], json);
            return json;
        }
        if (r.equals("address_verifications")) {
            String problem = addressProblem(json.getAsJsonObject("address"));
            return problem == null ? new JsonObject() : error("invalid address", problem);
        }
        if (r.equals("orders")) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : checkouts.values()) {
                if (c.get("external_user_id").getAsString().equals(q.get("q[external_user_id_eq]"))) mine.add(c);
            }
            int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
            JsonArray orders = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) orders.add(mine.get(i));
            JsonObject reply = new JsonObject();
            reply.addProperty("count", orders.size());
            reply.addProperty("current_page", page);
            reply.addProperty("pages", Math.max(1, (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            reply.add("orders", orders);
            return reply;
        }
        if (r.equals("shipments") && method.equals("PUT")) {
            for (JsonObject c : checkouts.values()) {
                JsonObject shipment = c.getAsJsonObject("shipment");
                if (shipment != null && shipment.get("number").getAsString().equals(p[1])) {
                    if (!c.get("state").getAsString().equals("complete")) return error("order not shippable");
                    String tracking = json.get("tracking").getAsString();
                    shipment.addProperty("tracking", tracking);
                    shipment.addProperty("tracking_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/track/" + tracking);
                    shipment.addProperty("shipped_at", System.currentTimeMillis());
                    c.addProperty("state", "shipped");
                    return c;
                }
            }
            return null;
        }
        if (!r.equals("checkouts")) return null;
        if (p.length == 1) {
            JsonObject order = json.getAsJsonObject("order");
            JsonObject c = new JsonObject();
            c.addProperty("number", "R" + (100000 + nextId++));
            c.addProperty("token", newToken());
            c.addProperty("state", "cart");
            c.addProperty("external_user_id", order.get("external_user_id").getAsString());
            c.add("line_items", new JsonArray());
            for (JsonElement e : order.getAsJsonArray("personalized_line_items")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject product = products.get(line.get("personalized_product_id").getAsInt());
                if (product == null || !product.get("token").equals(line.get("personalized_product_token"))) return error("unknown personalized product");
                JsonObject item = new JsonObject();
                item.addProperty("personalized_product_id", product.get("id").getAsInt());
                item.addProperty("quantity", line.get("quantity").getAsInt());
                c.getAsJsonArray("line_items").add(item);
            }
            checkouts.put(c.get("number").getAsString(), c);
            return update(c, order);
        }
        JsonObject c = checkouts.get(p[1]);
        if (c == null || !c.get("token").getAsString().equals(q.get("order_token"))) return null;
        if (method.equals("GET")) return c;
        if (p.length == 2) return update(c, json.getAsJsonObject("order"));
        if (p[2].equals("cancel")) {
            if (c.get("state").getAsString().equals("shipped")) return error("order already shipped");
            c.addProperty("state", "canceled");
            return c;
        }
        if (p[2].equals("personalized_line_items")) {
            for (JsonElement e : c.getAsJsonArray("line_items")) {
                if (e.getAsJsonObject().get("personalized_product_id").getAsString().equals(p[3])) {
                    e.getAsJsonObject().addProperty("quantity", json.getAsJsonObject("line_item").get("quantity").getAsInt());
                    return price(c);
                }
            }
            return null;
        }
        if (p[2].equals("payments") && c.has("payment") && c.getAsJsonObject("payment").get("id").getAsString().equals(p[3])) {
            c.getAsJsonObject("payment").addProperty("state", "completed");
            return c;
        }
        return null;
    }

    /** Applies what an order update carries, in the state it may change, and prices the order again. */
    private JsonObject update(JsonObject c, JsonObject order) {
        boolean open = c.get("state").getAsString().equals("cart");
        if (order.has("email")) c.add("email", order.get("email"));
        if (order.has("ship_address") && open) c.add("ship_address", order.get("ship_address"));
        if (order.has("personalized_line_items") && open) {
            for (JsonElement e : order.getAsJsonArray("personalized_line_items")) {
                for (JsonElement item : c.getAsJsonArray("line_items")) {
                    if (item.getAsJsonObject().get("personalized_product_id").equals(e.getAsJsonObject().get("personalized_product_id"))) {
                        item.getAsJsonObject().add("quantity", e.getAsJsonObject().get("quantity"));
                    }
                }
            }
        }
        if (order.has("coupon_code")) {
            String code = order.get("coupon_code").getAsString().toUpperCase();
            if (!code.equals("PRINT5") && !code.equals("SAVE20")) {
                JsonObject reply = error("coupon not found");
                reply.addProperty("code", 1);
                return reply;
            }
            c.addProperty("coupon_code", code);
        }
        if (order.has("payment")) {
            if (!open) return error("order already paid or canceled");
            if (addressProblem(c.getAsJsonObject("ship_address")) != null) return error("no valid shipping address");
            JsonObject payment = new JsonObject();
            payment.addProperty("id", nextId++);
            payment.add("source_token", order.getAsJsonObject("payment").get("source_token"));
            payment.addProperty("state", "pending");
            JsonObject shipment = new JsonObject();
            shipment.addProperty("number", "H" + (100000 + nextId++));
            c.add("payment", payment);
            c.add("shipment", shipment);
            c.addProperty("completed_at", System.currentTimeMillis());
            c.addProperty("state", "complete");
        }
        return price(c);
    }

    /** Unit prices by quantity, item total, site-wide and coupon discounts, shipping and tax by address, delivery window. */
    private JsonObject price(JsonObject c) {
        double items = 0;
        int count = 0;
        for (JsonElement e : c.getAsJsonArray("line_items")) {
            JsonObject item = e.getAsJsonObject();
            int parentId = products.get(item.get("personalized_product_id").getAsInt()).get("parent_product_id").getAsInt();
            item.addProperty("price", unitPrice(parentId, item.get("quantity").getAsInt()));
            item.addProperty("total", round(item.get("price").getAsDouble() * item.get("quantity").getAsInt()));
            items += item.get("total").getAsDouble();
            count += item.get("quantity").getAsInt();
        }
        double siteWide = items >= 50 ? -round(items * 0.1) : 0;
        double coupon = 0;
        if (c.has("coupon_code")) {
            coupon = c.get("coupon_code").getAsString().equals("PRINT5") ? -Math.min(5, items + siteWide) : -round((items + siteWide) * 0.2);
        }
        JsonObject address = c.getAsJsonObject("ship_address");
        String country = address == null ? null : country(address);
        double ship = 0;
        double taxRate = 0;
        if (country != null) {
            ship = country.equals("US") ? 4.99 + 0.5 * (count - 1) : country.equals("CA") ? 9.99 : 19.99;
            String state = address.has("state") ? address.get("state").getAsString().toUpperCase() : "";
            taxRate = !country.equals("US") ? 0 : state.matches("CA|CALIFORNIA") ? 0.0725 : state.matches("NY|NEW YORK") ? 0.04
                    : state.matches("WA|WASHINGTON") ? 0.065 : state.matches("TX|TEXAS") ? 0.0625 : 0;
        }
        double tax = round((items + siteWide + coupon) * taxRate);
        c.addProperty("item_total", round(items));
        c.addProperty("site_wide_discount", siteWide);
        c.addProperty("coupon_discount", round(coupon));
        c.addProperty("ship_total", round(ship));
        c.addProperty("tax_total", tax);
        c.addProperty("total", round(items + siteWide + coupon + ship + tax));
        if (country != null) {
            long from = c.has("completed_at") ? c.get("completed_at").getAsLong() : System.currentTimeMillis();
            int days = country.equals("US") ? 4 : 8;
            c.addProperty("estimated_delivery_begin_at", from + days * DAY);
            c.addProperty("estimated_delivery_end_at", from + 2 * days * DAY);
        }
        return c;
    }

    static String country(JsonObject address) {
        String name = address.has("country") ? address.get("country").getAsString().trim() : "";
        if (name.equalsIgnoreCase("US") || name.equalsIgnoreCase("USA") || name.equalsIgnoreCase("United States")) return "US";
        if (name.equalsIgnoreCase("CA") || name.equalsIgnoreCase("Canada")) return "CA";
        return name.isEmpty() ? null : name;
    }

    /** Null when the address can be shipped to, else what is wrong with it. */
    static String addressProblem(JsonObject address) {
        if (address == null) return "no address";
        for (String key : new String[] {"firstname", "lastname", "address1", "city", "zipcode", "country"}) {
            if (!address.has(key) || address.get(key).isJsonNull() || address.get(key).getAsString().trim().isEmpty()) return key + " missing";
        }
        String country = country(address);
        if (!country.equals("US") && !country.equals("CA")) return country;
        if (!address.has("state") || address.get("state").isJsonNull() || address.get("state").getAsString().trim().isEmpty()) return "state missing";
        if (country.equals("US") && !address.get("zipcode").getAsString().matches("\\d{5}(-\\d{4})?")) return "zipcode invalid";
        return null;
    }

    /** Takes the file of a multipart upload whose key and signature were handed out. */
    private int storeUpload(String contentType, byte[] body) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(split + 4, part.length() - 2));
        }
        String key = parts.get("key");
        if (key == null || !parts.get("signature").equals(uploadSignatures.get(key)) || !parts.containsKey("file")) return 403;
        uploads.put(key, parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
        return 204;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static JsonObject copyOf(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) to.add(key, from.get(key));
        return to;
    }

    static JsonObject error(String error, String... reason) {
        JsonObject e = new JsonObject();
        e.addProperty("error", error);
        if (reason.length > 0) e.addProperty("reason", reason[0]);
        return e;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
