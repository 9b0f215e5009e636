package com.qualavia.utility;

import android.content.Context;

import com.qualavia.R;
import com.qualavia.appconstant.ErrorConstant;
import com.qualavia.interfaces.IValidationResult;

/**
 * Checks a form before it is sent and reports the first empty field.
 */
public class AppValidationChecker {

    /**
     * Title, location, neighbourhood, price and description must not be empty, checked in that
     * order; the spinners are not checked, as their placeholder goes out as an empty id.
     */
    public static void validateCreatePropertyApi(Context context, String title, String location,
            String neighbourhood, String city, String realEstateOffice, String region, String propertyType,
            String category, String offerType, String price, String description, IValidationResult result) {
        if (Validator.isEmptyString(title)) {
            result.onValidationError(ErrorConstant.ERROR_TYPE_TITLE_EMPTY, R.string.please_add_title);
        } else if (Validator.isEmptyString(location)) {
            result.onValidationError(ErrorConstant.ERROR_TYPE_ADDRESS_EMPTY, R.string.please_add_location);
        } else if (Validator.isEmptyString(neighbourhood)) {
            result.onValidationError(ErrorConstant.ERROR_TYPE_NEIGHBOURHOOD_EMPTY, R.string.please_enter_neighbourhood);
        } else if (Validator.isEmptyString(price)) {
            result.onValidationError(ErrorConstant.ERROR_TYPE_PRICE_EMPTY, R.string.please_enter_price);
        } else if (Validator.isEmptyString(description)) {
            result.onValidationError(ErrorConstant.ERROR_TYPE_DESCRIPTION_EMPTY, R.string.please_enter_description);
        } else {
            result.onValidationSuccess();
        }
    }
}
