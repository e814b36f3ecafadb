/*
 * Holds the result of a car type search: car number, pickup and drop-off codes, names and times,
 * and the car types found, which start as an empty list.
 */
package no.dorlelia.model;

import java.util.ArrayList;
import java.util.Calendar;

public class CarTypeResponse {

    public String carNo;

    public String dropOffCode;
    public Calendar dropOffDateTime;

    public String dropOffName;
    public String pickUpCode;

    public Calendar pickUpDateTime;
    public String pickUpName;



    public ArrayList<CarType> allCarTypes = new ArrayList<CarType>();


}
