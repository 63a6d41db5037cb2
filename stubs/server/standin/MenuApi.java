// Part of the stand-in for the app's back end (its maker's server can't be had here): the side
// menu's endpoints. The wallet and promo codes, the saved cards, the favourites, the notification
// lists, and the intercity and outstation fare lists of the seed file.
package standin;

import static standin.Routes.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import standin.State.User;
import standin.Taxi.Account;

final class MenuApi {
    private final State state;
    private final Taxi taxi;

    private MenuApi(State state) {
        this.state = state;
        this.taxi = state.taxi;
    }

    static void register(Routes routes, State state) {
        MenuApi api = new MenuApi(state);
        routes.type("passenger_wallet", api::wallet);
        routes.type("check_valid_promocode", api::checkPromo);
        routes.type("get_credit_card_details", api::cards);
        routes.type("add_card_details", api::addCard);
        routes.type("edit_card_details", api::editCard);
        routes.type("credit_card_delete", api::deleteCard);
        routes.type("get_favourite_list", api::favourites);
        routes.type("edit_favourite", api::editFavourite);
        routes.type("delete_favourite", api::deleteFavourite);
        routes.path("/api/push_notification.php", api::notifications);
        routes.path("/api/intercity_services.php", req -> api.seedList("intercity_services"));
        routes.path("/api/outstation.php", req -> api.seedList("outstation"));
    }

    private static JsonObject reply(int status, String message) {
        return obj("status", status, "message", message);
    }

    // passenger_wallet (passenger_id): the balance, the top-up range and amounts, the history.
    private JsonElement wallet(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(0, "No such passenger");
        Account account = taxi.account(u.id);
        JsonObject amounts = obj("wallet_amount_range", Taxi.str(taxi.settings(), "wallet_amount_range"));
        JsonArray seedAmounts = taxi.settings().getAsJsonArray("wallet_amounts");
        for (int i = 0; i < 3; i++)
            amounts.addProperty("wallet_amount" + (i + 1),
                    seedAmounts != null && i < seedAmounts.size() ? seedAmounts.get(i).getAsString() : "0");
        JsonArray history = new JsonArray();
        for (int i = account.walletHistory.size() - 1; i >= 0; i--) history.add(account.walletHistory.get(i));
        return obj("status", 1, "message", "Wallet", "wallet_amount", Taxi.money(account.wallet),
                "amount_details", amounts, "wallet_history", history);
    }

    // check_valid_promocode (passenger_id, promo_code): a wallet code adds its amount to the
    // wallet at once; a ride code is kept for the next completed trip. 1 accepted, 0 refused.
    private JsonElement checkPromo(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(0, "No such passenger");
        if (req.str("promo_code").isEmpty()) return reply(0, "Enter a promo code");
        Account account = taxi.account(u.id);
        JsonObject promo = taxi.promo(req.str("promo_code"));
        String problem = taxi.promoProblem(promo, account);
        if (problem != null) return reply(0, problem);
        String code = Taxi.str(promo, "code");
        if (Taxi.str(promo, "type").equals("wallet")) {
            double amount = promo.get("amount").getAsDouble();
            account.wallet += amount;
            account.usedPromos.add(code.toUpperCase());
            account.walletHistory.add(obj("date", taxi.time(System.currentTimeMillis()),
                    "description", "Promo code " + code, "amount", Taxi.money(amount)));
            taxi.notice(u.id, "Wallet", taxi.currency() + Taxi.money(amount) + " added by promo code " + code + ".");
            return obj("status", 1, "message", taxi.currency() + Taxi.money(amount) + " is added to your wallet",
                    "wallet_amount", Taxi.money(account.wallet));
        }
        if (code.equalsIgnoreCase(account.pendingPromo)) return reply(0, "This promo code is already applied");
        account.pendingPromo = code;
        return obj("status", 1, "message", "Promo code " + code + " applied: " + Taxi.str(promo, "message"),
                "discount_percent", promo.get("discount_percent").getAsInt());
    }

    // ---- cards (the same list that the sign-up card step fills) ----

    private static String masked(String number) {
        return "X".repeat(Math.max(0, number.length() - 4)) + number.substring(Math.max(0, number.length() - 4));
    }

    private JsonObject card(User u, String id) {
        for (JsonObject c : u.cards)
            if (Taxi.str(c, "passenger_cardid").equals(id)) return c;
        return null;
    }

    // get_credit_card_details (passenger_id): 1 with detail, 2 no cards.
    private JsonElement cards(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(0, "No such passenger");
        if (u.cards.isEmpty()) return reply(2, "No cards saved");
        JsonArray detail = new JsonArray();
        for (JsonObject c : u.cards) {
            String number = Taxi.str(c, "creditcard_no"), cvv = Taxi.str(c, "creditcard_cvv");
            detail.add(obj("passenger_cardid", Taxi.str(c, "passenger_cardid"),
                    "card_type", Taxi.str(c, "card_type").isEmpty() ? "P" : Taxi.str(c, "card_type"),
                    "expdatemonth", Taxi.str(c, "expdatemonth"), "expdateyear", Taxi.str(c, "expdateyear"),
                    "masked_creditcard_no", masked(number), "masked_creditcard_cvv", "X".repeat(cvv.length()),
                    "creditcard_no", number, "creditcard_cvv", cvv, "default_card", Taxi.str(c, "default_card")));
        }
        return obj("status", 1, "message", u.cards.size() + (u.cards.size() == 1 ? " card" : " cards"), "detail", detail);
    }

    /** Why the card of the request can't be saved, or null. A new card needs its CVV; an edited
     *  one may keep none (a card saved at sign-up has none stored). */
    private String cardRequestProblem(Req req, String number, boolean adding) {
        if (!req.str("card_type").equals("P") && !req.str("card_type").equals("B")) return "Choose a card type";
        String cvv = req.str("creditcard_cvv");
        return AccountApi.cardProblem(number, req.str("expdatemonth"), req.str("expdateyear"),
                cvv.isEmpty() && !adding ? "000" : cvv);
    }

    private void fillCard(JsonObject c, Req req, String number, User u) {
        c.addProperty("creditcard_no", number);
        c.addProperty("expdatemonth", req.str("expdatemonth"));
        c.addProperty("expdateyear", req.str("expdateyear"));
        c.addProperty("creditcard_cvv", req.str("creditcard_cvv"));
        c.addProperty("card_type", req.str("card_type"));
        if (req.str("default").equals("1") || u.cards.size() == 1)
            for (JsonObject other : u.cards) other.addProperty("default_card", other == c ? "1" : "0");
    }

    // add_card_details (passenger_id, creditcard_no, expdatemonth, expdateyear, card_type P|B,
    // default 0|1): 1 saved, 0 refused (checked as the sign-up card step checks it; no duplicates).
    private JsonElement addCard(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(0, "No such passenger");
        String number = State.digits(req.str("creditcard_no"));
        String problem = cardRequestProblem(req, number, true);
        if (problem != null) return reply(0, problem);
        for (JsonObject c : u.cards)
            if (Taxi.str(c, "creditcard_no").equals(number)) return reply(0, "This card is already saved");
        int id = 0;
        for (JsonObject c : u.cards) id = Math.max(id, (int) MapsApi.num(Taxi.str(c, "passenger_cardid"), 0));
        JsonObject card = obj("passenger_cardid", String.valueOf(id + 1), "default_card", "0");
        u.cards.add(card);
        fillCard(card, req, number, u);
        return reply(1, "Your card is saved");
    }

    // edit_card_details (as add, with passenger_cardid): 1 updated, 0 refused.
    private JsonElement editCard(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(0, "No such passenger");
        JsonObject card = card(u, req.str("passenger_cardid"));
        if (card == null) return reply(0, "No such card");
        String number = State.digits(req.str("creditcard_no"));
        String problem = cardRequestProblem(req, number, false);
        if (problem != null) return reply(0, problem);
        for (JsonObject c : u.cards)
            if (c != card && Taxi.str(c, "creditcard_no").equals(number)) return reply(0, "This card is already saved");
        fillCard(card, req, number, u);
        return reply(1, "Your card is updated");
    }

    // credit_card_delete (passenger_id, passenger_cardid): 1 deleted (another card becomes the
    // default when it was), 0 no such card.
    private JsonElement deleteCard(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(0, "No such passenger");
        JsonObject card = card(u, req.str("passenger_cardid"));
        if (card == null) return reply(0, "No such card");
        u.cards.remove(card);
        if (Taxi.str(card, "default_card").equals("1") && !u.cards.isEmpty())
            u.cards.get(0).addProperty("default_card", "1");
        return reply(1, "Your card is deleted");
    }

    // ---- favourites (add_favourite is with the booking endpoints) ----

    // get_favourite_list (passenger_id): 1 with detail; 0 none yet.
    private JsonElement favourites(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(0, "No such passenger");
        List<JsonObject> list = taxi.account(u.id).favourites;
        if (list.isEmpty()) return reply(0, "You have no favourites yet");
        JsonArray detail = new JsonArray();
        for (JsonObject f : list) detail.add(f);
        return obj("status", 1, "message", list.size() + (list.size() == 1 ? " favourite" : " favourites"), "detail", detail);
    }

    private JsonObject favourite(Account account, String id) {
        for (JsonObject f : account.favourites)
            if (Taxi.str(f, "p_favourite_id").equals(id)) return f;
        return null;
    }

    // edit_favourite (passenger_id, p_favourite_id and add_favourite's keys): 1 updated, 0 refused.
    private JsonElement editFavourite(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(0, "No such passenger");
        Account account = taxi.account(u.id);
        JsonObject old = favourite(account, req.str("p_favourite_id"));
        if (old == null) return reply(0, "No such favourite");
        if (BookingApi.decoded(req.str("p_favourite_place")).isEmpty()) return reply(0, "Enter the pickup location");
        if (MapsApi.latLng(req.str("p_fav_latitude") + "," + req.str("p_fav_longtitute")) == null)
            return reply(0, "The pickup location has no position");
        JsonObject fresh = BookingApi.favourite(Taxi.str(old, "p_favourite_id"), req);
        if (Taxi.str(fresh, "fav_loction_type").isEmpty()) {
            fresh.addProperty("fav_loction_type", Taxi.str(old, "fav_loction_type"));
            fresh.addProperty("p_fav_locationtype", Taxi.str(old, "fav_loction_type"));
        }
        account.favourites.set(account.favourites.indexOf(old), fresh);
        return reply(1, "Your favourite is updated");
    }

    // delete_favourite (passenger_id, p_favourite_id): 1 deleted, 0 no such favourite.
    private JsonElement deleteFavourite(Req req) {
        User u = state.byId(req.str("passenger_id"));
        if (u == null) return reply(0, "No such passenger");
        Account account = taxi.account(u.id);
        JsonObject f = favourite(account, req.str("p_favourite_id"));
        if (f == null) return reply(0, "No such favourite");
        account.favourites.remove(f);
        return reply(1, "Your favourite is deleted");
    }

    // ---- lists ----

    // api/push_notification.php (GET user_id, user_type, category_id): category 1 the seed's
    // offers, category 2 the passenger's own updates (trips, wallet), newest first. status 1 with
    // info (maybe empty); 0 with a message in info.
    private JsonElement notifications(Req req) {
        User u = state.byId(req.str("user_id"));
        if (u == null) return obj("status", 0, "info", "No such passenger");
        JsonArray info = new JsonArray();
        if (req.str("category_id").equals("1")) {
            JsonArray offers = state.seed.getAsJsonArray("notifications");
            if (offers != null) info = offers.deepCopy();
        } else if (req.str("category_id").equals("2")) {
            List<JsonObject> notices = taxi.account(u.id).notices;
            for (int i = notices.size() - 1; i >= 0; i--) info.add(notices.get(i));
        } else {
            return obj("status", 0, "info", "Unknown category " + req.str("category_id"));
        }
        return obj("status", 1, "info", info, "count", info.size());
    }

    // api/intercity_services.php and api/outstation.php: every row of the seed list (the app keeps
    // the rows of its city, and for outstation of the trip type).
    private JsonElement seedList(String key) {
        JsonArray rows = state.seed.getAsJsonArray(key);
        if (rows == null || rows.size() == 0) return obj("status", 0, "info", "No services yet");
        return obj("status", 1, "info", rows.deepCopy());
    }
}
