package t3.sharing.account;

import t3.common.account.SessionManager;

/**
 * Whether team sharing has an account to work for.
 */
public final class AccountSession {
    private AccountSession() {
    }

    public static boolean isAuthenticated() {
        return SessionManager.getInstance().getAccountDetails() != null;
    }
}
