/*
 * Plain mutable holder for one trip or vehicle fare option, with every value, fares and distances
 * included, kept as a string exactly as set. Each field starts null and has one getter and one
 * setter that read or write it directly, with no parsing, defaults or validation.
 */
package com.JallaTia.bean;

public class NewTripBean {
    /**
     * Fields are package-private, so classes in com.JallaTia.bean can read or write them without
     * the accessors.
     */
    String model, seats, fare, fare_ac, min_km, night_charge, comment, trip_type, enquiry, my_fare, vehicle_type, category;


    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    /**
     * Returns the raw text set earlier, so callers that do arithmetic must parse it and handle
     * null or non-numeric values themselves.
     */
    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getFare_ac() {
        return fare_ac;
    }

    public void setFare_ac(String fare_ac) {
        this.fare_ac = fare_ac;
    }

    public String getMin_km() {
        return min_km;
    }

    public void setMin_km(String min_km) {
        this.min_km = min_km;
    }

    public String getNight_charge() {
        return night_charge;
    }

    public void setNight_charge(String night_charge) {
        this.night_charge = night_charge;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(String trip_type) {
        this.trip_type = trip_type;
    }

    public String getEnquiry() {
        return enquiry;
    }

    public void setEnquiry(String enquiry) {
        this.enquiry = enquiry;
    }

    /**
     * Kept apart from fare and fare_ac, and nothing here keeps the three values consistent.
     */
    public String getMy_fare() {
        return my_fare;
    }

    public void setMy_fare(String my_fare) {
        this.my_fare = my_fare;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
