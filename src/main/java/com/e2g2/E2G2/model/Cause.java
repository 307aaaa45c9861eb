/*
 * Models a cause returned by the REST API and moves it between JSON, the server and Android
 * parcels. Instances come from the JSON constructor, which feeds setAttributesFromJSON, or from
 * Gson through the inherited Response helpers used by the synchronous finders. The asynchronous
 * overloads only execute a task with a TaskListener and hand the task back. create and update go
 * the other way: they flatten fields into a map of bracketed form keys, convert local display
 * times to UTC strings and send a multipart request. Parcelling round-trips the original JSON
 * string through CREATOR.
 */
package com.e2g2.E2G2.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCauseTask;
import com.e2g2.E2G2.tasks.GetCausesTask;
import com.e2g2.E2G2.tasks.GetJoinedCausesTask;
import com.e2g2.E2G2.tasks.GetMyCausesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cause extends APIModel implements Parcelable {

    private int id;
    private int userId;
    /**
     * startTime and endTime hold one of two forms. From the server they are RFC 3339 strings,
     * which getFormattedTime and isExpired parse. Before create or update they must be local
     * display strings in the form "EEE MM/d/yy h:mm a". The empty default matches neither form.
     */
    private String startTime = "";
    private String endTime = "";
    private String title = "";
    private String description = "";
    private int cityId;
    /**
     * Set from cause_join_id with optInt and no fallback, so it becomes 0 when the key is absent
     * or not a number; isJoined is derived separately from the raw value.
     */
    private Integer causeJoinId;
    /**
     * Never read from JSON; it starts at 1, and create and update send it only while it is greater
     * than zero.
     */
    private int categoryId = 1;
    private String updated_at;
    private String created_at;
    private CauseCategory cause_category;
    private CauseJoin cause_join;
    private Event event;
    private User user;

    private String website;
    /**
     * True only when cause_join_id is present and not JSON null, as decided in
     * setAttributesFromJSON.
     */
    public boolean isJoined = false;
    private boolean isDescriptionOpen;

    /**
     * The object given to the JSON constructor, kept so writeToParcel can write it back; it stays
     * null for instances made any other way.
     */
    private JSONObject jsonAttributes;

    /**
     * images holds image records parsed from the server; images_attributes holds local file paths
     * that create and update send as files.
     */
    private ArrayList<Image> images;
    private ArrayList<String> images_attributes;


    public Cause() {

    }

    public Cause(JSONObject jsonAttributes) {
        this.jsonAttributes = jsonAttributes;
        this.setAttributesFromJSON(jsonAttributes);
    }

    /**
     * A null array gives an empty list. A non-object element makes optJSONObject return null,
     * which the constructor accepts, leaving that Cause at its defaults.
     */
    public static ArrayList<Cause> fromJSONArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return new ArrayList<Cause>();
        }
        ArrayList<Cause> arrayList = new ArrayList<Cause>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            arrayList.add(new Cause(jsonArray.optJSONObject(i)));
        }
        return arrayList;
    }

    /**
     * Runs the search off the calling thread through GetCausesTask; results reach taskListener
     * rather than the return value, which is the executing task.
     */
    public static ApiTask find(int limit, String query, int page, TaskListener taskListener) {
        return (ApiTask) new GetCausesTask(query, limit, page, taskListener).execute();
    }

    /**
     * Convenience form that always asks for the first page.
     */
    public static List<Cause> find(int distance, String query, int per_page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return find(distance, query, per_page, 1);
    }

    public static List<Cause> find(int distance, String query, int per_page, int page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> qs = new HashMap<String, String>();
        // A null or empty query adds no q key, so the search is not filtered by text.
        if (query != null && !query.equals("")) {
            qs.put("q", query);
        }
        return find(distance, per_page, page, qs);
    }

    /**
     * Fills the caller's map in place with distance, per_page and page, replacing any such keys
     * already there, so a reused map keeps these values afterwards. Any failure while mapping the
     * body is printed and turned into an empty list, which Collections.emptyList makes immutable;
     * only exceptions thrown by get itself reach the caller.
     */
    public static List<Cause> find(int distance, int per_page, int page, HashMap<String, String> qs) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (qs == null) {
            qs = new HashMap<String, String>();
        }

        qs.put("distance", Integer.toString(distance));
        qs.put("per_page", Integer.toString(per_page));
        qs.put("page", Integer.toString(page));

        String endpoint = "/causes";

        Response response = get(endpoint, qs, false, false);
        // The anonymous TypeToken subclass keeps the generic Collection<Cause> type, which erasure
        // would otherwise lose, so response.fromJSONArray knows the element class.
        Type listType = new TypeToken<Collection<Cause>>(){}.getType();

        List<Cause> result = null;
        try {
            result = response.fromJSONArray(listType);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            result = Collections.emptyList();
        }

        return result;
    }

    /**
     * Returns null when the body cannot be mapped to a Cause; findById(int) sends the same request
     * with the same handling.
     */
    public static Cause find(int id) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        String endpoint = "/causes/"+Integer.toString(id);

        Response response = get(endpoint, null, false, false);
        Cause result = null;
        try {
            result = (Cause) response.fromJSONObject(Cause.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Cause findById(int id) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        String endpoint = "/causes/"+Integer.toString(id);

        Response response = get(endpoint, null, false, false);
        Cause result = null;
        try {
            result = (Cause) response.fromJSONObject(Cause.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static ApiTask findJoined(int limit, int page, TaskListener taskListener) {
        return (ApiTask) new GetJoinedCausesTask(limit, page, taskListener).execute();
    }

    /**
     * Adds only per_page and page; the distance argument is not put into the query. get receives
     * true as its third argument here and in findMyCauses, where find passes false.
     */
    public static List<Cause> findJoined(int distance, int per_page, int page, HashMap<String, String> qs) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (qs == null) {
            qs = new HashMap<String, String>();
        }

        qs.put("per_page", Integer.toString(per_page));
        qs.put("page", Integer.toString(page));

        String endpoint = "/causes/joined";

        Response response = get(endpoint, qs, true, false);
        Type listType = new TypeToken<Collection<Cause>>(){}.getType();

        List<Cause> result = null;
        try {
            result = response.fromJSONArray(listType);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            result = Collections.emptyList();
        }

        return result;
    }

    /**
     * Starts GetMyCausesTask with a caller-built query map; results arrive through taskListener.
     */
    public static ApiTask findMyCauses(int limit, HashMap<String, String> qs, TaskListener taskListener) {
        return (ApiTask) new GetMyCausesTask(limit, taskListener, qs).execute();
    }

    public static ApiTask findMyCauses(int limit, int page, TaskListener taskListener) {
        return (ApiTask) new GetMyCausesTask(limit, page, taskListener).execute();
    }

    /**
     * Same query keys and failure handling as find, but against /causes/my.
     */
    public static List<Cause> findMyCauses(int distance, int per_page, int page, HashMap<String, String> qs) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (qs == null) {
            qs = new HashMap<String, String>();
        }

        qs.put("distance", Integer.toString(distance));
        qs.put("per_page", Integer.toString(per_page));
        qs.put("page", Integer.toString(page));

        String endpoint = "/causes/my";

        Response response = get(endpoint, qs, true, false);
        Type listType = new TypeToken<Collection<Cause>>(){}.getType();

        List<Cause> result = null;
        try {
            result = response.fromJSONArray(listType);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            result = Collections.emptyList();
        }

        return result;
    }

    public static ApiTask findById(int id, TaskListener taskListener) {
        return (ApiTask) new GetCauseTask(id,taskListener).execute();
    }

    //join cause without message and listing
    public static Response join(int causeId) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {

        String endpoint = "/causes/" + Integer.toString(causeId)+"/join";

        // Posts with no form fields and returns the Response unparsed for the caller to inspect.
        return post(endpoint, null, true, false);
    }

    //join cause with message and optional listing
    public static Response join(int causeId, CauseJoin causeJoin) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {

        // Bracketed keys nest every value under cause_join on the server side; each numeric goal
        // is sent as its String.valueOf text.
        HashMap qs = new HashMap();
        qs.put("cause_join[message]", causeJoin.getMessage());
        qs.put("cause_join[giveback_min]", String.valueOf(causeJoin.getGiveBackAmountMin()));
        qs.put("cause_join[giveback_max]", String.valueOf(causeJoin.getGiveBackAmountMax()));
        qs.put("cause_join[attendance_min]", String.valueOf(causeJoin.getAttendanceGoalMin()));
        qs.put("cause_join[attendance_max]", String.valueOf(causeJoin.getAttendanceGoalMax()));
        // A listing id of zero or less counts as none, and the key is omitted.
        if (causeJoin.getListingId() > 0) qs.put("cause_join[listing_id]", String.valueOf(causeJoin.getListingId()));

        String endpoint = "/causes/" + Integer.toString(causeId)+"/join";

        return post(endpoint, qs, true, false);
    }

    public void setAttributesFromJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        try {
            // Read before filterNullJSONValues, so the raw value decides isJoined, including a
            // JSON null whose string form is "null". A missing key makes get throw JSONException,
            // which is caught and leaves isJoined unchanged.
            this.isJoined = jsonObject.get("cause_join_id") != null && !jsonObject.get("cause_join_id").toString().equals("null");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        filterNullJSONValues(jsonObject);

        // Fields read with a fallback keep their current value when the key is absent, so applying
        // a partial object overwrites only what it contains. causeJoinId, created_at and
        // updated_at have no fallback and reset to 0 or the empty string.
        this.id = jsonObject.optInt("id", this.id);
        this.userId = jsonObject.optInt("user_id", this.userId);
        this.startTime = jsonObject.optString("start_at", this.startTime);
        this.endTime = jsonObject.optString("end_at", this.endTime);
        this.title = jsonObject.optString("title", this.title);
        this.description = jsonObject.optString("description", this.description);
        this.cityId = jsonObject.optInt("city_id", this.cityId);
        this.causeJoinId = jsonObject.optInt("cause_join_id");
        this.created_at = jsonObject.optString("created_at");
        this.updated_at = jsonObject.optString("updated_at");

        // has checks only the key. If the value is not an object, optJSONObject yields null, and
        // the CauseCategory constructor then returns with its fields at their defaults.
        if  (jsonObject.has("cause_category")) {
            JSONObject jsonCauseCategory = jsonObject.optJSONObject("cause_category");
            this.cause_category = new CauseCategory(jsonCauseCategory);
        }

        if  (jsonObject.has("images")) {

            this.images = Image.fromJSONArray(jsonObject.optJSONArray("images"));
        }

        if  (jsonObject.has("event")) {
            JSONObject jsonEvent = jsonObject.optJSONObject("event");
            this.event = new Event();
            this.event.setAttributesFromJSON(jsonEvent);
        }

        if  (jsonObject.has("cause_join")) {
            JSONObject jsonCauseJoin = jsonObject.optJSONObject("cause_join");
            this.cause_join = new CauseJoin(jsonCauseJoin);
        }

        if  (jsonObject.has("user")) {
            JSONObject jsonUser = jsonObject.optJSONObject("user");
            // The user is mapped by Gson from the nested object's string form rather than through
            // a JSON constructor.
            this.user = GSON.fromJson(String.valueOf(jsonUser), User.class);
        }

    }


    /**
     * Sends a multipart POST to /causes and returns the Cause the server replies with, or null if
     * the body cannot be mapped. The city sent comes from the saved city_id preference (0 if
     * unset), not from this object's cityId.
     */
    public Cause create() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        SharedPreferences prefs = E2G2Application.getInstance().getPreferences();
        int cityId = prefs.getInt("city_id", 0);

        HashMap qs = new HashMap();
        qs.put("cause[title]", this.title);
        qs.put("cause[description]", this.description);

        if (this.categoryId > 0) qs.put("cause[cause_category_id]", categoryId);

        // getDateTimeInstance gives a formatter in the default locale and time zone, so the day
        // name and AM/PM marker in startTime must be written in that locale.
        SimpleDateFormat dateTimeFormat = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance();
        dateTimeFormat.applyPattern("EEE MM/d/yy h:mm a");
        Date date=null;
        String formatted = "";

        // A startTime not in the display form throws ParseException. date then stays null and
        // start_at is left out of the request.
        try {
            date = dateTimeFormat.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Changing the pattern and zone on the same formatter re-expresses the parsed instant in
        // UTC. For example, 2:30 PM entered at UTC+2 is written with a time of 12:30:00Z.
        dateTimeFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (date != null) formatted = dateTimeFormat.format(date);

        if ((formatted != null) && (formatted.length() > 0 )) qs.put("cause[start_at]", formatted);

        // The zone must go back to the default before endTime is parsed. Otherwise the end time
        // would be read as UTC and shifted against the start.
        dateTimeFormat.applyPattern("EEE MM/d/yy h:mm a");
        dateTimeFormat.setTimeZone(TimeZone.getDefault());
        date = null;
        formatted = "";

        try {
            date = dateTimeFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateTimeFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));


        if (date != null) formatted = dateTimeFormat.format(date);

        if ((formatted != null) && (formatted.length() > 0 )) qs.put("cause[end_at]", formatted);
        // Sent even when the preference is unset, in which case the value is 0.
        qs.put("cause[city_id]", cityId);

        // Each local path becomes a File under its own index, so the first image goes under
        // cause[images_attributes][0][file]. The map mixes String, Integer and File values for
        // postMultipart to encode.
        if (images_attributes != null ) {
            for(int i = 0 ; i < images_attributes.size(); i++){


                String imageFullPath = images_attributes.get(i) ;
                File file = new File(imageFullPath);

                qs.put("cause[images_attributes][" + i + "][file]", file);


            }
        }

        Response response = postMultipart("/causes", qs, true, false);

        Cause result = null;
        try {
            result = (Cause) response.fromJSONObject(Cause.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends the same fields as create as a multipart PUT to /causes/{id}, so id must already be
     * set. The reply is reparsed from response.toString(). If that text is not a JSON object, the
     * constructor gets null and the returned Cause holds only default values.
     */
    public Cause update() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        SharedPreferences prefs = E2G2Application.getInstance().getPreferences();
        int cityId = prefs.getInt("city_id", 0);

        HashMap qs = new HashMap();
        qs.put("cause[title]", this.title);
        qs.put("cause[description]", this.description);
        qs.put("cause[city_id]", cityId);
        if (this.categoryId > 0) qs.put("cause[cause_category_id]", categoryId);

        SimpleDateFormat dateTimeFormat = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance();
        dateTimeFormat.applyPattern("EEE MM/d/yy h:mm a");
        Date date=null;
        String formatted = "";
        try {
            date = dateTimeFormat.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateTimeFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (date != null) formatted = dateTimeFormat.format(date);

        if ((formatted != null) && (formatted.length() > 0 )) qs.put("cause[start_at]", formatted);

        // Same reset as in create, so endTime is parsed in local time rather than UTC.
        dateTimeFormat.applyPattern("EEE MM/d/yy h:mm a");
        dateTimeFormat.setTimeZone(TimeZone.getDefault());
        date = null;
        formatted = "";

        try {
            date = dateTimeFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateTimeFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (date != null) formatted = dateTimeFormat.format(date);

        if ((formatted != null) && (formatted.length() > 0 )) qs.put("cause[end_at]", formatted);

        if (images_attributes != null ) {
            for(int i = 0 ; i < images_attributes.size(); i++){


                String imageFullPath = images_attributes.get(i) ;
                File file = new File(imageFullPath);

                qs.put("cause[images_attributes][" + i + "][file]", file);


            }

        }

        Response response = putMultipart("/causes/" + this.id, qs, true, false);

        JSONObject jsonObject = null;
        try {
            jsonObject =  new JSONObject(response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Cause(jsonObject);
    }

    /**
     * Reads back the single string writeToParcel wrote and rebuilds the Cause through the JSON
     * constructor; a string that is not valid JSON yields null.
     */
    public static final Parcelable.Creator<Cause> CREATOR =
            new Creator<Cause>() {
                @Override
                public Cause createFromParcel(Parcel source) {
                    try {
                        JSONObject json = new JSONObject(source.readString());
                        return new Cause(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                public Cause[] newArray(int size) {
                    return null;
                }
            };
    public String getImgUrl() {
        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns an empty string unless both times have at least 10 characters. Each time is parsed
     * as RFC 3339 in the default zone, and toMillis(true) ignores the Time's daylight flag. The
     * two instants are printed with the default locale's medium date and short time, then joined
     * with " - ".
     */
    public String getFormattedTime() {
        String formattedString = "";
        if ((startTime != null) && (startTime.length() >= 10) && (endTime != null ) && (endTime.length() >=10)) {

            Time startTime_from_string = new Time(TimeZone.getDefault().getID());
            startTime_from_string.parse3339(startTime);

            Time endTime_from_string = new Time(TimeZone.getDefault().getID());
            endTime_from_string.parse3339(endTime);

            // The Calendar only turns milliseconds into a Date. Its Locale.US has no effect on the
            // text, which comes from the formatter's default locale.
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTimeInMillis(startTime_from_string.toMillis(true));
            Date startDate = calendar.getTime();

            SimpleDateFormat dateTimeFormat = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            String formatted = dateTimeFormat.format(startDate);
            String result = formatted;


            calendar.setTimeInMillis(endTime_from_string.toMillis(true));
            Date endDate = calendar.getTime();
            formatted = dateTimeFormat.format(endDate);

            result = result + " - " + formatted;
            formattedString = result;
        }

        return formattedString;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject getJSONAttributes() {
        return jsonAttributes;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the JSON this object was built from. Values changed later through setters,
        // and fields such as isDescriptionOpen and images_attributes, are not restored by CREATOR.
        dest.writeString(jsonAttributes.toString());
    }

    /**
     * Joins the raw strings with one space and parses nothing; with both defaults the result is a
     * single space.
     */
    public String getDate() {

        return this.startTime + " " + this.endTime;
    }

    public String getFormattedDate() {

        return getFormattedTime();
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    /**
     * endTime must be an RFC 3339 string; parse3339 throws for any other form, including the empty
     * default. Returns true only once the current moment is strictly after the end instant.
     */
    public boolean isExpired() {
        
        Time endTime_from_string = new Time(TimeZone.getDefault().getID());
        endTime_from_string.parse3339(this.getEndTime());
      
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTimeInMillis(endTime_from_string.toMillis(true));
        Calendar cur = Calendar.getInstance(TimeZone.getDefault(), Locale.US);


        return (cur.after(calendar)) ? true: false  ;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getCauseJoinId() {
        return causeJoinId;
    }

    public void setCauseJoinId(Integer causeJoinId) {
        this.causeJoinId = causeJoinId;
    }

    public ArrayList<String> getImages_attributes() {
        return images_attributes;
    }

    public void setImages_attributes(ArrayList<String> images_attributes) {
        this.images_attributes = images_attributes;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isDescriptionOpen() {
        return isDescriptionOpen;
    }

    public void setDescriptionOpen(boolean isDescriptionOpen) {
        this.isDescriptionOpen = isDescriptionOpen;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public CauseCategory getCause_category() {
        return cause_category;
    }

    public void setCause_category(CauseCategory cause_category) {
        this.cause_category = cause_category;
    }

    public CauseJoin getCause_join() {
        return cause_join;
    }

    public void setCause_join(CauseJoin cause_join) {
        this.cause_join = cause_join;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }


}
