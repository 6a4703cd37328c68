package ca.brabevel.www.bloom.event;

import ca.brabevel.www.bloom.model.BloomAccount;

/**
 * Carries the account to use as the logged-in user.
 */
public class UpdateLoggedInUserEvent {

    private final BloomAccount defaultAccount;

    public UpdateLoggedInUserEvent(BloomAccount defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    public BloomAccount getDefaultAccount() {
        return defaultAccount;
    }
}
