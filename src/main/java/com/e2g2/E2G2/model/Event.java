/*
 * Holds one event as the server describes it and carries the calls that fetch, create, update,
 * RSVP and delete events. Fields are filled either by Gson through the @SerializedName keys or by
 * setAttributesFromJSON. They travel between Android components through the Parcel constructor and
 * writeToParcel, which must handle the same fields in the same order. The synchronous static
 * finders build a city or cause URL, call the inherited get, post or multipart helpers and parse
 * the Response, returning null when parsing throws; the TaskListener overloads start background
 * tasks instead. Start and end times are kept as strings and parsed only when a date, a range or
 * an expiry check is needed.
 */
package com.e2g2.E2G2.model;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.E2G2Application.LocationUnavailableException;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.DeleteEventTask;
import com.e2g2.E2G2.tasks.GetEventTask;
import com.e2g2.E2G2.tasks.GetEventsTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class Event extends APIModel implements Parcelable, IItem {
    private int id;
    /**
     * Start and end arrive as strings. The display and expiry methods parse them as RFC 3339,
     * while createCauseEvent and updateCauseEvent parse them with the pattern "EEE MM/d/yy h:mm a"
     * before sending.
     */
    @SerializedName("start_at")
    private String startTime;
    @SerializedName("end_at")
    private String endTime;
    private String title;
    private String location;
    private String body;
    private Address address;
    private List<Image> images;
    private String type;
    private ArrayList<String> tags;
    /**
     * Holds local file paths rather than URLs; createCauseEvent and updateCauseEvent turn each one
     * into a File value in the multipart upload.
     */
    private ArrayList<String> images_attributes;
    @SerializedName("votes_count")
    private int votesCount;
    @SerializedName("comments_count")
    private int commentsCount;
    private Badge badge;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("created_at")
    private String createdAt;
    private ArrayList<Document> documents;
    @SerializedName("licensee_id")
    private int licenseeId;
    @SerializedName("youtube_video_code")
    private String youtubeVideoCode;
    @SerializedName("short_url")
    private String shortUrl;
    private Listing licensee;
    @SerializedName("rsvp_available")
    private boolean rsvpAvailable;
    @SerializedName("rsvp_applied")
    private boolean rsvpApplied;
    @SerializedName("rsvp_link")
    private String rsvpLink;
    @SerializedName("admission_price")
    private String admissionPrice;
    private String author;
    /**
     * Parcelable Constructor
     * @param in
     */
    protected Event (Parcel in) {
        this.id = in.readInt();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.title = in.readString();
        this.body = in.readString();
        this.address = (Address)in.readValue(Address.class.getClassLoader());
        this.author = in.readString();
        if (in.readByte() == 0x01) {
            this.images = new ArrayList();
            in.readList(this.images, Image.class.getClassLoader());
        } else {
            this.images = null;
        }
        this.type = in.readString();
        if (in.readByte() == 0x01) {
            this.tags = new ArrayList();
            in.readList(this.tags, String.class.getClassLoader());
        } else {
            this.tags = null;
        }
        if (in.readByte() == 0x01) {
            this.images_attributes = new ArrayList();
            in.readList(this.images_attributes, String.class.getClassLoader());
        } else {
            this.images_attributes = null;
        }
        this.votesCount = in.readInt();
        this.commentsCount = in.readInt();
        // Badge is read with readParcelable while address and licensee use readValue, matching
        // writeParcelable and writeValue on the writing side; swapping either pair would misread
        // the rest of the stream.
        this.badge = (Badge)in.readParcelable(Badge.class.getClassLoader());
        this.updatedAt = in.readString();
        this.createdAt = in.readString();
        if (in.readByte() == 0x01) { documents = new ArrayList<Document>();
            in.readList(documents, Document.class.getClassLoader());
        } else {
            documents = null;
        }
        this.licenseeId = in.readInt();
        this.youtubeVideoCode = in.readString();
        this.shortUrl = in.readString();
        this.licensee = (Listing)in.readValue(Listing.class.getClassLoader());
        byte rsvpAvailableVal = in.readByte();
        rsvpAvailable = rsvpAvailableVal == 0x02 ? null : rsvpAvailableVal != 0x00;
        byte rsvpAppliedVal = in.readByte();
        rsvpApplied = rsvpAppliedVal == 0x02 ? null : rsvpAppliedVal != 0x00;
        this.rsvpLink = in.readString();
        this.admissionPrice = in.readString();
        this.location = in.readString();
    }
    public Event() {
        //Is empty
    }

    /**
     * The city comes from the stored city_id preference, which defaults to 0 when it was never
     * saved. A reply that cannot be parsed is printed and null is returned, while authorization
     * and location failures are thrown to the caller.
     */
    public static Event findById(int eventId) throws RequestUnauthorizedException, LocationUnavailableException {
        String url;
        url = "/cities/"+ E2G2Application.getInstance().getPreferences().getInt("city_id", 0)+"/events/"+Integer.toString(eventId);
        Response response = get(url, null, false, false);
        Event event = null;
        try {
            event = (Event) response.fromJSONObject( Event.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }
    /**
     * Passes a new empty map, because the full overload writes into whatever map it is given.
     */
    public static List<Event> findCauseEvents(int causeId, int distance, int perPage, int page)
            throws RequestUnauthorizedException, LocationUnavailableException{
        return findCauseEvents(causeId, distance, perPage, page, new HashMap<String, String>());
    }


    /**
     * Writes distance, per_page and page into moreParams, overwriting any keys of those names, so
     * the caller's map is changed by the call; distance 10, perPage 20 and page 2 add the strings
     * "10", "20" and "2". The reply is parsed as a bare JSON array, and null is returned if
     * parsing throws.
     */
    public static List<Event> findCauseEvents(int causeId, int distance, int perPage, int page,
            HashMap<String, String> moreParams) throws RequestUnauthorizedException, LocationUnavailableException {

        moreParams.put("distance", Integer.toString(distance));
        moreParams.put("per_page", Integer.toString(perPage));
        moreParams.put("page", Integer.toString(page));
        //CAUSE EVENTS URL: /:cause_id/events
        Response response = get("/causes/" + causeId + "/events", moreParams, true, false);
        // The anonymous TypeToken subclass keeps the generic type Collection<Event>, which erasure
        // would otherwise lose, so Gson can build Event elements.
        Type type = new TypeToken<Collection<Event>>(){}.getType();
        List<Event> events = null;
        try {
            events = response.fromJSONArray(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }



    /**
     * Each TaskListener overload starts its task at once and returns it, so the caller keeps a
     * handle on it; the results arrive through the listener.
     */
    public static ApiTask findById(int id, TaskListener listener){
        return (ApiTask) new GetEventTask(id, listener).execute();
    }
    public static ApiTask find(int limit, TaskListener listener){
        return (ApiTask) new GetEventsTask(limit, listener).execute();
    }
    
    public static ApiTask find(int limit, int page, TaskListener listener){
        return (ApiTask) new GetEventsTask(limit, page, listener).execute();
    }
    public static ApiTask find(int limit, int page, HashMap<String, String> moreParams, TaskListener listener){
        return (ApiTask) new GetEventsTask(limit, page, moreParams, listener).execute();
    }
    /**
     * Unlike the other task overloads, this one returns its task unstarted. The task runs only
     * when the application reports back from its location update through the callback.
     */
    public static ApiTask find(final int limit, final String query, final int page, TaskListener listener){
        final ApiTask task = new GetEventsTask(query, limit, page, listener);
        E2G2Application application = E2G2Application.getInstance();
        application.updateLocation(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // AsyncTask allows execute only once and throws if it is called again, so this
                // status check stops a repeated callback from starting the task a second time.
                if (!task.getStatus().equals(AsyncTask.Status.FINISHED) && !task.getStatus().equals(AsyncTask.Status.RUNNING)){
                    task.execute();
                }
            }
        });
        return task;
    }
    /**
     * The synchronous overloads all end in the four-argument find; this one asks for the first
     * page.
     */
    public static ResponseWrapper<Event> find (int distance, int perPage) throws RequestUnauthorizedException, LocationUnavailableException {
        return find(distance, perPage, 1);
    }
    public static ResponseWrapper<Event> find (int distance, int perPage, int page) throws RequestUnauthorizedException, LocationUnavailableException {
        return find(distance, perPage, page, new HashMap<String, String>());
    }
    /**
     * A null or empty search adds no q parameter, so the request matches the plain listing; "park"
     * would be sent as q=park.
     */
    public static ResponseWrapper<Event> find (int distance, String search, int perPage, int page) throws RequestUnauthorizedException, LocationUnavailableException {
        HashMap<String, String> moreParams = new HashMap<String, String>();
        if (search != null && !search.equals("")) {
            moreParams.put("q", search);
        }
        return find(distance, perPage, page, moreParams);
    }
    /**
     * Adds latest=true to the paging keys and, like findCauseEvents, writes them into the caller's
     * map. The reply is parsed as a ResponseWrapper object rather than a bare array.
     */
    public static ResponseWrapper<Event> find (int distance, int perPage, int page, HashMap<String, String> moreParams) throws RequestUnauthorizedException, LocationUnavailableException {
        moreParams.put("distance", Integer.toString(distance));
        moreParams.put("per_page", Integer.toString(perPage));
        moreParams.put("page", Integer.toString(page));
        moreParams.put("latest", "true");
        String url = "/cities/"+ E2G2Application.getInstance().getPreferences().getInt("city_id", 0)+"/events";
        Response response = get(url, moreParams, false, false);
        // The TypeToken keeps the Event type argument of ResponseWrapper, which Gson needs to
        // build the wrapped items.
        Type type = new TypeToken<ResponseWrapper<Event>>(){}.getType();
        ResponseWrapper<Event> responseWrapper = null;
        try {
            responseWrapper = (ResponseWrapper<Event>) response.fromJSONObject(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseWrapper;
    }
    /**
     * Merges a JSON object into this event. Each optX call falls back to the current value, so
     * keys missing from data leave their fields unchanged, and address and images are rebuilt only
     * when their keys are present. Counts, RSVP state, the licensee and the other Gson-only fields
     * are not touched here.
     */
    public void setAttributesFromJSON(JSONObject data){
        if (data == null){
            return;
        }
        APIModel.filterNullJSONValues(data);
        this.id = data.optInt("id", this.id);
        this.startTime = data.optString("start_at", this.startTime);
        this.endTime = data.optString("end_at", this.endTime);
        this.title = data.optString("title", this.title);
        this.location = data.optString("location", this.location);
        this.body = data.optString("body", this.body);
        this.author = data.optString("author", this.author);
        this.type = data.optString("type",this.type);
        if (data.has("address")){
            this.address = new Address(data.optJSONObject("address"));
        }
        if (data.has("images")){
            this.images = Image.fromJSONArray(data.optJSONArray("images"));
        }
    }
    
    /**
     * Sends title, body, times and image files as one multipart POST and returns the event parsed
     * from the reply, or null if parsing fails. A time that does not match the display pattern is
     * printed and its key is left out of the request, rather than sent empty.
     */
    public Event createCauseEvent(int causeId) throws RequestUnauthorizedException, LocationUnavailableException {
        // holds both strings and image files
        HashMap params = new HashMap();
        params.put("event[title]", this.getTitle());
        params.put("event[body]", this.getBody());
        // The stored times are parsed with the display pattern and then written in ISO form. The
        // 'Z' is a literal character, so the formatter is switched to UTC before writing.
        SimpleDateFormat dateFormat = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance();
        dateFormat.applyPattern ("EEE MM/d/yy h:mm a");
        
        Date startDate = null;
        try {
            startDate = dateFormat.parse(this.startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateFormat.applyPattern ("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedStartTime = "";
        if (startDate != null){
            formattedStartTime = dateFormat.format(startDate);
        }            
        if (formattedStartTime.length()>0){
            params.put("event[start_at]",formattedStartTime);
        }
        // The formatter is still set to UTC from writing the start, so it is switched back to the
        // device zone before parsing the end. Without this, the end would be read as UTC and
        // shifted by the device's offset relative to the start.
        dateFormat.applyPattern ("EEE MM/d/yy h:mm a");
        dateFormat.setTimeZone(TimeZone.getDefault());
        Date endDate = null;
        try {
            endDate = dateFormat.parse(this.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateFormat.applyPattern ("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedEndTime = "";
        if (endDate != null){
            formattedEndTime = dateFormat.format(endDate);
        }            
        if (formattedEndTime.length()>0){
            params.put("event[end_at]",formattedEndTime);
        }
        if(this.images_attributes != null){//upload the images
            for(int i =0; i<this.images_attributes.size(); i++){
                String path = this.images_attributes.get(i);
                File image = new File(path);
                // Keys are numbered from 0 in list order, so two paths give
                // event[images_attributes][0][file] and event[images_attributes][1][file]. The
                // value is a File object rather than a string.
                params.put("event[images_attributes]["+i+"][file]",image);
            }
        }
        // The booleans passed to the multipart helper are the same ones the other authorised calls
        // here use.
        Response response = postMultipart("/causes/"+causeId+"/events", params, true, false);
        Event event = null;
        try {
            event = (Event) response.fromJSONObject( Event.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }



    /**
     * Builds the same parameters as createCauseEvent, with the same time conversion and image
     * keys, but sends them with putMultipart to the same cause events path.
     */
    public Event updateCauseEvent(int causeId) throws RequestUnauthorizedException, LocationUnavailableException {

        // holds both strings and image files
        HashMap params = new HashMap();
        params.put("event[title]", this.getTitle());
        params.put("event[body]", this.getBody());
        SimpleDateFormat dateFormat = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance();
        dateFormat.applyPattern ("EEE MM/d/yy h:mm a");
        
        Date startDate = null;
        try {
            startDate = dateFormat.parse(this.startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateFormat.applyPattern ("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedStartTime = "";
        if (startDate != null){
            formattedStartTime = dateFormat.format(startDate);
        }            
        if (formattedStartTime.length()>0){
            params.put("event[start_at]",formattedStartTime);
        }
        dateFormat.applyPattern ("EEE MM/d/yy h:mm a");
        dateFormat.setTimeZone(TimeZone.getDefault());
        Date endDate = null;
        try {
            endDate = dateFormat.parse(this.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateFormat.applyPattern ("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedEndTime = "";
        if (endDate != null){
            formattedEndTime = dateFormat.format(endDate);
        }            
        if (formattedEndTime.length()>0){
            params.put("event[end_at]",formattedEndTime);
        }
        if(this.images_attributes != null){//upload the images
            for(int i =0; i<this.images_attributes.size(); i++){
                String path = this.images_attributes.get(i);
                File image = new File(path);
                params.put("event[images_attributes]["+i+"][file]",image);
            }
        }
        Response response = putMultipart("/causes/"+causeId+"/events", params, true, false);
        Event event = null;
        try {
            event = (Event) response.fromJSONObject( Event.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }
    /**
     * Takes the city from E2G2Application.getCityId(), where the finders read the city_id
     * preference directly. It returns the raw Response for the caller to inspect.
     */
    public Response rsvp() throws RequestUnauthorizedException, LocationUnavailableException {
        return post("/cities/"+E2G2Application.getInstance().getCityId()+"/events/"+Integer.toString(id)+"/rsvp", null, true, false);
    }
    /**
     * Starts a background DeleteEventTask for this event and returns it; the outcome reaches the
     * listener.
     */
    public ApiTask delete (int causeId, TaskListener listener){
        return (ApiTask) new DeleteEventTask(this, causeId, listener).execute();
    }
    /**
     * Deletes this event's id under the given cause synchronously and returns the raw Response.
     */
    public Response delete (int causeId) throws RequestUnauthorizedException, LocationUnavailableException{
        return delete("/causes/"+causeId+"/events/"+this.id, null, true, false);
    }
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Parses startTime as RFC 3339 through android.text.format.Time. toMillis(false) lets the
     * parsed daylight-saving flag count toward the result.
     */
    public long getStartDateMillis(){
    	Time time_at = new Time();
    	time_at.parse3339(startTime);
    	return time_at.toMillis(false);
    }
    
    public long getEndDateMillis(){
    	Time time_end = new Time();
    	time_end.parse3339(endTime);
    	return time_end.toMillis(false);
    }
    
    /**
     * Builds "start - end" in the device's default medium date and short time style. A null time
     * leaves its side empty, so an event without an end gives "start - ". toMillis(true) ignores
     * the daylight-saving flag and works it out from the zone instead.
     */
    public String getFormattedTime(){
        Time timeAt = new Time(TimeZone.getDefault().getID());
        if (this.startTime != null){
            timeAt.parse3339(this.startTime);
        }
        Time timeEnd = new Time(TimeZone.getDefault().getID());
        if (this.endTime != null){
            timeEnd.parse3339(this.endTime);
        }
        // The Calendar only carries the milliseconds into a Date for the formatter. Its Locale.US
        // does not affect the output, which follows the formatter's default locale.
        Calendar calendar = Calendar.getInstance(Locale.US);
        SimpleDateFormat dateFormat = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        String start = "";
        String end = "";
        if (this.startTime != null) {
            calendar.setTimeInMillis(timeAt.toMillis(true));
            start = dateFormat.format(calendar.getTime());
        }
        if (this.endTime != null) {
            calendar.setTimeInMillis(timeEnd.toMillis(true));
            end = dateFormat.format(calendar.getTime());
        }
        return start + " - " + end;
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
    
    public String getLocation() {
        return this.location;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeValue(address);
        dest.writeString(author);
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        dest.writeString(type);
        if (tags == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(tags);
        }
        if (images_attributes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images_attributes);
        }
        dest.writeInt(votesCount);
        dest.writeInt(commentsCount);
        dest.writeParcelable(badge, 0);
        dest.writeString(updatedAt);
        dest.writeString(createdAt);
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
        dest.writeByte((byte) (rsvpAvailable ? 0x01 : 0x00));
        dest.writeByte((byte) (rsvpApplied ? 0x01 : 0x00));
        dest.writeString(rsvpLink);
        dest.writeString(admissionPrice);
        dest.writeString(location);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Returns the medium URL of the first image, or null when the list is null or empty. It reads
     * the list through getImages, so an override of that method would be used.
     */
    public String getImgUrl() {
        List<Image> images = getImages();
        Image image = null;
        if (images != null && images.size() > 0)
            image = images.get(0);
        if (image != null)
            return image.getMedium();
        return null;
    }

    /**
     * Joins the raw start and end strings with a space and no formatting; a null field shows up as
     * "null".
     */
    public String getDate() {
        return startTime + " "+endTime;
    }

    /**
     * The IItem display date is the start-to-end range from getFormattedTime.
     */
    public String getFormattedDate() {
        return getFormattedTime();
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public int getVotesCount() {
        return votesCount;
    }

    public Badge getBadge() {
        return badge;
    }

    public Listing getLicensee() {
        return licensee;
    }
    
    /**
     * True only when the current moment is strictly after the end time, which is parsed as RFC
     * 3339; an equal moment counts as not expired. Calendar.after compares instants, so the zones
     * and locales of the two calendars do not change the answer.
     */
    public boolean isExpired(){
    	Time time_end = new Time(TimeZone.getDefault().getID());
    	time_end.parse3339(getEndTime());
    	
    	Calendar c_end = Calendar.getInstance(Locale.US);
    	c_end.setTimeInMillis(time_end.toMillis(true));
    	Calendar c_now = Calendar.getInstance(TimeZone.getDefault(),Locale.US);
    	
    	return c_now.after(c_end);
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

    public String getYoutubeVideoCode() {
        return youtubeVideoCode;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public boolean isRsvpAvailable() {
        return rsvpAvailable;
    }

    public boolean isRsvpApplied() {
        return rsvpApplied;
    }

    public String getRsvpLink() {
        return rsvpLink;
    }

    public String getAdmissionPrice() {
        return admissionPrice;
    }
}
