/*
 * Postal address with coordinates, filled from a JSONObject or by Gson through the SerializedName
 * mappings. setAttributesFromJSON first strips null values, so absent fields read as empty strings
 * and absent coordinates as NaN. getFormattedCityStateZip joins the usable parts of city, state
 * and zip. hasInformation and hasCoordinates test whether the data is present. fetchCoordinates
 * can fill latitude and longitude from a Geocoder lookup of an address string.
 */
package com.e2g2.E2G2.model;

import android.content.Context;
import android.location.Geocoder;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class Address implements Serializable {

    @SerializedName("address_1")
    private String address1;
    @SerializedName("address_2")
    private String address2;
    @SerializedName("city")
    private String city;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("state")
    private String state;
    @SerializedName("zip_code")
    private String zipCode;
    /**
     * With no SerializedName here, Gson uses the field name complete_address as the JSON key.
     */
    private String complete_address;

    public Address(JSONObject json) {
        setAttributesFromJSON(json);
    }

    /**
     * Null input leaves every field unchanged. The argument itself is changed by
     * filterNullJSONValues.
     */
    public void setAttributesFromJSON(JSONObject attributesJSON) {
        if (attributesJSON == null) {
            return;
        }
        // Without this step, a JSON null would come back from optString as the text "null".
        // Removing the key makes optString return "" instead.
        APIModel.filterNullJSONValues(attributesJSON);
        this.address1 = attributesJSON.optString("address_1");
        this.address2 = attributesJSON.optString("address_2");
        this.city = attributesJSON.optString("city");
        // optDouble returns NaN for a missing key, so coordinates that are absent from the JSON
        // are NaN, not 0.
        this.latitude = attributesJSON.optDouble("latitude");
        this.longitude = attributesJSON.optDouble("longitude");
        this.state = attributesJSON.optString("state");
        this.zipCode = attributesJSON.optString("zip_code");
        this.complete_address = attributesJSON.optString("complete_address");

    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * A part is skipped when it is null, the text "null" or blank. A comma and space go before the
     * state only if the city was shown, and before the zip if either was shown. Example: city
     * "Austin", state "", zip "78701" gives "Austin, 78701". All three empty gives "".
     */
    public String getFormattedCityStateZip() {
        boolean fistShown = false;
        boolean cityShown = false;
        boolean stateShown = false;

        StringBuilder sb = new StringBuilder();

        if(this.city != null && !this.city.equals("null") && !this.city.trim().equals("")){
            sb.append(this.city);
            fistShown = true;
            cityShown = true;
        }

        if(this.state != null && !this.state.equals("null") && !this.state.trim().equals("")){
            if(fistShown){
                sb.append(", ");
            }
            sb.append(this.state);
            stateShown = true;
        }

        if(this.zipCode != null && !this.zipCode.equals("null") && !this.zipCode.trim().equals("")){
            if(fistShown || cityShown || stateShown){
                sb.append(", ");
            }
            sb.append(this.zipCode);
        }

        return sb.toString();
    }

    /**
     * Only complete_address is checked. The other fields do not count.
     */
    public boolean hasInformation(){
        return getComplete_address() != null && !getComplete_address().trim().equals("");
    }

    public String getComplete_address() {
        return complete_address;
    }

    public void setComplete_address(String complete_address) {
        this.complete_address = complete_address;
    }

    /**
     * A coordinate counts as missing only when it is exactly 0. A NaN value is not 0.
     */
    public boolean hasCoordinates() {
        return longitude != 0d && latitude != 0d;
    }

    /**
     * Only the first geocoder match is used. With no match, the coordinates stay as they were. The
     * address1 parameter is what gets looked up, not the field of the same name. Geocoder
     * IOExceptions go to the caller.
     */
    public void fetchCoordinates(Context context, String address1) throws IOException {
        Geocoder geocoder = new Geocoder(context);
        List<android.location.Address> addresses = null;
        addresses = geocoder.getFromLocationName(address1, 1);
        if (addresses.size() > 0) {
            this.latitude = addresses.get(0).getLatitude();
            this.longitude = addresses.get(0).getLongitude();
        }
    }
}
