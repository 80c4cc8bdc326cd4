// Stand-in for the app's backend server (test support only, not part of the app): emergency types,
// ambulances and patient transport, their bookings, blood banks and donors.
package medqbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Tables used: emergency_types, vehicles (service "ambulance" or "transport", emergency "1" for the
 * emergency lists), patient_care_bookings, blood_groups, blood_banks, blood_donors.
 */
public final class CareRoutes implements MedqBackend.Routes {
    /** How far from the pick-up place a vehicle is offered for a route (km). */
    static final double ROUTE_RADIUS_KM = 60;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("H:m:s");

    private Store db;

    @Override
    public void register(MedqBackend backend) {
        db = backend.store;
        backend.get("getEmergencyTypes", req -> Json.ok("Emergency types", "EmergencyTypes", db.rows("emergency_types")));
        backend.get("getEmergencyAmbulanceList", req -> Json.ok("Ambulances", "ResponseList",
                vehicles(req, v -> Json.s(v, "service").equals("ambulance") && Json.s(v, "emergency").equals("1"))));
        backend.get("getEmergencyPatientCareList", req -> Json.ok("Emergency transport", "ResponseList",
                vehicles(req, v -> Json.s(v, "service").equals("transport") && Json.s(v, "emergency").equals("1"))));
        backend.get("emergency_list", req -> Json.ok("Emergency vehicles", "emergency_list",
                vehicles(req, v -> Json.s(v, "emergency").equals("1"))));
        backend.get("patientcare_list", req -> Json.ok("Patient care vehicles", "patientcare_list", vehicles(req, v -> true)));
        backend.get("getPatientCareByLocation", this::patientCareByLocation);
        backend.post("bookPatientCare", this::bookPatientCare);
        backend.get("bloodbank_list", this::bloodbankList);
    }

    /** Active vehicles passing the test, nearest to latitude/longitude first. */
    private List<JsonObject> vehicles(Req req, Predicate<JsonObject> test) {
        return Store.byDistance(db.filter("vehicles", v -> Json.s(v, "is_active").equals("1") && test.test(v)),
                req.p("latitude"), req.p("longitude"));
    }

    /**
     * auth_token, from_location, to_location and both places' coordinates: the vehicles within
     * ROUTE_RADIUS_KM of the pick-up, nearest first, each with trip_km and fare (trip_km x charge_per_km).
     */
    private JsonElement patientCareByLocation(Req req) {
        Double tripKm = tripKm(req);
        if (tripKm == null) {
            return Json.fail("Please choose the from and to places from the suggestions");
        }
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject v : Store.byDistance(db.filter("vehicles", v -> Json.s(v, "is_active").equals("1")),
                req.p("from_latitude"), req.p("from_longitude"))) {
            if (Double.parseDouble(Json.s(v, "distance")) <= ROUTE_RADIUS_KM) {
                v.addProperty("trip_km", String.format(Locale.ROOT, "%.1f", tripKm));
                v.addProperty("fare", fare(v, tripKm));
                near.add(v);
            }
        }
        return Json.ok(near.isEmpty() ? "No vehicle near " + firstLine(req.p("from_location")) : "Vehicles for your route",
                "patientcare_list", near);
    }

    /**
     * auth_token, patientcare_id, date (d-M-yyyy, today or later), time (H:m:s), from_location,
     * to_location and both places' coordinates: stores a booking request for the vehicle.
     */
    private JsonElement bookPatientCare(Req req) {
        JsonObject user = req.requireUser();
        JsonObject vehicle = db.byId("vehicles", req.p("patientcare_id"));
        if (vehicle == null) {
            return Json.fail("Unknown vehicle");
        }
        LocalDate date = Store.parseDate(req.p("date"));
        if (date == null || date.isBefore(LocalDate.now())) {
            return Json.fail("Please choose today or a later date");
        }
        LocalTime time;
        try {
            time = LocalTime.parse(req.p("time"), TIME);
        } catch (RuntimeException e) {
            return Json.fail("Please choose a time");
        }
        Double tripKm = tripKm(req);
        if (tripKm == null) {
            return Json.fail("Please choose the from and to places from the suggestions");
        }
        JsonObject booking = db.insert("patient_care_bookings", Json.obj("user_id", Json.s(user, "id"),
                "vehicle_id", Json.s(vehicle, "id"), "date", date.format(Store.DATE),
                "time", time.format(DateTimeFormatter.ofPattern("HH:mm")),
                "from_location", req.p("from_location"), "to_location", req.p("to_location"),
                "from_latitude", req.p("from_latitude"), "from_longitude", req.p("from_longitude"),
                "to_latitude", req.p("to_latitude"), "to_longitude", req.p("to_longitude"),
                "trip_km", String.format(Locale.ROOT, "%.1f", tripKm), "fare", fare(vehicle, tripKm),
                "status", "requested"));
        return Json.ok("Booking request sent: " + Json.s(booking, "date") + " at " + Json.s(booking, "time") + " from "
                        + firstLine(req.p("from_location")) + " to " + firstLine(req.p("to_location")) + ", about "
                        + Json.s(booking, "trip_km") + " km, \u20B9 " + Json.s(booking, "fare") + ". "
                        + Json.s(vehicle, "driver_name") + " (" + Json.s(vehicle, "driver_contact") + ") will confirm.",
                "booking_id", Json.s(booking, "id"), "fare", Json.s(booking, "fare"));
    }

    /** The straight-line km between the from and to coordinates, or null when one is missing. */
    private static Double tripKm(Req req) {
        Double fla = Store.coord(req.p("from_latitude"));
        Double fln = Store.coord(req.p("from_longitude"));
        Double tla = Store.coord(req.p("to_latitude"));
        Double tln = Store.coord(req.p("to_longitude"));
        if (fla == null || fln == null || tla == null || tln == null) {
            return null;
        }
        return Store.km(fla, fln, tla, tln);
    }

    private static String fare(JsonObject vehicle, double km) {
        Double perKm = Store.coord(Json.s(vehicle, "charge_per_km"));
        return perKm == null ? "" : String.valueOf(Math.round(km * perKm));
    }

    private static String firstLine(String place) {
        return place.split("\n")[0];
    }

    /**
     * auth_token, blood_group ("All" or a blood_groups id, "1".."8"): data.bloodbank_list (banks
     * holding that group, with bag_list [{blood_group, status}] of that group, or of all groups for
     * "All") and data.donor_list (donors of that group).
     */
    private JsonElement bloodbankList(Req req) {
        String group = req.has("blood_group") ? req.p("blood_group") : "All";
        boolean all = group.equalsIgnoreCase("All");
        if (!all && db.byId("blood_groups", group) == null) {
            return Json.fail("Unknown blood group");
        }
        JsonArray banks = new JsonArray();
        for (JsonObject b : db.rows("blood_banks")) {
            JsonArray bagList = new JsonArray();
            for (JsonElement e : b.getAsJsonArray("bags")) {
                JsonObject bag = e.getAsJsonObject();
                int n = Integer.parseInt(Json.s(bag, "bags"));
                if (all || (Json.s(bag, "blood_group_id").equals(group) && n > 0)) {
                    bagList.add(Json.obj("blood_group_id", Json.s(bag, "blood_group_id"), "blood_group", Json.s(bag, "blood_group"),
                            "bags", n, "status", n == 0 ? "Not available" : n + (n == 1 ? " bag" : " bags")));
                }
            }
            if (bagList.size() > 0) {
                JsonObject c = Json.copy(b);
                c.remove("bags");
                c.add("bag_list", bagList);
                banks.add(c);
            }
        }
        List<JsonObject> donors = all ? db.rows("blood_donors") : db.where("blood_donors", "blood_group_id", group);
        String name = all ? "all groups" : Json.s(db.byId("blood_groups", group), "name");
        return Json.ok("Blood banks and donors for " + name, "bloodbank_list", banks, "donor_list", donors);
    }
}
