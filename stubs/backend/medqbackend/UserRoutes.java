// Stand-in for the app's backend server (test support only, not part of the app): login, sign-up,
// dashboard, notifications, referral, patient bookings, health club and the home "top doctors".
package medqbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Routes of the signed-in user. Tables used: users, login_otps, notifications,
 * notification_tokens, referrals, appointments, doctors, hospitals, health_club_registrations.
 */
public final class UserRoutes implements MedqBackend.Routes {
    private Store db;

    @Override
    public void register(MedqBackend backend) {
        db = backend.store;
        backend.post("appLogin", this::appLogin);
        backend.post("appRegister", this::appRegister);
        backend.get("userDashboard", this::userDashboard);
        backend.get("userdata", this::userdata);
        backend.get("doctor_list", this::doctorList);
        backend.get("update_referal_code", this::updateReferalCode);
        backend.get("add_notification_token", this::addNotificationToken);
        backend.get("get_notification", this::getNotification);
        backend.get("getBookingsByPatient", this::getBookingsByPatient);
        backend.post("healthClubRegister", this::healthClubRegister);
    }

    /**
     * role_id, phone. A registered phone: status "1", the user's auth_token and a new OTP. An
     * unknown phone asked as a patient (role "0"): status "0" and an OTP to verify before
     * appRegister. Other roles can only log in to an account of that role.
     */
    private JsonElement appLogin(Req req) {
        String roleId = req.has("role_id") ? req.p("role_id") : "0";
        String key = Store.phoneKey(req.p("phone"));
        if (key.isEmpty()) {
            return Json.fail("Enter a valid phone number");
        }
        JsonObject user = db.userByPhone(key);
        if (user == null && !roleId.equals("0")) {
            return Json.fail("No account found for this number. Please contact medQ to register.");
        }
        if (user != null && !roleId.equals("0") && !roleId.equals(Json.s(user, "role_id"))) {
            return Json.fail("This number is not registered for the selected portal");
        }
        String otp = Store.newOtp();
        db.remove("login_otps", r -> Json.s(r, "phone_key").equals(key));
        db.insert("login_otps", Json.obj("phone_key", key, "phone", req.p("phone"), "role_id", roleId,
                "otp", otp, "purpose", user == null ? "register" : "login"));
        if (user == null) {
            JsonObject o = Json.fail("This number is not registered yet. An OTP has been sent to sign up");
            o.addProperty("otp", otp);
            return o;
        }
        JsonObject o = Json.status("1", "An OTP has been sent to your mobile number");
        o.addProperty("otp", otp);
        o.addProperty("auth_token", Json.s(user, "auth_token"));
        o.addProperty("user_id", Json.s(user, "id"));
        o.addProperty("role_id", Json.s(user, "role_id"));
        return o;
    }

    /** phone, name, email, blood_group, gender, dob, otp: creates a patient with a new auth_token. */
    private JsonElement appRegister(Req req) {
        String key = Store.phoneKey(req.p("phone"));
        if (key.isEmpty()) {
            return Json.fail("Enter a valid phone number");
        }
        if (!req.has("name")) {
            return Json.fail("Name is required");
        }
        if (req.has("email") && !req.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Json.fail("Enter a valid email address");
        }
        if (req.has("dob")) {
            LocalDate dob = Store.parseDate(req.p("dob"));
            if (dob == null || dob.isAfter(LocalDate.now())) {
                return Json.fail("Enter a valid date of birth");
            }
        }
        if (db.userByPhone(key) != null) {
            return Json.fail("This number is already registered. Please log in");
        }
        JsonObject pending = null;
        for (JsonObject r : db.where("login_otps", "phone_key", key)) {
            if (Json.s(r, "purpose").equals("register")) {
                pending = r;
            }
        }
        if (pending == null || !Json.s(pending, "otp").equals(req.p("otp"))) {
            return Json.fail("Invalid OTP");
        }
        db.remove("login_otps", r -> Json.s(r, "phone_key").equals(key));
        JsonObject user = db.insert("users", Json.obj("role_id", "0", "name", req.p("name"),
                "phone", req.p("phone").replaceAll("\\D", ""), "email", req.p("email"),
                "blood_group", req.p("blood_group"), "gender", req.p("gender"), "dob", req.p("dob"),
                "image", "", "auth_token", Store.newToken(), "dynamic_link", "", "invited_by", ""));
        db.insert("notifications", Json.obj("user_id", Json.s(user, "id"), "title", "Welcome to medQ",
                "description", "Hi " + req.p("name") + ", find doctors, hospitals, labs and pharmacies near you.",
                "date", Store.today(0)));
        JsonObject o = Json.status("1", "Registration successful");
        o.addProperty("auth_token", Json.s(user, "auth_token"));
        o.addProperty("user_id", Json.s(user, "id"));
        o.addProperty("role_id", "0");
        return o;
    }

    /** auth_token: data.userdata (user_id, role_id, name, phone, image, dynamic_link, ...). */
    private JsonElement userDashboard(Req req) {
        JsonObject user = req.requireUser();
        String id = Json.s(user, "id");
        JsonObject userdata = Json.obj("user_id", id, "role_id", Json.s(user, "role_id"),
                "name", Json.s(user, "name"), "phone", Json.s(user, "phone"), "email", Json.s(user, "email"),
                "blood_group", Json.s(user, "blood_group"), "gender", Json.s(user, "gender"),
                "dob", Json.s(user, "dob"), "image", Json.s(user, "image"),
                "dynamic_link", Json.s(user, "dynamic_link"), "invited_by", Json.s(user, "invited_by"));
        if (user.has("doctor_id")) {
            userdata.addProperty("doctor_id", Json.s(user, "doctor_id"));
        }
        return Json.ok("User dashboard", "userdata", userdata);
    }

    /** auth_token: student_data (name, photo) for the account tab. */
    private JsonElement userdata(Req req) {
        JsonObject user = req.requireUser();
        JsonObject o = Json.status("1", "User data");
        o.add("student_data", Json.obj("name", Json.s(user, "name"), "photo", Json.s(user, "image")));
        return o;
    }

    /**
     * latitude, longitude, auth_token (all optional; the home screen sends them blank):
     * data.top_doctor_list, nearest first when coordinates come, else best rated first.
     */
    private JsonElement doctorList(Req req) {
        JsonObject user = req.user();
        List<JsonObject> rated = new ArrayList<>();
        for (JsonObject d : db.where("doctors", "is_active", "1")) {
            rated.add(db.rated(d, "doctor", user));
        }
        List<JsonObject> out;
        if (Store.coord(req.p("latitude")) != null && Store.coord(req.p("longitude")) != null) {
            out = Store.byDistance(rated, req.p("latitude"), req.p("longitude"));
        } else {
            out = rated;
            out.sort(Comparator.comparingDouble((JsonObject d) -> Double.parseDouble(Json.s(d, "rating"))).reversed());
        }
        return Json.ok("Top doctors", "top_doctor_list", out.subList(0, Math.min(10, out.size())));
    }

    /** mylink, invitedid, auth_token: saves the user's short-link code and, once, who invited them. */
    private JsonElement updateReferalCode(Req req) {
        JsonObject user = req.requireUser();
        req.require("mylink");
        String id = Json.s(user, "id");
        user.addProperty("dynamic_link", req.p("mylink"));
        String inviter = req.p("invitedid");
        if (inviter.isEmpty() || inviter.equals(id) || !Json.s(user, "invited_by").isEmpty()) {
            return Json.status("1", "Referral link updated");
        }
        if (db.byId("users", inviter) == null) {
            return Json.status("1", "Referral link updated; the inviting user is unknown");
        }
        user.addProperty("invited_by", inviter);
        db.insert("referrals", Json.obj("referrer_id", inviter, "user_id", id));
        return Json.status("1", "Referral link and referrer updated");
    }

    /** token, auth_token: keeps the push token for this user (a token moves to the latest user). */
    private JsonElement addNotificationToken(Req req) {
        JsonObject user = req.requireUser();
        req.require("token");
        String id = Json.s(user, "id");
        String token = req.p("token");
        if (!db.filter("notification_tokens", r -> Json.s(r, "token").equals(token) && Json.s(r, "user_id").equals(id)).isEmpty()) {
            return Json.status("1", "Notification token already saved");
        }
        db.remove("notification_tokens", r -> Json.s(r, "token").equals(token));
        db.insert("notification_tokens", Json.obj("user_id", id, "token", token));
        return Json.status("1", "Notification token saved");
    }

    /**
     * auth_token: a bare array of {id, title, description, date}, newest first: the user's own
     * notifications plus those for everybody (user_id "all"). The app reads a bare array only, so
     * an unknown token (e.g. "loggedOut") gets an empty one: no user, no notifications.
     */
    private JsonElement getNotification(Req req) {
        JsonObject user = req.user();
        if (user == null) {
            return new JsonArray();
        }
        List<JsonObject> list = notificationsFor(user);
        list.sort(Comparator.comparing((JsonObject n) -> {
            LocalDate d = Store.parseDate(Json.s(n, "date"));
            return d == null ? LocalDate.MIN : d;
        }).thenComparingLong(n -> Long.parseLong(Json.s(n, "id"))).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject n : list) {
            out.add(Json.obj("id", Json.s(n, "id"), "title", Json.s(n, "title"),
                    "description", Json.s(n, "description"), "date", Json.s(n, "date")));
        }
        return out;
    }

    private List<JsonObject> notificationsFor(JsonObject user) {
        String id = Json.s(user, "id");
        return db.filter("notifications", n -> Json.s(n, "user_id").equals("all") || Json.s(n, "user_id").equals(id));
    }

    /**
     * auth_token: data.bookings, the user's in-hospital appointments (table appointments), newest
     * first, each with the doctor's name, specialist and image.
     */
    private JsonElement getBookingsByPatient(Req req) {
        JsonObject user = req.requireUser();
        List<JsonObject> mine = db.where("appointments", "user_id", Json.s(user, "id"));
        JsonArray bookings = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject a = mine.get(i);
            JsonObject doctor = db.byId("doctors", Json.s(a, "doctor_id"));
            bookings.add(Json.obj("id", Json.s(a, "id"), "schedule_id", Json.s(a, "schedule_id"),
                    "date", Json.s(a, "date"), "from_time", Json.s(a, "from_time"), "to_time", Json.s(a, "to_time"),
                    "appointment_no", Json.s(a, "appointment_no"), "appointment_status", Json.s(a, "appointment_status"),
                    "priority", Json.s(a, "priority"), "doctor_id", Json.s(a, "doctor_id"),
                    "name", Json.s(doctor, "name"), "specialist", Json.s(doctor, "specialist"),
                    "image", Json.s(doctor, "image")));
        }
        return Json.ok(bookings.size() == 0 ? "No bookings yet" : "Bookings", "bookings", bookings);
    }

    /** name, address, phone, dob, age, suffering, illness, insurance (no auth_token): a membership. */
    private JsonElement healthClubRegister(Req req) {
        if (!req.has("name")) {
            return Json.fail("Name is required");
        }
        String key = Store.phoneKey(req.p("phone"));
        if (req.has("phone") && key.isEmpty()) {
            return Json.fail("Enter a valid phone number");
        }
        if (req.has("age") && !req.p("age").matches("\\d{1,3}")) {
            return Json.fail("Enter a valid age");
        }
        if (!key.isEmpty() && !db.filter("health_club_registrations",
                r -> Store.phoneKey(Json.s(r, "phone")).equals(key)).isEmpty()) {
            return Json.fail("This phone number is already registered with the medQ Health Club");
        }
        String id = db.nextId("health_club_registrations");
        String membership = String.format("HC%04d", Integer.parseInt(id));
        db.insert("health_club_registrations", Json.obj("id", id, "membership_no", membership,
                "name", req.p("name"), "address", req.p("address"), "phone", req.p("phone"), "dob", req.p("dob"),
                "age", req.p("age"), "suffering", req.p("suffering"), "illness", req.p("illness"),
                "insurance", req.p("insurance")));
        return Json.ok("Registered with the medQ Health Club. Membership no " + membership);
    }
}
