/*
 * Carries a set of discover parameters (city, category and parent-category ids, licensee and offer
 * ids, sort, distance, order, linked and highlight ids) and moves them between JSON and an Android
 * Parcel. The JSON path merges keys onto the current values, so a missing key leaves its field
 * unchanged. licensee_ids and offer_ids are filled only through setters or a Parcel. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, and a one-byte flag
 * before each list keeps null distinct from an empty list.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverParams implements Parcelable {

    @SerializedName("linked_id")
    private int linkedId;

    @SerializedName("highlight_id")
    private int highlightId;

    private int city_id;
    private List<Integer> category_ids;
    private List<Integer> parent_category_ids;
    private List<Integer> licensee_ids;
    private List<Integer> offer_ids;
    private String sort;
    private String distance;
    private String order;

    /**
     * A null array gives an empty list rather than null, and optInt turns any entry it cannot read
     * as a number into 0, so [3, "x", 5] becomes [3, 0, 5].
     */
    public static List<Integer> fromJSONArray(JSONArray array) {
        if ( array == null ) {
            return new ArrayList<>();
        }

        List<Integer> ids = new ArrayList<>(array.length());

        for (int i = 0; i < array.length(); i++) {
            ids.add(array.optInt(i));
        }

        return ids;
    }

    /**
     * Starts from Java defaults (0 for ints, null for strings and lists) and fills only the keys
     * present, so a null json leaves every default in place.
     */
    public DiscoverParams(JSONObject json) {
        setAttributesFromJSON(json);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A flag byte of 0x01 means a
     * list follows, and any other value restores null. If one method's order changes without the
     * other, every later field is read from the wrong bytes.
     */
    protected DiscoverParams(Parcel in) {
        city_id = in.readInt();
        if (in.readByte() == 0x01) {
            category_ids = new ArrayList<>();
            in.readList(category_ids, Integer.class.getClassLoader());
        } else {
            category_ids = null;
        }
        if (in.readByte() == 0x01) {
            parent_category_ids = new ArrayList<>();
            in.readList(parent_category_ids, Integer.class.getClassLoader());
        } else {
            parent_category_ids = null;
        }
        if (in.readByte() == 0x01) {
            licensee_ids = new ArrayList<>();
            in.readList(licensee_ids, Integer.class.getClassLoader());
        } else {
            licensee_ids = null;
        }
        sort = in.readString();
        distance = in.readString();
        order = in.readString();
        linkedId = in.readInt();
        highlightId = in.readInt();
        if (in.readByte() == 0x01) {
            offer_ids = new ArrayList<>();
            in.readList(offer_ids, Integer.class.getClassLoader());
        } else {
            offer_ids = null;
        }
    }

    /**
     * Each current value is passed as the opt fallback, so an absent key keeps what the field
     * already held. For example, with sort "name" and no "sort" key, sort stays "name".
     */
    public void setAttributesFromJSON(JSONObject json) {
        if (json == null) {
            return;
        }

        // Runs before any lookup so that whatever it changes in json applies to every key read
        // below.
        APIModel.filterNullJSONValues(json);

        city_id = json.optInt("city_id", city_id);
        sort = json.optString("sort", sort);
        distance = json.optString("distance", distance);
        order = json.optString("order", order);

        // A key that is present but not numeric also falls back to the current value through
        // optInt.
        if (json.has("linked_id")) {
            linkedId = json.optInt("linked_id", linkedId);
        }

        if (json.has("highlight_id")) {
            highlightId = json.optInt("highlight_id", highlightId);
        }

        // The value must be a JSON array. Any other type makes optJSONArray return null, which
        // fromJSONArray turns into an empty list, clearing the previous ids.
        if (json.has("category_ids")) {
            category_ids = fromJSONArray(json.optJSONArray("category_ids"));
        }

        // This is read after category_ids, so when both keys are present the singular key's array
        // wins.
        if (json.has("category_id")) {
            category_ids = fromJSONArray(json.optJSONArray("category_id"));
        }

        if (json.has("parent_category_ids")) {
            parent_category_ids = fromJSONArray(json.optJSONArray("parent_category_ids"));
        }

        // As with categories, this singular key overrides parent_category_ids when both are
        // present.
        if (json.has("parent_category_id")) {
            parent_category_ids = fromJSONArray(json.optJSONArray("parent_category_id"));
        }
    }


    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public List<Integer> getCategory_ids() {
        return category_ids;
    }

    public void setCategory_ids(List<Integer> category_ids) {
        this.category_ids = category_ids;
    }

    public List<Integer> getParent_category_ids() {
        return parent_category_ids;
    }

    public void setParent_category_ids(List<Integer> parent_category_ids) {
        this.parent_category_ids = parent_category_ids;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getHighlightId() {
        return highlightId;
    }

    public void setHighlightId(int highlightId) {
        this.highlightId = highlightId;
    }

    public int getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(int linkedId) {
        this.linkedId = linkedId;
    }

    public List<Integer> getLicensee_ids() {
        return licensee_ids;
    }

    public void setLicensee_ids(List<Integer> licensee_ids) {
        this.licensee_ids = licensee_ids;
    }

    public List<Integer> getOffer_ids() {
        return offer_ids;
    }

    public void setOffer_ids(List<Integer> offer_ids) {
        this.offer_ids = offer_ids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format shared with the Parcel constructor. Each list is
     * written as 0x00 when null, or as 0x01 followed by its elements.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(city_id);
        if (category_ids == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(category_ids);
        }
        if (parent_category_ids == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(parent_category_ids);
        }
        if (licensee_ids == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(licensee_ids);
        }
        dest.writeString(sort);
        dest.writeString(distance);
        dest.writeString(order);
        dest.writeInt(linkedId);
        dest.writeInt(highlightId);
        if (offer_ids == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(offer_ids);
        }
    }

    /**
     * Android uses this to rebuild instances from a Parcel, and it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<DiscoverParams> CREATOR = new Parcelable.Creator<DiscoverParams>() {
        @Override
        public DiscoverParams createFromParcel(Parcel in) {
            return new DiscoverParams(in);
        }

        @Override
        public DiscoverParams[] newArray(int size) {
            return new DiscoverParams[size];
        }
    };
}
