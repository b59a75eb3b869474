package com.lanbelor.hl7v3.ws.interfaces;

/**
 * Stand-in for the host's HL7v3 address interface.
 */
public interface Address {

	String getAdditionalLocator();

	String getBuildingNumberSuffix();

	String getCity();

	String getCountry();

	String getCounty();

	String getDeliveryAddressLine();

	String getDeliveryInstallationArea();

	String getDeliveryInstallationType();

	String getDirection();

	String getHouseNumber();

	String getPostalCode();

	String getPrecinct();

	String getPostBox();

	String getState();

	String getStreetAddressLine();

	String getStreetName();

	String getUnitID();
}
