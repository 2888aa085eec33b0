/*
 * Describes a cruise port, built either from positional values or from one entry of a ports feed.
 * The image is decoded from Base64 into bytes, and highlights are held as PortHighlight objects.
 * Display helpers choose a name, street lines and a city-region-postal line, and they treat blank
 * strings as absent. equals compares every field, with strings trimmed and coordinates compared by
 * value, and a null image or highlight list matches an empty one; PortList.equals relies on it.
 */
package com.pribevo.android.data;

import android.util.Base64;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Port implements Serializable
{
	/**
	 * The highlights list always starts empty here. image, if given, is Base64 text and is decoded
	 * at once.
	 */
	public Port(
		final int id,
		final String name,
		final int commonId,
		final String commonName,
		final String street1,
		final String street2,
		final String city,
		final String region,
		final String postalCode,
		final String countryCode,
		final String country,
		final BigDecimal latitude,
		final BigDecimal longitude,
		final String timezone,
		final String parkingInfo,
		final String summary,
		final String directions,
		final String webSiteUrl,
		final String image)
	{
		this.id = id;
		this.name = name;
		this.commonId = commonId;
		this.commonName = commonName;
		this.street1 = street1;
		this.street2 = street2;
		this.city = city;
		this.region = region;
		this.postalCode = postalCode;
		this.countryCode = countryCode;
		this.country = country;
		this.latitude = latitude;
		this.longitude = longitude;
		this.timezone = timezone;
		this.parkingInfo = parkingInfo;
		this.summary = summary;
		this.directions = directions;
		this.webSiteUrl = webSiteUrl;
		this.image = image == null ? null : Base64.decode(image, Base64.DEFAULT);
		this.highlights = new ArrayList(3);
	}

	public Port(final JSONObject object)
		throws JSONException
	{
		// id and name are required and throw JSONException when missing. Every other key is
		// optional: null means absent, and common-id defaults to 0.
		this.id = object.getInt("id");
		this.name = object.getString("name");
		this.commonId = object.isNull("common-id") ? 0 : object.getInt("common-id");
		this.commonName = object.isNull("common-name") ? null : object.getString("common-name");
		this.street1 = object.isNull("street-1") ? null : object.getString("street-1");
		this.street2 = object.isNull("street-2") ? null : object.getString("street-2");
		this.city = object.isNull("city") ? null : object.getString("city");
		this.region = object.isNull("region") ? null : object.getString("region");
		this.postalCode = object.isNull("postal-code") ? null : object.getString("postal-code");
		this.countryCode = object.isNull("country-code") ? null : object.getString("country-code");
		this.country = object.isNull("country") ? null : object.getString("country");
		this.summary = object.isNull("summary") ? null : object.getString("summary");
		this.directions = object.isNull("directions") ? null : object.getString("directions");
		this.parkingInfo = object.isNull("parking-info") ? null : object.getString("parking-info");
		this.webSiteUrl = object.isNull("web-site-url") ? null : object.getString("web-site-url");
		// Coordinates are read as strings and parsed into BigDecimal, which keeps the exact
		// decimal digits. A non-numeric value throws NumberFormatException.
		this.latitude = object.isNull("latitude") ? null : new BigDecimal(object.getString("latitude"));
		this.longitude = object.isNull("longitude") ? null : new BigDecimal(object.getString("longitude"));
		this.timezone = object.isNull("timezone-iana") ? null : object.getString("timezone-iana");
		this.image = object.isNull("image") ? null : Base64.decode(object.getString("image"), Base64.DEFAULT);
		
		// Neither constructor leaves highlights null, because a missing array gives an empty list.
		if (!object.isNull("highlights"))
		{
			final List highlights;
			final JSONArray highlightsJson;
			
			highlights = new ArrayList(3);
			highlightsJson = object.getJSONArray("highlights");
			for (int i = 0; i < highlightsJson.length(); ++i)
				highlights.add(new PortHighlight(highlightsJson.getJSONObject(i)));
			this.highlights = highlights;
		}
		else
		{
			this.highlights = new ArrayList();
		}
	}
	
	public int id;
	public String name;
	public int commonId;
	/**
	 * Private, so it is read only through getDisplayName.
	 */
	private String commonName;
	String street1;
	String street2;
	String city;
	String region;
	String postalCode;
	public String countryCode;
	public String country;
	public BigDecimal latitude;
	public BigDecimal longitude;
	public String timezone;
	public String parkingInfo;
	public String summary;
	public String directions;
	String webSiteUrl;
	byte[] image;
	public List highlights;
	
	public String getDisplayName()
	{
		// Falls back to city when there is no common name. The result can still be null.
		return this.commonName == null ? this.city : this.commonName;
	}
	
	public String getPrimaryStreet()
	{
		// Uses street1 if it is not blank, else street2, else null.
		return !StringUtils.isBlank(this.street1) ? this.street1 :
			!StringUtils.isBlank(this.street2) ? this.street2 : null;
	}
	
	public String getSecondaryStreet()
	{
		// Returns street2 only when street1 is also present, so it never repeats the primary line.
		// Example: a blank street1 with street2 "Pier 4" gives primary "Pier 4" and secondary
		// null.
		return !StringUtils.isBlank(this.street1) &&
			!StringUtils.isBlank(this.street2)
			? this.street2 : null;
	}
	
	/**
	 * Joins city, region and postal code with ", " and skips blank parts. Example: city "Miami",
	 * region "FL" and no postal code build "Miami, FL, ", and the loop strips that to "Miami, FL".
	 * With all three blank the result is null.
	 */
	public String getFormattedAddress()
	{
		final StringBuilder address = new StringBuilder();
		
		if (!StringUtils.isBlank(this.city))
			address.append(this.city).append(", ");
		
		if (!StringUtils.isBlank(this.region))
			address.append(this.region).append(", ");
		
		if (!StringUtils.isBlank(this.postalCode))
			address.append(this.postalCode);
		
		// trim whitespace and trailing comma
		while (address.length() > 0 &&
			(Character.isWhitespace(address.charAt(address.length() - 1)) ||
			address.charAt(address.length() - 1) == ','))
			address.deleteCharAt(address.length() - 1);
		
		return address.length() == 0 ? null : address.toString(); 
	}
	
	public boolean isDetailsEmpty()
	{
		if (!StringUtils.isBlank(this.summary))
			return false;
		
		// A highlights list set to null from outside counts as empty.
		if (this.highlights == null)
			return true;
		
		// empty only if every highlight is blank
		for (final Object highlight : this.highlights)
		{
			if (!StringUtils.isBlank(((PortHighlight) highlight).summary()))
				return false;
		}
		
		return true;
	}
	
	@Override
	public boolean equals(final Object other)
	{
		if (other == null || !(other instanceof Port))
			return false;
		
		final Port otherPort;
		
		otherPort = (Port) other;
		
		// Strings are compared trimmed through StringUtils.equalsTrimmed. commonName enters only
		// through getDisplayName, so it is matched together with the city fallback.
		if (this.id != otherPort.id ||
			!StringUtils.equalsTrimmed(this.name, otherPort.name) ||
			this.commonId != otherPort.commonId ||
			!StringUtils.equalsTrimmed(this.getDisplayName(), otherPort.getDisplayName()) ||
			!StringUtils.equalsTrimmed(this.street1, otherPort.street1) ||
			!StringUtils.equalsTrimmed(this.street2, otherPort.street2) ||
			!StringUtils.equalsTrimmed(this.city, otherPort.city) ||
			!StringUtils.equalsTrimmed(this.region, otherPort.region) ||
			!StringUtils.equalsTrimmed(this.postalCode, otherPort.postalCode) ||
			!StringUtils.equalsTrimmed(this.countryCode, otherPort.countryCode) ||
			!StringUtils.equalsTrimmed(this.country, otherPort.country) ||
			!StringUtils.equalsTrimmed(this.timezone, otherPort.timezone) ||
			!StringUtils.equalsTrimmed(this.parkingInfo, otherPort.parkingInfo) ||
			!StringUtils.equalsTrimmed(this.summary, otherPort.summary) ||
			!StringUtils.equalsTrimmed(this.directions, otherPort.directions) ||
			!StringUtils.equalsTrimmed(this.webSiteUrl, otherPort.webSiteUrl) ||
			!this.decimalsAreEqual(this.latitude, otherPort.latitude) ||
			!this.decimalsAreEqual(this.longitude, otherPort.longitude) ||
			!this.byteArraysAreEqual(this.image, otherPort.image) ||
			!this.listsAreEqual(this.highlights, otherPort.highlights))
			return false;

		return true;
	}
	
    /**
     * compareTo ignores scale, so 1.5 and 1.50 are equal. Null equals only null.
     */
    private boolean decimalsAreEqual(final BigDecimal decimal1, final BigDecimal decimal2)
    {
        if (decimal1 == null || decimal2 == null)
        	return decimal1 == decimal2;
        
        return decimal1.compareTo(decimal2) == 0;
    }
	
    /**
     * A null array counts as equal to an empty one. Otherwise the contents are compared byte by
     * byte.
     */
    private boolean byteArraysAreEqual(final byte[] array1, final byte[] array2)
    {
        if (array1 == null && array2 == null)
        	return true;
        if (array1 == null && array2 != null)
        	return array2.length == 0;
        if (array1 != null && array2 == null)
        	return array1.length == 0;
        
        if (array1.length != array2.length)
        	return false;
        
        for (int index = 0; index < array1.length; index++)
        {
            if (array1[index] != array2[index])
            	return false;
        }

        return true;
    }
    
    /**
     * As in byteArraysAreEqual, null matches an empty list. Elements are compared in order through
     * their own equals, so the same highlights in another order are unequal.
     */
    private boolean listsAreEqual(final List list1, final List list2)
    {
        if (list1 == null && list2 == null)
        	return true;
        if (list1 == null && list2 != null)
        	return list2.size() == 0;
        if (list1 != null && list2 == null)
        	return list1.size() == 0;
        
        if (list1.size() != list2.size())
        	return false;
        
        for (int index = 0; index < list1.size(); index++)
        {
            if (!list1.get(index).equals(list2.get(index)))
            	return false;
        }

        return true;
    }

	/**
	 * True only when there is no street, no city, region or postal code, and no directions, and at
	 * least one coordinate is missing. A port with both coordinates is never unknown.
	 */
	public boolean isLocationUnknown()
	{
		return this.getPrimaryStreet() == null &&
			this.getSecondaryStreet() == null &&
			this.getFormattedAddress() == null &&
			StringUtils.isBlank(this.directions) &&
			(this.latitude == null || this.longitude == null);
	}
}
