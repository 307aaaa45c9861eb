/*
 * Holds one highlight entry from the server and shows it through IItem: the name serves as the
 * title, the first image's medium URL is the picture, and author and both dates are always null.
 * setAttributesFromJSON merges fields from an org.json object. Parcel transport does not write
 * fields one by one: writeToParcel stores the whole object as a single Gson JSON string, and
 * CREATOR reads that string back with Gson.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.e2g2.E2G2.enums.EHighlightType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class Highlights extends APIModel implements Parcelable, IItem {
    private DiscoverParams params;
    private List<Image> images;
    private boolean featured;
    private String type;
    private String name;
    private String description;
    @SerializedName("reference_title")
    private String referenceTitle;
    @SerializedName("featured_type")
    private String featuredType;
    public Highlights() {
        //Is empty
    }

    /**
     * Missing keys keep their current values through the opt fallbacks, and params and images are
     * replaced only when their keys are present. referenceTitle has no fallback, so a missing key
     * sets it to the empty string instead of keeping the old value.
     */
    public void setAttributesFromJSON(JSONObject data){
        if (data == null){
            return;
        }
        APIModel.filterNullJSONValues(data);
        this.name = data.optString("name", this.name);
        this.type = data.optString("type", this.type);
        this.featured = data.optBoolean("featured", this.featured);
        this.description = data.optString("description", this.description);
        this.featuredType = data.optString("featured_type", this.featuredType);

        if (data.has("params")){
            this.params = new DiscoverParams(data.optJSONObject("params"));
        }
        if (data.has("images")){
            this.images = Image.fromJSONArray(data.optJSONArray("images"));
        }
        this.referenceTitle = data.optString("reference_title");
    }


    public DiscoverParams getParams() {
        return params;
    }
    public void setParams(DiscoverParams params) {
        this.params = params;
    }
    public List<Image> getImages() {
        return images;
    }
    public void setImages(List<Image> images) {
        this.images = images;
    }
    /**
     * Returns the primitive field boxed; isFeatured gives the same value unboxed.
     */
    public Boolean getFeatured() {
        return featured;
    }
    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes every non-static, non-transient field, including those with no getter, so
        // the string carries the full state, with the two renamed fields under their
        // @SerializedName keys.
        Gson gson = new GsonBuilder().create();
        dest.writeString(gson.toJson(this));
    }

    @SuppressWarnings("unused")
    public static final Creator<Highlights> CREATOR = new Creator<Highlights>() {
        @Override
        public Highlights createFromParcel(Parcel in) {
            // A string that Gson cannot parse is logged as a warning and yields null rather than
            // an exception.
            try {
                return GSON.fromJson(in.readString(), Highlights.class);
            } catch (JsonSyntaxException e) {
                Log.w(Highlights.class.getName(), e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        public Highlights[] newArray(int size) {
            return null;
        }
    };

    public String getTitle() {
        return name;
    }

    public String getAuthor() {
        return null;
    }

    public String getImgUrl() {
        String result = null;
        if (images != null && images.size() > 0) {
            result = images.get(0).getMedium();
        }
        return result;
    }

    public String getDate() {
        return null;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A null or empty featured_type falls back to GROUP. Otherwise the value is upper-cased into a
     * constant name, so "group" maps to GROUP, and a name with no matching constant makes valueOf
     * throw IllegalArgumentException.
     */
    public EHighlightType getFeaturedType() {
        if (featuredType != null && !featuredType.isEmpty()) {
            return EHighlightType.valueOf(featuredType.toUpperCase());
        } else {
            return EHighlightType.GROUP;
        }
    }

    public void setFeaturedType(String featuredType) {
        this.featuredType = featuredType;
    }

    public String getFormattedDate() {
        return null;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }


    public String getReferenceTitle() {
        return referenceTitle;
    }

    @Override
    public String toString() {
        return "Highlights{" +
                "params=" + params +
                ", images=" + images +
                ", featured=" + featured +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", featuredType='" + featuredType + '\'' +
                '}';
    }
}
