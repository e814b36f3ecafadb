/*
 * Represents one travel order as a row of the TRIP table, keyed by its order number and owned by a
 * User. It records status, origin and destination, start date, which kinds of booking the order
 * includes (flights, car, hotel, rail, event) and an arrangement URL. Rail rows point back to a
 * Trip through their trip_id column, and ORMLite loads the linked Destination and User rows
 * whenever a Trip is read.
 */
package no.dorlelia.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * This is the model class that gets used to construct a database table using ORMLite.
 */
@DatabaseTable(tableName = Trip.TABLE_NAME)
public class Trip {
    public static final String TABLE_NAME = "TRIP";

    /**
     * id = true makes orderNumber the primary key. Callers supply it rather than the database
     * generating it, so each trip needs a distinct number, and setOrderNumber changes which row
     * the object refers to.
     */
    @DatabaseField(id = true, columnName = Trip.COLUMN_ORDER_NO)
    private int orderNumber;

    /**
     * The search value of the order's first traveller; "" when the order has no travellers.
     */
    @DatabaseField
    private String search;
    @DatabaseField
    private String status;

    /**
     * Stored as foreign ids of Destination rows. Either may be null, since canBeNull is left at
     * its default.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Destination origin;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Destination destination;

    /**
     * Stored as a date string, as Rail does with its dates.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date startDate;

    /**
     * One flag for each kind of booking in the order. event has no accessors, so only the full
     * constructor or ORMLite sets it.
     */
    @DatabaseField
    private boolean flights;
    @DatabaseField
    private boolean car;
    @DatabaseField
    private boolean hotel;
    @DatabaseField
    private boolean rail;
    @DatabaseField
    private boolean event;
    @DatabaseField
    private String arrangementUrl;

    /**
     * canBeNull false means a Trip must have a User before it is inserted.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, canBeNull = false, columnName = Trip.COLUMN_USER)
    private User user;

    /**
     * The column names are public constants so that queries elsewhere can refer to them. "user_id"
     * is the same name PlaneSeat uses for its user column.
     */
    public static final String COLUMN_USER = "user_id";
    public static final String COLUMN_ORDER_NO = "orderNumber";

    public Trip() {
    }

    public Trip(int orderNumber, String search, String status, Destination origin, Destination destination, Date startDate, boolean flights, boolean car, boolean hotel, boolean rail, boolean event, User user, String arrangementUrl) {
        this.orderNumber = orderNumber;
        this.search = search;
        this.status = status;
        this.origin = origin;
        this.destination = destination;
        this.startDate = startDate;
        this.flights = flights;
        this.car = car;
        this.hotel = hotel;
        this.rail = rail;
        this.event = event;
        this.user = user;
        this.arrangementUrl = arrangementUrl;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Destination getOrigin() {
        return origin;
    }

    public void setOrigin(Destination origin) {
        this.origin = origin;
    }

    public Destination getDestination() {
        return destination;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public boolean isFlights() {
        return flights;
    }

    public void setFlights(boolean flights) {
        this.flights = flights;
    }

    public boolean isCar() {
        return car;
    }

    public void setCar(boolean car) {
        this.car = car;
    }

    public boolean isHotel() {
        return hotel;
    }

    public void setHotel(boolean hotel) {
        this.hotel = hotel;
    }

    public boolean isRail() {
        return rail;
    }

    public void setRail(boolean rail) {
        this.rail = rail;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setArrangementUrl(String arrangementUrl) {
        this.arrangementUrl = arrangementUrl;
    }

    public String getArrangementUrl() {
        return arrangementUrl;
    }
}
