// Stand-in for the app's backend server (test support only, not part of the app): doctors, their
// awards, ratings and in-hospital schedules, report sharing, doctors and nurses at home.
package medqbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Routes of the doctor and nurse screens. Tables used: doctors, specializations, hospitals, awards,
 * ratings, doctor_schedules (a doctor's in-hospital sessions, the slots patients book), appointments
 * (their bookings, also read by UserRoutes.getBookingsByPatient), report_shares, home_visit_slots
 * (daily home-visit slots of a doctor_id or a nurse_id), home_doctor_bookings, home_nurse_bookings,
 * nurses, users.
 */
public final class DoctorRoutes implements MedqBackend.Routes {
    /** Times as the app writes them: "9:5 am", "3:30 PM". */
    private static final DateTimeFormatter TIME_IN = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("h:m a").toFormatter(Locale.ENGLISH);
    private static final DateTimeFormatter TIME_OUT = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);

    private Store db;

    @Override
    public void register(MedqBackend backend) {
        db = backend.store;
        backend.get("getDoctorListBySpecialization", this::doctorsBySpecialization);
        backend.get("getEmergencyDoctorList", this::emergencyDoctors);
        backend.get("getDoctorsByHospital", this::doctorsByHospital);
        backend.get("getAwardsByDoctor", this::awardsByDoctor);
        backend.get("rate_doctor", req -> rate(req, "doctor", "doctors", "doctor_id"));
        backend.get("getScheduleByDoctorID", this::scheduleByDoctorId);
        backend.post("bookAppoinment", this::bookAppointment);
        backend.post("report_share_to_doctor", this::reportShareToDoctor);
        backend.get("getSlotsByHomeDoctor", req -> homeSlots(req, "doctor_id", "doctors", "home_doctor_bookings"));
        backend.post("bookHomeDoctor", req -> bookHome(req, "doctor_id", "doctors", "home_doctor_bookings"));
        backend.get("getHomeDoctorBookingsByPatient", req -> homeBookings(req, "doctor_id", "doctors", "home_doctor_bookings"));
        backend.get("getScheduleByDoctor", this::scheduleByDoctor);
        backend.post("addSchedule", this::addSchedule);
        backend.post("updateSchedule", this::updateSchedule);
        backend.get("deleteSchedule", this::deleteSchedule);
        backend.get("nurses_at_home_list", req -> Json.ok("Nurses at home", "nurses_at_home_list", nurses(req, n -> true)));
        backend.get("getEmergencyNurseList", req -> Json.ok("Emergency nurses", "ResponseList",
                nurses(req, n -> Json.s(n, "emergency").equals("1"))));
        backend.get("getSlotsByHomeNurse", req -> homeSlots(req, "nurse_id", "nurses", "home_nurse_bookings"));
        backend.post("bookHomeNurse", req -> bookHome(req, "nurse_id", "nurses", "home_nurse_bookings"));
        backend.get("rate_nurse", req -> rate(req, "nurse", "nurses", "nurse_id"));
        backend.get("getHomeNurseBookingsByPatient", req -> homeBookings(req, "nurse_id", "nurses", "home_nurse_bookings"));
    }

    // ---------------------------------------------------------------- doctors

    /** Active doctors passing the test, with ratings (the caller's own too), nearest first when coordinates come. */
    private List<JsonObject> doctors(Req req, Predicate<JsonObject> test) {
        JsonObject user = req.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : db.filter("doctors", d -> Json.s(d, "is_active").equals("1") && test.test(d))) {
            out.add(db.rated(d, "doctor", user));
        }
        return Store.byDistance(out, req.p("latitude"), req.p("longitude"));
    }

    /** specialization_id, latitude, longitude, auth_token (optional): data.DoctorList. */
    private JsonElement doctorsBySpecialization(Req req) {
        req.require("specialization_id");
        JsonObject spec = db.byId("specializations", req.p("specialization_id"));
        if (spec == null) {
            return Json.fail("Unknown specialization");
        }
        return Json.ok("Doctors in " + Json.s(spec, "specialist_name"), "DoctorList",
                doctors(req, d -> Json.s(d, "specialization_id").equals(req.p("specialization_id"))));
    }

    /** latitude, longitude, auth_token (optional): data.ResponseList, the doctors on emergency duty. */
    private JsonElement emergencyDoctors(Req req) {
        return Json.ok("Emergency doctors", "ResponseList", doctors(req, d -> Json.s(d, "emergency").equals("1")));
    }

    /** hospital_id: data.doctor_list. */
    private JsonElement doctorsByHospital(Req req) {
        req.require("hospital_id");
        JsonObject hospital = db.byId("hospitals", req.p("hospital_id"));
        if (hospital == null) {
            return Json.fail("Unknown hospital");
        }
        return Json.ok("Doctors of " + Json.s(hospital, "name"), "doctor_list",
                doctors(req, d -> Json.s(d, "hospital_id").equals(req.p("hospital_id"))));
    }

    /** doctor_id: data.awards [{id, image, title, description}]. */
    private JsonElement awardsByDoctor(Req req) {
        JsonObject doctor = requireRow(req, "doctor_id", "doctors", "doctor");
        JsonArray awards = new JsonArray();
        for (JsonObject a : db.where("awards", "doctor_id", Json.s(doctor, "id"))) {
            awards.add(Json.obj("id", Json.s(a, "id"), "image", Json.s(a, "image"),
                    "title", Json.s(a, "title"), "description", Json.s(a, "description")));
        }
        return Json.ok(awards.size() == 0 ? "No awards yet" : "Awards", "awards", awards);
    }

    /** user_rating (1 to 5), user_comment, doctor_id|nurse_id, auth_token: keeps one rating per user and item. */
    private JsonElement rate(Req req, String kind, String table, String idParam) {
        JsonObject user = req.requireUser();
        JsonObject item = requireRow(req, idParam, table, kind);
        Double rating = Store.coord(req.p("user_rating"));
        if (rating == null || rating < 1 || rating > 5) {
            return Json.fail("Please choose a rating of 1 to 5 stars");
        }
        String itemId = Json.s(item, "id");
        String userId = Json.s(user, "id");
        List<JsonObject> mine = db.filter("ratings", r -> Json.s(r, "kind").equals(kind)
                && Json.s(r, "item_id").equals(itemId) && Json.s(r, "user_id").equals(userId));
        JsonObject row = mine.isEmpty() ? db.insert("ratings", Json.obj("kind", kind, "item_id", itemId, "user_id", userId)) : mine.get(0);
        row.addProperty("user_rating", String.format(Locale.ROOT, "%.1f", rating));
        row.addProperty("user_comment", req.p("user_comment"));
        return Json.status("1", mine.isEmpty() ? "Thank you for rating " + Json.s(item, "name")
                : "Your rating of " + Json.s(item, "name") + " has been updated");
    }

    // ---------------------------------------------------------------- in-hospital schedules and bookings

    /** doctor_id, auth_token (optional): data.in_hospital, the doctor's sessions from today on. */
    private JsonElement scheduleByDoctorId(Req req) {
        JsonObject doctor = requireRow(req, "doctor_id", "doctors", "doctor");
        JsonArray list = new JsonArray();
        for (JsonObject s : upcomingSchedules(Json.s(doctor, "id"))) {
            list.add(scheduleJson(s));
        }
        return Json.ok(list.size() == 0 ? "No upcoming schedules" : "Schedules", "in_hospital", list);
    }

    /** schedule_id, priority, auth_token: an appointment of this user in that session (table appointments). */
    private JsonElement bookAppointment(Req req) {
        JsonObject user = req.requireUser();
        JsonObject s = requireRow(req, "schedule_id", "doctor_schedules", "schedule");
        LocalDate date = Store.parseDate(Json.s(s, "date"));
        if (date == null || date.isBefore(LocalDate.now())) {
            return Json.fail("This session is over. Please choose another date");
        }
        String scheduleId = Json.s(s, "id");
        String userId = Json.s(user, "id");
        for (JsonObject a : db.where("appointments", "schedule_id", scheduleId)) {
            if (Json.s(a, "user_id").equals(userId)) {
                return Json.fail("You have already booked this session. Appointment No " + Json.s(a, "appointment_no"));
            }
        }
        String no = String.valueOf(db.where("appointments", "schedule_id", scheduleId).size() + 1);
        db.insert("appointments", Json.obj("user_id", userId, "schedule_id", scheduleId,
                "doctor_id", Json.s(s, "doctor_id"), "date", Json.s(s, "date"), "from_time", Json.s(s, "from_time"),
                "to_time", Json.s(s, "to_time"), "priority", req.has("priority") ? req.p("priority") : "1",
                "appointment_no", no, "appointment_status", "pending"));
        JsonObject doctor = db.byId("doctors", Json.s(s, "doctor_id"));
        return Json.status("1", "Appointment booked with " + Json.s(doctor, "name") + " on " + Json.s(s, "date")
                + ", " + Json.s(s, "from_time") + " - " + Json.s(s, "to_time") + ". Appointment No " + no);
    }

    /** message, doctor_id, auth_token, file[] (images or PDFs), multipart: kept in report_shares. */
    private JsonElement reportShareToDoctor(Req req) {
        JsonObject user = req.requireUser();
        JsonObject doctor = requireRow(req, "doctor_id", "doctors", "doctor");
        if (req.uploads.isEmpty()) {
            return Json.fail("Please attach at least one image or PDF");
        }
        JsonArray files = new JsonArray();
        for (Req.Upload u : req.uploads) {
            String type = u.contentType.toLowerCase(Locale.ROOT);
            if (!type.startsWith("image/") && !type.equals("application/pdf")) {
                return Json.fail("Only images and PDF files can be shared");
            }
            files.add(u.describe());
        }
        db.insert("report_shares", Json.obj("user_id", Json.s(user, "id"), "doctor_id", Json.s(doctor, "id"),
                "message", req.p("message"), "files", files));
        return Json.status("1", "Report shared with " + Json.s(doctor, "name") + ": " + files.size() + " file(s)");
    }

    // ---------------------------------------------------------------- the doctor's own schedules

    /** auth_token of a doctor (role "3"): data.schedule_list, their sessions from today on. */
    private JsonElement scheduleByDoctor(Req req) {
        JsonObject doctor = requireDoctor(req);
        JsonArray list = new JsonArray();
        for (JsonObject s : upcomingSchedules(Json.s(doctor, "id"))) {
            list.add(scheduleJson(s));
        }
        return Json.ok(list.size() == 0 ? "No schedules yet" : "Schedules", "schedule_list", list);
    }

    /** date (d-M-yyyy), from_time, to_time ("h:m AM"), auth_token of a doctor. */
    private JsonElement addSchedule(Req req) {
        JsonObject doctor = requireDoctor(req);
        JsonObject fields = scheduleFields(req, doctor, "");
        fields.addProperty("doctor_id", Json.s(doctor, "id"));
        db.insert("doctor_schedules", fields);
        return Json.status("1", "Schedule added for " + Json.s(fields, "date"));
    }

    /** schedule_id, date, from_time, to_time, auth_token of the doctor owning it; booked appointments move along. */
    private JsonElement updateSchedule(Req req) {
        JsonObject doctor = requireDoctor(req);
        JsonObject s = ownSchedule(req, doctor);
        JsonObject fields = scheduleFields(req, doctor, Json.s(s, "id"));
        for (JsonObject row : db.where("appointments", "schedule_id", Json.s(s, "id"))) {
            fields.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        }
        fields.entrySet().forEach(e -> s.add(e.getKey(), e.getValue()));
        return Json.status("1", "Schedule updated");
    }

    /** schedule_id, auth_token of the doctor owning it: status "success"; a booked session stays. */
    private JsonElement deleteSchedule(Req req) {
        JsonObject s = ownSchedule(req, requireDoctor(req));
        int booked = db.where("appointments", "schedule_id", Json.s(s, "id")).size();
        if (booked > 0) {
            return Json.fail("This schedule has " + booked + " booking(s) and cannot be deleted");
        }
        db.remove("doctor_schedules", r -> r == s);
        return Json.status("success", "Schedule deleted");
    }

    private JsonObject requireDoctor(Req req) {
        JsonObject user = req.requireUser();
        JsonObject doctor = db.byId("doctors", Json.s(user, "doctor_id"));
        if (!Json.s(user, "role_id").equals("3") || doctor == null) {
            throw new Json.Halt(Json.fail("Only doctors can manage schedules"));
        }
        return doctor;
    }

    private JsonObject ownSchedule(Req req, JsonObject doctor) {
        JsonObject s = requireRow(req, "schedule_id", "doctor_schedules", "schedule");
        if (!Json.s(s, "doctor_id").equals(Json.s(doctor, "id"))) {
            throw new Json.Halt(Json.fail("This schedule is not yours"));
        }
        return s;
    }

    /** The checked date and times of a schedule entry, normalized; halts on a bad value or an overlap. */
    private JsonObject scheduleFields(Req req, JsonObject doctor, String exceptId) {
        req.require("date", "from_time", "to_time");
        LocalDate date = Store.parseDate(req.p("date"));
        LocalTime from = time(req.p("from_time"));
        LocalTime to = time(req.p("to_time"));
        if (date == null || from == null || to == null) {
            throw new Json.Halt(Json.fail("Enter a valid date and times"));
        }
        if (date.isBefore(LocalDate.now())) {
            throw new Json.Halt(Json.fail("The date is in the past"));
        }
        if (!to.isAfter(from)) {
            throw new Json.Halt(Json.fail("The end time must be after the start time"));
        }
        String day = date.format(Store.DATE);
        for (JsonObject o : db.where("doctor_schedules", "doctor_id", Json.s(doctor, "id"))) {
            LocalTime of = time(Json.s(o, "from_time"));
            LocalTime ot = time(Json.s(o, "to_time"));
            if (!Json.s(o, "id").equals(exceptId) && day.equals(Json.s(o, "date")) && of != null && ot != null
                    && from.isBefore(ot) && of.isBefore(to)) {
                throw new Json.Halt(Json.fail("This overlaps your schedule of " + Json.s(o, "from_time") + " - "
                        + Json.s(o, "to_time") + " on " + day));
            }
        }
        return Json.obj("date", day, "from_time", from.format(TIME_OUT), "to_time", to.format(TIME_OUT));
    }

    /** The doctor's sessions dated today or later, by date and start time. */
    private List<JsonObject> upcomingSchedules(String doctorId) {
        List<JsonObject> list = db.filter("doctor_schedules", s -> Json.s(s, "doctor_id").equals(doctorId)
                && Store.parseDate(Json.s(s, "date")) != null && !Store.parseDate(Json.s(s, "date")).isBefore(LocalDate.now()));
        list.sort(Comparator.comparing((JsonObject s) -> Store.parseDate(Json.s(s, "date")))
                .thenComparing(s -> time(Json.s(s, "from_time")), Comparator.nullsLast(Comparator.naturalOrder())));
        return list;
    }

    private static JsonObject scheduleJson(JsonObject s) {
        LocalDate date = Store.parseDate(Json.s(s, "date"));
        return Json.obj("id", Json.s(s, "id"), "date", Json.s(s, "date"), "day_name", dayName(date),
                "from_time", Json.s(s, "from_time"), "to_time", Json.s(s, "to_time"));
    }

    // ---------------------------------------------------------------- home visits (doctors and nurses)

    /** date, doctor_id|nurse_id, auth_token (optional): data.available_slots, the slots not booked that day; status "0" when none is. */
    private JsonElement homeSlots(Req req, String idParam, String table, String bookings) {
        JsonObject who = requireRow(req, idParam, table, idParam.replace("_id", ""));
        List<JsonObject> slots = db.where("home_visit_slots", idParam, Json.s(who, "id"));
        if (slots.isEmpty()) {
            return Json.fail(Json.s(who, "name") + " does not offer home visits");
        }
        LocalDate date = visitDate(req);
        String day = date.format(Store.DATE);
        JsonArray free = new JsonArray();
        for (JsonObject s : slots) {
            if (db.filter(bookings, b -> Json.s(b, "schedule_id").equals(Json.s(s, "id")) && Json.s(b, "date").equals(day)).isEmpty()) {
                free.add(Json.obj("id", Json.s(s, "id"), "date", day, "day_name", dayName(date),
                        "from_time", Json.s(s, "from_time"), "to_time", Json.s(s, "to_time")));
            }
        }
        if (free.size() == 0) {
            return Json.fail("All slots on " + day + " are booked");
        }
        return Json.ok("Free slots on " + day, "available_slots", free);
    }

    /** schedule_id, message, doctor_id|nurse_id, date, auth_token: books a free slot on that day for this user. */
    private JsonElement bookHome(Req req, String idParam, String table, String bookings) {
        JsonObject user = req.requireUser();
        JsonObject who = requireRow(req, idParam, table, idParam.replace("_id", ""));
        JsonObject slot = requireRow(req, "schedule_id", "home_visit_slots", "slot");
        if (!Json.s(slot, idParam).equals(Json.s(who, "id"))) {
            return Json.fail("Unknown slot");
        }
        String day = visitDate(req).format(Store.DATE);
        if (!db.filter(bookings, b -> Json.s(b, "schedule_id").equals(Json.s(slot, "id")) && Json.s(b, "date").equals(day)).isEmpty()) {
            return Json.fail("This slot on " + day + " is already booked. Please choose another slot");
        }
        String no = String.valueOf(db.filter(bookings, b -> Json.s(b, idParam).equals(Json.s(who, "id"))
                && Json.s(b, "date").equals(day)).size() + 1);
        db.insert(bookings, Json.obj("user_id", Json.s(user, "id"), "schedule_id", Json.s(slot, "id"), idParam, Json.s(who, "id"),
                "date", day, "from_time", Json.s(slot, "from_time"), "to_time", Json.s(slot, "to_time"),
                "message", req.p("message"), "appointment_no", no, "appointment_status", "pending"));
        return Json.status("1", "Home visit booked with " + Json.s(who, "name") + " on " + day + ", "
                + Json.s(slot, "from_time") + " - " + Json.s(slot, "to_time") + ". Booking No " + no);
    }

    /**
     * auth_token: data.bookings, the user's home visits, newest first, each with the doctor's name
     * under "doctor" (and specialist) or the nurse's under "nurse", and the image.
     */
    private JsonElement homeBookings(Req req, String idParam, String table, String bookings) {
        JsonObject user = req.requireUser();
        List<JsonObject> mine = db.where(bookings, "user_id", Json.s(user, "id"));
        JsonArray out = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject b = mine.get(i);
            JsonObject who = db.byId(table, Json.s(b, idParam));
            out.add(Json.obj("id", Json.s(b, "id"), "schedule_id", Json.s(b, "schedule_id"), "date", Json.s(b, "date"),
                    "from_time", Json.s(b, "from_time"), "to_time", Json.s(b, "to_time"), "message", Json.s(b, "message"),
                    "appointment_no", Json.s(b, "appointment_no"), "appointment_status", Json.s(b, "appointment_status"),
                    idParam, Json.s(b, idParam), idParam.replace("_id", ""), Json.s(who, "name"),
                    "specialist", Json.s(who, "specialist"), "image", Json.s(who, "image")));
        }
        return Json.ok(out.size() == 0 ? "No bookings yet" : "Bookings", "bookings", out);
    }

    /** The "date" parameter as a day from today on; halts otherwise. */
    private static LocalDate visitDate(Req req) {
        req.require("date");
        LocalDate date = Store.parseDate(req.p("date"));
        if (date == null) {
            throw new Json.Halt(Json.fail("Enter a valid date"));
        }
        if (date.isBefore(LocalDate.now())) {
            throw new Json.Halt(Json.fail("Please choose today or a later date"));
        }
        return date;
    }

    // ---------------------------------------------------------------- nurses

    /** latitude, longitude, auth_token (optional): active nurses with ratings, nearest first when coordinates come. */
    private List<JsonObject> nurses(Req req, Predicate<JsonObject> test) {
        JsonObject user = req.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : db.filter("nurses", n -> Json.s(n, "is_active").equals("1") && test.test(n))) {
            out.add(db.rated(n, "nurse", user));
        }
        return Store.byDistance(out, req.p("latitude"), req.p("longitude"));
    }

    // ---------------------------------------------------------------- helpers

    /** The row of table whose id is the parameter; halts with "<param> is required" or "Unknown <what>". */
    private JsonObject requireRow(Req req, String param, String table, String what) {
        req.require(param);
        JsonObject row = db.byId(table, req.p(param));
        if (row == null) {
            throw new Json.Halt(Json.fail("Unknown " + what));
        }
        return row;
    }

    private static LocalTime time(String text) {
        try {
            return LocalTime.parse(text.trim(), TIME_IN);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String dayName(LocalDate date) {
        return date == null ? "" : date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }
}
