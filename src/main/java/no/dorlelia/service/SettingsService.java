package no.dorlelia.service;

import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.model.User;
import no.dorlelia.model.dto.UserDto;

/**
 * This deals with updating settings that are stored in our database
 * It uses a reference to the UserDto object
 */
public class SettingsService {
    private UserDto user;
    private final DatabaseHandler databaseHandler;

    public SettingsService(final DatabaseHandler databaseHandler) {
        this.databaseHandler = databaseHandler;
    }

    /**
     * This adds a reference to the object where settings are set
     * @param user A reference to the user object
     */
    public void open(final UserDto user) {
        this.user = user;
    }

    /**
     * Does the actual saving of changes
     */
    public void saveChanges() {
        // Requires open() to have been called and close() not called since, because user is
        // dereferenced here.
        databaseHandler.updateUserSettings(user.getUser());
    }

    /**
     * Releases the reference to the user object
     */
    public void close() {
        this.user = null;
    }

    /**
     * Gets the underlying user object
     * @return The user object
     */
    public User getUser() {
        // Returns null when no user is open.
        if (user != null)
            return user.getUser();
        return null;
    }
}
