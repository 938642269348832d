/*
 * A replacement of the app's web API, for tests and the start. It is a small HTTP server that
 * answers the app's endpoints from a JSON data file (data.json next to this file) plus what it
 * stores while it runs (ratings, complaints). The app reaches it through the http proxy setting,
 * so a request line may carry the whole URL: the host is ignored and the path is matched without
 * regard to case. Replies use the app's JSON keys (the field names of com.lanmelix.model).
 */
package webapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class WebApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final String site;
    private final Map<String, JsonObject> makers, models, capacities, transmissions, options, newAds, usedAds;
    private final Map<String, Long> dates = new HashMap<>();
    /** ad id -> device id -> rating; seeded from the data file, grown by AddRating. */
    private final Map<String, Map<String, Integer>> ratings = new HashMap<>();
    private final List<Map<String, String>> complaints = new ArrayList<>();

    public WebApiServer(String dataFile) {
        try (Reader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        site = data.get("site").getAsString();
        makers = index("makers");
        models = index("models");
        capacities = index("capacities");
        transmissions = index("transmissions");
        options = index("options");
        newAds = index("newAds");
        usedAds = index("usedAds");
        // New cars are of this model year, or of last year's for an age of 1.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (JsonObject ad : newAds.values()) {
            ad.addProperty("year", thisYear - ad.get("age").getAsInt());
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        for (Map<String, JsonObject> ads : Arrays.asList(newAds, usedAds)) {
            for (JsonObject ad : ads.values()) {
                try {
                    dates.put(s(ad, "id"), format.parse(s(ad, "date")).getTime());
                } catch (ParseException e) {
                    throw new IllegalArgumentException("bad date in ad " + s(ad, "id"), e);
                }
            }
        }
        for (JsonElement e : arr("ratings")) {
            JsonObject o = e.getAsJsonObject();
            rate(s(o, "ad"), s(o, "device"), o.get("rating").getAsInt());
        }
    }

    /** Starts on the given port of the loopback address (0 = any free port); returns the port. */
    public int start(int port) {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    /** The complaints received so far, oldest first (name, email, mobile, complaint). */
    public List<Map<String, String>> getComplaints() {
        synchronized (complaints) {
            return new ArrayList<>(complaints);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            while (in.read(buffer) != -1) {
                // the body is not used: every parameter travels in the query
            }
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            JsonElement reply = route(path.replaceFirst("^/+", "").toLowerCase(Locale.ROOT), query(uri.getRawQuery()));
            if (reply == null) {
                status = 404;
                body = "{\"Message\":\"not found\"}";
            } else {
                body = GSON.toJson(reply);
            }
        } catch (RuntimeException e) {
            status = 500;
            body = GSON.toJson(Collections.singletonMap("Message", String.valueOf(e)));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Parameters by lower-case name, URL-decoded; empty values are left out. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = decode(pair.substring(eq + 1)).trim();
            if (!value.isEmpty()) {
                q.put(decode(pair.substring(0, eq)).trim().toLowerCase(Locale.ROOT), value);
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The reply for a path (lower case, no leading slash); null means 404. */
    private JsonElement route(String path, Map<String, String> q) {
        switch (path) {
            case "topoffers.aspx": {
                List<JsonObject> offers = new ArrayList<>();
                for (JsonObject ad : newAds.values()) {
                    if (ad.has("offer") && ad.get("offer").getAsBoolean()) {
                        offers.add(ad);
                    }
                }
                return cars(offers, offers.size());
            }
            case "aboutus.aspx":
                return arr("about");
            case "getbranches.aspx":
                return arr("branches");
            case "getonlinejobs.aspx":
                return arr("departments");
            case "getjobtypeinstallment.aspx":
                return arr("jobTypes");
            case "getmakers.aspx":
                return makersWithAds(null);
            case "getmakersused.aspx":
                return makersWithAds(usedAds);
            case "getmodels.aspx": {
                JsonArray list = new JsonArray();
                for (JsonObject model : models.values()) {
                    if (s(model, "maker").equals(q.get("maid"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("ModelId", s(model, "id"));
                        o.addProperty("ModelName", s(model, "name"));
                        list.add(o);
                    }
                }
                return list;
            }
            case "modelcapacities.aspx":
                return choices(matching(q.get("maid"), q.get("moid"), null, null), "cap", capacities,
                        "CapacityId", "CapacityName", "اختر سعة المحرك");
            case "getcapacitytransmissions.aspx":
                return choices(matching(q.get("maid"), q.get("moid"), q.get("capid"), null), "tra", transmissions,
                        "TransmissionId", "TransmissionName", "اختر ناقل الحركة");
            case "getmanufacturingyear.aspx":
                return years(matching(q.get("maid"), q.get("moid"), q.get("capid"), q.get("traid")));
            case "filternewads.aspx":
                return filter(newAds, q);
            case "filteroldads.aspx":
                return filter(usedAds, q);
            case "getadnewdetails.aspx":
            case "getadolddetails.aspx": {
                JsonObject ad = (path.contains("new") ? newAds : usedAds).get(q.get("adid"));
                return ad == null ? null : details(ad, q.get("devid"));
            }
            case "addrating.aspx":
                return addRating(q);
            case "getadsdetails.aspx":
                return byIds(newAds, q.get("ads"));
            case "getadsolddetails.aspx":
                return byIds(usedAds, q.get("ads"));
            case "getoptionsbyadid.aspx":
                return optionsByLocation(ad(q.get("adid")));
            case "compareoptions.aspx":
                return compareOptions(q.get("ads"));
            case "getallnews.aspx": {
                List<JsonElement> news = new ArrayList<>();
                for (JsonElement e : arr("news")) {
                    news.add(e);
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : window(news, q)) {
                    list.add(e);
                }
                return list;
            }
            case "getnewsbyid.aspx":
                for (JsonElement e : arr("news")) {
                    if (s(e.getAsJsonObject(), "ArticleID").equals(q.get("nid"))) {
                        return e;
                    }
                }
                return null;
            case "getmakerads.aspx":
                return makerAds(q.get("maid"));
            case "installmentprogramsbyjobtypeid.aspx": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr("programs")) {
                    if (s(e.getAsJsonObject(), "JobTypeId").equals(q.get("joid"))) {
                        list.add(e);
                    }
                }
                return list;
            }
            case "premiumaccount.aspx":
                return premium(q);
            case "addcomplaint.aspx": {
                Map<String, String> complaint = new LinkedHashMap<>();
                for (String key : new String[]{"name", "email", "mobile", "complaint"}) {
                    complaint.put(key, q.containsKey(key) ? q.get(key) : "");
                }
                synchronized (complaints) {
                    complaints.add(complaint);
                }
                // A JSON string: read as a String by the scalars converter and by Gson alike.
                return new JsonPrimitive("تم استلام الشكوى");
            }
            default:
                return null;
        }
    }

    // ---- endpoints ----

    /** Makers with at least one of the given ads; every maker of the catalogue when ads is null. */
    private JsonArray makersWithAds(Map<String, JsonObject> ads) {
        JsonArray list = new JsonArray();
        for (JsonObject maker : makers.values()) {
            boolean listed = ads == null;
            for (JsonObject ad : listed ? Collections.<JsonObject>emptyList() : ads.values()) {
                listed |= makerOf(ad).equals(s(maker, "id"));
            }
            if (listed) {
                JsonObject o = new JsonObject();
                o.addProperty("MakerId", s(maker, "id"));
                o.addProperty("MakerName", s(maker, "name"));
                o.addProperty("Image", makerImage(s(maker, "id")));
                list.add(o);
            }
        }
        return list;
    }

    /** New and used ads of a maker and model, narrowed by capacity and transmission when given. */
    private List<JsonObject> matching(String maker, String model, String capacity, String transmission) {
        List<JsonObject> hits = new ArrayList<>();
        for (Map<String, JsonObject> ads : Arrays.asList(newAds, usedAds)) {
            for (JsonObject ad : ads.values()) {
                if (makerOf(ad).equals(maker) && s(ad, "model").equals(model)
                        && (capacity == null || s(ad, "cap").equals(capacity))
                        && (transmission == null || s(ad, "tra").equals(transmission))) {
                    hits.add(ad);
                }
            }
        }
        return hits;
    }

    /** Distinct values of one ad field, by id, led by one entry that is not a choice. */
    private static JsonArray choices(List<JsonObject> ads, String field, Map<String, JsonObject> names,
                                     String idKey, String nameKey, String prompt) {
        TreeMap<Long, String> found = new TreeMap<>();
        for (JsonObject ad : ads) {
            found.put(ad.get(field).getAsLong(), s(ad, field));
        }
        JsonArray list = new JsonArray();
        list.add(pair(idKey, "0", nameKey, prompt));
        for (String id : found.values()) {
            list.add(pair(idKey, id, nameKey, s(names.get(id), "name")));
        }
        return list;
    }

    /** Distinct years, newest first, each with the lowest price of that year; led by a non-choice. */
    private static JsonArray years(List<JsonObject> ads) {
        TreeMap<Long, BigDecimal> lowest = new TreeMap<>(Collections.<Long>reverseOrder());
        for (JsonObject ad : ads) {
            long year = ad.get("year").getAsLong();
            BigDecimal price = ad.get("price").getAsBigDecimal();
            if (!lowest.containsKey(year) || price.compareTo(lowest.get(year)) < 0) {
                lowest.put(year, price);
            }
        }
        JsonArray list = new JsonArray();
        list.add(pair("Year", "0", "Price", "0"));
        for (Map.Entry<Long, BigDecimal> e : lowest.entrySet()) {
            list.add(pair("Year", String.valueOf(e.getKey()), "Price", e.getValue().toPlainString()));
        }
        return list;
    }

    private JsonArray filter(Map<String, JsonObject> ads, Map<String, String> q) {
        String maker = q.get("maid"), model = q.get("moid"), capacity = q.get("capacityid");
        Double priceFrom = number(q.get("pricefrom")), priceTo = number(q.get("priceto"));
        Double milFrom = number(q.get("milfrom")), milTo = number(q.get("milto"));
        Double yearFrom = number(q.get("yearfrom")), yearTo = number(q.get("yearto"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject ad : ads.values()) {
            double price = ad.get("price").getAsDouble();
            double mileage = ad.has("km") ? ad.get("km").getAsDouble() : 0;
            double year = ad.get("year").getAsDouble();
            if ((maker == null || makerOf(ad).equals(maker))
                    && (model == null || s(ad, "model").equals(model))
                    && (capacity == null || s(ad, "cap").equals(capacity))
                    && within(price, priceFrom, priceTo) && within(mileage, milFrom, milTo)
                    && within(year, yearFrom, yearTo)) {
                hits.add(ad);
            }
        }
        // Search sends OrderBy 1 or 0, the used tab Prize or CreationDate.
        String order = q.containsKey("orderby") ? q.get("orderby").toLowerCase(Locale.ROOT) : "";
        final boolean byPrice = order.equals("1") || order.equals("prize");
        if (byPrice || order.equals("0") || order.equals("creationdate")) {
            Collections.sort(hits, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int c = byPrice ? a.get("price").getAsBigDecimal().compareTo(b.get("price").getAsBigDecimal())
                            : dates.get(s(a, "id")).compareTo(dates.get(s(b, "id")));
                    return c != 0 ? c : Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong());
                }
            });
        }
        return cars(window(hits, q), hits.size());
    }

    /** Rows [start, max) of a list: start is the first row, max the end of the window. */
    private static <T> List<T> window(List<T> rows, Map<String, String> q) {
        Double start = number(q.get("start")), max = number(q.get("max"));
        int from = start == null ? 0 : Math.max(0, Math.min(rows.size(), start.intValue()));
        int to = max == null ? rows.size() : Math.max(from, Math.min(rows.size(), max.intValue()));
        return rows.subList(from, to);
    }

    private JsonObject addRating(Map<String, String> q) {
        JsonObject ad = ad(q.get("adid"));
        if (ad == null) {
            return null;
        }
        rate(s(ad, "id"), q.get("deviceid"), Integer.parseInt(q.get("rating")));
        return details(ad, q.get("deviceid"));
    }

    private JsonArray byIds(Map<String, JsonObject> ads, String ids) {
        List<JsonObject> found = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                JsonObject ad = ads.get(id.trim());
                if (ad != null) {
                    found.add(ad);
                }
            }
        }
        return cars(found, found.size());
    }

    private JsonArray optionsByLocation(JsonObject ad) {
        if (ad == null) {
            return null;
        }
        JsonObject chosen = ad.getAsJsonObject("opts");
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("locations")) {
            JsonObject location = e.getAsJsonObject();
            JsonArray locationOptions = new JsonArray();
            for (JsonObject option : options.values()) {
                if (s(option, "loc").equals(s(location, "id")) && chosen.has(s(option, "id"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("OptionName", s(option, "name"));
                    JsonArray values = new JsonArray();
                    String value = chosen.get(s(option, "id")).getAsString();
                    if (!value.isEmpty()) {
                        values.add(value);
                    }
                    o.add("OptionValues", values);
                    locationOptions.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("OptionLocationId", s(location, "id"));
            o.addProperty("OptionLocationName", s(location, "name"));
            o.add("LocationOptions", locationOptions);
            list.add(o);
        }
        return list;
    }

    /** Options of the listed ads sorted by OptionId (then by the ad's place in the list). */
    private JsonArray compareOptions(String ids) {
        JsonArray list = new JsonArray();
        if (ids == null) {
            return list;
        }
        List<JsonObject> ads = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject ad = ad(id.trim());
            if (ad != null) {
                ads.add(ad);
            }
        }
        TreeMap<Long, JsonObject> sorted = new TreeMap<>();
        for (JsonObject option : options.values()) {
            sorted.put(option.get("id").getAsLong(), option);
        }
        for (JsonObject option : sorted.values()) {
            for (JsonObject ad : ads) {
                JsonObject chosen = ad.getAsJsonObject("opts");
                if (chosen.has(s(option, "id"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("OptionId", s(option, "id"));
                    o.addProperty("OptionName", s(option, "name"));
                    String value = chosen.get(s(option, "id")).getAsString();
                    if (!value.isEmpty()) {
                        o.addProperty("Value", value);
                    }
                    o.addProperty("AdId", s(ad, "id"));
                    list.add(o);
                }
            }
        }
        return list;
    }

    private JsonArray makerAds(String maker) {
        JsonArray list = new JsonArray();
        for (JsonObject model : models.values()) {
            if (!s(model, "maker").equals(maker)) {
                continue;
            }
            JsonArray ads = new JsonArray();
            for (JsonObject ad : newAds.values()) {
                if (s(ad, "model").equals(s(model, "id"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("AdId", s(ad, "id"));
                    o.addProperty("AdName", s(ad, "name"));
                    o.addProperty("AdPrice", s(ad, "price"));
                    ads.add(o);
                }
            }
            if (ads.size() > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("ModelName", s(model, "name"));
                o.addProperty("Image", site + "images/models/" + s(model, "id") + ".jpg");
                o.add("AdsArray", ads);
                list.add(o);
            }
        }
        return list;
    }

    /** Monthly payment with flat interest: (price - down) * (1 + benefit% * years) / (years * 12). */
    private static JsonObject premium(Map<String, String> q) {
        double price = number(q.get("price")), down = number(q.get("downpaymen"));
        double benefit = number(q.get("benefit")), years = number(q.get("years"));
        double monthly = (price - down) * (1 + benefit / 100 * years) / (years * 12);
        JsonObject o = new JsonObject();
        o.addProperty("Result", BigDecimal.valueOf(monthly).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return o;
    }

    // ---- cars ----

    private JsonArray cars(List<JsonObject> ads, int total) {
        JsonArray list = new JsonArray();
        for (JsonObject ad : ads) {
            JsonObject car = car(ad);
            car.addProperty("CountRows", String.valueOf(total));
            list.add(car);
        }
        return list;
    }

    /** The fields Car and CarDetails share. */
    private JsonObject car(JsonObject ad) {
        JsonObject model = models.get(s(ad, "model"));
        JsonObject maker = makers.get(s(model, "maker"));
        String id = s(ad, "id");
        JsonObject c = new JsonObject();
        c.addProperty("AdId", id);
        c.addProperty("CategoryId", "1");
        c.addProperty("AdName", s(ad, "name"));
        c.addProperty("Image", site + "images/ads/" + id + ".jpg");
        c.addProperty("MakerId", s(maker, "id"));
        c.addProperty("MakerName", s(maker, "name"));
        c.addProperty("ImgMaker", makerImage(s(maker, "id")));
        c.addProperty("ModelId", s(model, "id"));
        c.addProperty("ModelName", s(model, "name"));
        c.addProperty("OriginName", s(ad, "origin"));
        c.addProperty("CapacityName", s(capacities.get(s(ad, "cap")), "name"));
        c.addProperty("TransmissionName", s(transmissions.get(s(ad, "tra")), "name"));
        c.addProperty("Price", s(ad, "price"));
        c.addProperty("ExteriorColor", s(ad, "color"));
        c.addProperty("ExtraFeatures", s(ad, "features"));
        c.addProperty("Year", s(ad, "year"));
        if (ad.has("km")) {
            c.addProperty("Mileage", s(ad, "km"));
        }
        c.addProperty("CreationDate", s(ad, "date"));
        return c;
    }

    private JsonObject details(JsonObject ad, String device) {
        String id = s(ad, "id");
        JsonObject c = car(ad);
        c.addProperty("CapacityId", s(ad, "cap"));
        JsonArray small = new JsonArray(), large = new JsonArray();
        int pictures = ad.has("pics") ? ad.get("pics").getAsInt() : 2;
        for (int i = 1; i <= pictures; i++) {
            small.add(site + "images/ads/" + id + "_" + i + "_s.jpg");
            large.add(site + "images/ads/" + id + "_" + i + "_l.jpg");
        }
        c.add("gallerySmall", small);
        c.add("galleryLarge", large);
        synchronized (ratings) {
            Map<String, Integer> byDevice = ratings.get(id);
            int sum = 0;
            if (byDevice != null) {
                for (int r : byDevice.values()) {
                    sum += r;
                }
            }
            c.addProperty("RatedAvg", byDevice == null ? "0" : BigDecimal.valueOf(sum)
                    .divide(BigDecimal.valueOf(byDevice.size()), 2, RoundingMode.HALF_UP)
                    .stripTrailingZeros().toPlainString());
            c.addProperty("Rated", device != null && byDevice != null && byDevice.containsKey(device) ? "true" : "False");
        }
        c.addProperty("URL", site + "AdDetails.aspx?AdId=" + id);
        return c;
    }

    // ---- helpers ----

    private void rate(String ad, String device, int rating) {
        synchronized (ratings) {
            Map<String, Integer> byDevice = ratings.get(ad);
            if (byDevice == null) {
                byDevice = new LinkedHashMap<>();
                ratings.put(ad, byDevice);
            }
            byDevice.put(device, rating);
        }
    }

    private JsonObject ad(String id) {
        return newAds.containsKey(id) ? newAds.get(id) : usedAds.get(id);
    }

    private String makerOf(JsonObject ad) {
        return s(models.get(s(ad, "model")), "maker");
    }

    private String makerImage(String id) {
        return site + "images/makers/" + id + ".png";
    }

    private JsonArray arr(String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    private Map<String, JsonObject> index(String key) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement e : arr(key)) {
            map.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        return map;
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static JsonObject pair(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean within(double value, Double from, Double to) {
        return (from == null || value >= from) && (to == null || value <= to);
    }
}
