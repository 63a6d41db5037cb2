/*
 * Plain mutable holder for the details of one intercity vehicle option. Every value is kept as a
 * string exactly as set, with no parsing or validation, and each field starts null until its
 * setter runs. The fields are package-private, so other classes in com.JallaTia.bean can also read
 * or write them without the getters and setters.
 */
package com.JallaTia.bean;

public class IntercityBean {

    String model, seats, payment, payment_con, extra_hr, extra_km, enquiry, category;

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

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPayment_con() {
        return payment_con;
    }

    public void setPayment_con(String payment_con) {
        this.payment_con = payment_con;
    }

    public String getExtra_hr() {
        return extra_hr;
    }

    public void setExtra_hr(String extra_hr) {
        this.extra_hr = extra_hr;
    }

    public String getExtra_km() {
        return extra_km;
    }

    public void setExtra_km(String extra_km) {
        this.extra_km = extra_km;
    }

    public String getEnquiry() {
        return enquiry;
    }

    public void setEnquiry(String enquiry) {
        this.enquiry = enquiry;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
