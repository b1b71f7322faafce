package t3.common.account;

import java.util.Map;

import t3.utils.SettingsPaths;
import t3.utils.SettingsStore;

/**
 * The account signed in to the program. The sign-in writes it to {@code account.settings} (keys
 * "email" and "name"); without that file no account is signed in.
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the signed-in account, null when none is
     */
    public AccountDetails getAccountDetails() {
        Map stored = SettingsStore.instance().load(SettingsPaths.resolve("account.settings"));
        return stored == null || stored.get("email") == null ? null
                : new AccountDetails((String) stored.get("email"), (String) stored.get("name"));
    }

    public static class AccountDetails {
        private final String email;
        private final String name;

        AccountDetails(String email, String name) {
            this.email = email;
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }
    }
}
