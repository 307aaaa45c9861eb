/*
 * Holds one review of a listing, filled from JSON by Gson through its Expose and SerializedName
 * annotations, carried between Android components as a Parcelable, and able to post itself. The
 * Parcel constructor and writeToParcel must handle the fields in the same order. A new review gets
 * its text and rating through setters and its local image paths in images_attributes; send uploads
 * them and returns the server's copy.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.oauth2.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Review extends APIModel implements Parcelable {

	@Expose
	private long id;
	@Expose
	@SerializedName("user_name")
	private String userName;
	@Expose
	private String title;
	@Expose
	private String body;
	@Expose
	private long rating;
	@Expose
	@SerializedName("created_at")
	private String createdAt;

	/**
	 * Local file paths chosen by the caller, not sent by the server (no Expose annotation); send
	 * turns each one into a File part, and getImgUrl prefers its first entry over images.
	 */
	private ArrayList<String> images_attributes = new ArrayList<String>();
	private Listing listing;
	private ArrayList<Image> images = new ArrayList<Image>();

	@Expose
	@SerializedName("user_avatar")
	private Image userAvatar;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		// A missing title comes back as an empty string, so callers need no null check here; the
		// other string getters can return null.
		if (title == null) {
			return "";
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getRating() {
		return rating;
	}

	public void setRating(long rating) {
		this.rating = rating;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public ArrayList<String> getImages_attributes() {
		return images_attributes;
	}

	public void setImages_attributes(ArrayList<String> images_attributes) {
		this.images_attributes = images_attributes;
	}

	public Listing getListing() {
		return listing;
	}

	public void setListing(Listing listing) {
		this.listing = listing;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}


	public Review() {
	}

	/**
	 * Each list is preceded by a presence byte: 0x01 means a list follows, anything else means
	 * null, so a review rebuilt from a Parcel can hold null lists even though both fields start as
	 * empty lists.
	 */
	protected Review(Parcel in) {
		id = in.readLong();
		userName = in.readString();
		title = in.readString();
		body = in.readString();
		rating = in.readLong();
		createdAt = in.readString();
		listing = in.readParcelable(Listing.class.getClassLoader());
		if (in.readByte() == 0x01) {
			images = new ArrayList<Image>();
			in.readList(images, Review.class.getClassLoader());
		} else {
			images = null;
		}
		if (in.readByte() == 0x01) {
			images_attributes = new ArrayList<String>();
			in.readList(images_attributes, Review.class.getClassLoader());
		} else {
			images_attributes = null;
		}
		userAvatar = in.readParcelable(Image.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(userName);
		dest.writeString(title);
		dest.writeString(body);
		dest.writeLong(rating);
		dest.writeString(createdAt);
		dest.writeParcelable(listing, 0);
		if (images == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(images);
		}
		if (images_attributes == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(images_attributes);
		}
		dest.writeParcelable(userAvatar, 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {

		public Review createFromParcel(Parcel source) {
			return new Review(source);
		}

		public Review[] newArray(int size) {
			return new Review[size];
		}
	};

	/**
	 * The first local path wins, then the medium size of the first server image, else null; for
	 * example images_attributes ["a.jpg"] returns "a.jpg" even when images is non-empty.
	 */
	public String getImgUrl() {
		if (images_attributes != null && !images_attributes.isEmpty()) {
			return images_attributes.get(0);
		} else if (images != null && !images.isEmpty()) {
			return images.get(0).getMedium();
		} else {
			return null;
		}
	}

	public Image getUserAvatar() {
		return userAvatar;
	}

	/**
	 * Rating is sent as its decimal string, so 4 becomes "4". images_attributes must be non-null
	 * here because the loop calls size() on it.
	 */
	public Review send(long listing_id) throws Exception {
		HashMap<String, java.lang.Object> params = new HashMap<String, java.lang.Object>();
		params.put("licensee_review[title]", title);
		params.put("licensee_review[body]", body);
		params.put("licensee_review[rating]", String.valueOf(rating));

		// Each path gets its own indexed key, so two paths produce ...[0][file] and ...[1][file].
		for (int i = 0; i < images_attributes.size(); i++) {
			String path = images_attributes.get(i);
			File img = new File(path);
			params.put("licensee_review[images_attributes][" + i + "][file]", img);
		}

		Response response = postMultipart("/listings/" + listing_id + "/reviews", params, true, false);
		Review review = null;
		// Any status other than 200 leaves review null, and null is returned instead of an
		// exception.
		if (response.getHttpStatusCode() == 200) {
			review = (Review) response.fromJSONObject(Review.class);
		}
		// The parsed reply has no local paths, so the same list is attached to it, which lets its
		// getImgUrl still return the uploaded files.
		if(review != null){
			review.setImages_attributes(images_attributes);
		}
		return review;
	}
}
