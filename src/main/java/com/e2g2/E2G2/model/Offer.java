package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.DeleteRedeemedOfferTask;
import com.e2g2.E2G2.tasks.DeleteStoreOfferTask;
import com.e2g2.E2G2.tasks.GetOffersTask;
import com.e2g2.E2G2.tasks.RedeemOfferTask;
import com.e2g2.E2G2.tasks.StoreOfferTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A deal offered by a listing. Gson fills it from the offer endpoints and from a navigation
 * screen's subject, and Parcelable carries it between screens. The redeemed and stored flags
 * describe the current user's state and are only meaningful on replies to user calls.
 */
public class Offer extends APIModel implements Parcelable, IItem {
    private int id;
    private String title;
    private String body;
    private String terms;
    private String price;
    @SerializedName("original_price")
    private double originalPrice;
    @SerializedName("discounted_price")
    private double discountedPrice;
    private String logo;
    private List<Image> images;
    @SerializedName("end_date")
    private String endDate;
    private Listing listing;
    private ArrayList<Document> documents;
    private boolean redeemed;
    @SerializedName("redeemed_available")
    private boolean redeemedAvailable;
    @SerializedName("reject_redeem")
    private boolean rejectRedeem;
    private boolean expired;
    private boolean stored;
    private int quantity;
    @SerializedName("redeemed_at")
    private String redeemedAt;
    @SerializedName("redeemed_code")
    private String redeemedCode;
    @SerializedName("redeems_counter")
    private RedeemsCounter redeemsCounter;

    public Offer() {
        //Is empty
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Lists come after a presence
     * byte, so a null list stays null.
     */
    protected Offer(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.body = in.readString();
        this.terms = in.readString();
        this.price = in.readString();
        this.originalPrice = in.readDouble();
        this.discountedPrice = in.readDouble();
        this.logo = in.readString();
        if (in.readByte() == 0x01) {
            this.images = new ArrayList<Image>();
            in.readList(this.images, Image.class.getClassLoader());
        } else {
            this.images = null;
        }
        this.endDate = in.readString();
        this.listing = (Listing) in.readValue(Listing.class.getClassLoader());
        if (in.readByte() == 0x01) {
            this.documents = new ArrayList<Document>();
            in.readList(this.documents, Document.class.getClassLoader());
        } else {
            this.documents = null;
        }
        this.redeemed = in.readByte() != 0;
        this.redeemedAvailable = in.readByte() != 0;
        this.rejectRedeem = in.readByte() != 0;
        this.expired = in.readByte() != 0;
        this.stored = in.readByte() != 0;
        this.quantity = in.readInt();
        this.redeemedAt = in.readString();
        this.redeemedCode = in.readString();
        this.redeemsCounter = (RedeemsCounter) in.readValue(RedeemsCounter.class.getClassLoader());
    }

    /**
     * These overloads start the task immediately and return it, so the caller can keep a handle to
     * it. The listener gets a List of offers for find and an OffersWrapper for findWithPromotions.
     */
    public static ApiTask find(int perPage, int page, HashMap<String, String> params, TaskListener listener) {
        return (ApiTask) new GetOffersTask(perPage, page, params, listener).execute();
    }

    public static ApiTask findWithPromotions(int perPage, int page, HashMap<String, String> params, TaskListener listener) {
        return (ApiTask) new GetOffersTask(perPage, page, params, true, listener).execute();
    }

    /**
     * A null or empty query adds no q parameter.
     */
    public static List<Offer> find(int distance, String query, int perPage, int page)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> params = new HashMap<String, String>();
        if (query != null && !query.equals("")) {
            params.put("q", query);
        }
        return find(distance, perPage, page, params);
    }

    /**
     * The same request as findWithPromotions, reduced to its results so that every page, the first
     * included, reaches the list as a List. Returns null when the reply cannot be parsed.
     */
    public static List<Offer> find(int distance, int perPage, int page, HashMap<String, String> params)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        OffersWrapper wrapper = findWithPromotions(distance, perPage, page, params);
        if (wrapper == null) {
            return null;
        }
        // A reply without a results key gives an empty list, not null.
        return wrapper.getResults() == null ? new ArrayList<Offer>() : wrapper.getResults();
    }

    /**
     * Synchronous offer search. As in Listing.find, include_location is a client-side switch that
     * is consumed here: only the value "true" adds distance and sends the device location. The
     * caller's map is changed in place. Returns null when the reply does not parse as an
     * OffersWrapper.
     */
    public static OffersWrapper findWithPromotions(int distance, int perPage, int page, HashMap<String, String> params)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        boolean needsLocation = false;
        if (params.containsKey("include_location")) {
            if ("true".equals(params.get("include_location"))) {
                params.put("distance", Integer.toString(distance));
                needsLocation = true;
            }
            params.remove("include_location");
        }
        Response response = get("/offers", params, false, needsLocation);
        OffersWrapper wrapper = null;
        try {
            wrapper = (OffersWrapper) response.fromJSONObject(OffersWrapper.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wrapper;
    }

    /**
     * Returns null when the body cannot be parsed as an Offer.
     */
    public static Offer findById(int id) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        Response response = get("/offers/" + Integer.toString(id), null, false, false);
        Offer offer = null;
        try {
            offer = (Offer) response.fromJSONObject(Offer.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offer;
    }

    /**
     * The current user's offers, as the same sections User.findMyOffersSections reads. Returns
     * null when the reply cannot be parsed.
     */
    public static OffersSections findMyOffers(String query, int perPage, int page)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> params = new HashMap<String, String>();
        if (query != null && !query.equals("")) {
            params.put("q", query);
        }
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));
        Response response = get("/me/offers", params, true, false);
        OffersSections sections = null;
        try {
            sections = (OffersSections) response.fromJSONObject(OffersSections.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sections;
    }

    /**
     * Async counterparts of the user calls below; each task is started before it is returned and
     * hands the listener the offer from the reply.
     */
    public ApiTask redeem(TaskListener listener) {
        return (ApiTask) new RedeemOfferTask(this, listener).execute();
    }

    public ApiTask store(TaskListener listener) {
        return (ApiTask) new StoreOfferTask(this, listener).execute();
    }

    public ApiTask deleteStore(TaskListener listener) {
        return (ApiTask) new DeleteStoreOfferTask(this, listener).execute();
    }

    public ApiTask deleteRedeemed(TaskListener listener) {
        return (ApiTask) new DeleteRedeemedOfferTask(this, listener).execute();
    }

    /**
     * The user calls return the raw Response; the tasks parse its body as the updated Offer. For
     * example, id 42 redeems with POST "/offers/42/redeem".
     */
    public Response redeem() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return post("/offers/" + Integer.toString(this.id) + "/redeem", new HashMap<String, String>(), true, false);
    }

    /**
     * Redeems with the attendance and the cash total of the visit.
     */
    public Response redeem(int attendance, float cashTotal) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("attendance", Integer.toString(attendance));
        params.put("cash_total", Float.toString(cashTotal));
        return post("/offers/" + Integer.toString(this.id) + "/redeem", params, true, false);
    }

    public Response store() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return post("/offers/" + Integer.toString(this.id) + "/store", new HashMap<String, String>(), true, false);
    }

    public Response deleteStore() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return delete("/offers/" + Integer.toString(this.id) + "/store", null, true, false);
    }

    public Response deleteRedeemed() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return delete("/offers/" + Integer.toString(this.id) + "/redeem", null, true, false);
    }

    /**
     * Saving a deal keeps it among the user's stored deals, so save and delete are store and
     * deleteStore.
     */
    public Response save() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return store();
    }

    public Response delete() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return deleteStore();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getTerms() {
        return terms;
    }

    public String getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public String getLogo() {
        return logo;
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * Prefers a non-empty logo, then the first image's medium URL. Returns null if neither is
     * available.
     */
    public String getImgUrl() {
        if (logo != null && !logo.isEmpty()) {
            return logo;
        } else if (images != null && images.size() > 0) {
            return images.get(0).getMedium();
        }
        return null;
    }

    /**
     * An offer has no date of its own to list, so this item accessor returns null.
     */
    public String getFormattedDate() {
        return null;
    }

    /**
     * The last valid day, as "yyyy-MM-dd".
     */
    public String getEndDate() {
        return endDate;
    }

    public Listing getListing() {
        return listing;
    }

    public void setListing(Listing listing) {
        this.listing = listing;
    }

    public ArrayList<Document> getDocuments() {
        return documents;
    }

    public boolean isRedeemed() {
        return redeemed;
    }

    public boolean isRedeemedAvailable() {
        return redeemedAvailable;
    }

    public boolean isReject_redeem() {
        return rejectRedeem;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isStored() {
        return stored;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * When the current user redeemed the offer, as an RFC 3339 string; null when not redeemed.
     */
    public String getRedeemedAt() {
        return redeemedAt;
    }

    /**
     * redeemedAt in the default locale's medium date form, e.g. "Jun 4, 2015", or null when it is
     * not set. It must be RFC 3339 when set, since parse3339 throws on anything else.
     */
    public String getRedeemedAtFormatted() {
        if (redeemedAt == null) {
            return null;
        }
        Time time = new Time(TimeZone.getDefault().getID());
        time.parse3339(redeemedAt);
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTimeInMillis(time.toMillis(true));
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime());
    }

    public String getRedeemedCode() {
        return redeemedCode;
    }

    public RedeemsCounter getRedeemsCounter() {
        return redeemsCounter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format read by the Parcel constructor; change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(terms);
        dest.writeString(price);
        dest.writeDouble(originalPrice);
        dest.writeDouble(discountedPrice);
        dest.writeString(logo);
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        dest.writeString(endDate);
        dest.writeValue(listing);
        if (documents == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(documents);
        }
        dest.writeByte((byte) (redeemed ? 0x01 : 0x00));
        dest.writeByte((byte) (redeemedAvailable ? 0x01 : 0x00));
        dest.writeByte((byte) (rejectRedeem ? 0x01 : 0x00));
        dest.writeByte((byte) (expired ? 0x01 : 0x00));
        dest.writeByte((byte) (stored ? 0x01 : 0x00));
        dest.writeInt(quantity);
        dest.writeString(redeemedAt);
        dest.writeString(redeemedCode);
        dest.writeValue(redeemsCounter);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
