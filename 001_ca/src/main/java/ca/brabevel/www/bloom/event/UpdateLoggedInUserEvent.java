package ca.brabevel.www.bloom.event;

import ca.brabevel.www.bloom.model.BloomAccount;

/**
 * Carries the account to use as the logged-in user; despite the field name it holds a
 * BloomAccount, not an ID.
 */
public class UpdateLoggedInUserEvent {

    private final BloomAccount defaultAccountID;

    public UpdateLoggedInUserEvent(BloomAccount defaultAccountID) {
        this.defaultAccountID = defaultAccountID;
    }

    public BloomAccount getDefaultAccountID() {
        return defaultAccountID;
    }
}
