/*
 * Serializable, so a whole ride can travel as one Intent or Bundle extra. It has only plain
 * getters and setters with no checks, so callers decide which values are filled and when.
 */
package com.JallaTia.bean;

import java.io.Serializable;

/**
 * A planned ride (pickup and drop points and addresses) and, once estimated, the fare range of
 * one car model for it.
 */
public class AvailableRides implements Serializable {

	/**
	 * Each coordinate is 0.0 until set, so an unset point cannot be told apart from a real point
	 * at 0,0.
	 */
	private double pLatitude, pLongitude, dLatitude, dLongitude;
	private String fromAddress = "", toAddress = "";
	/**
	 * These start as "" instead of null, so their getters return null only if a setter was given
	 * null. Fare amounts are kept as text, just as they are given.
	 */
	private String modelId = "", fareMinAmount = "", fareMaxAmount = "", infoFare = "";

	public double getpLatitude() {
		return pLatitude;
	}

	public void setpLatitude(double pLatitude) {
		this.pLatitude = pLatitude;
	}

	public double getpLongitude() {
		return pLongitude;
	}

	public void setpLongitude(double pLongitude) {
		this.pLongitude = pLongitude;
	}

	public double getdLatitude() {
		return dLatitude;
	}

	public void setdLatitude(double dLatitude) {
		this.dLatitude = dLatitude;
	}

	public double getdLongitude() {
		return dLongitude;
	}

	public void setdLongitude(double dLongitude) {
		this.dLongitude = dLongitude;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getFareMinAmount() {
		return fareMinAmount;
	}

	public void setFareMinAmount(String fareMinAmount) {
		this.fareMinAmount = fareMinAmount;
	}

	public String getFareMaxAmount() {
		return fareMaxAmount;
	}

	public void setFareMaxAmount(String fareMaxAmount) {
		this.fareMaxAmount = fareMaxAmount;
	}

	public String getInfoFare() {
		return infoFare;
	}

	public void setInfoFare(String infoFare) {
		this.infoFare = infoFare;
	}
}
