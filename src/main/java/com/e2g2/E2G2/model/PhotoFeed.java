/*
 * Represents a photo post on a listing and uses the request helpers inherited from APIModel to
 * call the listing's photofeed endpoints. An instance built locally with a title and image files
 * is uploaded by send. updateRatingType and report act on an existing post and return the server's
 * copy of it. Parcelling writes id, title, createdAt, listing, image, images_attributes, ratings
 * and user in one fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoFeed extends APIModel implements Parcelable {
    private long id;
    @Expose
    private String title;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Starts as an empty list so send can loop over it without a null check, but unparcelling can
     * set it to null.
     */
    private ArrayList<File> images_attributes = new ArrayList<File>();
    private Listing listing;
    private Image image;
    private List<PhotofeedRating> ratings;
    private User user;

    public PhotoFeed() {}

    /**
     * Reads fields in the same order writeToParcel writes them. The nested listing, image and user
     * objects go through their own Parcelable code and may come back null.
     */
    protected PhotoFeed(Parcel in) {
        id = in.readLong();
        title = in.readString();
        createdAt = in.readString();
        listing = (Listing) in.readParcelable(Listing.class.getClassLoader());
        image = (Image) in.readParcelable(Image.class.getClassLoader());
        if (in.readByte() == 0x01) {
            images_attributes = new ArrayList<File>();
            in.readList(images_attributes, PhotoFeed.class.getClassLoader());
        } else {
            images_attributes = null;
        }
        if (in.readByte() == 0x01) {
            ratings = new ArrayList<PhotofeedRating>();
            in.readList(ratings, PhotofeedRating.class.getClassLoader());
        } else {
            ratings = null;
        }
        user = (User) in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<PhotoFeed> CREATOR = new Creator<PhotoFeed>() {
        @Override
        public PhotoFeed createFromParcel(Parcel in) {
            return new PhotoFeed(in);
        }

        @Override
        public PhotoFeed[] newArray(int size) {
            return new PhotoFeed[size];
        }
    };

    public String getTitle() {
        // Returns an empty string for a missing title so callers need no null check.
        if(this.title == null) {
            return "";
        }
    	return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public ArrayList<File> getImages_attributes() {
        return images_attributes;
    }

    public void setImages_attributes(ArrayList<File> images_attributes) {
        this.images_attributes = images_attributes;
    }

	public Listing getListing() {
		return listing;
	}

	public void setListing(Listing listing) {
		this.listing = listing;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public List<PhotofeedRating> getRatings() {
		return ratings;
	}

	public void setRatings(List<PhotofeedRating> ratings) {
		this.ratings = ratings;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(createdAt);
        dest.writeParcelable(listing, 0);
        dest.writeParcelable(image, 0);
        if (images_attributes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images_attributes);
        }
        if (ratings == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(ratings);
        }
        dest.writeParcelable(user, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a multipart form from the title and the images_attributes files and posts it to the
     * listing's photofeed path. On HTTP 200 it parses the body as a JSON array of posts. It
     * returns null for any other status or when parsing throws, and it does not catch the declared
     * request exceptions.
     */
    public List<PhotoFeed> send(long listingId) throws E2G2Application.LocationUnavailableException, RequestUnauthorizedException, IOException {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("photofeed[title]", this.title);
        for(int i = 0; i < images_attributes.size(); i++) {
            data.put("photofeed[image_attributes][file]", images_attributes.get(i));
        }

        Response response = this.postMultipart("/listings/"+listingId+"/photofeed", data, true, false);
        List<PhotoFeed> photofeed = null;
        Type collectionType;
        if(response.getHttpStatusCode() == 200) {

            collectionType = new TypeToken<Collection<PhotoFeed>>(){}.getType();
            try {
                photofeed = (List<PhotoFeed>) response.fromJSONArray(collectionType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return photofeed;
    }

    /**
     * The path is built from the ids passed in, not from this instance's id. Returns the updated
     * post parsed from a 200 response, or null otherwise.
     */
    public PhotoFeed updateRatingType(long listingId, long photofeedId, String type) throws E2G2Application.LocationUnavailableException, RequestUnauthorizedException, IOException {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("rating_type", type);

        Response response = this.put("/listings/"+listingId+"/photofeed/"+photofeedId, data, true, false);
        PhotoFeed photofeed = null;

        if(response.getHttpStatusCode() == 200) {
            try {
                photofeed = (PhotoFeed) response.fromJSONObject(PhotoFeed.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return photofeed;
    }

    /**
     * Unlike updateRatingType, the path uses this instance's id, which only parsing or
     * unparcelling sets. For example, listing 5 and id 12 give /listings/5/photofeed/12/report.
     * The PUT carries no form data.
     */
    public PhotoFeed report(int listingId) throws E2G2Application.LocationUnavailableException, RequestUnauthorizedException, IOException {
        String path = "/listings/"+listingId+"/photofeed/"+this.id+"/report";
        Response response = this.put(path, null, true, false);
        PhotoFeed photofeed = null;

        if(response.getHttpStatusCode() == 200) {
            try {
                photofeed = (PhotoFeed) response.fromJSONObject(PhotoFeed.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return photofeed;
    }

    /**
     * Parses createdAt as an RFC 3339 timestamp with android.text.format.Time and converts it to
     * epoch milliseconds. Passing false to toMillis uses the daylight-saving flag set during
     * parsing instead of recomputing it.
     */
    public long getDateMillis() {
        Time time = new Time();
        time.parse3339(createdAt);

        return time.toMillis(false);
    }
}
