package com.JallaTia.data;

/**
 * One favourite trip of the passenger, as get_favourite_list lists it: a pickup place with its
 * coordinates, an optional drop place, comments, notes and the place type ("1" home, "2" office,
 * "3" airport, anything else a name of the passenger's own).
 */
public class FavouriteData {

	private final String favouriteId, f_lat, f_lng, place, d_place, d_lat, d_long, comments, notes, place_type;

	public FavouriteData(String favouriteId, String f_lat, String f_lng, String place, String d_place,
			String d_lat, String d_long, String comments, String notes, String place_type) {
		this.favouriteId = favouriteId;
		this.f_lat = f_lat;
		this.f_lng = f_lng;
		this.place = place;
		this.d_place = d_place;
		this.d_lat = d_lat;
		this.d_long = d_long;
		this.comments = comments;
		this.notes = notes;
		this.place_type = place_type;
	}

	public String getFavouriteId() {
		return favouriteId;
	}

	public String getF_lat() {
		return f_lat;
	}

	public String getF_lng() {
		return f_lng;
	}

	public String getPlace() {
		return place;
	}

	public String getD_Place() {
		return d_place;
	}

	public String getD_Lat() {
		return d_lat;
	}

	public String getD_Long() {
		return d_long;
	}

	public String getComments() {
		return comments;
	}

	public String getNotes() {
		return notes;
	}

	public String getPlace_type() {
		return place_type;
	}
}
