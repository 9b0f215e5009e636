/*
 * Stand-in for the app's PHP backend, which cannot be had: the endpoints and their in-memory
 * state. The state is the tree of stubs/backend/data.json, changed in place by the requests; every
 * answer is computed from it and the request, and carries only the JSON keys that the model the
 * screen parses it with (network.model.response) declares. One current user (data.json
 * "current_user_id"), no login.
 * Image paths are kept relative ("uploads/NAME") and answered as full URLs served by StubBackend.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class StubApi {
    private static final Set<String> POST_ACTIONS = new HashSet<>(Arrays.asList("update-follow", "create-list",
            "set-list-wall-image", "post-property", "insert-property-to-list", "delete-property", "get-members",
            "send-share-list"));
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList("store/store.php",
            "store/ManageShopping.php", "user/Property.php", "store/AddProperty.php", "user/members.php",
            "store/ShareList.php", "user/Labels.php"));

    private final JsonObject db;
    private final String base, me;
    private final Map<String, StubBackend.Part> uploads = new HashMap<>();
    private int uploadCount;

    StubApi(JsonObject seed, String base) {
        this.db = seed;
        this.base = base;
        this.me = s(seed, "current_user_id");
        seedImages(seed);
    }

    synchronized String stateJson() {
        return db.toString();
    }

    synchronized StubBackend.Part upload(String name) {
        return uploads.get(name);
    }

    /** The answer for one request, or null when the path is not one of the backend's. */
    synchronized JsonObject handle(String path, String method, Map<String, String> p, Map<String, StubBackend.Part> files) {
        if (!PATHS.contains(path)) return null;
        String action = p.containsKey("action") ? p.get("action") : "";
        if (POST_ACTIONS.contains(action) != method.equals("POST")) {
            return fail(405, "Action '" + action + "' expects " + (POST_ACTIONS.contains(action) ? "POST" : "GET"));
        }
        switch (path + " " + action) {
            case "store/store.php get-office-list": return officeList(p);
            case "store/store.php get-office-profile": return officeProfile(p.get("store_branch_id"));
            case "store/store.php is-following": return following(p.get("store_id"), null);
            case "store/store.php update-follow": return following(p.get("store_id"), p.get("followaction"));
            case "store/ManageShopping.php my-lists": return myLists();
            case "store/ManageShopping.php create-list": return createList(p);
            case "store/ManageShopping.php delete-list": return deleteList(p.get("list_id"));
            case "store/ManageShopping.php get-list-wall-image": return wallImage(p.get("list_id"));
            case "store/ManageShopping.php get-list-properties": return listProperties(p.get("list_id"));
            case "store/ManageShopping.php set-list-wall-image": return setWallImage(p.get("list_id"), files.get("list_img_path"));
            case "user/Property.php get-property-profile": return propertyProfile(p.get("property_id"));
            case "user/Property.php get-property-create-info": return createInfo();
            case "user/Property.php post-property": return postProperty(p, files.get("image"));
            case "user/Property.php get-special-offers": return specialOffers();
            case "store/AddProperty.php view-all-categories": return categories(p.get("list_id"));
            case "store/AddProperty.php view-property": return categoryProperties(p.get("list_id"), p.get("category_id"));
            case "store/AddProperty.php insert-property-to-list": return insertProperties(p);
            case "store/AddProperty.php delete-property": return removeProperty(p.get("list_id"), p.get("property_id"));
            case "user/members.php get-members": return members(p.get("device_contacts"));
            case "store/ShareList.php send-share-list": return shareList(p);
            case "store/ShareList.php get-shared-lists": return sharedLists();
            case "store/ShareList.php delete-shared-list": return deleteShare(p.get("share_id"));
            case "user/Labels.php get-labels": return labels(p.get("lang"));
            default: return fail(400, "Unknown action '" + action + "' for " + path);
        }
    }

    // ---- store/store.php ----

    private JsonObject officeList(Map<String, String> p) {
        final double lat = num(p.get("latitude")), lng = num(p.get("longitude"));
        List<JsonObject> offices = rows("offices");
        offices.sort(Comparator.comparingDouble(o -> distance(o, lat, lng)));
        JsonArray out = new JsonArray();
        for (JsonObject o : offices) {
            out.add(pick(o, "store_id", "store_branch_id", "store_title", "city_name", "location",
                    "latitude", "longitude", "image_path"));
        }
        return out.size() == 0 ? fail(404, "No offices found") : ok(out, "");
    }

    private static double distance(JsonObject o, double lat, double lng) {
        return Math.hypot(num(s(o, "latitude")) - lat, num(s(o, "longitude")) - lng);
    }

    private JsonObject officeProfile(String branchId) {
        JsonObject o = find("offices", "store_branch_id", branchId);
        if (o == null) return fail(404, "Office not found");
        JsonObject data = pick(o, "store_title", "email", "phone", "location", "image_path", "wall_image_path");
        data.addProperty("follow_count", String.valueOf(o.getAsJsonArray("followers").size()));
        data.addProperty("store_property_count", String.valueOf(where("properties", "store_id", s(o, "store_id")).size()));
        return ok(data, "");
    }

    /** is-following when action is null, else update-follow with "follow" / "unfollow". */
    private JsonObject following(String storeId, String action) {
        JsonObject o = find("offices", "store_id", storeId);
        if (o == null) return fail(404, "Office not found");
        JsonArray followers = o.getAsJsonArray("followers");
        JsonPrimitive user = new JsonPrimitive(me);
        String msg = "";
        if ("follow".equals(action)) {
            if (!followers.contains(user)) followers.add(user);
            msg = "You are now following " + s(o, "store_title");
        } else if ("unfollow".equals(action)) {
            followers.remove(user);
            msg = "You have unfollowed " + s(o, "store_title");
        } else if (action != null) {
            return fail(400, "followaction must be follow or unfollow");
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_following", followers.contains(user));
        return ok(data, msg);
    }

    // ---- store/ManageShopping.php ----

    private JsonObject myLists() {
        JsonArray defaults = new JsonArray(), own = new JsonArray();
        for (JsonObject l : rows("lists")) {
            if (isDefault(l)) defaults.add(listItem(l));
            else if (me.equals(s(l, "owner_id"))) own.add(listItem(l));
        }
        JsonObject data = new JsonObject();
        data.add("default", defaults);
        data.add("user", own);
        return ok(data, "");
    }

    private JsonObject listItem(JsonObject l) {
        JsonObject item = pick(l, "list_id", "list_name", "list_img_path");
        item.addProperty("total_property", String.valueOf(l.getAsJsonArray("property_ids").size()));
        return item;
    }

    private JsonObject createList(Map<String, String> p) {
        String name = p.containsKey("list_name") ? p.get("list_name").trim() : "";
        if (name.isEmpty()) return fail(400, "Please enter eCatalogue name");
        JsonObject l = new JsonObject();
        l.addProperty("list_id", nextId("lists", "list_id"));
        l.addProperty("list_name", name);
        l.addProperty("owner_id", me);
        l.addProperty("is_default", false);
        l.addProperty("list_img_path", "");
        l.add("property_ids", new JsonArray());
        db.getAsJsonArray("lists").add(l);
        JsonObject answer = ok(null, "eCatalogue created successfully");
        answer.addProperty("list_id", s(l, "list_id"));
        return answer;
    }

    private JsonObject deleteList(String listId) {
        JsonObject l = find("lists", "list_id", listId);
        if (l == null) return fail(404, "eCatalogue not found");
        if (isDefault(l) || !me.equals(s(l, "owner_id"))) return fail(403, "Only your own eCatalogues can be deleted");
        db.getAsJsonArray("lists").remove(l);
        for (JsonObject share : where("shares", "list_id", listId)) db.getAsJsonArray("shares").remove(share);
        return ok(null, "eCatalogue deleted successfully");
    }

    private JsonObject wallImage(String listId) {
        JsonObject l = find("lists", "list_id", listId);
        if (l == null) return fail(404, "eCatalogue not found");
        return ok(pick(l, "list_img_path"), "");
    }

    private JsonObject setWallImage(String listId, StubBackend.Part image) {
        JsonObject l = find("lists", "list_id", listId);
        if (l == null) return fail(404, "eCatalogue not found");
        if (image == null || image.bytes.length == 0) return fail(400, "Please choose a picture");
        l.addProperty("list_img_path", store(image));
        String msg = "eCatalogue wall picture updated successfully";
        return ok(new JsonPrimitive(msg), msg);
    }

    /** data: {category name K: {K: [properties of the list in that category]}}, {} when empty. */
    private JsonObject listProperties(String listId) {
        JsonObject l = find("lists", "list_id", listId);
        if (l == null) return fail(404, "eCatalogue not found");
        Map<String, JsonArray> sections = new LinkedHashMap<>();
        for (JsonObject c : rows("categories")) sections.put(s(c, "category_id"), new JsonArray());
        for (JsonElement id : l.getAsJsonArray("property_ids")) {
            JsonObject prop = find("properties", "property_id", id.getAsString());
            if (prop == null) continue;
            String cat = sections.containsKey(s(prop, "category_id")) ? s(prop, "category_id") : "";
            if (!sections.containsKey(cat)) sections.put(cat, new JsonArray());
            JsonObject item = propertyItem(prop);
            item.addProperty("list_id", listId);
            sections.get(cat).add(item);
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonArray> e : sections.entrySet()) {
            if (e.getValue().size() == 0) continue;
            String name = e.getKey().isEmpty() ? "Other" : s(find("categories", "category_id", e.getKey()), "category_name");
            JsonObject section = new JsonObject();
            section.add(name, e.getValue());
            data.add(name, section);
        }
        return ok(data, "");
    }

    private JsonObject propertyItem(JsonObject prop) {
        return pick(prop, "property_id", "property_title", "address", "price", "image_path");
    }

    // ---- user/Property.php ----

    private JsonObject propertyProfile(String propertyId) {
        JsonObject prop = find("properties", "property_id", propertyId);
        if (prop == null) return fail(404, "Property not found");
        JsonObject data = pick(prop, "property_title", "description", "price", "neighborhood", "image_path");
        JsonObject city = find("cities", "city_id", s(prop, "city_id"));
        data.addProperty("city_name", s(city, "city_name"));
        data.addProperty("country_name", s(find("countries", "country_id", s(city, "country_id")), "country_name"));
        data.addProperty("region_name", s(find("regions", "region_id", s(prop, "region_id")), "region_name"));
        data.addProperty("category_name", s(find("categories", "category_id", s(prop, "category_id")), "category_name"));
        data.addProperty("property_type_name",
                s(find("property_types", "property_type_id", s(prop, "property_type_id")), "property_type_name"));
        data.addProperty("offer_type_name", s(find("offer_types", "offer_type_id", s(prop, "offer_type_id")), "offer_type_name"));
        data.addProperty("office_title", s(find("offices", "store_id", s(prop, "store_id")), "store_title"));
        return ok(data, "");
    }

    private JsonObject createInfo() {
        JsonObject data = new JsonObject();
        data.add("cities", table("cities", "city_id", "city_name", "country_id"));
        JsonArray stores = new JsonArray();
        for (JsonObject o : rows("offices")) {
            JsonObject store = pick(o, "store_id");
            store.addProperty("store_name", s(o, "store_title"));
            stores.add(store);
        }
        data.add("stores", stores);
        data.add("regions", table("regions", "region_id", "region_name"));
        data.add("property_types", table("property_types", "property_type_id", "property_type_name"));
        data.add("categories", table("categories", "category_id", "category_name"));
        data.add("offer_types", table("offer_types", "offer_type_id", "offer_type_name"));
        return ok(data, "");
    }

    private static final String[][] REFERENCES = {{"city_id", "cities"}, {"region_id", "regions"},
            {"category_id", "categories"}, {"property_type_id", "property_types"}, {"offer_type_id", "offer_types"},
            {"store_id", "offices"}};
    private static final String[] PROPERTY_FIELDS = {"title", "address", "neighborhood", "price", "description",
            "latitude", "longitude", "city_id", "region_id", "category_id", "property_type_id", "offer_type_id", "store_id"};

    private JsonObject postProperty(Map<String, String> p, StubBackend.Part image) {
        if (p.getOrDefault("title", "").trim().isEmpty()) return fail(400, "Please Add Title");
        if (p.getOrDefault("address", "").trim().isEmpty()) return fail(400, "Please Add Location");
        for (String[] ref : REFERENCES) {
            String id = p.getOrDefault(ref[0], "");
            if (!id.isEmpty() && find(ref[1], ref[0], id) == null) return fail(404, "Unknown " + ref[0] + " " + id);
        }
        String listId = p.getOrDefault("list_id", "");
        JsonObject list = find("lists", "list_id", listId);
        if (list == null && !listId.isEmpty() && !listId.equals("0")) return fail(404, "eCatalogue not found");
        JsonObject prop = new JsonObject();
        prop.addProperty("property_id", nextId("properties", "property_id"));
        for (String f : PROPERTY_FIELDS) prop.addProperty(f.equals("title") ? "property_title" : f, p.getOrDefault(f, "").trim());
        prop.addProperty("image_path", image == null || image.bytes.length == 0 ? "" : store(image));
        prop.addProperty("special_offer", false);
        db.getAsJsonArray("properties").add(prop);
        if (list != null) list.getAsJsonArray("property_ids").add(s(prop, "property_id"));
        return ok(null, "Your Property has been submit successfully");
    }

    private JsonObject specialOffers() {
        JsonArray out = new JsonArray();
        for (JsonObject prop : rows("properties")) {
            if (isTrue(prop, "special_offer")) {
                out.add(pick(prop, "property_title", "price", "image_path"));
            }
        }
        return ok(out, "");
    }

    // ---- store/AddProperty.php ----

    private JsonObject categories(String listId) {
        if (find("lists", "list_id", listId) == null) return fail(404, "eCatalogue not found");
        JsonArray out = new JsonArray();
        for (JsonObject c : rows("categories")) {
            JsonObject item = pick(c, "category_id", "category_name", "image_path");
            item.addProperty("list_id", listId);
            out.add(item);
        }
        return ok(out, "");
    }

    private JsonObject categoryProperties(String listId, String categoryId) {
        if (find("lists", "list_id", listId) == null) return fail(404, "eCatalogue not found");
        if (find("categories", "category_id", categoryId) == null) return fail(404, "Category not found");
        JsonArray out = new JsonArray();
        for (JsonObject prop : where("properties", "category_id", categoryId)) out.add(propertyItem(prop));
        return ok(out, "");
    }

    private JsonObject insertProperties(Map<String, String> p) {
        JsonObject l = find("lists", "list_id", p.get("list_id"));
        if (l == null) return fail(404, "eCatalogue not found");
        JsonArray ids = l.getAsJsonArray("property_ids");
        List<String> adding = indexed(p, "property_id");
        if (adding.isEmpty()) return fail(400, "Please choose a property");
        for (String id : adding) {
            if (find("properties", "property_id", id) == null) return fail(404, "Property not found");
            if (ids.contains(new JsonPrimitive(id))) return fail(409, "This property is already in the eCatalogue");
        }
        for (String id : adding) ids.add(id);
        String msg = "Property added to the eCatalogue successfully";
        return ok(new JsonPrimitive(msg), msg);
    }

    private JsonObject removeProperty(String listId, String propertyId) {
        JsonObject l = find("lists", "list_id", listId);
        if (l == null) return fail(404, "eCatalogue not found");
        if (!l.getAsJsonArray("property_ids").remove(new JsonPrimitive(String.valueOf(propertyId)))) {
            return fail(404, "This property is not in the eCatalogue");
        }
        return ok(null, "Property removed from the eCatalogue successfully");
    }

    // ---- user/members.php ----

    private JsonObject members(String contacts) {
        Set<String> numbers = new HashSet<>();
        for (String c : String.valueOf(contacts).replaceAll("[\\[\\]]", "").split(",")) {
            String digits = c.replaceAll("\\D", "");
            if (!digits.isEmpty()) numbers.add(digits);
        }
        JsonArray out = new JsonArray();
        for (JsonObject m : rows("members")) {
            if (!me.equals(s(m, "user_id")) && numbers.contains(s(m, "phone").replaceAll("\\D", ""))) {
                out.add(pick(m, "user_id", "display_name", "user_image"));
            }
        }
        return out.size() == 0 ? fail(404, "invalid User") : ok(out, "");
    }

    // ---- store/ShareList.php ----

    private JsonObject shareList(Map<String, String> p) {
        String listId = p.get("list_id");
        if (find("lists", "list_id", listId) == null) return fail(404, "eCatalogue not found");
        List<String> to = indexed(p, "referred_id");
        if (to.isEmpty()) return fail(400, "Please select at least one member");
        for (String id : to) {
            if (find("members", "user_id", id) == null || me.equals(id)) return fail(404, "Member not found: " + id);
        }
        for (String id : to) {
            boolean known = false;
            for (JsonObject sh : where("shares", "list_id", listId)) {
                known |= me.equals(s(sh, "from_user_id")) && id.equals(s(sh, "to_user_id"));
            }
            if (known) continue;
            JsonObject share = new JsonObject();
            share.addProperty("share_id", nextId("shares", "share_id"));
            share.addProperty("list_id", listId);
            share.addProperty("from_user_id", me);
            share.addProperty("to_user_id", id);
            db.getAsJsonArray("shares").add(share);
        }
        String msg = "Your eCatalogue has been shared successfully";
        return ok(new JsonPrimitive(msg), msg);
    }

    private JsonObject sharedLists() {
        JsonArray out = new JsonArray();
        for (JsonObject sh : where("shares", "to_user_id", me)) {
            JsonObject l = find("lists", "list_id", s(sh, "list_id"));
            if (l == null) continue;
            JsonObject item = listItem(l);
            item.addProperty("share_id", s(sh, "share_id"));
            item.addProperty("referred_by", s(find("members", "user_id", s(sh, "from_user_id")), "display_name"));
            out.add(item);
        }
        return ok(out, "");
    }

    private JsonObject deleteShare(String shareId) {
        JsonObject sh = find("shares", "share_id", shareId);
        if (sh == null || !me.equals(s(sh, "to_user_id"))) return fail(404, "Shared eCatalogue not found");
        db.getAsJsonArray("shares").remove(sh);
        return ok(null, "Shared eCatalogue removed successfully");
    }

    // ---- user/Labels.php ----

    private JsonObject labels(String lang) {
        JsonObject all = db.getAsJsonObject("labels");
        JsonObject out = all.getAsJsonObject("en").deepCopy();
        if (lang != null && all.has(lang)) {
            for (Map.Entry<String, JsonElement> e : all.getAsJsonObject(lang).entrySet()) out.add(e.getKey(), e.getValue());
        }
        return ok(out, "");
    }

    // ---- answers ----

    /** statusCode 200; data is left out when null (every model accepts a missing data). */
    static JsonObject ok(JsonElement data, String message) {
        JsonObject o = status(true, 200, "", message);
        if (data != null) o.add("data", data);
        return o;
    }

    /** No data key, so models typing data as a string, array or object all still parse. */
    static JsonObject fail(int code, String message) {
        return status(false, code, message, "");
    }

    private static JsonObject status(boolean success, int code, String error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("error", !success);
        o.addProperty("errorMessage", error);
        o.addProperty("successMessage", message);
        o.addProperty("statusCode", code);
        return o;
    }

    // ---- state helpers ----

    private List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(table)) if (s(o, key).equals(value)) out.add(o);
        return out;
    }

    private JsonObject find(String table, String key, String value) {
        List<JsonObject> found = value == null ? new ArrayList<JsonObject>() : where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonArray table(String table, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows(table)) out.add(pick(o, keys));
        return out;
    }

    /** Copies the keys as strings; image paths become full URLs. */
    private JsonObject pick(JsonObject src, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            String v = s(src, k);
            out.addProperty(k, k.endsWith("image_path") || k.endsWith("img_path") || k.equals("user_image") ? url(v) : v);
        }
        return out;
    }

    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private String nextId(String table, String key) {
        long max = 0;
        for (JsonObject o : rows(table)) max = Math.max(max, (long) num(s(o, key)));
        return String.valueOf(max + 1);
    }

    /** Values of key, key[0], key[1] ... in the order sent. */
    private static List<String> indexed(Map<String, String> p, String key) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if ((e.getKey().equals(key) || e.getKey().matches(java.util.regex.Pattern.quote(key) + "\\[\\d*\\]"))
                    && !e.getValue().trim().isEmpty()) {
                out.add(e.getValue().trim());
            }
        }
        return out;
    }

    private boolean isDefault(JsonObject list) {
        return isTrue(list, "is_default");
    }

    private static boolean isTrue(JsonObject o, String key) {
        return "true".equals(s(o, key));
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- pictures ----

    /** Stores an uploaded picture; returns its relative path "uploads/NAME". */
    private String store(StubBackend.Part image) {
        String name = "upload-" + (++uploadCount) + "-" + image.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, image);
        return "uploads/" + name;
    }

    /** Every "uploads/NAME" string in the seed gets a small solid PNG, its colour taken from the name. */
    private void seedImages(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) seedImages(c.getValue());
        } else if (e.isJsonArray()) {
            for (Iterator<JsonElement> it = e.getAsJsonArray().iterator(); it.hasNext(); ) seedImages(it.next());
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("uploads/")) {
            String name = e.getAsString().substring(8);
            uploads.put(name, new StubBackend.Part(name, "image/png", png(0x404040 | (name.hashCode() & 0xBFBFBF))));
        }
    }

    static byte[] png(int rgb) {
        int w = 32, h = 32;
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ih = new DataOutputStream(header);
            ih.writeInt(w);
            ih.writeInt(h);
            ih.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
