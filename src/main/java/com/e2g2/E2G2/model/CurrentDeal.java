/*
 * Models a food navigation "current deal": a nutrition type and the offers under it, read from the
 * API and made Parcelable. findCurrentDeals builds the query, GETs a city's current deals and maps
 * the JSON array into CurrentDeal objects with Gson. A marker byte in the parcel lets a null offer
 * list come back as null.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class CurrentDeal extends APIModel implements Parcelable, IItem
{

    private String nutrition_type;
    private List<Offer> offers;

    /**
     * Reads the parcel in the order writeToParcel writes it: the nutrition type, a marker byte,
     * then the list only if the marker is 0x01.
     */
    protected CurrentDeal(Parcel in) {
        nutrition_type = in.readString();
        if (in.readByte() == 0x01) {
            offers = new ArrayList<Offer>();
            // A fresh ArrayList is filled through Offer's class loader, so an empty list comes
            // back empty while only marker 0x00 gives null.
            in.readList(offers, Offer.class.getClassLoader());
        } else {
            offers = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nutrition_type);
        // The marker byte keeps null and empty apart; writeList alone could not tell them apart on
        // reading.
        if (offers == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(offers);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CurrentDeal> CREATOR = new Parcelable.Creator<CurrentDeal>() {
        @Override
        public CurrentDeal createFromParcel(Parcel in) {
            return new CurrentDeal(in);
        }

        @Override
        public CurrentDeal[] newArray(int size) {
            return new CurrentDeal[size];
        }
    };

    /**
     * The IItem date, image URL and image-list accessors all return null for current deals.
     */
    public String getFormattedDate() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public List<Image> getImages() {
        return null;
    }

    public String getNutrition_type() {
        return nutrition_type;
    }

    public void setNutrition_type(String nutrition_type) {
        this.nutrition_type = nutrition_type;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    public static List<CurrentDeal> findCurrentDeals(int cityId, int distance, int perPage,
                                                     int pageNumber, HashMap<String, String> params, boolean forceLocation)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        HashMap<String,String> queryParams = null;
        // The caller's map, if any, is changed in place by the puts below.
        if(params != null) queryParams = params;
        else queryParams = new HashMap<String, String>();

        // Distance is added only when forceLocation is set; for example cityId 5, perPage 10, page
        // 1 without forcing sends only per_page=10 and page=1 to
        // "/cities/5/food_navigations/current_deals".
        if(forceLocation) queryParams.put("distance", Integer.toString(distance));
        queryParams.put("per_page", Integer.toString(perPage));
        queryParams.put("page", Integer.toString(pageNumber));

        Response response = get("/cities/" + cityId + "/food_navigations/current_deals", queryParams, false, forceLocation);

        List<CurrentDeal> body = null;
        Type collectionType = new TypeToken<Collection<CurrentDeal>>(){}.getType();

        try {
            body = response.fromJSONArray(collectionType);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A parse failure or a null body becomes an immutable empty list.
        if (body == null)
            return Collections.emptyList();

        return body;
    }
}
