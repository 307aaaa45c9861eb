/*
 * Models a news article returned by the city-scoped REST API and lets it travel between Android
 * components as a Parcelable. The static finders build a path from the stored "city_id"
 * preference, add paging and distance query parameters, call the inherited get() and let Gson turn
 * the JSON into a NewsArticle, a ResponseWrapper or a List. The overloads that take a TaskListener
 * instead hand the work to a background task and return it at once. The Parcel constructor and
 * writeToParcel must read and write the fields in exactly the same order.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetNewsArticleTask;
import com.e2g2.E2G2.tasks.GetNewsArticlesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gson fills the fields by reflection, so fields with no setter still get their values from the
 * JSON.
 */
public class NewsArticle extends APIModel implements Parcelable, IItem {

    /**
     * Package-private, unlike the other fields; it stays null when the JSON has no images, and
     * getImgUrl handles both null and empty.
     */
    List<Image> images;
    private int id;
    /**
     * The SerializedName annotations map the API's snake_case JSON keys onto these camelCase
     * fields for Gson.
     */
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("created_at")
    private String createdAt;
    private String title;
    private String body;
    private Address address;
    private String author;
    @SerializedName("votes_count")
    private int votesCount;
    @SerializedName("comments_count")
    private int commentsCount;
    private Badge badge;
    private ArrayList<Document> documents;
    @SerializedName("licensee_id")
    private int licenseeId;
    @SerializedName("youtube_video_code")
    private String youtubeVideoCode;
    @SerializedName("short_url")
    private String shortUrl;
    private Listing licensee;


    /**
     * Rebuilds the article in the order writeToParcel wrote it; reading one field too many or too
     * few shifts every later field.
     */
    protected NewsArticle(Parcel in) {
        // A leading byte of 0x01 means a list follows, so a null list and an empty list come back
        // out of the parcel as written.
        if (in.readByte() == 0x01) {
            images = new ArrayList<Image>();
            in.readList(images, Image.class.getClassLoader());
        } else {
            images = null;
        }
        id = in.readInt();
        updatedAt = in.readString();
        createdAt = in.readString();
        title = in.readString();
        body = in.readString();
        address = (Address) in.readValue(Address.class.getClassLoader());
        author = in.readString();
        votesCount = in.readInt();
        commentsCount = in.readInt();
        badge = in.readParcelable(Badge.class.getClassLoader());
        if (in.readByte() == 0x01) {
            documents = new ArrayList<Document>();
            in.readList(documents, Document.class.getClassLoader());
        } else {
            documents = null;
        }
        licenseeId = in.readInt();
        youtubeVideoCode = in.readString();
        shortUrl = in.readString();
        licensee = (Listing) in.readValue(Listing.class.getClassLoader());
    }

    /**
     * Blocking fetch, so it must not run on the UI thread; failures from get() propagate, but any
     * parse error is printed and turned into a null return.
     */
    public static NewsArticle findById(int id) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // With no "city_id" preference stored, the city id defaults to 0, giving
        // "/cities/0/news/<id>".
        String path = "/cities/" + E2G2Application.getInstance().getPreferences().getInt("city_id", 0) + "/news/" + Integer.toString(id);
        NewsArticle news = null;
        Response response = get(path, null, false, false);
        try {
            news = (NewsArticle) response.fromJSONObject(NewsArticle.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return news;
    }

    /**
     * Async counterparts only build the task and execute it; the result reaches responseHandler,
     * and the cast assumes execute() returns the task itself.
     */
    public static ApiTask findById(int id, TaskListener responseHandler) {
        GetNewsArticleTask task = new GetNewsArticleTask(id, responseHandler);
        return (ApiTask) task.execute();
    }

    public static ApiTask find(int limit, TaskListener responseHandler) {
        GetNewsArticlesTask task = new GetNewsArticlesTask(limit, responseHandler);
        return (ApiTask) task.execute();
    }

    public static ApiTask find(int limit, String query, int page, TaskListener responseHandler) {
        GetNewsArticlesTask task = new GetNewsArticlesTask(query, limit, page, responseHandler);
        return (ApiTask) task.execute();
    }

    public static ApiTask find(int limit, String query, int page, GetNewsArticlesTask.ArticleType type, HashMap<String, String> nameValuePairs, TaskListener responseHandler) {
        GetNewsArticlesTask task = new GetNewsArticlesTask(query, limit, page, type, nameValuePairs, responseHandler);
        return (ApiTask) task.execute();
    }

    public static ApiTask find(int limit, String query, int page, HashMap<String, String> nameValuePairs, TaskListener responseHandler) {
        GetNewsArticlesTask task = new GetNewsArticlesTask(query, limit, page, nameValuePairs, responseHandler);
        return (ApiTask) task.execute();
    }

    /**
     * Convenience form that always asks for the first page.
     */
    public static ResponseWrapper<NewsArticle> find(int radius, String query, int perPage) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return find(radius, query, perPage, 1);
    }

    public static ResponseWrapper<NewsArticle> find(int radius, String query, int perPage, int page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> nameValuePairs = new HashMap<String, String>();
        // A null or empty query adds no "q" parameter, so the request lists news without a text
        // filter.
        if (query != null && !query.equals("")) {
            nameValuePairs.put("q", query);
        }
        return find(radius, perPage, page, nameValuePairs);
    }

    /**
     * Writes "distance", "per_page" and "page" into the caller's map, so the map must be non-null
     * and is changed for the caller; existing entries with these keys are overwritten.
     */
    public static ResponseWrapper<NewsArticle> find(int radius, int perPage, int page, HashMap<String, String> nameValuePairs) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        nameValuePairs.put("distance", Integer.toString(radius));
        nameValuePairs.put("per_page", Integer.toString(perPage));
        nameValuePairs.put("page", Integer.toString(page));
        String path = "/cities/" + E2G2Application.getInstance().getPreferences().getInt("city_id", 0) + "/news";
        Response response = get(path, nameValuePairs, false, false);
        // The anonymous TypeToken subclass keeps the generic argument that erasure would otherwise
        // lose, so Gson knows to build NewsArticle items inside the wrapper.
        Type responseType = new TypeToken<ResponseWrapper<NewsArticle>>() {
        }.getType();
        ResponseWrapper<NewsArticle> news = null;
        try {
            // Every exception is printed and swallowed, so a null return means either a parse
            // failure or that fromJSONObject yielded null.
            news = (ResponseWrapper<NewsArticle>) response.fromJSONObject(responseType);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return news;
    }

    /**
     * Same query parameters and parsing as the map-taking find, but against the "/jobs" path; the
     * items are still parsed as NewsArticle.
     */
    public static ResponseWrapper<NewsArticle> findJobs(int radius, int perPage, int page, HashMap<String, String> nameValuePairs) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        nameValuePairs.put("distance", Integer.toString(radius));
        nameValuePairs.put("per_page", Integer.toString(perPage));
        nameValuePairs.put("page", Integer.toString(page));
        String path = "/cities/" + E2G2Application.getInstance().getPreferences().getInt("city_id", 0) + "/jobs";
        Response response = get(path, nameValuePairs, false, false);
        Type responseType = new TypeToken<ResponseWrapper<NewsArticle>>() {
        }.getType();
        ResponseWrapper<NewsArticle> news = null;
        try {
            news = (ResponseWrapper<NewsArticle>) response.fromJSONObject(responseType);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return news;
    }

    /**
     * Unlike the other finders, the alerts response is parsed as a bare JSON array into a List,
     * with no ResponseWrapper around it.
     */
    public static List<NewsArticle> findAlerts(int radius, int perPage, int page, HashMap<String, String> nameValuePairs) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        nameValuePairs.put("distance", Integer.toString(radius));
        nameValuePairs.put("per_page", Integer.toString(perPage));
        nameValuePairs.put("page", Integer.toString(page));
        String path = "/cities/" + E2G2Application.getInstance().getPreferences().getInt("city_id", 0) + "/alerts";
        Response response = get(path, nameValuePairs, false, false);
        Type responseType = new TypeToken<List<NewsArticle>>() {
        }.getType();
        List<NewsArticle> news = null;
        try {
            news = (List<NewsArticle>) response.fromJSONObject(responseType);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return news;
    }

    /**
     * Same flow as findJobs, against the "/volunteer_opportunities" path.
     */
    public static ResponseWrapper<NewsArticle> findVolunteerOpportunities(int radius, int perPage, int page, HashMap<String, String> nameValuePairs) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        nameValuePairs.put("distance", Integer.toString(radius));
        nameValuePairs.put("per_page", Integer.toString(perPage));
        nameValuePairs.put("page", Integer.toString(page));
        String path = "/cities/" + E2G2Application.getInstance().getPreferences().getInt("city_id", 0) + "/volunteer_opportunities";
        Response response = get(path, nameValuePairs, false, false);
        Type responseType = new TypeToken<ResponseWrapper<NewsArticle>>() {
        }.getType();
        ResponseWrapper<NewsArticle> news = null;
        try {
            news = (ResponseWrapper<NewsArticle>) response.fromJSONObject(responseType);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return news;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Shows updatedAt when present and falls back to createdAt, so an edited article shows its
     * edit time.
     */
    public String getFormattedDate() {
        Time time = new Time();
        String date = updatedAt == null ? createdAt : updatedAt;
        time.parse3339(date);
        // The pattern gives month/day/four-digit year, then the 12-hour hour with no leading zero,
        // minutes and a lowercase am or pm.
        return time.format("%m/%d/%Y %l:%M%P");
    }

    /**
     * Picks the date the same way as getFormattedDate so sorting by this value matches what is
     * shown; false makes toMillis use the daylight-saving field set while parsing.
     */
    public long getDateMillis() {
        Time time = new Time();
        String date = updatedAt == null ? createdAt : updatedAt;
        time.parse3339(date);
        return time.toMillis(false);
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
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

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Uses only the first image, in its medium size; returns null when the list is null or empty.
     */
    public String getImgUrl() {
        List<Image> images = getImages();
        Image image = images != null && images.size() > 0 ? images.get(0) : null;
        if (image != null) {
            return image.getMedium();
        }
        return null;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getVotesCount() {
        return votesCount;
    }

    public void setVotesCount(int votesCount) {
        this.votesCount = votesCount;
    }

    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    public ArrayList<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<Document> documents) {
        this.documents = documents;
    }

    public int getLicenseeId() {
        return licenseeId;
    }

    public void setLicenseeId(int licenseeId) {
        this.licenseeId = licenseeId;
    }

    public String getYoutubeVideoCode() {
        return youtubeVideoCode;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public Listing getLicensee() {
        return licensee;
    }

    public void setLicensee(Listing licensee) {
        this.licensee = licensee;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor mirrors; a new field must be
     * added at the same spot in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        dest.writeInt(id);
        dest.writeString(updatedAt);
        dest.writeString(createdAt);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeValue(address);
        dest.writeString(author);
        dest.writeInt(votesCount);
        dest.writeInt(commentsCount);
        // Flags 0 here; readParcelable in the constructor reads it back with Badge's class loader.
        dest.writeParcelable(badge, 0);
        if (documents == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(documents);
        }
        dest.writeInt(licenseeId);
        dest.writeString(youtubeVideoCode);
        dest.writeString(shortUrl);
        dest.writeValue(licensee);
    }

    /**
     * Android finds this field by name to rebuild articles from a Parcel and to create typed
     * arrays for them.
     */
    public static final Parcelable.Creator<NewsArticle> CREATOR = new Parcelable.Creator<NewsArticle>() {
        @Override
        public NewsArticle createFromParcel(Parcel in) {
            return new NewsArticle(in);
        }

        @Override
        public NewsArticle[] newArray(int size) {
            return new NewsArticle[size];
        }
    };
}
