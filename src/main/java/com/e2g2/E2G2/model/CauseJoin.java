/*
 * Represents a request to join a cause, kept as its raw JSON from the API, plus typed fields that
 * callers fill through the setters. The static methods call the cause join endpoints. accept and
 * reject post to a single join's URL, while find and findIncomming issue GET requests with a state
 * filter and optional paging and turn the JSON array reply into CauseJoin objects through
 * fromJSONArray. The Parcelable support carries only the raw JSON across a parcel. The two
 * listener overloads of find run the lookup in the background through GetCauseJoinTask.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCauseJoinTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CauseJoin extends APIModel implements Parcelable
{

    private String title;
    private int attendanceGoalMin;
    private int attendanceGoalMax;
    private float giveBackAmountMin;
    private float giveBackAmountMax;
    private String message;
    private long listingId;
    private long id;
    private long userId;
    private String state;
    private String created_at;
    private String updated_at;
    private int cause_id;
    private User user;
    private Cause cause;
    private String complete_address;
    private ArrayList<Offer> offers;
    private ArrayList<CauseCategory> categories;
    /**
     * Raw API object for this join, and the only state that survives a parcel round trip; only the
     * JSON constructor sets it.
     */
    public JSONObject jsonAttributes;
    // Creator from Parcelable
    public static final Parcelable.Creator<CauseJoin> CREATOR = new Parcelable.Creator<CauseJoin>() {
        @Override
        public CauseJoin createFromParcel(Parcel in) {
            try {
                // Reads back the single string written by writeToParcel and reparses it, so the
                // rebuilt object has jsonAttributes but default values in every typed field.
                JSONObject jo = new JSONObject(in.readString());
                return new CauseJoin(jo);
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON yields a null element instead of an exception, so callers
                // unpacking a parcel must expect null.
                return null;
            }
        }

        @Override
        public CauseJoin[] newArray(int size ) {
            return new CauseJoin[size];
        }
    };
    //Parcelable methods (Start - END)
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes only the JSON snapshot, so it requires jsonAttributes to be non-null; values
        // set through the setters are not carried across the parcel.
        dest.writeString(this.jsonAttributes.toString());
    }

    public CauseJoin(JSONObject jsonAttributes) {
        // Keeps the JSON as is without copying any values into the typed fields, so getters such
        // as getTitle return defaults for objects built this way.
        this.jsonAttributes = jsonAttributes;
    }

    /**
     * Builds a join locally from user-entered values; jsonAttributes stays null here.
     */
    public CauseJoin(String title, int attendanceGoalMin, int attendanceGoalMax, float giveBackAmountMin, float giveBackAmountMax, String message) {
        this.title = title;
        this.attendanceGoalMin = attendanceGoalMin;
        this.attendanceGoalMax = attendanceGoalMax;
        this.giveBackAmountMin = giveBackAmountMin;
        this.giveBackAmountMax = giveBackAmountMax;
        this.message = message;
    }

    public CauseJoin() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAttendanceGoalMin() {
        return attendanceGoalMin;
    }

    public void setAttendanceGoalMin(int attendanceGoalMin) {
        this.attendanceGoalMin = attendanceGoalMin;
    }

    public int getAttendanceGoalMax() {
        return attendanceGoalMax;
    }

    public void setAttendanceGoalMax(int attendanceGoalMax) {
        this.attendanceGoalMax = attendanceGoalMax;
    }

    public float getGiveBackAmountMin() {
        return giveBackAmountMin;
    }

    public void setGiveBackAmountMin(float giveBackAmountMin) {
        this.giveBackAmountMin = giveBackAmountMin;
    }

    public float getGiveBackAmountMax() {
        return giveBackAmountMax;
    }

    public void setGiveBackAmountMax(float giveBackAmountMax) {
        this.giveBackAmountMax = giveBackAmountMax;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getListingId() {
        return listingId;
    }

    public void setListingId(long listingId) {
        this.listingId = listingId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFormattedCreatedDate()
    {
        // A null timestamp, or one shorter than a bare year-month-day string of 10 characters,
        // gives an empty string instead of reaching the parser.
        if(created_at == null || created_at.length() < 10) return "";

        Time callerTime = new Time(TimeZone.getDefault().getID());
        // Parses the RFC 3339 text into a Time set up for the device's default time zone;
        // malformed text of sufficient length makes parse3339 throw.
        callerTime.parse3339(created_at);

        Calendar c = Calendar.getInstance(Locale.US);
        // The US-locale Calendar only converts the millisecond value to a Date; passing true to
        // toMillis tells Time to ignore its daylight-saving flag.
        c.setTimeInMillis(callerTime.toMillis(true));
        Date dt = c.getTime();

        // Formats in the device's default locale, using a medium date style and a short time
        // style.
        SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        return df.format(dt);
    }

    public String getFormattedUpdatedDate()
    {
        // Same steps as getFormattedCreatedDate, applied to updated_at.
        if(updated_at == null || updated_at.length() < 10) return "";

        Time callerTime = new Time(TimeZone.getDefault().getID());
        callerTime.parse3339(updated_at);

        Calendar c = Calendar.getInstance(Locale.US);
        c.setTimeInMillis(callerTime.toMillis(true));
        Date dt = c.getTime();

        SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        return df.format(dt);
    }

    public int getCause_id()
    {
        return cause_id;
    }

    public void setCause_id(int cause_id)
    {
        this.cause_id = cause_id;
    }

    public User getUser()
    {
        return user;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public Cause getCause()
    {
        return cause;
    }

    public void setCause(Cause cause)
    {
        this.cause = cause;
    }

    public String getCreated_at()
    {
        return created_at;
    }

    public void setCreated_at(String created_at)
    {
        this.created_at = created_at;
    }

    public String getUpdated_at()
    {
        return updated_at;
    }

    public void setUpdated_at(String updated_at)
    {
        this.updated_at = updated_at;
    }


    public String getComplete_address()
    {
        return complete_address;
    }

    public void setComplete_address(String complete_address)
    {
        this.complete_address = complete_address;
    }

    public ArrayList<Offer> getOffers()
    {
        return offers;
    }

    public void setOffers(ArrayList<Offer> offers)
    {
        this.offers = offers;
    }

    public ArrayList<CauseCategory> getCategories()
    {
        return categories;
    }

    public void setCategories(ArrayList<CauseCategory> categories)
    {
        this.categories = categories;
    }

    public static ArrayList<CauseJoin> fromJSONArray(JSONArray jCauseJoins)
    {
        if(jCauseJoins != null)
        {
            // Presizes the list to the array length; each array entry becomes one CauseJoin, in
            // the same order.
            ArrayList<CauseJoin> causejoins = new ArrayList<CauseJoin>(jCauseJoins.length());

            for(int i = 0; i < jCauseJoins.length(); i++)
            {
                // optJSONObject returns null for an entry that is not an object, and that null
                // becomes the jsonAttributes of the added CauseJoin.
                causejoins.add(new CauseJoin(jCauseJoins.optJSONObject(i)));
            }

            return causejoins;
        }
        else
        {
            // A null array, including one left null by a failed parse in find, gives an empty
            // mutable list.
            return new ArrayList<CauseJoin>();
        }
    }


    public static Response accept(long id) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        // Posts with no body to the join's accept URL, for example id 42 gives
        // "/cause_joins/42/accept", and returns the raw Response without parsing it.
        return post("/cause_joins/" + Long.toString(id) + "/accept", null, true, false);
    }

    public static Response reject(long id) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        // Same request as accept, sent to the reject URL.
        return post("/cause_joins/" + Long.toString(id) + "/reject", null, true, false);
    }

    public static ArrayList<CauseJoin> find(CauseJoin.CauseJoinState causeJoinState) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        HashMap<String,String> queryParams = new HashMap<String, String>();

        // Maps each known state to the lowercase value of the "state" query parameter.
        switch (causeJoinState)
        {
            case PENDING: queryParams.put("state", "pending");
                break;
            case ACCEPTED: queryParams.put("state", "accepted");
                break;
            case REJECTED: queryParams.put("state", "rejected");
                break;
            // UNKNOWN discards the map, so the summary request is sent with null query parameters
            // and no state filter.
            default: queryParams = null;
                break;
        }

        Response response = get("/cause_joins/summary", queryParams, true, false);
        JSONArray jCauseJoins = null;

        try
        {
            // Any failure while reading the reply as an array is only printed, so a bad reply and
            // an empty result both come back as an empty list.
            jCauseJoins = response.toJSONArray();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return CauseJoin.fromJSONArray(jCauseJoins);
    }

    public static ArrayList<CauseJoin> find(int perPage, int pageNumber,
                                                  HashMap<String, String> params,
                                                  CauseJoin.CauseJoinState causeJoinState) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        HashMap<String,String> queryParams = null;
        // The caller's map is used directly, so it gains the state, per_page and page entries as a
        // side effect.
        if (params != null) queryParams = params;
        else queryParams = new HashMap<String, String>();

        // Unlike the unpaged find, this switch has no default, so UNKNOWN just leaves out the
        // "state" key while keeping paging.
        switch (causeJoinState)
        {
            case PENDING: queryParams.put("state", "pending");
                break;
            case ACCEPTED: queryParams.put("state", "accepted");
                break;
            case REJECTED: queryParams.put("state", "rejected");
                break;
        }
        // Paging values are sent as decimal strings, for example perPage 20 and pageNumber 3 give
        // per_page=20 and page=3.
        queryParams.put("per_page", Integer.toString(perPage));
        queryParams.put("page", Integer.toString(pageNumber));

        Response response = get("/cause_joins/summary", queryParams, true, false);
        JSONArray jCauseJoins = null;

        try
        {
            jCauseJoins = response.toJSONArray();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return CauseJoin.fromJSONArray(jCauseJoins);
    }

    /**
     * Same parameter handling as the paged find, including changes to the caller's map, but
     * queries the incoming list instead of the summary.
     */
    public static ArrayList<CauseJoin> findIncomming(int perPage, int pageNumber,
                                                  HashMap<String, String> params,
                                                  CauseJoin.CauseJoinState causeJoinState) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        HashMap<String,String> queryParams = null;
        if (params != null) queryParams = params;
        else queryParams = new HashMap<String, String>();

        switch (causeJoinState)
        {
            case PENDING: queryParams.put("state", "pending");
                break;
            case ACCEPTED: queryParams.put("state", "accepted");
                break;
            case REJECTED: queryParams.put("state", "rejected");
                break;
        }
        queryParams.put("per_page", Integer.toString(perPage));
        queryParams.put("page", Integer.toString(pageNumber));

        Response response = get("/cause_joins/incoming", queryParams, true, false);
        JSONArray jCauseJoins = null;

        try
        {
            jCauseJoins = response.toJSONArray();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return CauseJoin.fromJSONArray(jCauseJoins);
    }

    public static ApiTask find(CauseJoin.CauseJoinState causeJoinState, TaskListener listener)
    {
        // Starts a GetCauseJoinTask with the listener and returns the running task cast to
        // ApiTask; results arrive through the listener, not through this return value.
        return (ApiTask) new GetCauseJoinTask(causeJoinState, listener).execute();
    }

    public static ApiTask find(int perPage, int pageNumber, TaskListener listener, CauseJoin.CauseJoinState causeJoinState)
    {
        // Paged variant of the asynchronous lookup; it passes false as the task's fifth
        // constructor argument.
        return (ApiTask) new GetCauseJoinTask(perPage, pageNumber, listener, causeJoinState, false).execute();
    }

    /**
     * States a join can be filtered by; UNKNOWN has no query value and removes or skips the state
     * filter in the find methods.
     */
    public static enum CauseJoinState
    {
        PENDING,
        ACCEPTED,
        REJECTED,
        UNKNOWN;
    }
}
