package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.Address;

/**
 * Stand-in for the host's HL7v3 postal address: one element per address part.
 */
public class AD implements Address {

	public String additionalLocator;
	public String buildingNumberSuffix;
	public String city;
	public String country;
	public String county;
	public String deliveryAddressLine;
	public String deliveryInstallationArea;
	public String deliveryInstallationType;
	public String direction;
	public String houseNumber;
	public String postalCode;
	public String precinct;
	public String postBox;
	public String state;
	public String streetAddressLine;
	public String streetName;
	public String unitID;

	public String getAdditionalLocator() {
		return additionalLocator;
	}

	public String getBuildingNumberSuffix() {
		return buildingNumberSuffix;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getCounty() {
		return county;
	}

	public String getDeliveryAddressLine() {
		return deliveryAddressLine;
	}

	public String getDeliveryInstallationArea() {
		return deliveryInstallationArea;
	}

	public String getDeliveryInstallationType() {
		return deliveryInstallationType;
	}

	public String getDirection() {
		return direction;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getPrecinct() {
		return precinct;
	}

	public String getPostBox() {
		return postBox;
	}

	public String getState() {
		return state;
	}

	public String getStreetAddressLine() {
		return streetAddressLine;
	}

	public String getStreetName() {
		return streetName;
	}

	public String getUnitID() {
		return unitID;
	}
}
