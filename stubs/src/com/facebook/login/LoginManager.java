// Stand-in for the Facebook SDK's LoginManager (facebook-login), which can't be had here. It signs
// in a local "Facebook account" (no network): the account fields below, which code or tests may
// change before a LoginButton click.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.Profile;

public class LoginManager {
    public static String accountId = "100000000000001";
    public static String accountFirstName = "Test";
    public static String accountLastName = "User";
    public static String accountEmail = "test.user@example.com";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** Signs the local account in: its token and profile become current. */
    public LoginResult logInLocalAccount() {
        AccessToken token = new AccessToken("local-fb-token-" + accountId, accountId);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(accountId, accountFirstName, accountLastName,
                accountFirstName + " " + accountLastName, accountEmail));
        return new LoginResult(token);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
