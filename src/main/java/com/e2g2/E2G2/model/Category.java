/*
 * Holds one category record and the static lookups that fetch category lists from the
 * `/categories` endpoint. A Category is filled from a `JSONObject`, from JSON keys mapped by the
 * `SerializedName` fields, or from a `Parcel`. Some `find` overloads run a `GetCategoriesTask` in
 * the background. Others call the endpoint on the calling thread and return a `CategoriesWrapper`.
 * `writeToParcel` and the `Parcel` constructor share one fixed field order, so a change to either
 * must be made to both.
 */
package com.e2g2.E2G2.model;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCategoriesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category extends APIModel implements IItem, Parcelable {

    /**
     * Android uses this creator to rebuild a Category. It relies on the `Parcel` constructor
     * reading fields in exactly the order `writeToParcel` wrote them.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
    /**
     * Only the `name` constructor keeps this empty default. The `JSONObject` constructor replaces
     * it through `optString`, which gives "" for a missing key.
     */
    private String description = "";
    private int id;
    @SerializedName("children_count")
    private int childrenCount;
    @SerializedName("listing_count")
    private int listingCount;
    private String name;
    private int parent_id;
    /**
     * Set only by the `JSONObject` constructor, so it is null for other instances. It is not
     * parceled, so a Category rebuilt from a `Parcel` has it null.
     */
    private JSONObject jsonAttributes;
    private boolean isShowAll;
    private List<Category> parentCategories;
    private String image_url;
    private List<Category> childCategories;
    private int offers_count;
    private String icon;
    /**
     * Read only by `getName`, as the fallback when `name` is null. Like `params` and
     * `jsonAttributes`, it is not written to the `Parcel`.
     */
    private String title;
    private Map<String, String> params;
    private boolean filterable;
    private List<Filter> filters;
    private Image image;
    @SerializedName("subcategories")
    private List<Category> subCategories;

    public Category(String name) {
        this.name = name;
    }

    /**
     * Keeps the source object and copies its fields. A null object leaves every field at its
     * default, because `setAttributesFromJSON` returns early.
     */
    public Category(JSONObject jsonobject) {
        this.jsonAttributes = jsonobject;
        this.setAttributesFromJSON(jsonobject);
    }

    /**
     * Each list is preceded by a marker byte: 0x01 means a list follows, any other value means the
     * field stays null. Reading a marker out of order would shift every later field.
     */
    protected Category(Parcel in) {
        this.id = in.readInt();
        this.parent_id = in.readInt();
        this.childrenCount = in.readInt();
        this.listingCount = in.readInt();
        this.offers_count = in.readInt();
        this.name = in.readString();
        this.isShowAll = in.readByte() != 0;
        this.image_url = in.readString();
        if (in.readByte() == 0x01) {
            childCategories = new ArrayList<Category>();
            in.readList(childCategories, Category.class.getClassLoader());
        } else {
            childCategories = null;
        }
        if (in.readByte() == 0x01) {
            parentCategories = new ArrayList<Category>();
            in.readList(parentCategories, Category.class.getClassLoader());
        } else {
            parentCategories = null;
        }
        this.icon = in.readString();
        this.description = in.readString();
        this.filterable = in.readByte() != 0;
        if (in.readByte() == 0x01) {
            filters = new ArrayList<Filter>();
            in.readList(filters, Filter.class.getClassLoader());
        } else {
            filters = null;
        }
        // Matches the `writeValue` call, so `image` comes back null if it was written as null.
        image = (Image) in.readValue(Image.class.getClassLoader());
        if (in.readByte() == 0x01) {
            subCategories = new ArrayList<Category>();
            in.readList(subCategories, Category.class.getClassLoader());
        } else {
            subCategories = null;
        }
    }

    /**
     * A null array gives an empty list, not null. `optJSONObject` returns null for entries that
     * are not objects, and those become default Categories. For example, `[{"id":3}, 7]` yields
     * two items, the second with id 0.
     */
    public static ArrayList<Category> fromJSONArray(JSONArray jsonarray) {
        if (jsonarray == null) {
            return new ArrayList<>();
        }
        ArrayList<Category> categories = new ArrayList<Category>(jsonarray.length());
        for (int i = 0; i < jsonarray.length(); i++) {
            categories.add(new Category(jsonarray.optJSONObject(i)));
        }

        return categories;
    }

    /**
     * Starts the task immediately with no arguments and returns it already running.
     */
    public static ApiTask find(int per_page,
                               TaskListener listener) {
        return (ApiTask) new GetCategoriesTask(per_page, listener)
                .execute(new String[0]);
    }

    /**
     * Returns a task that has not started yet; it executes only after the location update reports
     * back. The status check stops a second `execute`, which `AsyncTask` rejects once a task is
     * running or finished. That covers a callback that fires twice or a caller that has already
     * started the task.
     */
    public static ApiTask find(final int limit, final int page,
                               final TaskListener listener) {
        final ApiTask task = new GetCategoriesTask(limit, page,
                listener);

        E2G2Application.getInstance().updateLocation(new TaskListener() {

            @Override
            public void taskCompleted(Object result) {
				/* Run the new location task */
                if (!task.getStatus().equals(AsyncTask.Status.FINISHED)
                        && !task.getStatus().equals(AsyncTask.Status.RUNNING))
                    task.execute(new String[0]);
            }
        });
        return task;
    }

    /**
     * Starts the task at once with the caller's options and returns the running task.
     */
    public static ApiTask find(int limit, String query, int page,
                               HashMap<String, String> options, TaskListener listener) {

        return (ApiTask) new GetCategoriesTask(query, limit, page,
                options, listener).execute(new String[0]);

    }

    /**
     * Returns an unstarted task, so the caller must call `execute` on it.
     */
    public static ApiTask find(int limit, String query, int page,
                               TaskListener listener) {

        return new GetCategoriesTask(query, limit, page, listener);
    }

    /**
     * Blocking call for the first page with no extra options.
     */
    public static CategoriesWrapper find(int distance, int per_page)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return Category.find(distance, per_page, 1);
    }

    public static CategoriesWrapper find(int distance, int per_page, int page)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return Category.find(distance, per_page, page,
                new HashMap<String, String>());
    }

    public static CategoriesWrapper find(int distance, String query,
                                         int per_page, int page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return Category.find(distance, query, per_page, page,
                new HashMap<String, String>());
    }

    /**
     * A null map is replaced with a new one. A non-null, non-empty query is stored as "q", which
     * adds the key to the caller's own map.
     */
    public static CategoriesWrapper find(int distance, String query,
                                         int per_page, int page, HashMap<String, String> options)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (options == null)
            options = new HashMap<String, String>();
        if (query != null && !query.equals("")) {
            options.put("q", query);
        }
        return Category.find(distance, per_page, page, options);
    }

    /**
     * Runs on the calling thread and needs a non-null `options`, since `put` is called on it
     * directly. The three paging keys overwrite any entries the caller already set. For example,
     * distance 10, `per_page` 20, page 2 sends distance=10, per_page=20, page=2.
     */
    public static CategoriesWrapper find(int distance, int per_page, int page,
                                         HashMap<String, String> options) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        options.put("distance", Integer.toString(distance));
        options.put("per_page", Integer.toString(per_page));
        options.put("page", Integer.toString(page));
        Response response = Category.get("/categories", options, false,
                false);
        CategoriesWrapper categories = new CategoriesWrapper();
        // If parsing fails, the trace is printed and the empty wrapper created above is returned
        // instead of an exception.
        try {
            categories = (CategoriesWrapper) response.fromJSONObject(CategoriesWrapper.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }


    /**
     * A null argument leaves the object unchanged. Missing keys reset fields to 0 or "", except
     * `offers_count`, which keeps its current value. For example, with `offers_count` at 5 and a
     * json lacking both keys, `offers_count` stays 5 while `id` becomes 0.
     */
    public void setAttributesFromJSON(JSONObject json) {
        if (json == null)
            return;

        // Applied to `json` before any field is read, so every `opt` call below sees the filtered
        // object.
        APIModel.filterNullJSONValues(json);

        id = json.optInt("id");
        name = json.optString("name");

        icon = json.optString("icon");
        description = json.optString("description");
        childrenCount = json.optInt("children_count");
        listingCount = json.optInt("listing_count");
        parent_id = json.optInt("parent_id");
        image_url = json.optString("image_url");
        // The second argument is the fallback used when the key is absent.
        offers_count = json.optInt("offers_count", offers_count);
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the childrenCount
     */
    public int getChildrenCount() {
        return childrenCount;
    }

    /**
     * @param childrenCount the childrenCount to set
     */
    public void setChildrenCount(int childrenCount) {
        this.childrenCount = childrenCount;
    }

    public int getListingCount() {
        return listingCount;
    }

    public void setListingCount(int listingCount) {
        this.listingCount = listingCount;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    /**
     * @return the name
     */
    public String getName() {
        // After a JSON load `name` is a string, because `optString` never returns null. So `title`
        // is used only when `name` was never set or was set to null.
        if (name == null)
            return title;
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the parent_id
     */
    public int getParent_id() {
        return parent_id;
    }

    /**
     * @param parent_id the parent_id to set
     */
    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public JSONObject getJSONAttributes() {
        return jsonAttributes;
    }

    public boolean isShowAll() {
        return isShowAll;
    }

    public void setShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    public List<Category> getParentCategories() {
        return parentCategories;
    }

    public void setParentCategories(List<Category> parentCategories) {
        this.parentCategories = parentCategories;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public List<Category> getChildCategories() {
        return childCategories;
    }

    public void setChildCategories(List<Category> childCategories) {
        this.childCategories = childCategories;
    }

    public int getOffers_count() {
        return offers_count;
    }

    public void setOffers_count(int offers_count) {
        this.offers_count = offers_count;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

    public Image getImage() {
        return this.image;
    }

	public List<Category> getSubCategories() {
		return subCategories;
	}

	public void setSubCategories(List<Category> subCategories) {
		this.subCategories = subCategories;
	}

    /**
     * These item accessors have no category data behind them and return null, so callers must
     * handle null.
     */
    public String getAuthor() {
        return null;
    }

    public String getFormattedDate() {
        return null;
    }

    public String getDate() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public List<Image> getImages() {
        return null;
    }

    /**
     * Returns 0, meaning the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the contract with the `Parcel` constructor. `title`, `params` and
		// `jsonAttributes` are not written, so they are lost across a round trip.
		dest.writeInt(this.id);
		dest.writeInt(this.parent_id);
		dest.writeInt(this.childrenCount);
		dest.writeInt(this.listingCount);
		dest.writeInt(this.offers_count);
		dest.writeString(this.name);
		dest.writeByte(isShowAll ? (byte) 0x01 : (byte) 0x00);
		dest.writeString(this.image_url);
		// The 0x00 or 0x01 marker lets the reader tell a null list from an empty one.
		if (childCategories == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(childCategories);
		}
		if (parentCategories == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(parentCategories);
		}
		dest.writeString(this.icon);
		dest.writeString(this.description);
		dest.writeByte(filterable ? (byte) 0x01 : (byte) 0x00);
		if (filters == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(filters);
		}
		// `writeValue` records the value's type with it, which lets `readValue` return either null
		// or the image.
		dest.writeValue(image);
		// `subCategories` is written last. A new field must take the same position in both this
		// method and the constructor.
		if (subCategories == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(subCategories);
		}
	}
}
