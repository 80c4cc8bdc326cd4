// Stand-in for the app's backend server (test support only, not part of the app): treatment
// systems, hospitals with their facilities, departments and services, hospital ratings,
// specializations, the speciality tabs and the health tips.
package medqbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables used: medical_systems, hospitals, facilities, departments, services, specializations,
 * doctors, health_tips, ratings. The lists need no user; a known auth_token only adds the user's
 * own rating and comment to each hospital and doctor.
 */
public final class HospitalRoutes implements MedqBackend.Routes {
    /** Hospital category of the clinics; the speciality tabs list them apart from the hospitals. */
    private static final String CLINIC_CATEGORY = "3";

    private Store db;

    @Override
    public void register(MedqBackend backend) {
        db = backend.store;
        backend.get("getMedicalSystemList", this::getMedicalSystemList);
        backend.get("getHospitalListByMedicalSystemByCategory", this::getHospitalList);
        backend.get("getFacilityByHospital", this::getFacilityByHospital);
        backend.get("rate_hospital", this::rateHospital);
        backend.get("getDepartmentsByHospital", this::getDepartmentsByHospital);
        backend.get("getServicesByHospital", this::getServicesByHospital);
        backend.get("getSpecialization", this::getSpecialization);
        backend.get("getDoctorHospitalListBySpecialization", this::getDoctorHospitalListBySpecialization);
        backend.get("meditips_list_by_specialisation", this::meditipsBySpecialisation);
    }

    /** data.MedicalSystemList: {id, system_name, system_icon}. */
    private JsonElement getMedicalSystemList(Req req) {
        return Json.ok("Medical systems", "MedicalSystemList", db.rows("medical_systems"));
    }

    /**
     * category_id, medical_system_id, latitude, longitude, auth_token: data.HospitalList, the active
     * hospitals of that system and category with their rating and the user's own, nearest first
     * (each with "distance") when coordinates come.
     */
    private JsonElement getHospitalList(Req req) {
        req.require("category_id", "medical_system_id");
        List<JsonObject> found = db.filter("hospitals", h -> Json.s(h, "is_active").equals("1")
                && Json.s(h, "category_id").equals(req.p("category_id"))
                && Json.s(h, "medical_system_id").equals(req.p("medical_system_id")));
        List<JsonObject> list = Store.byDistance(rated(found, "hospital", req.user()), req.p("latitude"), req.p("longitude"));
        return Json.ok(list.isEmpty() ? "No hospitals found" : "Hospitals", "HospitalList", list);
    }

    /** hospital_id: data.FacilityList, {id, image, title, description}. */
    private JsonElement getFacilityByHospital(Req req) {
        JsonObject hospital = hospital(req);
        return Json.ok("Facilities", "FacilityList", db.where("facilities", "hospital_id", Json.s(hospital, "id")));
    }

    /** hospital_id: data.departments, {id, department_name}. */
    private JsonElement getDepartmentsByHospital(Req req) {
        JsonObject hospital = hospital(req);
        return Json.ok("Departments", "departments", db.where("departments", "hospital_id", Json.s(hospital, "id")));
    }

    /** hospital_id: data.services, {id, service_name, description}. */
    private JsonElement getServicesByHospital(Req req) {
        JsonObject hospital = hospital(req);
        return Json.ok("Services", "services", db.where("services", "hospital_id", Json.s(hospital, "id")));
    }

    /**
     * user_rating (0.5 to 5), user_comment, hospital_id, auth_token: keeps the user's rating of the
     * hospital (a new one replaces the user's earlier one), read back by the hospital lists.
     */
    private JsonElement rateHospital(Req req) {
        JsonObject user = req.requireUser();
        JsonObject hospital = hospital(req);
        Double rating = Store.coord(req.p("user_rating"));
        if (rating == null || rating < 0.5 || rating > 5) {
            return Json.fail("Please choose a star rating");
        }
        String hospitalId = Json.s(hospital, "id");
        String userId = Json.s(user, "id");
        db.remove("ratings", r -> Json.s(r, "kind").equals("hospital") && Json.s(r, "item_id").equals(hospitalId)
                && Json.s(r, "user_id").equals(userId));
        db.insert("ratings", Json.obj("kind", "hospital", "item_id", hospitalId, "user_id", userId,
                "user_rating", String.valueOf(rating), "user_comment", req.p("user_comment")));
        return Json.status("1", "Thank you for rating " + Json.s(hospital, "name"));
    }

    /** data.specializations, the active ones: {id, specialist_name, specialist_icon, is_active}. */
    private JsonElement getSpecialization(Req req) {
        return Json.ok("Specializations", "specializations", db.where("specializations", "is_active", "1"));
    }

    /**
     * specialization_id, latitude, longitude, auth_token: data.doctor_list (the active doctors of the
     * specialization), hospital_list and clinic_list (the active hospitals and clinics with such a
     * doctor or a department of that name), nearest first when coordinates come.
     */
    private JsonElement getDoctorHospitalListBySpecialization(Req req) {
        req.require("specialization_id");
        JsonObject spec = db.byId("specializations", req.p("specialization_id"));
        if (spec == null) {
            return Json.fail("Specialization not found");
        }
        String specId = Json.s(spec, "id");
        String specName = Json.s(spec, "specialist_name");
        List<JsonObject> doctors = db.filter("doctors", d -> Json.s(d, "is_active").equals("1")
                && Json.s(d, "specialization_id").equals(specId));
        List<JsonObject> hospitals = db.filter("hospitals", h -> Json.s(h, "is_active").equals("1")
                && (doctors.stream().anyMatch(d -> Json.s(d, "hospital_id").equals(Json.s(h, "id")))
                || !db.filter("departments", dp -> Json.s(dp, "hospital_id").equals(Json.s(h, "id"))
                        && Json.s(dp, "department_name").equalsIgnoreCase(specName)).isEmpty()));
        JsonObject user = req.user();
        String lat = req.p("latitude");
        String lng = req.p("longitude");
        List<JsonObject> rows = Store.byDistance(rated(hospitals, "hospital", user), lat, lng);
        List<JsonObject> hospitalList = new ArrayList<>();
        List<JsonObject> clinicList = new ArrayList<>();
        for (JsonObject h : rows) {
            (Json.s(h, "category_id").equals(CLINIC_CATEGORY) ? clinicList : hospitalList).add(h);
        }
        return Json.ok(specName, "hospital_list", hospitalList,
                "doctor_list", Store.byDistance(rated(doctors, "doctor", user), lat, lng), "clinic_list", clinicList);
    }

    /** specialization_id: data.meditips_list, {id, title, category, description, type, video_url, video_type}. */
    private JsonElement meditipsBySpecialisation(Req req) {
        req.require("specialization_id");
        List<JsonObject> tips = db.where("health_tips", "specialization_id", req.p("specialization_id"));
        return Json.ok(tips.isEmpty() ? "No health tips yet" : "Health tips", "meditips_list", tips);
    }

    /** The active hospital named by hospital_id; stops with status "0" when there is none. */
    private JsonObject hospital(Req req) {
        req.require("hospital_id");
        JsonObject h = db.byId("hospitals", req.p("hospital_id"));
        if (h == null || !Json.s(h, "is_active").equals("1")) {
            throw new Json.Halt(Json.fail("Hospital not found"));
        }
        return h;
    }

    private List<JsonObject> rated(List<JsonObject> rows, String kind, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(db.rated(r, kind, user));
        }
        return out;
    }
}
