/*
 * Holds one highlight near a port, built either from explicit values or from a JSON object whose
 * hyphenated keys map onto the fields. summary renders title and description as an HTML snippet.
 * equals compares every field, the text trimmed through StringUtils and the coordinates by numeric
 * value.
 */
package com.pribevo.android.data;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A highlight near a port: title, description, address, contact details and optional coordinates.
 */
public final class PortHighlight implements Serializable {

    /**
     * Compared exactly in equals, unlike the text fields below.
     */
    int id;
    String title;
    String description;
    String street1;
    String street2;
    String city;
    String region;
    String postalCode;
    String countryCode;
    String country;
    String websiteUrl;
    String phoneNumber;
    /**
     * Either coordinate may be null. equals counts two nulls as equal and a null against a value
     * as different.
     */
    BigDecimal latitude;
    BigDecimal longitude;

    /**
     * Latitude and longitude come before websiteUrl and phoneNumber here, unlike the field order.
     * Every argument is stored as given, with no checks.
     */
    public PortHighlight(int id, String title, String description,
                 String street1, String street2,
                 String city, String region,
                 String postalCode, String countryCode,
                 String country, BigDecimal latitude,
                 BigDecimal longitude, String websiteUrl, String phoneNumber) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.street1 = street1;
        this.street2 = street2;
        this.city = city;
        this.region = region;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
        this.websiteUrl = websiteUrl;
        this.phoneNumber = phoneNumber;
    }

    /**
     * id, title and description must be present; getInt and getString throw JSONException when
     * they are missing. Every other field becomes null when absent or JSON null.
     */
    public PortHighlight(JSONObject json) throws JSONException {
        id = json.getInt("id");
        title = json.getString("title");
        description = json.getString("description");
        // isNull is true both for a missing key and for JSON null, so either case gives a null
        // field.
        street1 = json.isNull("street-1") ? null : json.getString("street-1");
        street2 = json.isNull("street-2") ? null : json.getString("street-2");
        city = json.isNull("city") ? null : json.getString("city");
        region = json.isNull("region") ? null : json.getString("region");
        postalCode = json.isNull("postal-code") ? null : json.getString("postal-code");
        countryCode = json.isNull("country-code") ? null : json.getString("country-code");
        country = json.isNull("country") ? null : json.getString("country");
        websiteUrl = json.isNull("web-site-url") ? null : json.getString("web-site-url");
        phoneNumber = json.isNull("phone-number") ? null : json.getString("phone-number");
        // Latitude and longitude are read as strings and kept as BigDecimal, so the decimal digits
        // stay exactly as sent.
        latitude = json.isNull("latitude") ? null : new BigDecimal(json.getString("latitude"));
        // A coordinate string that is not a decimal number makes new BigDecimal throw
        // NumberFormatException, which is not a JSONException.
        longitude = json.isNull("longitude") ? null : new BigDecimal(json.getString("longitude"));
    }

    /**
     * Example: title "Fort" and description "Old walls" give "<b>Fort</b>: Old walls". A null
     * title is printed by String.format as "null".
     */
    public final String summary() {
        // Returns HTML with the title in bold. Title and description are inserted as given,
        // without escaping.
        return String.format("<b>%1$s</b>: %2$s", title, description);
    }

    /**
     * Coordinates use compareTo, so 1.50 and 1.5 count as equal, although BigDecimal.equals would
     * treat them as different.
     */
    @Override
    public final boolean equals(Object o) {
        boolean equalObjects = false;
        if ((o != null) && (o instanceof PortHighlight)) {
            PortHighlight other = (PortHighlight) o;
            // Text fields are compared through StringUtils.equalsTrimmed instead of String.equals.
            equalObjects = ((other.id == id) &&
                    (StringUtils.equalsTrimmed(other.title, title)) &&
                    (StringUtils.equalsTrimmed(other.description, description)) &&
                    (StringUtils.equalsTrimmed(other.street1, street1)) &&
                    (StringUtils.equalsTrimmed(other.street2, street2)) &&
                    (StringUtils.equalsTrimmed(other.city, city)) &&
                    (StringUtils.equalsTrimmed(other.region, region)) &&
                    (StringUtils.equalsTrimmed(other.postalCode, postalCode)) &&
                    (StringUtils.equalsTrimmed(other.countryCode, countryCode)) &&
                    (StringUtils.equalsTrimmed(other.country, country)) &&
                    (StringUtils.equalsTrimmed(other.websiteUrl, websiteUrl)) &&
                    (StringUtils.equalsTrimmed(other.phoneNumber, phoneNumber)) &&
                    (other.latitude == null || latitude == null ? other.latitude == latitude : other.latitude.compareTo(latitude) == 0) &&
                    (other.longitude == null || longitude == null ? other.longitude == longitude : other.longitude.compareTo(longitude) == 0));
        }
        // Stays false for null or for any object that is not a PortHighlight.
        return equalObjects;
    }
}
