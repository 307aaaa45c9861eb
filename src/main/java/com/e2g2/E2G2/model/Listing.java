/*
 * Models one directory listing as parsed from the API's JSON, and lets it be passed between
 * Android components as a Parcelable. Static finders either call the inherited blocking get helper
 * and turn its Response into listings, offers or events, or wrap the same request in an ApiTask
 * subclass that reports to a TaskListener. Several async finders do not start their task right
 * away: the task waits until E2G2Application's updateLocation calls back, and then it starts once.
 * Instance methods post favorite and feature changes built from this listing's id. writeToParcel
 * and the Parcel constructor must keep the same field order and the same null markers.
 */
package com.e2g2.E2G2.model;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetEateriesListingsTask;
import com.e2g2.E2G2.tasks.GetListingEventsTask;
import com.e2g2.E2G2.tasks.GetListingNewsArticlesTask;
import com.e2g2.E2G2.tasks.GetListingOffersTask;
import com.e2g2.E2G2.tasks.GetListingTask;
import com.e2g2.E2G2.tasks.GetListingsTask;
import com.e2g2.E2G2.tasks.GetMyFavoriteListingsTask;
import com.e2g2.E2G2.tasks.GetMyListingsTask;
import com.e2g2.E2G2.tasks.PostListingFavorite;
import com.e2g2.E2G2.tasks.PostListingFeatured;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

@SuppressWarnings("unused")
public class Listing  extends APIModel implements IItem, Parcelable {
  /**
   * Stays 0 until JSON or a Parcel sets it. The update methods build endpoint paths from it, for
   * example /listings/42/favorite.
   */
  private int id = 0;
  @SerializedName("average_rating")
  private double averageRating;
  @SerializedName("phone_number")
  private String phoneNumber;
  @SerializedName("license_no")
  private String licenseNumber;
  private ArrayList<Image> images;
  @SerializedName("close_date")
  private String closeDate;
  private double distance;
  @SerializedName("hours_summary")
  private ArrayList<HoursSummary> hoursSummaries;
  private ArrayList<Category> categories;
  @SerializedName("website_url")
  private String websiteUrl;
  @SerializedName("payment_methods")
  private ArrayList<PaymentMethod> paymentMethods;
  @SerializedName("start_date")
  private String startDate;
  private String type;
  private String tagline;
  @SerializedName("complete_address")
  private String completeAddress;
  @SerializedName("logo")
  private String logoUrl;
  private String description;
  @SerializedName("youtube_code")
  private String youtubeCode;
  private Address address;
  private ArrayList<Language> languages;
  @SerializedName("review_count")
  private int reviewCount;
  private ArrayList<Offer> offers;
  @SerializedName("offer_count")
  private int offerCount;
  @SerializedName("map_image")
  private Image mapImage;
  @SerializedName("mobile_header_images")
  private ArrayList<Image> mobileHeaderImages;
  private boolean claimed;
  private boolean favorite;
  private boolean featured;
  private boolean highlighted;
  /**
   * Holds the raw integer from the JSON. isRecentlyOpened hands it back unchanged rather than as a
   * boolean.
   */
  @SerializedName("recently_opened")
  private int recentlyOpened;
  @SerializedName("directory_name")
  private String directoryName;
  /**
   * Boxed so that an absent value (null) stays distinct from false. The Parcel code stores this
   * third state as the byte 0x02.
   */
  private Boolean open;
  private boolean sponsor;
  private boolean premium;
  @SerializedName("price_range")
  private int priceRange;
  private String subtitle;
  @SerializedName("special_offers")
  private List<Offer> specialOffers;
  private List<NewsArticle> news;
  private List<Event> events;
  @SerializedName("neighbourhood_affiliations")
  private List<NeighbourhoodAffiliation> neighbourhoodAffiliations;
  private List<Review> reviews;
  @SerializedName("favorite_count")
  private long favoriteCount;
  @SerializedName("package_type")
  private String packageType;
  private String email;
  @SerializedName("short_url")
  private String shortUrl;
  private List<PhotoFeed> photofeed;
  @SerializedName("hours_note")
  private String hoursNote;
  private List<Highlights> references;
  @SerializedName("home_based")
  private boolean homeBased;
  @SerializedName("volunteer_opportunities")
  private List<NewsArticle> volunteerOpportunities;
  @SerializedName("jobs")
  private List<NewsArticle> jobs;

  /**
   * Leaves every field at its default: id 0, numbers 0, booleans false, and strings and
   * collections null.
   */
  public Listing() {

  }

  /**
   * Blocking fetch of /listings/{id} with extra query parameters. RequestUnauthorizedException
   * from get reaches the caller, but any parse failure is printed and gives null, so callers must
   * check the result.
   */
  public static Listing findById(int id, HashMap<String, String> searchParams)
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    Response response = get("/listings/" + Integer.toString(id), searchParams, false, false);
    Listing listing = null;

    try {
      listing = (Listing) response.fromJSONObject(Listing.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return listing;
  }

  /**
   * Same request as the map overload but with no query parameters. Returns null when the body
   * cannot be parsed into a Listing.
   */
  public static Listing findById(int id) throws
    RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    Response response = get("/listings/" + Integer.toString(id), null, false, false);
    Listing listing = null;

    try {
      listing = (Listing) response.fromJSONObject(Listing.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return listing;
  }

  /**
   * Puts the code directly after /listings/ in the path, where a numeric id would otherwise go. A
   * parse failure returns null.
   */
  public static Listing findByReferralCode(String code) throws
    RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    Response response = get("/listings/" + code, null, false, false);
    Listing listing = null;

    try {
      listing = (Listing) response.fromJSONObject(Listing.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return listing;
  }

  /**
   * Sends daily_deal=1 to the listing's offers task. The task is only built here, not started: the
   * location listener below starts it once updateLocation reports back.
   */
  public static ApiTask findDailyDeal(int listingId, TaskListener taskListener) {
    HashMap<String, String> params = new HashMap<>();
    params.put("daily_deal", "1");
    final ApiTask task = new GetListingOffersTask(listingId, 1, taskListener, params);

    // Starts the task only while it is neither running nor finished. AsyncTask.execute throws
    // IllegalStateException if called a second time, so this guard lets the callback fire more
    // than once without error.
    TaskListener locationListener = new TaskListener() {
      @Override
      public void taskCompleted(Object result) {
        if (!task.getStatus().equals(AsyncTask.Status.FINISHED) &&
          !task.getStatus().equals(AsyncTask.Status.RUNNING)) {
          task.execute(new String[0]);
        }
      }
    };

    // The task is returned before it has surely started, so callers get a handle whose status may
    // still be PENDING.
    E2G2Application.getInstance().updateLocation(locationListener);

    return task;
  }

  /**
   * Starts at once, with no wait for location. The second constructor argument is fixed at 1.
   */
  public static ApiTask findNews(int listingId, int page, TaskListener taskListener) {
    return (ApiTask) new GetListingNewsArticlesTask(listingId, 1, page, taskListener).execute();
  }

  /**
   * Same pattern as findNews: starts immediately, with the second argument fixed at 1.
   */
  public static ApiTask findEvents(int listingId, int page, TaskListener taskListener) {
    return (ApiTask) new GetListingEventsTask(listingId, 1, page, taskListener).execute();
  }

  /**
   * Blocking offers fetch for one listing. params must not be null and is changed in place:
   * distance, per_page and page are put in, replacing any keys with the same names. For example,
   * distance 10, perPage 20 and page 2 send distance=10, per_page=20 and page=2 to
   * /listings/{id}/offers.
   */
  public static List<Offer> findOffers(int id, int distance, int perPage, int page, HashMap<String, String> params)
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    params.put("distance", Integer.toString(distance));
    params.put("per_page", Integer.toString(perPage));
    params.put("page", Integer.toString(page));

    Response response = get("/listings/" + Integer.toString(id) + "/offers", params);
    Collection<Offer> offers = null;
    // Gson needs the anonymous TypeToken subclass to keep the Collection<Offer> element type at
    // runtime, because Java erases generic types.
    Type collectionType = new TypeToken<Collection<Offer>>() {
    }.getType();
    try {
      offers = response.fromJSONArray(collectionType);
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Every catch above leaves offers null, and null becomes an immutable empty list. Callers
    // therefore never get null, but they cannot add to a failed result.
    if (offers == null) {
      offers = Collections.emptyList();
    }

    return (List<Offer>) offers;
  }

  /**
   * Query for offers.
   */
  public static List<Offer> findOffers(int id, int distance, String query, int perPage, int page)
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    // Uses a fresh map, so nothing the caller owns is changed. A null or empty query adds no q key
    // at all.
    HashMap<String, String> params = new HashMap<String, String>();

    if (query != null && !query.equals("")) {
      params.put("q", query);
    }

    return findOffers(id, distance, perPage, page, params);
  }

  /**
   * Handles params the same way as findOffers, so params must be non-null and is changed in place.
   * The result starts as an empty ArrayList and is filled only if parsing succeeds, so a failure
   * returns an empty, mutable list.
   */
  public static ArrayList<Event> findEvents(int id, int distance, int perPage, int page, HashMap<String, String> params)
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    params.put("distance", Integer.toString(distance));
    params.put("per_page", Integer.toString(perPage));
    params.put("page", Integer.toString(page));

    Response response = get("/listings/" + Integer.toString(id) + "/events", params);
    ArrayList<Event> events = new ArrayList<>();
    try {
      events.addAll(response.fromJSONArray(new TypeToken<Collection<Event>>() {}.getType()));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return events;
  }

  /**
   * Query for events.
   */
  public static ArrayList<Event> findEvents(int id, int distance, String query, int perPage, int page)
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    // Fresh map again; the q key is added only for a non-empty query.
    HashMap<String, String> params = new HashMap<String, String>();

    if (query != null && !query.equals("")) {
      params.put("q", query);
    }

    return findEvents(id, distance, perPage, page, params);
  }

  /**
   * Async single-listing fetch by id. The task starts at once and is returned for tracking.
   */
  public static ApiTask findById(int id, TaskListener taskListener) {
    return (ApiTask) new GetListingTask(id, taskListener).execute();
  }

  /**
   * Async fetch by referral code through the same task class, using its String constructor.
   */
  public static ApiTask findByReferralCode(String code, TaskListener taskListener) {
    return (ApiTask) new GetListingTask(code, taskListener).execute();
  }

  /**
   * Starts the task but does not return it, so the caller has no handle to check its status.
   */
  public static void find(int limit, TaskListener taskListener) {
    new GetListingsTask(limit, taskListener).execute();
  }

  /**
   * Same deferred start as findDailyDeal: the listings page is requested only after updateLocation
   * calls back, and at most once.
   */
  public static ApiTask find(int limit, int page, TaskListener taskListener) {
    final ApiTask task = new GetListingsTask(limit, page, taskListener);

    TaskListener locationListener = new TaskListener() {
      @Override
      public void taskCompleted(Object result) {
        if (!task.getStatus().equals(AsyncTask.Status.FINISHED) &&
          !task.getStatus().equals(AsyncTask.Status.RUNNING)) {
          task.execute(new String[0]);
        }
      }
    };

    E2G2Application.getInstance().updateLocation(locationListener);

    return task;


  }

  /**
   * Category variant of the deferred page fetch. The execute guard is the same, so repeated
   * location callbacks never start the task twice.
   */
  public static ApiTask find(int limit, String category, int page, TaskListener taskListener) {
    final ApiTask task = new GetListingsTask(category, limit, page, taskListener);


    TaskListener locationListener = new TaskListener() {
      @Override
      public void taskCompleted(Object result) {
        if (!task.getStatus().equals(AsyncTask.Status.FINISHED) &&
          !task.getStatus().equals(AsyncTask.Status.RUNNING)) {
          task.execute(new String[0]);
        }
      }
    };

    E2G2Application.getInstance().updateLocation(locationListener);

    return task;


  }

  /**
   * Unlike the page and category overloads, this starts immediately without waiting for a location
   * update.
   */
  public static ApiTask find(int limit, String q, int page, HashMap<String, String> params, TaskListener taskListener) {
    return (ApiTask) new GetListingsTask(q, limit, page, params, taskListener).execute();
  }

  /**
   * Shorthand for the first page of results.
   */
  public static ListingsWrapper find(int distance, String q, int perPage)
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {

    return find(distance, q, perPage, 1);
  }

  /**
   * Builds a fresh map holding only q, so include_location is never present. As a result the
   * four-argument find does not send distance for calls made through this path.
   */
  public static ListingsWrapper find(int distance, String q, int perPage, int page)
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {

    HashMap<String, String> params = new HashMap<String, String>();
    if (q != null && !q.equals("")) {
      params.put("q", q);
    }

    return find(distance, perPage, page, params);
  }

  /**
   * A null params is replaced with a new map. Otherwise the caller's map is changed: q is added
   * here, and the core find adds per_page, page and possibly distance, and removes
   * include_location.
   */
  public static ListingsWrapper find(int distance, String q, int perPage, int page, HashMap<String, String> params)
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {

    if (params == null) {
      params = new HashMap<String, String>();
    }
    if (q != null && !q.equals("")) {
      params.put("q", q);
    }

    return find(distance, perPage, page, params);
  }

  /**
   * Async version of findMyListings, started immediately.
   */
  public static ApiTask findMyListings(TaskListener taskListener) {
    return (ApiTask) new GetMyListingsTask(taskListener).execute();
  }

  /**
   * Blocking fetch of /me/listings, passing true as get's third argument. After parsing, any
   * listing whose address lacks coordinates has them looked up from its complete address string.
   * Any exception is printed, and whatever list had already been parsed is still returned.
   */
  public static List<Listing> findMyListings()
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    Response response = get("/me/listings", null, true, false);
    Collection<Listing> listings = null;
    Type collectionType = new TypeToken<Collection<Listing>>() {
    }.getType();

    try {

      listings = response.fromJSONArray(collectionType);
      for (Listing l : listings) {
        if (!l.getAddress().hasCoordinates()) {
          l.getAddress().fetchCoordinates(E2G2Application.getInstance(), l.getCompleteAddress());
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // On failure the caller gets an immutable empty list, never null.
    if (listings == null) {
      listings = Collections.emptyList();
    }

    return (List<Listing>) listings;
  }

  /**
   * Async version of findFavouriteListings, started immediately.
   */
  public static ApiTask findFavouriteListings(TaskListener taskListener) {
    return (ApiTask) new GetMyFavoriteListingsTask(taskListener).execute();
  }

  /**
   * Blocking fetch of /me/favorite_listings. Unlike findMyListings, it does no coordinate lookup,
   * and on failure it returns a new mutable ArrayList instead of an immutable empty list.
   */
  public static List<Listing> findFavouriteListings()
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    Response response = get("/me/favorite_listings", null, true, false);
    Collection<Listing> listings = null;
    Type collectionType = new TypeToken<Collection<Listing>>() {
    }.getType();

    try {

      listings = response.fromJSONArray(collectionType);
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (listings == null) {
      listings = new ArrayList<Listing>();
    }

    return (List<Listing>) listings;
  }

  /**
   * Async version of findEateries, started immediately.
   */
  public static ApiTask findEateriesListings(TaskListener taskListener) {
    return (ApiTask) new GetEateriesListingsTask(taskListener).execute();
  }

  /**
   * Builds the endpoint from the application's current city id; city 7, for example, gives
   * /cities/7/food_navigations/eateries. Passes true as get's fourth argument. Returns null if the
   * body cannot be parsed.
   */
  public static ListingsListWrapper findEateries()
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    String endpoint = "/cities/" + E2G2Application.getInstance().getCityId() + "/food_navigations/eateries";
    Response response = get(endpoint, null, false, true);
    ListingsListWrapper wrapper = null;

    try {
      wrapper = (ListingsListWrapper) response.fromJSONObject(ListingsListWrapper.class);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Turns a missing licensees key into an empty list so callers can loop without a null check.
    // This happens only when the wrapper itself was parsed.
    if (wrapper != null && wrapper.licensees == null) {
      wrapper.licensees = new ArrayList<Listing>();
    }

    return wrapper;
  }

  /**
   * The blocking /listings search that every synchronous find overload ends in. A null params is
   * replaced with a new map. A map the caller passes in is changed, and the caller sees the
   * changes after the call.
   */
  @SuppressWarnings("ALL")
  public static ListingsWrapper find(int distance, int perPage, int page, HashMap<String, String> params)
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    if (params == null) {
      params = new HashMap<String, String>();
    }


    // Put after any caller values, so these paging values always override keys with the same
    // names.
    params.put("per_page", Integer.toString(perPage));
    params.put("page", Integer.toString(page));

    // include_location is a client-side switch. For example, with {include_location: "true"} and
    // distance 5, the request carries distance=5 plus paging, and get's fourth argument is true.
    // With "false", the key is simply dropped and distance is not sent.
    boolean needsLocation = false;
    /* if include_location is given: when true add the location params, then remove it from params */
    if (params.get("include_location") != null) {
      if (params.get("include_location").equals("true")) {
        params.put("distance", Integer.toString(distance));
        needsLocation = true;
      }

      if (params.containsKey("include_location")) {
        // Taken out so it never reaches the server as a query parameter.
        params.remove("include_location");
      }
    }
    // The fourth argument is true only when include_location was "true".
    Response response = get("/listings", params, false, needsLocation);
    // This empty wrapper is what the method returns when parsing fails, and it is the target when
    // the body turns out to be a bare array.
    ListingsWrapper wrapper = new ListingsWrapper();
    try {
      wrapper = (ListingsWrapper) response.fromJSONObject(ListingsWrapper.class);
    } catch (JsonSyntaxException s) {
      Type collectionType = new TypeToken<Collection<Listing>>() {
      }.getType();
      try {
        wrapper.setResults(response.fromJSONArray(collectionType));
      } catch (Exception e) {
        e.printStackTrace();
      }
      s.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();

    } catch (Exception e) {
      e.printStackTrace();
    }

    return wrapper;
  }

  /**
   * Async favorite toggle, started immediately, with this listing passed to the task.
   */
  public ApiTask updateFavorite(boolean favorite, TaskListener taskListener) {
    return (ApiTask) new PostListingFavorite(this, favorite, taskListener).execute();
  }

  /**
   * Posts to /listings/{id}/favorite when favorite is true and to /unfavorite when it is false; id
   * 12 with false gives /listings/12/unfavorite. This object's favorite flag is not changed here,
   * so setFavorite must be called separately to keep it in step.
   */
  public Response updateFavorite(boolean favorite)
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    String endpoint = "/listings/" + Integer.toString(this.id) + (favorite ? "/favorite" : "/unfavorite");
    return post(endpoint, null, true, false);
  }

  /**
   * Async feature toggle, started immediately.
   */
  public ApiTask updateFeatured(boolean featured, TaskListener taskListener) {
    return (ApiTask) new PostListingFeatured(this, featured, taskListener).execute();
  }

  /**
   * Same path pattern, using /feature and /unfeature. The response is thrown away, so a failure
   * shows up only as a thrown exception.
   */
  public void updateFeatured(boolean featured)
    throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    String endpoint = "/listings/" + Integer.toString(this.id) + (featured ? "/feature" : "/unfeature");
    post(endpoint, null, true, false);
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public double getAverageRating() {
    return averageRating;
  }

  public String getCloseDate() {
    return closeDate;
  }

  public String getCompleteAddress() {
    return completeAddress;
  }

  public String getDescription() {
    return description;
  }

  public String getDirectoryName() {
    return directoryName;
  }

  public double getDistance() {
    return distance;
  }

  public int getOfferCount() {
    return offerCount;
  }

  public String getLicenseNumber() {
    return licenseNumber;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public boolean isPremium() {
    return premium;
  }

  public int isRecentlyOpened() {
    return recentlyOpened;
  }

  public int getReviewCount() {
    return reviewCount;
  }

  public String getStartDate() {
    return startDate;
  }

  public String getTagline() {
    return tagline;
  }

  public String getType() {
    return type;
  }

  public String getWebsiteUrl() {
    return websiteUrl;
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  public String getYoutubeCode() {
    return youtubeCode;
  }

  public Address getAddress() {
    return address;
  }

  public ArrayList<Category> getCategories() {
    return categories;
  }

  public ArrayList<HoursSummary> getHoursSummaries() {
    return hoursSummaries;
  }

  public ArrayList<PaymentMethod> getPaymentMethods() {
    return paymentMethods;
  }

  public ArrayList<Language> getLanguages() {
    return languages;
  }

  /**
   * Always null, since a listing has no author field.
   */
  public String getAuthor() {
    return null;
  }

  /**
   * Always null. Listings keep startDate and closeDate instead.
   */
  public String getDate() {
    return null;
  }

  /**
   * Always null, as with getDate.
   */
  public String getFormattedDate() {
    return null;
  }

  public ArrayList<Offer> getOffers() {

    return offers;
  }

  public void setOffers(ArrayList<Offer> offers) {
    this.offers = offers;
  }

  /**
   * Never returns null. When no images were parsed, a new empty list is returned, and anything
   * added to that list is not kept on this listing.
   */
  public ArrayList<Image> getImages() {
    if (images == null) {
      return new ArrayList<>();
    }
    return images;
  }

  public boolean isFavorite() {
    return favorite;
  }

  public void setFavorite(boolean favorite) {
    this.favorite = favorite;
  }

  public boolean isFeatured() {
    return featured;
  }

  public void setFeatured(boolean featured) {
    this.featured = featured;
  }

  public boolean isClaimed() {
    return claimed;
  }

  public void setClaimed(boolean claimed) {
    this.claimed = claimed;
  }

  /**
   * A listing's title is its directory name.
   */
  public String getTitle() {
    return directoryName;
  }

  public Image getMapImage() {
    return mapImage;
  }

  public void setMapImage(Image image) {
    mapImage = image;
  }

  /**
   * May be null when the server sent no open value. Unboxing the result into a boolean without a
   * check throws NullPointerException.
   */
  public Boolean isOpen() {
    return open;
  }

  public boolean isSponsor() {
    return sponsor;
  }

  public void setPriceRange(int priceRange) {
    this.priceRange = priceRange;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public List<Offer> getSpecialOffers() {
    return specialOffers;
  }

  public void setSpecialOffers(List<Offer> specialOffers) {
    this.specialOffers = specialOffers;
  }

  public List<NeighbourhoodAffiliation> getNeighbourhoodAffiliations() {
    return neighbourhoodAffiliations;
  }

  public void setNeighbourhoodAffiliations(List<NeighbourhoodAffiliation> neighbourhoodAffiliations) {
    this.neighbourhoodAffiliations = neighbourhoodAffiliations;
  }

  public List<Review> getReviews() {
    return reviews;
  }

  public void setReviews(List<Review> reviews) {
    this.reviews = reviews;
  }

  public List<NewsArticle> getNews() {
    return news;
  }

  public void setNews(List<NewsArticle> news) {
    this.news = news;
  }

  public List<Event> getEvents() {
    return events;
  }

  public void setEvents(List<Event> events) {
    this.events = events;
  }

  /**
   * Returns the first picture available, checking in this order: first mobile header image, first
   * gallery image, logo URL, then the map image's medium URL. For example, with no header images,
   * two gallery images and a logo, the first gallery image's medium URL wins. Returns null when
   * none of them is present.
   */
  public String getFeaturedImgUrl() {
    if (mobileHeaderImages != null && mobileHeaderImages.size() > 0) {
      return mobileHeaderImages.get(0).getMedium();
    } else if (images != null && images.size() > 0) {
      return images.get(0).getMedium();
    } else if (logoUrl != null && !logoUrl.isEmpty()) {
      return logoUrl;
    } else if (mapImage != null && mapImage.getMedium() != null && !mapImage.getMedium().isEmpty()) {
      return mapImage.getMedium();
    }

    return null;
  }

  /**
   * Checks the header image, then the logo, then the map image, and skips gallery images. With
   * only gallery images present, this returns null while getFeaturedImgUrl returns a URL.
   */
  public Image getFeaturedImg() {
    if (mobileHeaderImages != null && mobileHeaderImages.size() > 0) {
      return mobileHeaderImages.get(0);
    } else if (logoUrl != null && !logoUrl.isEmpty()) {
      // Builds an Image from the logo URL alone: id argument 0, with the same URL passed in all
      // five string arguments.
      return new Image(0, logoUrl, logoUrl, logoUrl, logoUrl, logoUrl);
    } else if (mapImage != null && mapImage.getMedium() != null && !mapImage.getMedium().isEmpty()) {
      return mapImage;
    }

    return null;
  }

  public long getFavoriteCount() {
    return favoriteCount;
  }

  public void setFavoriteCount(long favoriteCount) {
    this.favoriteCount = favoriteCount;
  }

  /**
   * Checks the logo before the first gallery image, the reverse of getFeaturedImgUrl's preference.
   */
  public String getImgUrl() {
    if (logoUrl != null && !logoUrl.isEmpty()) {
      return logoUrl;
    } else if (images != null && images.size() > 0) {
      return images.get(0).getMedium();
    }

    return null;
  }

  public String getHoursNote() {
    return hoursNote;
  }

  public void setHoursNote(String hoursNote) {
    this.hoursNote = hoursNote;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public ArrayList<Image> getMobileHeaderImages() {
    return mobileHeaderImages;
  }

  public void setMobileHeaderImages(ArrayList<Image> images) {
    mobileHeaderImages = images;
  }

  public String getPackageType() {
    return packageType;
  }

  public void setPackageType(String type) {
    packageType = type;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getShortUrl() {
    return shortUrl;
  }

  public List<PhotoFeed> getPhotofeed() {
    return photofeed;
  }

  public boolean isHomeBased() {
    return homeBased;
  }

  public List<NewsArticle> getVolunteerOpportunities() {
    return volunteerOpportunities;
  }

  public List<NewsArticle> getJobs() {
    return jobs;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
   * field on one side without the other shifts and corrupts every field after it. Each list is
   * preceded by a byte: 0x01 means a list follows, and any other value leaves the field null.
   */
  protected Listing(Parcel in) {
    id = in.readInt();
    averageRating = in.readDouble();
    closeDate = in.readString();
    completeAddress = in.readString();
    description = in.readString();
    directoryName = in.readString();
    distance = in.readDouble();
    licenseNumber = in.readString();
    phoneNumber = in.readString();
    premium = in.readByte() != 0;
    reviewCount = in.readInt();
    startDate = in.readString();
    tagline = in.readString();
    type = in.readString();
    websiteUrl = in.readString();
    logoUrl = in.readString();
    youtubeCode = in.readString();
    recentlyOpened = in.readInt();
    favorite = in.readByte() != 0;
    featured = in.readByte() != 0;
    highlighted = in.readByte() != 0;
    claimed = in.readByte() != 0;
    // readValue matches writeValue, which records the value's type and can represent null.
    address = (Address) in.readValue(Address.class.getClassLoader());
    if (in.readByte() == 0x01) {
      categories = new ArrayList<Category>();
      in.readList(categories, Category.class.getClassLoader());
    } else {
      categories = null;
    }
    if (in.readByte() == 0x01) {
      hoursSummaries = new ArrayList<HoursSummary>();
      in.readList(hoursSummaries, HoursSummary.class.getClassLoader());
    } else {
      hoursSummaries = null;
    }
    if (in.readByte() == 0x01) {
      paymentMethods = new ArrayList<PaymentMethod>();
      in.readList(paymentMethods, PaymentMethod.class.getClassLoader());
    } else {
      paymentMethods = null;
    }
    if (in.readByte() == 0x01) {
      offers = new ArrayList<Offer>();
      in.readList(offers, Offer.class.getClassLoader());
    } else {
      offers = null;
    }
    if (in.readByte() == 0x01) {
      languages = new ArrayList<Language>();
      in.readList(languages, Language.class.getClassLoader());
    } else {
      languages = null;
    }
    if (in.readByte() == 0x01) {
      images = new ArrayList<Image>();
      in.readList(images, Image.class.getClassLoader());
    } else {
      images = null;
    }
    offerCount = in.readInt();
    mapImage = (Image) in.readValue(Image.class.getClassLoader());
    if (in.readByte() == 0x01) {
      mobileHeaderImages = new ArrayList<Image>();
      in.readList(mobileHeaderImages, Image.class.getClassLoader());
    } else {
      mobileHeaderImages = null;
    }
    // Decodes three states: 0x02 restores null, 0x00 gives false, and any other byte gives true.
    byte openVal = in.readByte();
    open = openVal == 0x02 ? null : openVal != 0x00;
    sponsor = in.readByte() != 0;
    priceRange = in.readInt();
    subtitle = in.readString();
    if (in.readByte() == 0x01) {
      events = new ArrayList<Event>();
      in.readList(events, Event.class.getClassLoader());
    } else {
      events = null;
    }
    if (in.readByte() == 0x01) {
      news = new ArrayList<NewsArticle>();
      in.readList(news, NewsArticle.class.getClassLoader());
    } else {
      news = null;
    }
    if (in.readByte() == 0x01) {
      neighbourhoodAffiliations = new ArrayList<NeighbourhoodAffiliation>();
      in.readList(neighbourhoodAffiliations, NeighbourhoodAffiliation.class.getClassLoader());
    } else {
      neighbourhoodAffiliations = null;
    }
    if (in.readByte() == 0x01) {
      specialOffers = new ArrayList<Offer>();
      in.readList(specialOffers, Offer.class.getClassLoader());
    } else {
      specialOffers = null;
    }
    if (in.readByte() == 0x01) {
      reviews = new ArrayList<Review>();
      in.readList(reviews, Review.class.getClassLoader());
    } else {
      reviews = null;
    }
    favoriteCount = in.readLong();
    packageType = in.readString();
    email = in.readString();
    shortUrl = in.readString();
    if (in.readByte() == 0x01) {
      photofeed = new ArrayList<PhotoFeed>();
      in.readList(photofeed, PhotoFeed.class.getClassLoader());
    } else {
      photofeed = null;
    }
    hoursNote = in.readString();
    if (in.readByte() == 0x01) {
      references = new ArrayList<Highlights>();
      in.readList(references, Highlights.class.getClassLoader());
    } else {
      references = null;
    }
    homeBased = in.readByte() != 0;
    if (in.readByte() == 0x01) {
      volunteerOpportunities = new ArrayList<NewsArticle>();
      in.readList(volunteerOpportunities, NewsArticle.class.getClassLoader());
    } else {
      volunteerOpportunities = null;
    }
    if (in.readByte() == 0x01) {
      jobs = new ArrayList<NewsArticle>();
      in.readList(jobs, NewsArticle.class.getClassLoader());
    } else {
      jobs = null;
    }
  }

  /**
   * Writes in the fixed order that the Parcel constructor reads. The flags argument is not used.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeDouble(averageRating);
    dest.writeString(closeDate);
    dest.writeString(completeAddress);
    dest.writeString(description);
    dest.writeString(directoryName);
    dest.writeDouble(distance);
    dest.writeString(licenseNumber);
    dest.writeString(phoneNumber);
    dest.writeByte((byte) (premium ? 0x01 : 0x00));
    dest.writeInt(reviewCount);
    dest.writeString(startDate);
    dest.writeString(tagline);
    dest.writeString(type);
    dest.writeString(websiteUrl);
    dest.writeString(logoUrl);
    dest.writeString(youtubeCode);
    dest.writeInt(recentlyOpened);
    dest.writeByte((byte) (favorite ? 0x01 : 0x00));
    dest.writeByte((byte) (featured ? 0x01 : 0x00));
    dest.writeByte((byte) (highlighted ? 0x01 : 0x00));
    dest.writeByte((byte) (claimed ? 0x01 : 0x00));
    dest.writeValue(address);
    // The presence byte lets the reader tell a null list from an empty one. Null writes 0x00
    // alone, while an empty list writes 0x01 and then a zero-length list.
    if (categories == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(categories);
    }
    if (hoursSummaries == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(hoursSummaries);
    }
    if (paymentMethods == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(paymentMethods);
    }
    if (offers == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(offers);
    }
    if (languages == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(languages);
    }
    if (images == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(images);
    }
    dest.writeInt(offerCount);
    dest.writeValue(mapImage);
    if (mobileHeaderImages == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(mobileHeaderImages);
    }
    // Writes 0x02 for null so the reader restores null rather than false.
    if (open == null) {
      dest.writeByte((byte) (0x02));
    } else {
      dest.writeByte((byte) (open ? 0x01 : 0x00));
    }
    dest.writeByte((byte) (sponsor ? 0x01 : 0x00));
    dest.writeInt(priceRange);
    dest.writeString(subtitle);
    if (events == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(events);
    }
    if (news == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(news);
    }
    if (neighbourhoodAffiliations == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(neighbourhoodAffiliations);
    }
    if (specialOffers == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(specialOffers);
    }
    if (reviews == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(reviews);
    }
    dest.writeLong(favoriteCount);
    dest.writeString(packageType);
    dest.writeString(email);
    dest.writeString(shortUrl);
    if (photofeed == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(photofeed);
    }
    dest.writeString(hoursNote);
    if (references == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(references);
    }
    dest.writeByte((byte) (homeBased ? 0x01 : 0x00));
    if (volunteerOpportunities == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(volunteerOpportunities);
    }
    if (jobs == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(jobs);
    }
  }

  /**
   * Reports no special contents, such as file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Parcelable requires this. Android uses it to rebuild a Listing through the Parcel constructor
   * and to size arrays of listings.
   */
  public static final Parcelable.Creator<Listing> CREATOR = new Parcelable.Creator<Listing>() {
    @Override
    public Listing createFromParcel(Parcel in) {
      return new Listing(in);
    }

    @Override
    public Listing[] newArray(int size) {
      return new Listing[size];
    }
  };

  /**
   * Shape of the eateries response: a JSON object whose licensees array holds the listings.
   * findEateries replaces a missing array with an empty list.
   */
  public static class ListingsListWrapper {
    public List<Listing> licensees;
  }
}
