// Part of the stand-in for the app's back end (its maker's server can't be had here): the data that
// every endpoint group shares, the seed file's and what the calls build, kept in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class State {
    /** One passenger account. */
    public static final class User {
        public final String id;
        public String firstName = "", lastName = "", email = "", phone = "", countryCode = "";
        /** MD5 hex (lower case) of the password; "" when none was ever set. */
        public String passwordMd5 = "";
        public String salutation = "Mr", profileImage = "", city = "";
        /** "0" sign-up form, "1" mobile OTP sign-in, "3" Facebook. */
        public String loginFrom = "0";
        public String fbId = "", referralCode = "", referredBy = "", deviceId = "", deviceToken = "";
        /** The pending sign-up code (otp_verify), "" when none. */
        public String otp = "";
        public boolean verified, cardDone, loggedIn;
        public final List<JsonObject> cards = new ArrayList<>();

        User(String id) {
            this.id = id;
        }
    }

    public final JsonObject seed;
    public final Map<String, User> users = new HashMap<>();
    /** One-time codes by purpose and key, e.g. "reset:<user id>", "login:+91 9876543210". */
    public final Map<String, String> otps = new HashMap<>();
    /** Bytes of images the calls uploaded, by URL path. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    public final Random random = new Random();
    /** The taxi side: models, drivers, trips, wallets, favourites (see Taxi). */
    public final Taxi taxi;
    private int nextId = 101;

    State(Path seedFile) throws IOException {
        seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        taxi = new Taxi(this);
    }

    /** A value of the seed's "site" settings, "" when missing. */
    public String site(String key) {
        JsonObject site = seed.getAsJsonObject("site");
        return site != null && site.has(key) ? site.get(key).getAsString() : "";
    }

    public JsonArray cities() {
        return seed.getAsJsonArray("cities");
    }

    public User newUser() {
        User user = new User(String.valueOf(nextId++));
        String code;
        do {
            code = "JT" + Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase();
        } while (byReferralCode(code) != null);
        user.referralCode = code;
        users.put(user.id, user);
        return user;
    }

    public User byId(String id) {
        return users.get(id);
    }

    public User byEmail(String email) {
        if (email.isEmpty()) return null;
        for (User u : users.values())
            if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    /** By mobile number; an empty country code matches any. */
    public User byPhone(String phone, String countryCode) {
        String digits = digits(phone);
        if (digits.isEmpty()) return null;
        for (User u : users.values())
            if (u.phone.equals(digits) && (countryCode.isEmpty() || u.countryCode.isEmpty()
                    || u.countryCode.equals(countryCode)))
                return u;
        return null;
    }

    public User byFacebook(String fbId) {
        if (fbId.isEmpty()) return null;
        for (User u : users.values())
            if (u.fbId.equals(fbId)) return u;
        return null;
    }

    public User byReferralCode(String code) {
        for (User u : users.values())
            if (u.referralCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    /** A fresh four-digit code. */
    public String newOtp() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    public static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    public static String md5(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
