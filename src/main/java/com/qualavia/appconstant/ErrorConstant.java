/*
 * Defines integer codes for form-validation failures: empty fields, invalid formats, mismatched
 * passwords and missing selections. Fields declared in an interface are implicitly public, static
 * and final, so these values are constants.
 */
package com.qualavia.appconstant;

public interface ErrorConstant {

	/**
	 * Codes run from 1 to 23, with no gaps and no repeats.
	 */
	public int ERROR_TYPE_USER_NAME_EMPTY = 1;
	public int ERROR_TYPE_PASSWORD_EMPTY = 2;

	public int ERROR_TYPE_PASSWORD_LENGTH = 3;
	public int ERROR_TYPE_EMAIL_INVALID = 4;

	public int ERROR_TYPE_MOBILE_EMPTY = 5;
	public int ERROR_TYPE_PASSWORD_MISMATCH = 6;
	public int ERROR_TYPE_EMAIL_EMPTY = 7;
	public int ERROR_TYPE_VALID_MOBILE = 8;
	public int ERROR_TYPE_COUNTRY_CODE = 9;
	public int ERROR_TYPE_REPEAT_PASSWORD_EMPTY = 10;
	public int ERROR_TYPE_ADDRESS_EMPTY = 11;
	public int ERROR_TYPE_TITLE_EMPTY = 12;
	public int ERROR_TYPE_NEIGHBOURHOOD_EMPTY = 13;
	public int ERROR_TYPE_CITY_SELECT = 14;
	public int ERROR_TYPE_REAL_ESTATE_OFFICE_SELECT = 15;
	public int ERROR_TYPE_REGION_SELECT = 16;
	public int ERROR_TYPE_PROPERTY_TYPE_SELECT = 17;
	public int ERROR_TYPE_CATEGORY_SELECT = 18;
	public int ERROR_TYPE_PRICE_EMPTY = 19;
	public int ERROR_TYPE_DESCRIPTION_EMPTY = 20;
	public int ERROR_TYPE_MIN_PRICE_EMPTY = 21;
	public int ERROR_TYPE_MAX_PRICE_EMPTY = 22;
	public int ERROR_TYPE_OFFER_TYPE_SELECT = 23;

}
