// Stand-in for the app's backend server (test support only, not part of the app): pharmacies and labs.
package medqbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pharmacy lists, orders, ratings and offers; lab lists, tests, bookings, prescriptions, ratings and
 * the user's reports. Tables used: pharmacies, pharmacy_offers, pharmacy_orders, labs, lab_tests,
 * lab_bookings, prescription_shares, lab_reports, ratings.
 */
public final class LabPharmacyRoutes implements MedqBackend.Routes {
    private Store db;

    @Override
    public void register(MedqBackend backend) {
        db = backend.store;
        backend.get("pharmacy_list", this::pharmacyList);
        backend.get("getEmergencyPharmacyList", this::emergencyPharmacyList);
        backend.post("bookPharmacy", this::bookPharmacy);
        backend.get("rate_pharmacy", req -> rate(req, "pharmacy", "pharmacies", "pharmacy_id"));
        backend.get("get_pharmacy_offers", this::pharmacyOffers);
        backend.get("lab_list", this::labList);
        backend.post("share_prescription_lab", this::sharePrescriptionLab);
        backend.get("rate_lab", req -> rate(req, "lab", "labs", "lab_id"));
        backend.get("getTestByLab", this::testsByLab);
        backend.post("bookLab", this::bookLab);
        backend.get("lab_report_list", this::labReportList);
    }

    /** Active rows of a table passing the filter, rated for the user (if any), nearest first when coordinates come. */
    private List<JsonObject> nearby(Req req, String table, String kind, java.util.function.Predicate<JsonObject> test) {
        JsonObject user = req.user();
        List<JsonObject> rated = new ArrayList<>();
        for (JsonObject r : db.filter(table, r -> Json.s(r, "is_active").equals("1") && test.test(r))) {
            rated.add(db.rated(r, kind, user));
        }
        return Store.byDistance(rated, req.p("latitude"), req.p("longitude"));
    }

    /** medical_category_id (a treatment system id), latitude, longitude, auth_token: data.pharmacy_list. */
    private JsonElement pharmacyList(Req req) {
        req.require("medical_category_id");
        JsonObject system = db.byId("medical_systems", req.p("medical_category_id"));
        if (system == null) {
            return Json.fail("Unknown treatment system");
        }
        List<JsonObject> list = nearby(req, "pharmacies", "pharmacy",
                r -> Json.s(r, "medical_category_id").equals(req.p("medical_category_id")));
        return Json.ok(list.isEmpty() ? "No " + Json.s(system, "system_name") + " pharmacies yet" : "Pharmacies",
                "pharmacy_list", list);
    }

    /** latitude, longitude, auth_token: the 24x7 emergency pharmacies, as data.ResponseList. */
    private JsonElement emergencyPharmacyList(Req req) {
        List<JsonObject> list = nearby(req, "pharmacies", "pharmacy", r -> Json.s(r, "emergency").equals("1"));
        return Json.ok("Emergency pharmacies", "ResponseList", list);
    }

    /** message, pharmacy_id, auth_token, file[] (images or a PDF): stores the order; status "success". */
    private JsonElement bookPharmacy(Req req) {
        JsonObject user = req.requireUser();
        JsonObject pharmacy = db.byId("pharmacies", req.p("pharmacy_id"));
        if (pharmacy == null) {
            return Json.fail("Unknown pharmacy");
        }
        if (!req.has("message") && req.uploads.isEmpty()) {
            return Json.fail("Add a note or attach your prescription");
        }
        JsonObject order = db.insert("pharmacy_orders", Json.obj("user_id", Json.s(user, "id"),
                "pharmacy_id", Json.s(pharmacy, "id"), "message", req.p("message"), "files", files(req),
                "status", "pending"));
        JsonObject o = Json.status("success", "Your order (" + attached(req) + ") has been sent to "
                + Json.s(pharmacy, "name") + ". The pharmacy will call you to confirm.");
        o.addProperty("order_id", Json.s(order, "id"));
        return o;
    }

    /** pharmacy_id, auth_token: data.offers [{id, title, offer_image_url}], empty when none. */
    private JsonElement pharmacyOffers(Req req) {
        if (db.byId("pharmacies", req.p("pharmacy_id")) == null) {
            return Json.fail("Unknown pharmacy");
        }
        List<JsonObject> offers = db.where("pharmacy_offers", "pharmacy_id", req.p("pharmacy_id"));
        return Json.ok(offers.isEmpty() ? "No offers" : "Offers", "offers", offers);
    }

    /** user_rating (0.5..5), user_comment, &lt;idParam&gt;, auth_token: the user's rating, replaced when rated again. */
    private JsonElement rate(Req req, String kind, String table, String idParam) {
        JsonObject user = req.requireUser();
        JsonObject item = db.byId(table, req.p(idParam));
        if (item == null) {
            return Json.fail("Unknown " + kind);
        }
        Double rating = Store.coord(req.p("user_rating"));
        if (rating == null || rating < 0.5 || rating > 5) {
            return Json.fail("Please choose a rating from 1 to 5 stars");
        }
        String userId = Json.s(user, "id");
        db.remove("ratings", r -> Json.s(r, "kind").equals(kind) && Json.s(r, "item_id").equals(Json.s(item, "id"))
                && Json.s(r, "user_id").equals(userId));
        db.insert("ratings", Json.obj("kind", kind, "item_id", Json.s(item, "id"), "user_id", userId,
                "user_rating", String.format(Locale.ROOT, "%.1f", rating), "user_comment", req.p("user_comment")));
        return Json.ok("Thank you for rating " + Json.s(item, "name"),
                "rating", Json.s(db.rated(item, kind, user), "rating"));
    }

    /** latitude, longitude, auth_token: data.lab_list. */
    private JsonElement labList(Req req) {
        return Json.ok("Labs", "lab_list", nearby(req, "labs", "lab", r -> true));
    }

    /** message, lab_id, auth_token, file[]: stores the prescription for the lab; status "success". */
    private JsonElement sharePrescriptionLab(Req req) {
        JsonObject user = req.requireUser();
        JsonObject lab = db.byId("labs", req.p("lab_id"));
        if (lab == null) {
            return Json.fail("Unknown lab");
        }
        if (req.uploads.isEmpty()) {
            return Json.fail("Attach your prescription (images or a PDF)");
        }
        JsonObject share = db.insert("prescription_shares", Json.obj("user_id", Json.s(user, "id"),
                "lab_id", Json.s(lab, "id"), "message", req.p("message"), "files", files(req)));
        JsonObject o = Json.status("success", "Prescription (" + attached(req) + ") sent to " + Json.s(lab, "name"));
        o.addProperty("share_id", Json.s(share, "id"));
        return o;
    }

    /** lab_id, auth_token: data.lab_categories [{id (a number), test_name, charge}]. */
    private JsonElement testsByLab(Req req) {
        if (db.byId("labs", req.p("lab_id")) == null) {
            return Json.fail("Unknown lab");
        }
        JsonArray tests = new JsonArray();
        for (JsonObject t : db.where("lab_tests", "lab_id", req.p("lab_id"))) {
            JsonObject c = Json.copy(t);
            c.add("id", new JsonPrimitive(Long.parseLong(Json.s(t, "id"))));
            tests.add(c);
        }
        return Json.ok("Tests", "lab_categories", tests);
    }

    /**
     * lab_id, test_ids and test_names as the app joins them ("[3, 7]", "[CBC, Lipid Profile]"),
     * message, auth_token: books the tests (by id; the names are taken from the lab's list).
     */
    private JsonElement bookLab(Req req) {
        JsonObject user = req.requireUser();
        JsonObject lab = db.byId("labs", req.p("lab_id"));
        if (lab == null) {
            return Json.fail("Unknown lab");
        }
        String ids = req.p("test_ids").replaceAll("^\\[|\\]$", "").trim();
        if (ids.isEmpty()) {
            return Json.fail("No test is selected");
        }
        List<String> testIds = new ArrayList<>();
        List<String> names = new ArrayList<>();
        long total = 0;
        for (String id : ids.split(",")) {
            JsonObject test = db.byId("lab_tests", id.trim());
            if (test == null || !Json.s(test, "lab_id").equals(Json.s(lab, "id"))) {
                return Json.fail("Test " + id.trim() + " is not offered by " + Json.s(lab, "name"));
            }
            testIds.add(id.trim());
            names.add(Json.s(test, "test_name"));
            total += Long.parseLong(Json.s(test, "charge"));
        }
        if (!req.p("test_names").equals(names.toString())) {
            return Json.fail("The test names do not match the selected tests");
        }
        String id = db.nextId("lab_bookings");
        String bookingNo = String.format("LB%04d", Integer.parseInt(id));
        db.insert("lab_bookings", Json.obj("id", id, "booking_no", bookingNo, "user_id", Json.s(user, "id"),
                "lab_id", Json.s(lab, "id"), "test_ids", testIds, "test_names", names, "total", total,
                "message", req.p("message"), "status", "booked"));
        return Json.ok("Booked " + String.join(", ", names) + " at " + Json.s(lab, "name") + ". Total \u20B9 " + total
                + ", booking no " + bookingNo, "booking_no", bookingNo, "total", total);
    }

    /** auth_token: data.report_list, the user's lab reports, newest first. */
    private JsonElement labReportList(Req req) {
        JsonObject user = req.requireUser();
        List<JsonObject> mine = db.where("lab_reports", "user_id", Json.s(user, "id"));
        JsonArray reports = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject r = Json.copy(mine.get(i));
            r.addProperty("lab_name", Json.s(db.byId("labs", Json.s(r, "lab_id")), "name"));
            reports.add(r);
        }
        return Json.ok(reports.size() == 0 ? "No reports yet" : "Reports", "report_list", reports);
    }

    /** "note and 2 files", "1 file", "note". */
    private static String attached(Req req) {
        int n = req.uploads.size();
        String files = n == 0 ? "" : n + (n == 1 ? " file" : " files");
        return req.has("message") ? (n == 0 ? "note" : "note and " + files) : files;
    }

    private static JsonArray files(Req req) {
        JsonArray files = new JsonArray();
        for (Req.Upload u : req.uploads) {
            files.add(u.describe());
        }
        return files;
    }
}
