// Stand-in for the checkout server (a Solidus-style shop API) whose real host is not known. It keeps
// carts in memory and does the work of each call the app's CheckoutService makes:
//   POST   api/orders                         new cart {"order":{"channel"}}            -> order
//   GET    api/orders/<number>                the cart                                  -> order
//   POST   api/orders/<number>/line_items     add {"article_number","color_id","line_item":{"quantity"}} -> {"id","quantity"}
//   PUT    api/orders/<number>/line_items     {"order":{"line_items_attributes":[{"id","quantity"}]}}, "0" removes -> order
//   POST   api/orders/<number>/coupon_codes   {"coupon_code"}; DELETE removes it        -> {"successful",...}
//   PUT    api/checkouts/<number>/next        cart -> address (needs a line)            -> order
//   PUT    api/checkouts/<number>/address     {"order":{"bill_address","ship_address","email"}}; field errors
//                                             come back as 422 {"errors":{"ship_address.zipcode":[...]}} -> order (delivery)
//   PUT    api/checkouts/<number>/delivery    {"shipment_id","selected_shipping_rate_id"} -> order (payment)
//   GET    api/checkouts/<number>/payment_methods?locale=  the configured methods (state payment)
//   POST   api/checkouts/<number>/payments    {"resultCode"}: the payment provider's outcome for the shopper's
//                                             payment; "Authorised" takes payment -> confirm
//                                             -> {"resultCode","merchantReference"}
//   PUT    api/checkouts/<number>/complete    confirm -> complete                       -> order
//   PUT    api/checkouts/<number>/reset       back to cart (not once complete)          -> order
// Every call but the first needs the cart's token in the X-Spree-Order-Token header. Products,
// colours, coupons (percent off), shipping rates and payment methods come from a JSON catalogue:
//   {"currency":"CNY","currencySymbol":"¥","products":{"<article>":{"productId","name","size","price"}},
//    "colors":{"<id>":{"name","hex"}},"coupons":{"<CODE>":10},"shippingRates":[{"name","cost"}],
//    "paymentMethods":[{"type","name"}]}
// stubs/checkoutserver/data/catalogue.json is built from the bundled market data (articles, colours).
// Run: java -cp target/classes:<gson jar> checkoutserver.CheckoutServer <catalogue.json> 18093
package checkoutserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CheckoutServer {
    static final List<String> STATES = Arrays.asList("cart", "address", "delivery", "payment", "confirm", "complete");

    private final HttpServer server;
    private final JsonObject catalogue;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextId = 1;

    private CheckoutServer(JsonObject catalogue, int port) throws IOException {
        this.catalogue = catalogue;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CheckoutServer start(JsonObject catalogue, int port) throws IOException {
        return new CheckoutServer(catalogue, port);
    }

    public static void main(String[] args) throws IOException {
        String json = new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8);
        start(JsonParser.parseString(json).getAsJsonObject(), Integer.parseInt(args[1]));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A cart as the server keeps it. */
    static class Order {
        int id;
        String number;
        String token;
        String state = "cart";
        String channel;
        String email;
        String coupon;
        JsonObject billAddress;
        JsonObject shipAddress;
        final List<Line> lines = new ArrayList<>();
        Integer shipmentId;
        Integer selectedRateId;
        int nextLineId = 1;
    }

    static class Line {
        int id;
        String article;
        String colorId;
        int quantity;
    }

    /** Thrown to answer with an HTTP error and a JSON body. */
    static class Failure extends Exception {
        final int code;
        final JsonObject body;

        Failure(int code, String error) {
            this(code, error, null);
        }

        Failure(int code, String error, JsonObject errors) {
            super(error);
            this.code = code;
            body = new JsonObject();
            body.addProperty("error", error);
            if (errors != null) body.add("errors", errors);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonElement answer;
        try {
            synchronized (this) {
                answer = route(exchange);
            }
            if ("POST".equals(exchange.getRequestMethod()) && answer != null && !exchange.getRequestURI().getPath().contains("coupon_codes")) {
                code = 201;
            }
        } catch (Failure f) {
            code = f.code;
            answer = f.body;
        } catch (RuntimeException e) {
            code = 400;
            JsonObject body = new JsonObject();
            body.addProperty("error", String.valueOf(e.getMessage()));
            answer = body;
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(HttpExchange exchange) throws Failure, IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        JsonObject body = readBody(exchange);
        if (path.length == 2 && path[0].equals("api") && path[1].equals("orders") && method.equals("POST")) {
            return toJson(createOrder(body));
        }
        if (path.length < 3 || !path[0].equals("api")) {
            throw new Failure(404, "The resource you were looking for could not be found.");
        }
        Order order = orders.get(path[2]);
        if (order == null) {
            throw new Failure(404, "The resource you were looking for could not be found.");
        }
        if (!order.token.equals(exchange.getRequestHeaders().getFirst("X-Spree-Order-Token"))) {
            throw new Failure(401, "You are not authorized to perform that action.");
        }
        String action = (path[1] + "/" + (path.length > 3 ? path[3] : "") + " " + method);
        switch (action) {
            case "orders/ GET":
                return toJson(order);
            case "orders/line_items POST":
                return addLine(order, body);
            case "orders/line_items PUT":
                updateLines(order, body);
                return toJson(order);
            case "orders/coupon_codes POST":
                return applyCoupon(order, body);
            case "orders/coupon_codes DELETE":
                return removeCoupon(order);
            case "checkouts/next PUT":
                next(order);
                return toJson(order);
            case "checkouts/address PUT":
                updateAddress(order, body);
                return toJson(order);
            case "checkouts/delivery PUT":
                updateDelivery(order, body);
                return toJson(order);
            case "checkouts/payment_methods GET":
                return paymentMethods(order);
            case "checkouts/payments POST":
                return payment(order, body);
            case "checkouts/complete PUT":
                requireState(order, "confirm");
                order.state = "complete";
                return toJson(order);
            case "checkouts/reset PUT":
                requireNotComplete(order);
                order.state = "cart";
                return toJson(order);
            default:
                throw new Failure(404, "The resource you were looking for could not be found.");
        }
    }

    private static JsonObject readBody(HttpExchange exchange) {
        JsonElement element = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private Order createOrder(JsonObject body) {
        Order order = new Order();
        order.id = nextId++;
        order.number = String.format("R%09d", order.id);
        order.token = UUID.randomUUID().toString().replace("-", "");
        JsonObject attrs = obj(body, "order");
        order.channel = attrs != null ? str(attrs, "channel") : null;
        orders.put(order.number, order);
        return order;
    }

    private JsonElement addLine(Order order, JsonObject body) throws Failure {
        requireNotComplete(order);
        String article = str(body, "article_number");
        if (article == null || !catalogue.getAsJsonObject("products").has(article)) {
            throw new Failure(422, "Product " + article + " is not available.");
        }
        String colorId = str(body, "color_id");
        JsonObject lineItem = obj(body, "line_item");
        int quantity = lineItem != null && lineItem.has("quantity") ? lineItem.get("quantity").getAsInt() : 1;
        if (quantity < 1) {
            throw new Failure(422, "Quantity must be greater than 0.");
        }
        Line line = null;
        for (Line existing : order.lines) {
            if (existing.article.equals(article) && java.util.Objects.equals(existing.colorId, colorId)) line = existing;
        }
        if (line == null) {
            line = new Line();
            line.id = order.nextLineId++;
            line.article = article;
            line.colorId = colorId;
            order.lines.add(line);
        }
        line.quantity += quantity;
        backToCart(order);
        JsonObject result = new JsonObject();
        result.addProperty("id", line.id);
        result.addProperty("quantity", line.quantity);
        return result;
    }

    private void updateLines(Order order, JsonObject body) throws Failure {
        requireNotComplete(order);
        JsonObject attrs = obj(body, "order");
        JsonArray changes = attrs != null && attrs.has("line_items_attributes") ? attrs.getAsJsonArray("line_items_attributes") : new JsonArray();
        for (JsonElement element : changes) {
            JsonObject change = element.getAsJsonObject();
            int id = Integer.parseInt(str(change, "id"));
            int quantity;
            try {
                quantity = Integer.parseInt(str(change, "quantity"));
            } catch (NumberFormatException e) {
                throw new Failure(422, "Quantity is not a number.");
            }
            Line line = order.lines.stream().filter(l -> l.id == id).findFirst()
                    .orElseThrow(() -> new Failure(404, "Line item " + id + " not found."));
            if (quantity <= 0) {
                order.lines.remove(line);
            } else {
                line.quantity = quantity;
            }
        }
        backToCart(order);
    }

    private JsonElement applyCoupon(Order order, JsonObject body) throws Failure {
        requireNotComplete(order);
        String code = str(body, "coupon_code");
        JsonObject coupons = catalogue.has("coupons") ? catalogue.getAsJsonObject("coupons") : new JsonObject();
        if (code == null || !coupons.has(code.trim().toUpperCase())) {
            throw new Failure(422, "The coupon code you entered doesn't exist. Please try again.");
        }
        order.coupon = code.trim().toUpperCase();
        backToCart(order);
        return couponAnswer("The coupon code was successfully applied to your order.", "coupon_code_applied");
    }

    private JsonElement removeCoupon(Order order) throws Failure {
        requireNotComplete(order);
        if (order.coupon == null) {
            throw new Failure(422, "There is no coupon code on this order.");
        }
        order.coupon = null;
        backToCart(order);
        return couponAnswer("The coupon code was successfully removed from this order.", "coupon_code_removed");
    }

    private static JsonObject couponAnswer(String message, String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("successful", true);
        answer.addProperty("success", message);
        answer.addProperty("status_code", status);
        return answer;
    }

    private void next(Order order) throws Failure {
        requireNotComplete(order);
        if (order.lines.isEmpty()) {
            throw new Failure(422, "The order has no line items.");
        }
        // Only a cart moves on, to address, and any later state stays as it is in this stub,
        // whereas in Solidus this call advances the order's checkout state machine one step from
        // whatever state it is in.
        if (order.state.equals("cart")) {
            order.state = "address";
        }
    }

    private void updateAddress(Order order, JsonObject body) throws Failure {
        requireNotComplete(order);
        if (order.state.equals("cart")) {
            throw new Failure(422, "The order is not in checkout.");
        }
        JsonObject attrs = obj(body, "order");
        JsonObject bill = attrs == null ? null : obj(attrs, "bill_address");
        JsonObject ship = attrs == null ? null : obj(attrs, "ship_address");
        String email = attrs == null ? null : str(attrs, "email");
        JsonObject errors = new JsonObject();
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add("email", reason("is invalid"));
        }
        checkAddress("bill_address", bill, errors);
        checkAddress("ship_address", ship, errors);
        if (errors.size() > 0) {
            throw new Failure(422, "Invalid resource. Please fix errors and try again.", errors);
        }
        order.billAddress = bill;
        order.shipAddress = ship;
        order.email = email;
        order.shipmentId = order.id;
        order.selectedRateId = 1;
        order.state = "delivery";
    }

    private static void checkAddress(String name, JsonObject address, JsonObject errors) {
        for (String field : new String[]{"address1", "city", "firstname", "lastname", "phone", "zipcode", "country_iso"}) {
            String value = address == null ? null : str(address, field);
            if (value == null || value.trim().isEmpty()) {
                errors.add(name + "." + field, reason("can't be blank"));
            }
        }
        if (address == null) return;
        String zipcode = str(address, "zipcode");
        if (zipcode != null && !zipcode.trim().isEmpty() && !zipcode.trim().matches("[0-9A-Za-z \\-]{3,10}")) {
            errors.add(name + ".zipcode", reason("is invalid"));
        }
        String phone = str(address, "phone");
        if (phone != null && !phone.trim().isEmpty() && !phone.replaceAll("[\\s()+\\-]", "").matches("[0-9]{6,15}")) {
            errors.add(name + ".phone", reason("is invalid"));
        }
    }

    private static JsonArray reason(String text) {
        JsonArray array = new JsonArray();
        array.add(text);
        return array;
    }

    private void updateDelivery(Order order, JsonObject body) throws Failure {
        requireNotComplete(order);
        if (STATES.indexOf(order.state) < STATES.indexOf("delivery")) {
            throw new Failure(422, "The order has no delivery address yet.");
        }
        String shipmentId = str(body, "shipment_id");
        int rateId = Integer.parseInt(str(body, "selected_shipping_rate_id"));
        if (!String.valueOf(order.shipmentId).equals(shipmentId) || rateId < 1 || rateId > shippingRates().size()) {
            throw new Failure(422, "No such shipment or shipping rate.");
        }
        order.selectedRateId = rateId;
        order.state = "payment";
    }

    private JsonElement paymentMethods(Order order) throws Failure {
        requireState(order, "payment");
        JsonObject answer = new JsonObject();
        answer.add("paymentMethods", catalogue.has("paymentMethods") ? catalogue.get("paymentMethods") : new JsonArray());
        return answer;
    }

    /** Records the provider's outcome; only an authorised payment lets the order be confirmed. */
    private JsonElement payment(Order order, JsonObject body) throws Failure {
        requireState(order, "payment");
        String resultCode = str(body, "resultCode");
        if (resultCode == null) {
            throw new Failure(422, "No payment result.");
        }
        if (resultCode.equals("Authorised")) {
            order.state = "confirm";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", resultCode);
        answer.addProperty("merchantReference", order.number);
        return answer;
    }

    /** A change to the cart's lines or coupon takes a cart in checkout back to state "cart". */
    private static void backToCart(Order order) {
        order.state = "cart";
    }

    private static void requireState(Order order, String state) throws Failure {
        if (!order.state.equals(state)) {
            throw new Failure(422, "The order is in state " + order.state + ", not " + state + ".");
        }
    }

    private static void requireNotComplete(Order order) throws Failure {
        if (order.state.equals("complete")) {
            throw new Failure(422, "The order is already complete.");
        }
    }

    private JsonArray shippingRates() {
        return catalogue.has("shippingRates") ? catalogue.getAsJsonArray("shippingRates") : new JsonArray();
    }

    private String money(BigDecimal amount) {
        String symbol = catalogue.has("currencySymbol") ? catalogue.get("currencySymbol").getAsString() : "";
        return (amount.signum() < 0 ? "-" : "") + symbol + amount.abs().setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String plain(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private JsonObject toJson(Order order) {
        JsonObject products = catalogue.getAsJsonObject("products");
        JsonObject colors = catalogue.has("colors") ? catalogue.getAsJsonObject("colors") : new JsonObject();
        JsonArray lines = new JsonArray();
        BigDecimal itemTotal = BigDecimal.ZERO;
        for (Line line : order.lines) {
            JsonObject product = products.getAsJsonObject(line.article);
            BigDecimal price = new BigDecimal(product.get("price").getAsString());
            BigDecimal amount = price.multiply(BigDecimal.valueOf(line.quantity));
            itemTotal = itemTotal.add(amount);
            JsonObject color = line.colorId != null && colors.has(line.colorId) ? colors.getAsJsonObject(line.colorId) : null;
            String colorName = line.colorId == null ? null : color != null ? str(color, "name") : line.colorId;
            JsonObject variant = new JsonObject();
            variant.addProperty("id", line.id);
            variant.addProperty("santa_maria_product_id", product.has("productId") ? str(product, "productId") : line.article);
            variant.addProperty("name", str(product, "name"));
            variant.addProperty("size", str(product, "size"));
            variant.addProperty("color", colorName);
            variant.addProperty("color_hex", color != null ? str(color, "hex") : null);
            JsonArray options = new JsonArray();
            options.add(option(1, str(product, "size"), str(product, "size"), "Paint Size", "Size"));
            if (line.colorId != null) {
                options.add(option(2, line.colorId, colorName, "Paint Color", "Color"));
            }
            variant.add("option_values", options);
            JsonObject item = new JsonObject();
            item.addProperty("id", line.id);
            item.addProperty("quantity", line.quantity);
            item.addProperty("price", plain(price));
            item.addProperty("display_amount", money(amount));
            item.add("variant", variant);
            lines.add(item);
        }
        JsonArray adjustments = new JsonArray();
        BigDecimal discount = BigDecimal.ZERO;
        if (order.coupon != null) {
            BigDecimal percent = catalogue.getAsJsonObject("coupons").get(order.coupon).getAsBigDecimal();
            discount = itemTotal.multiply(percent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).negate();
            JsonObject adjustment = new JsonObject();
            adjustment.addProperty("id", 1);
            adjustment.addProperty("label", "Promotion (" + order.coupon + ")");
            adjustment.addProperty("amount", plain(discount));
            adjustment.addProperty("display_amount", money(discount));
            JsonObject promotionCode = new JsonObject();
            promotionCode.addProperty("value", order.coupon);
            adjustment.add("promotion_code", promotionCode);
            adjustments.add(adjustment);
        }
        BigDecimal shipTotal = BigDecimal.ZERO;
        JsonArray shipments = new JsonArray();
        if (order.shipmentId != null) {
            JsonArray rates = new JsonArray();
            JsonObject selected = null;
            JsonArray configured = shippingRates();
            for (int i = 0; i < configured.size(); i++) {
                JsonObject rate = new JsonObject();
                BigDecimal cost = new BigDecimal(str(configured.get(i).getAsJsonObject(), "cost"));
                rate.addProperty("id", i + 1);
                rate.addProperty("name", str(configured.get(i).getAsJsonObject(), "name"));
                rate.addProperty("cost", plain(cost));
                rate.addProperty("display_cost", money(cost));
                rate.addProperty("selected", order.selectedRateId == i + 1);
                if (order.selectedRateId == i + 1) {
                    selected = rate;
                    shipTotal = cost;
                }
                rates.add(rate);
            }
            JsonObject shipment = new JsonObject();
            shipment.addProperty("id", order.shipmentId);
            shipment.addProperty("number", "H" + order.number.substring(1));
            shipment.add("shipping_rates", rates);
            shipment.add("selected_shipping_rate", selected);
            shipments.add(shipment);
        }
        BigDecimal total = itemTotal.add(discount).add(shipTotal);
        JsonObject json = new JsonObject();
        json.addProperty("id", order.id);
        json.addProperty("number", order.number);
        json.addProperty("token", order.token);
        json.addProperty("state", order.state);
        json.addProperty("email", order.email);
        json.addProperty("channel", order.channel);
        json.addProperty("currency", catalogue.has("currency") ? catalogue.get("currency").getAsString() : null);
        json.addProperty("item_total", plain(itemTotal));
        json.addProperty("ship_total", plain(shipTotal));
        // Tax is always 0.00 in this stub, whereas a Solidus store works out tax_total from its
        // configured tax rates and zones.
        json.addProperty("tax_total", plain(BigDecimal.ZERO));
        json.addProperty("adjustment_total", plain(discount));
        json.addProperty("total", plain(total));
        json.addProperty("display_item_total", money(itemTotal));
        json.addProperty("display_ship_total", money(shipTotal));
        json.addProperty("display_total", money(total));
        json.add("line_items", lines);
        json.add("adjustments", adjustments);
        json.add("ship_address", address(order.shipAddress, order.id * 2));
        json.add("bill_address", address(order.billAddress, order.id * 2 + 1));
        json.add("shipments", shipments);
        return json;
    }

    private static JsonObject option(int id, String name, String presentation, String typeName, String typePresentation) {
        JsonObject option = new JsonObject();
        option.addProperty("id", id);
        option.addProperty("name", name);
        option.addProperty("presentation", presentation);
        option.addProperty("option_type_name", typeName);
        option.addProperty("option_type_presentation", typePresentation);
        return option;
    }

    private static JsonElement address(JsonObject address, int id) {
        if (address == null) return null;
        JsonObject json = address.deepCopy();
        json.addProperty("id", id);
        json.addProperty("full_name", (str(address, "firstname") + " " + str(address, "lastname")).trim());
        return json;
    }

    private static JsonObject obj(JsonObject parent, String name) {
        return parent.has(name) && parent.get(name).isJsonObject() ? parent.getAsJsonObject(name) : null;
    }

    private static String str(JsonObject parent, String name) {
        return parent.has(name) && !parent.get(name).isJsonNull() ? parent.get(name).getAsString() : null;
    }
}
