// Part of the stand-in for the app's back end (its maker's server can't be had here): the account
// endpoints. Sign-up with an OTP, the card step, sign-in by password, Facebook or mobile OTP,
// password reset, profile and logout. All of them work on the shared State.
package standin;

import static standin.Routes.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.Base64;

import standin.State.User;

final class AccountApi {
    private final State state;

    private AccountApi(State state) {
        this.state = state;
    }

    static void register(Routes routes, State state) {
        AccountApi api = new AccountApi(state);
        routes.type("passenger_signup_single", api::signUp);
        routes.type("otp_verify", api::otpVerify);
        routes.type("resend_otp", api::resendOtp);
        routes.type("passenger_card_details", api::cardDetails);
        routes.type("passenger_login", api::login);
        routes.type("passenger_fb_connect", api::fbConnect);
        routes.type("passenger_mobile_otp", api::mobileForFacebook);
        routes.type("passenger_profile", api::profile);
        routes.type("edit_passenger_profile", api::editProfile);
        routes.type("chg_password_passenger", api::changePassword);
        routes.type("passenger_logout", api::logout);
        routes.path("/api/otp_send.php", api::otpSend);
        routes.path("/api/password_update.php", api::passwordUpdate);
        routes.path("/api/city_update.php", api::cityUpdate);
        routes.path("/api/passenger_login_new1.php", api::otpLogin);
    }

    private static JsonObject reply(int status, String message) {
        return obj("status", status, "message", message);
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean validPhone(String phone) {
        return phone.matches("[0-9]{6,15}");
    }

    /** What the app keeps after any sign-in: the detail of passenger_login and friends. */
    private JsonObject details(User u) {
        return obj("id", u.id, "email", u.email, "phone", u.phone, "country_code", u.countryCode,
                "name", u.firstName, "lastname", u.lastName, "profile_image", u.profileImage,
                "telltofriend_message", state.site("telltofriend_message") + " " + u.referralCode,
                "aboutpage_description", state.site("aboutpage_description"),
                "site_currency", state.site("site_currency"),
                "referral_code", u.referralCode,
                "referral_code_amount", state.site("referral_code_amount"),
                "credit_card_status", u.cards.isEmpty() ? "0" : "1");
    }

    private JsonObject signIn(User u, Req req, String message) {
        u.loggedIn = true;
        if (!req.str("deviceid").isEmpty()) u.deviceId = req.str("deviceid");
        String token = req.params.has("devicetoken") ? req.str("devicetoken") : req.str("device_token");
        if (!token.isEmpty()) u.deviceToken = token;
        return obj("status", 1, "message", message, "detail", details(u));
    }

    // passenger_signup_single: makes an unverified user (or finishes a Facebook-only one, or
    // restarts an unverified one) and issues the sign-up OTP.
    private JsonElement signUp(Req req) {
        String email = req.str("email"), phone = State.digits(req.str("phone"));
        String countryCode = req.str("country_code"), password = req.str("password");
        if (req.str("first_name").isEmpty()) return reply(-1, "Enter your first name");
        if (!validEmail(email)) return reply(-1, "Enter a valid email address");
        if (!validPhone(phone)) return reply(-1, "Enter a valid mobile number");
        if (password.isEmpty() || !password.equals(req.str("confirm_password")))
            return reply(-1, "The passwords do not match");
        User referrer = null;
        if (!req.str("referral_code").isEmpty()) {
            referrer = state.byReferralCode(req.str("referral_code"));
            if (referrer == null) return reply(-1, "Invalid referral code");
        }
        User u = state.byEmail(email);
        if (u != null && u.verified && !u.phone.isEmpty())
            return reply(-1, "This email is already registered");
        User owner = state.byPhone(phone, countryCode);
        if (owner != null && owner != u) return reply(-1, "This mobile number is already registered");
        if (u == null) u = state.newUser();
        u.firstName = req.str("first_name");
        u.lastName = req.str("last_name");
        u.email = email;
        u.phone = phone;
        u.countryCode = countryCode;
        u.passwordMd5 = State.md5(password);
        if (!req.str("userid").isEmpty()) u.fbId = req.str("userid");
        if (referrer != null && referrer != u) u.referredBy = referrer.id;
        u.deviceId = req.str("deviceid");
        u.deviceToken = req.str("devicetoken");
        u.verified = false;
        u.cardDone = false;
        u.otp = state.newOtp();
        return obj("status", 1, "message", "Enter the 4-digit code sent to " + countryCode + " " + phone,
                "detail", obj("id", u.id, "email", u.email, "phone", u.phone,
                        "country_code", u.countryCode, "otp", u.otp));
    }

    private User byEmailOrPhone(Req req) {
        User u = state.byEmail(req.str("email"));
        return u != null ? u : state.byPhone(req.str("phone"), "");
    }

    // otp_verify: checks the sign-up code of the user found by email (or phone).
    private JsonElement otpVerify(Req req) {
        User u = byEmailOrPhone(req);
        if (u == null) return reply(-1, "No account for this email");
        if (u.otp.isEmpty()) return reply(-1, u.verified ? "Already verified" : "Ask for a new code");
        if (!u.otp.equals(req.str("otp"))) return reply(-1, "Invalid verification code");
        u.otp = "";
        u.verified = true;
        return obj("status", 1, "message", "Your mobile number is verified",
                "detail", obj("id", u.id, "email", u.email, "phone", u.phone));
    }

    // resend_otp: a new sign-up code for an unverified user.
    private JsonElement resendOtp(Req req) {
        User u = state.byEmail(req.str("email"));
        if (u == null) return reply(-1, "No account for this email");
        if (u.verified) return reply(-1, "Already verified");
        u.otp = state.newOtp();
        return obj("status", 1, "message", "A new code was sent to " + u.countryCode + " " + u.phone,
                "detail", obj("email", u.email, "phone", u.phone, "otp", u.otp));
    }

    // passenger_card_details: the last sign-up step. An empty card number skips the card;
    // otherwise the card is checked (and kept when savecard is "1"). Signs the user in.
    private JsonElement cardDetails(Req req) {
        User u = state.byEmail(req.str("email"));
        if (u == null) return reply(-1, "No account for this email");
        if (!u.verified) return reply(-2, "Verify your mobile number first");
        if (u.phone.isEmpty()) return reply(-1, "Add your mobile number first");
        String number = State.digits(req.str("creditcard_no"));
        if (!number.isEmpty()) {
            String problem = cardProblem(number, req.str("expdatemonth"), req.str("expdateyear"),
                    req.str("creditcard_cvv"));
            if (problem != null) return reply(-1, problem);
            if (req.str("savecard").equals("1")) {
                boolean first = u.cards.isEmpty();
                u.cards.add(obj("passenger_cardid", String.valueOf(u.cards.size() + 1),
                        "creditcard_no", number, "expdatemonth", req.str("expdatemonth"),
                        "expdateyear", req.str("expdateyear"),
                        "default_card", first || req.str("default").equals("1") ? "1" : "0"));
            }
        }
        u.cardDone = true;
        return signIn(u, req, "Your registration is complete");
    }

    /** Why a card is refused (Luhn check, expiry, CVV), or null. */
    static String cardProblem(String number, String month, String year, String cvv) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        if (number.length() < 13 || number.length() > 19 || sum % 10 != 0) return "Invalid card number";
        try {
            int m = Integer.parseInt(month), y = Integer.parseInt(year);
            if (y < 100) y += 2000;
            if (m < 1 || m > 12 || YearMonth.of(y, m).isBefore(YearMonth.now())) return "The card has expired";
        } catch (RuntimeException e) {
            return "Invalid expiry date";
        }
        return cvv.matches("[0-9]{3,4}") ? null : "Invalid CVV";
    }

    // passenger_login: 1 signed in, -1 unknown number, -5 wrong password, -2 not verified,
    // -3 card step pending.
    private JsonElement login(Req req) {
        User u = state.byPhone(req.str("phone"), req.str("country_code"));
        if (u == null) return reply(-1, "This mobile number is not registered");
        if (u.passwordMd5.isEmpty())
            return reply(-5, "This account has no password yet: use Forgot password");
        if (!u.passwordMd5.equals(State.md5(req.str("password"))))
            return reply(-5, "The password is incorrect");
        if (!u.verified) {
            if (u.otp.isEmpty()) u.otp = state.newOtp();
            return obj("status", -2, "message", "Verify your mobile number to continue",
                    "detail", obj("id", u.id, "email", u.email, "phone", u.phone));
        }
        if (!u.cardDone)
            return obj("status", -3, "message", "Add a card to finish your registration",
                    "detail", obj("id", u.id, "email", u.email, "phone", u.phone));
        return signIn(u, req, "Login successful");
    }

    // passenger_fb_connect: 1 signed in; 2 no mobile number yet; 3 new to us (a Facebook-only
    // account is made, to be finished by the sign-up form or passenger_mobile_otp); -2 not
    // verified; 4 card step pending; -1 no Facebook identity.
    private JsonElement fbConnect(Req req) {
        String fbId = req.str("userid"), email = req.str("fbemail");
        if (fbId.isEmpty() && email.isEmpty()) return reply(-1, "Facebook sign-in failed");
        User u = state.byFacebook(fbId);
        if (u == null) u = state.byEmail(email);
        if (u == null) {
            if (email.isEmpty()) return reply(-1, "Your Facebook account has no email: please register");
            u = state.newUser();
            u.fbId = fbId;
            u.email = email;
            u.firstName = req.str("fname");
            u.lastName = req.str("lname");
            u.loginFrom = "3";
            u.verified = true;
            return obj("status", 3, "message", "Please complete your registration", "detail", obj("email", email));
        }
        if (u.fbId.isEmpty()) u.fbId = fbId;
        JsonObject detail = obj("email", u.email, "phone", u.phone);
        if (!u.verified) {
            if (u.otp.isEmpty()) u.otp = state.newOtp();
            return obj("status", -2, "message", "Verify your mobile number to continue", "detail", detail);
        }
        if (u.phone.isEmpty()) return obj("status", 2, "message", "Add your mobile number", "detail", detail);
        if (!u.cardDone)
            return obj("status", 4, "message", "Add a card to finish your registration", "detail", detail);
        return signIn(u, req, "Login successful");
    }

    // passenger_mobile_otp: sets the mobile number of the account found by fbemail.
    private JsonElement mobileForFacebook(Req req) {
        User u = state.byEmail(req.str("fbemail"));
        String phone = State.digits(req.str("mobile"));
        if (u == null) return reply(-1, "No account for this email");
        if (!validPhone(phone)) return reply(-1, "Enter a valid mobile number");
        User owner = state.byPhone(phone, req.str("country_code"));
        if (owner != null && owner != u) return reply(-1, "This mobile number is already registered");
        u.phone = phone;
        u.countryCode = req.str("country_code");
        return obj("status", 1, "message", "Mobile number saved. Add a card to finish your registration",
                "detail", obj("email", u.email, "phone", u.phone));
    }

    private JsonElement profile(Req req) {
        User u = state.byId(req.str("userid"));
        if (u == null) return reply(-1, "No such passenger");
        JsonArray detail = new JsonArray();
        detail.add(obj("id", u.id, "name", u.firstName, "lastname", u.lastName, "email", u.email,
                "profile_image", u.profileImage, "phone", u.phone, "password", u.passwordMd5,
                "country_code", u.countryCode, "salutation", u.salutation, "login_from", u.loginFrom));
        return obj("status", 1, "detail", detail);
    }

    // edit_passenger_profile: names, email, number, salutation, password (when given) and a
    // Base64 image (when given; then served at the returned profile_image URL).
    private JsonElement editProfile(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(-1, "No such passenger");
        String email = req.str("email"), phone = State.digits(req.str("phone"));
        String countryCode = req.str("country_code").isEmpty() ? u.countryCode : req.str("country_code");
        if (req.str("firstname").isEmpty()) return reply(-1, "Enter your first name");
        if (!validEmail(email)) return reply(-1, "Enter a valid email address");
        if (!validPhone(phone)) return reply(-1, "Enter a valid mobile number");
        User other = state.byEmail(email);
        if (other != null && other != u) return reply(-1, "This email is already registered");
        other = state.byPhone(phone, countryCode);
        if (other != null && other != u) return reply(-1, "This mobile number is already registered");
        String image = req.str("profile_image");
        if (!image.isEmpty()) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(image);
            } catch (IllegalArgumentException e) {
                return reply(-1, "The image could not be read");
            }
            String path = "/public/uploads/passenger/" + u.id + "_" + (state.uploads.size() + 1) + ".png";
            state.uploads.put(path, bytes);
            u.profileImage = "http://taxi.example" + path;
        }
        u.firstName = req.str("firstname");
        u.lastName = req.str("lastname");
        u.email = email;
        u.phone = phone;
        u.countryCode = countryCode;
        if (!req.str("salutation").isEmpty()) u.salutation = req.str("salutation");
        if (!req.str("password").isEmpty()) u.passwordMd5 = State.md5(req.str("password"));
        return obj("status", 1, "message", "Your profile is updated", "profile_image", u.profileImage);
    }

    // chg_password_passenger: old_password is the MD5 hex the app keeps (or the plain text).
    private JsonElement changePassword(Req req) {
        User u = state.byId(req.str("id"));
        if (u == null) return reply(-1, "No such passenger");
        String old = req.str("old_password"), fresh = req.str("new_password");
        if (u.passwordMd5.isEmpty()
                || !(u.passwordMd5.equalsIgnoreCase(old) || u.passwordMd5.equals(State.md5(old))))
            return reply(-1, "The old password is incorrect");
        if (fresh.length() < 4) return reply(-1, "The new password needs at least 4 characters");
        if (!fresh.equals(req.str("confirm_password"))) return reply(-1, "The passwords do not match");
        u.passwordMd5 = State.md5(fresh);
        return reply(1, "Your password is changed");
    }

    private JsonElement logout(Req req) {
        User u = state.byId(req.str("id"));
        if (u == null) return reply(-1, "No such passenger");
        u.loggedIn = false;
        u.deviceToken = "";
        return reply(1, "You are logged out");
    }

    // api/otp_send.php (form: mobile): a password-reset code for a known number.
    private JsonElement otpSend(Req req) {
        User u = state.byPhone(req.str("mobile"), "");
        if (u == null) return obj("status", "0", "msg", "This mobile number is not registered");
        String otp = state.newOtp();
        state.otps.put("reset:" + u.id, otp);
        return obj("status", "1", "msg", "A code was sent to " + u.phone, "info", obj("otp", otp));
    }

    // api/password_update.php (form: password = MD5 hex, org_password, otp, phone).
    private JsonElement passwordUpdate(Req req) {
        User u = state.byPhone(req.str("phone"), "");
        if (u == null) return obj("status", "0", "msg", "This mobile number is not registered");
        String otp = state.otps.get("reset:" + u.id);
        if (otp == null || !otp.equals(req.str("otp"))) return obj("status", "0", "msg", "Invalid OTP");
        String plain = req.str("org_password"), hash = req.str("password").toLowerCase();
        if (plain.length() < 6) return obj("status", "0", "msg", "The password needs at least 6 characters");
        if (!hash.isEmpty() && !hash.equals(State.md5(plain)))
            return obj("status", "0", "msg", "The password does not match its hash");
        state.otps.remove("reset:" + u.id);
        u.passwordMd5 = State.md5(plain);
        return obj("status", "1", "msg", "Your password is updated");
    }

    // api/city_update.php (GET passenger_id, city): keeps the passenger's city.
    private JsonElement cityUpdate(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(0, "No such passenger");
        u.city = req.str("city");
        String cityId = "";
        for (JsonElement c : state.cities())
            if (c.getAsJsonObject().get("city_name").getAsString().equalsIgnoreCase(u.city))
                cityId = c.getAsJsonObject().get("city_id").getAsString();
        return obj("status", 1, "message", "City updated", "city", u.city, "city_id", cityId);
    }

    // passenger_login_new1.php (form): request_type "0" issues a sign-in code for the number;
    // "1" checks it and signs in, making the passenger when the number is new.
    private JsonElement otpLogin(Req req) {
        String phone = State.digits(req.str("phone")), countryCode = req.str("country_code");
        String key = "login:" + countryCode + " " + phone;
        if (!validPhone(phone)) return obj("status", 0, "msg", "Enter a valid mobile number");
        User u = state.byPhone(phone, countryCode);
        if (req.str("request_type").equals("0")) {
            String otp = state.newOtp();
            state.otps.put(key, otp);
            return obj("status", 1, "msg", "A code was sent to " + countryCode + " " + phone, "otp", otp,
                    "referral_code", u != null ? u.referralCode : "");
        }
        if (!req.str("request_type").equals("1")) return obj("status", 0, "msg", "Unknown request_type");
        String otp = state.otps.get(key);
        if (otp == null || !otp.equals(req.str("otp"))) return obj("status", 0, "msg", "Invalid OTP");
        state.otps.remove(key);
        if (u == null) {
            u = state.newUser();
            u.phone = phone;
            u.countryCode = countryCode;
            u.loginFrom = "1";
            User referrer = state.byReferralCode(req.str("referrel_code"));
            if (referrer != null && referrer != u) u.referredBy = referrer.id;
        }
        u.verified = true;
        u.otp = "";
        u.cardDone = true;
        JsonObject detail = signIn(u, req, "Login successful").getAsJsonObject("detail");
        detail.addProperty("status", 1);
        detail.addProperty("msg", "Login successful");
        return detail;
    }
}
