package com.qualavia.network.parser;

/**
 * Form field names sent to the backend; toString() gives the name.
 */
public enum ParserKeys {
    action, address, category_id, city_id, description, followaction, image, latitude, list_id,
    list_img_path, list_name, longitude, neighborhood, offer_type_id, price, property_id,
    property_type_id, region_id, store_id, title
}
