/*
 * Represents a selectable request category built from a server JSON object and provides static
 * lookups for city request and feedback categories. The JSON object used to build an instance is
 * kept, so parcelling writes it as a string and rebuilds the category by parsing it again along
 * with the selection flag. findAll blocks on the request, while find starts
 * GetCityRequestCategoriesTask with the listener and returns the task.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCityRequestCategoriesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCategory extends APIModel implements Parcelable {
	private int id;
	@SerializedName("title")
	private String name;
	private boolean isSelected;
	private JSONObject jsonAttributes;

	public RequestCategory(JSONObject jsonAttributes, boolean isSelected) {
		this(jsonAttributes);
		this.isSelected = isSelected;
	}

	public RequestCategory(JSONObject jsonAttributes) {
		super();
		this.jsonAttributes = jsonAttributes;
		setAttributesFromJSON(jsonAttributes);
	}

	/**
	 * A null array yields an empty list. An element that is not a JSON object yields a category
	 * with id 0 and a null name, because the constructor skips parsing when given null.
	 */
	public static ArrayList<RequestCategory> fromJSONArray(JSONArray array) {
		if (array == null) {
			return new ArrayList<RequestCategory>();
		}
		ArrayList<RequestCategory> list = new ArrayList<RequestCategory>(
				array.length());
		for (int i = 0; i < array.length(); ++i) {
			list.add(new RequestCategory(array.optJSONObject(i)));
		}
		return list;
	}

	public static ApiTask find(TaskListener taskListener) {

		return (ApiTask) new GetCityRequestCategoriesTask(taskListener)
				.execute();
	}

	/**
	 * If the body cannot be read as an array, the exception is printed and an empty list is
	 * returned, so a failure looks the same as having no categories.
	 */
	public static ArrayList<RequestCategory> findAll()
			throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
		JSONArray categoriesJsonArray = null;
		Response response = get("/city_request_categories", null, false, false);
		try {
			categoriesJsonArray = response.toJSONArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return RequestCategory.fromJSONArray(categoriesJsonArray);
	}

	/**
	 * Unlike findAll, this returns null when parsing fails.
	 */
	public static RequestCategoriesWrapper findFeedbackCategories()
			throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
		Response response = get("/feedback_categories", null, false, false);
		RequestCategoriesWrapper categories = null;
		try {
			categories = (RequestCategoriesWrapper) response.fromJSONObject(RequestCategoriesWrapper.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}

	/**
	 * Missing keys leave id at 0 and name at "" through the optInt and optString defaults.
	 */
	public void setAttributesFromJSON(JSONObject rec) {
		if (rec == null) {
			return;
		}
		APIModel.filterNullJSONValues(rec);

		this.id = rec.optInt("id");
		this.name = rec.optString("name");
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return this.isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the stored JSON text instead of the fields, so values changed later through setId or
	 * setName are not carried across.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jsonAttributes.toString());
		dest.writeByte((byte) (this.isSelected ? 1 : 0));
	}

	public static final Creator<RequestCategory> CREATOR = new Creator<RequestCategory>() {
		// Reads the string and then the flag, in write order. Invalid JSON is printed and null is
		// returned.
		public RequestCategory createFromParcel(Parcel in) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(in.readString());
				boolean isSelected = in.readByte() == 1;
				return new RequestCategory(obj, isSelected);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		public RequestCategory[] newArray(int size) {
			return null;
		}
	};

}
