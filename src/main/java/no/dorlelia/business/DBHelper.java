/*
 * Opens the app's local SQLite database through ORMLite and hands out one data-access object per
 * stored entity type. Android calls onCreate when no database file exists yet and onUpgrade when
 * the stored schema version is older than DATABASE_VERSION. The upgrade drops every table and then
 * reuses onCreate, so an upgrade discards all stored rows. Each getter creates its DAO on first
 * use, caches it in a field and returns that same instance afterwards. Every SQLException is
 * rethrown as an unchecked RuntimeException, so callers need no checked handling, but a failure
 * surfaces as a crash unless caught.
 */
package no.dorlelia.business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import no.dorlelia.model.CarRental;
import no.dorlelia.model.CardType;
import no.dorlelia.model.CreditCard;
import no.dorlelia.model.Currency;
import no.dorlelia.model.Destination;
import no.dorlelia.model.Email;
import no.dorlelia.model.Flight;
import no.dorlelia.model.FqvCard;
import no.dorlelia.model.HotelSmoke;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.Lac;
import no.dorlelia.model.Misc;
import no.dorlelia.model.Phone;
import no.dorlelia.model.PlaneMeal;
import no.dorlelia.model.PlaneSeat;
import no.dorlelia.model.Rail;
import no.dorlelia.model.Trip;
import no.dorlelia.model.User;
import no.dorlelia.model.UserReference;
import no.dorlelia.model.UserReferenceOption;

/**
 * Package-private, so only classes in no.dorlelia.business can construct it or reach its getters,
 * which are package-private too.
 */
class DBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * File name Android uses inside the app's private database directory; changing it makes the
     * app start with a new, empty database instead of opening the existing file.
     */
    private static final String DATABASE_NAME = "dorlelia.db";
    /**
     * Schema version compared with the one stored in the file: an existing database at 27 triggers
     * onUpgrade with 27 and 28, which wipes and recreates every table. A change to any model's
     * columns needs this number raised, because onCreate never runs again for an existing file and
     * its old tables would stay as they were.
     */
    private static final int DATABASE_VERSION = 28;

    /**
     * Cached DAOs, one per entity type, all keyed by Integer ids; each stays null until its getter
     * first runs, and nothing in this class sets it back to null afterwards.
     */
    private Dao<Destination, Integer> destinationDao = null;
    private Dao<Phone, Integer> phoneDao = null;
    private Dao<Email, Integer> emailDao = null;
    private Dao<Currency, Integer> currencyDao = null;
    private Dao<HotelSmoke, Integer> hotelSmokeDao = null;
    private Dao<PlaneMeal, Integer> planeMealDao = null;
    private Dao<PlaneSeat, Integer> planeSeatDao = null;
    private Dao<CardType, Integer> cardTypeDao = null;
    private Dao<FqvCard, Integer> fqvCardDao = null;
    private Dao<CreditCard, Integer> creditCardDao = null;
    private Dao<CarRental, Integer> carRentalDao = null;
    private Dao<Flight, Integer> flightDao = null;
    /**
     * Holds the HotelStay DAO, although its name and its getter, getHotelDao, mention only hotel.
     */
    private Dao<HotelStay, Integer> hotelDao = null;
    private Dao<Rail, Integer> railDao = null;
    private Dao<Misc, Integer> miscDao = null;
    private Dao<Trip, Integer> tripDao = null;
    private Dao<User, Integer> userDao = null;
    private Dao<UserReference, Integer> userReferenceDao = null;
    /**
     * Backs getUserReferenceOptionDao, whose name differs from this field's.
     */
    private Dao<UserReferenceOption, Integer> referenceOptionsDao = null;
    private Dao<Lac, Integer> lacDao = null;

    /**
     * A null cursor factory makes Android use its default cursors; SQLiteOpenHelper does not open
     * or create the file here, that happens when a connection is first requested.
     */
    DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates one table per entity class, twenty in all, on a fresh database and again at the end
     * of every upgrade. This class list must match the drop list in onUpgrade: createTable fails
     * on a table that already exists, so a class created here but not dropped there would make
     * every upgrade throw.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Currency.class);
            TableUtils.createTable(connectionSource, Destination.class);
            TableUtils.createTable(connectionSource, Email.class);
            TableUtils.createTable(connectionSource, Phone.class);
            TableUtils.createTable(connectionSource, HotelSmoke.class);
            TableUtils.createTable(connectionSource, PlaneMeal.class);
            TableUtils.createTable(connectionSource, PlaneSeat.class);
            TableUtils.createTable(connectionSource, CardType.class);
            TableUtils.createTable(connectionSource, FqvCard.class);
            TableUtils.createTable(connectionSource, CreditCard.class);
            TableUtils.createTable(connectionSource, CarRental.class);
            TableUtils.createTable(connectionSource, Flight.class);
            TableUtils.createTable(connectionSource, HotelStay.class);
            TableUtils.createTable(connectionSource, Rail.class);
            TableUtils.createTable(connectionSource, Misc.class);
            TableUtils.createTable(connectionSource, Trip.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, UserReference.class);
            TableUtils.createTable(connectionSource, UserReferenceOption.class);
            TableUtils.createTable(connectionSource, Lac.class);
        }
        catch (SQLException e) {
            // Wrapping lets the failure leave this overridden method, whose signature allows no
            // checked exception; the database open that triggered it then fails.
            throw new RuntimeException(e);
        }
    }

    /**
     * Ignores oldVersion and newVersion, so every upgrade, whatever the step between versions,
     * takes the same wipe-and-recreate path.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument tells ORMLite to ignore errors, so a table missing from the old
            // schema, such as one for an entity added in the new version, does not abort the
            // remaining drops.
            TableUtils.dropTable(connectionSource, Currency.class, true);
            TableUtils.dropTable(connectionSource, Destination.class, true);
            TableUtils.dropTable(connectionSource, Email.class, true);
            TableUtils.dropTable(connectionSource, Phone.class, true);
            TableUtils.dropTable(connectionSource, HotelSmoke.class, true);
            TableUtils.dropTable(connectionSource, PlaneMeal.class, true);
            TableUtils.dropTable(connectionSource, PlaneSeat.class, true);
            TableUtils.dropTable(connectionSource, CardType.class, true);
            TableUtils.dropTable(connectionSource, FqvCard.class, true);
            TableUtils.dropTable(connectionSource, CreditCard.class, true);
            TableUtils.dropTable(connectionSource, CarRental.class, true);
            TableUtils.dropTable(connectionSource, Flight.class, true);
            TableUtils.dropTable(connectionSource, HotelStay.class, true);
            TableUtils.dropTable(connectionSource, Rail.class, true);
            TableUtils.dropTable(connectionSource, Misc.class, true);
            TableUtils.dropTable(connectionSource, Trip.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, UserReference.class, true);
            TableUtils.dropTable(connectionSource, UserReferenceOption.class, true);
            TableUtils.dropTable(connectionSource, Lac.class, true);
        }
        catch (SQLException e) {
            // Thrown before onCreate runs, so a failure here leaves no tables recreated.
            throw new RuntimeException(e);
        }

        // create them again
        onCreate(database, connectionSource);
    }

    /**
     * Lazy getter pattern repeated by every getter below: the first call asks the base class's
     * getDao for a DAO bound to the entity class and stores it, and later calls return the cached
     * field. A class that ORMLite cannot map makes getDao throw, which becomes a RuntimeException
     * here.
     */
    Dao<Currency, Integer> getCurrencyDao() {
        try {
            if (null == currencyDao) {
                currencyDao = getDao(Currency.class);
            }
            return currencyDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // Destination
    ///

    Dao<Destination, Integer> getDestinationDao() {
        try {
            // A null field means the DAO has not been fetched yet; after the first successful call
            // this branch is skipped.
            if (null == destinationDao) {
                destinationDao = getDao(Destination.class);
            }
            return destinationDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // Email
    ///

    Dao<Email, Integer> getEmailDao() {
        try {
            if (null == emailDao) {
                emailDao = getDao(Email.class);
            }
            return emailDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // Phone
    ///

    Dao<Phone, Integer> getPhoneDao() {
        try {
            if (null == phoneDao) {
                phoneDao = getDao(Phone.class);
            }
            return phoneDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // HotelSmoke
    ///

    Dao<HotelSmoke, Integer> getHotelSmokeDao() {
        try {
            if (null == hotelSmokeDao) {
                hotelSmokeDao = getDao(HotelSmoke.class);
            }
            return hotelSmokeDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // PlaneMeal
    ///

    Dao<PlaneMeal, Integer> getPlaneMealDao() {
        try {
            if (null == planeMealDao) {
                planeMealDao = getDao(PlaneMeal.class);
            }
            return planeMealDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // PlaneSeat
    ///

    Dao<PlaneSeat, Integer> getPlaneSeatDao() {
        try {
            if (null == planeSeatDao) {
                planeSeatDao = getDao(PlaneSeat.class);
            }
            return planeSeatDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // CardType
    ///

    Dao<CardType, Integer> getCardTypeDao() {
        try {
            if (null == cardTypeDao) {
                cardTypeDao = getDao(CardType.class);
            }
            return cardTypeDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // FqvCard
    ///

    Dao<FqvCard, Integer> getFqvCardDao() {
        try {
            if (null == fqvCardDao) {
                fqvCardDao = getDao(FqvCard.class);
            }
            return fqvCardDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // CreditCard
    ///

    Dao<CreditCard, Integer> getCreditCardDao() {
        try {
            if (null == creditCardDao) {
                creditCardDao = getDao(CreditCard.class);
            }
            return creditCardDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // CarRental
    ///

    Dao<CarRental, Integer> getCarRentalDao() {
        try {
            if (null == carRentalDao) {
                carRentalDao = getDao(CarRental.class);
            }
            return carRentalDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // Flight
    ///

    Dao<Flight, Integer> getFlightDao() {
        try {
            if (null == flightDao) {
                flightDao = getDao(Flight.class);
            }
            return flightDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // HotelStay
    ///

    Dao<HotelStay, Integer> getHotelDao() {
        try {
            if (null == hotelDao) {
                // Binds HotelStay, matching the field's declared type rather than the getter's
                // name.
                hotelDao = getDao(HotelStay.class);
            }
            return hotelDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // Rail
    ///

    Dao<Rail, Integer> getRailDao() {
        try {
            if (null == railDao) {
                railDao = getDao(Rail.class);
            }
            return railDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // Misc
    ///

    Dao<Misc, Integer> getMiscDao() {
        try {
            if (null == miscDao) {
                miscDao = getDao(Misc.class);
            }
            return miscDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    ///
    // Trip
    ///

    Dao<Trip, Integer> getTripDao() {
        try {
            if (null == tripDao) {
                tripDao = getDao(Trip.class);
            }
            return tripDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    ///
    // UserReference
    ///

    Dao<UserReference, Integer> getUserReferenceDao() {
        try {
            if (null == userReferenceDao) {
                userReferenceDao = getDao(UserReference.class);
            }
            return userReferenceDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    ///
    // User
    ///

    Dao<User, Integer> getUserDao() {
        try {
            if (null == userDao) {
                userDao = getDao(User.class);
            }
            return userDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    ///
    // Lac
    ///
    Dao<Lac, Integer> getLacDao() {
        try {
            if (null == lacDao) {
                lacDao = getDao(Lac.class);
            }
            return lacDao;
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same lazy pattern as the getters above, caching in referenceOptionsDao.
     */
    Dao<UserReferenceOption, Integer> getUserReferenceOptionDao() {
        try {
            if (null == referenceOptionsDao) {
                referenceOptionsDao = getDao(UserReferenceOption.class);
            }
            return referenceOptionsDao;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

}
