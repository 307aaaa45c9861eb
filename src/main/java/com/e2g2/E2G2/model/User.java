package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.SignupTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * An app user. Gson fills it from /me, the application keeps the current one (as JSON, through
 * E2G2Application.setCurrentUser) and Parcelable carries it between screens. The password and the
 * last sign-up errors are client state only: they are neither stored nor parceled.
 */
public class User extends APIModel implements Parcelable {
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String name;
    private String email;
    private Image avatar;
    /**
     * Local path of a picture chosen as the new avatar; update() uploads it.
     */
    @SerializedName("avatar_attributes")
    private String avatarAttributes;
    private transient String password;
    private transient String errors;

    public User() {
        //Is empty
    }

    /**
     * Parcelable Constructor
     * @param in
     */
    protected User(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.avatar = (Image) in.readValue(Image.class.getClassLoader());
        this.avatarAttributes = in.readString();
    }

    /**
     * Blocking fetch of the signed-in user. The user found becomes the application's current user.
     * The result is returned, not handed to the listener: the task that calls this passes it on.
     * Returns null when the body cannot be parsed; without a signed-in user the request throws
     * RequestUnauthorizedException.
     */
    public static User findCurrentUser(TaskListener listener) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        Response response = get("/me", null, true, false);
        User user = null;
        try {
            user = (User) response.fromJSONObject(User.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (user != null) {
            E2G2Application.getInstance().setCurrentUser(user);
        }
        return user;
    }

    /**
     * The signed-in user's deals in their three sections. Returns null when the body cannot be
     * parsed.
     */
    public static OffersSections findMyOffersSections(TaskListener listener) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        Response response = get("/me/offers", null, true, false);
        OffersSections sections = null;
        try {
            sections = (OffersSections) response.fromJSONObject(OffersSections.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sections;
    }

    /**
     * Sends this device's push registration id for the signed-in user, with the current city. It
     * does nothing without a registration id or a signed-in user, and a refused request is only
     * logged.
     */
    public static void putRegistrationId() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        E2G2Application application = E2G2Application.getInstance();
        String registrationId = application.getRegistrationId();
        if (registrationId == null || registrationId.isEmpty()
                || !application.getPreferences().getBoolean("pref_isUserLoggedIn", false)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("registration_id", registrationId);
        params.put("platform", "android");
        params.put("city_id", String.valueOf(application.getCityId()));
        try {
            put("/me/registration_id", params, true, false);
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes this device's push registration id from the signed-in user, so a logged-out device
     * gets no more pushes for that user. Same conditions as putRegistrationId.
     */
    public static void deleteRegistrationId() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        E2G2Application application = E2G2Application.getInstance();
        String registrationId = application.getRegistrationId();
        if (registrationId == null || registrationId.isEmpty()
                || !application.getPreferences().getBoolean("pref_isUserLoggedIn", false)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("registration_id", registrationId);
        try {
            delete("/me/registration_id", params, true, false);
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Async sign-up; the task is started before it is returned. The listener gets the Response of
     * save(), or the RequestUnauthorizedException.
     */
    public ApiTask save(TaskListener listener) {
        return (ApiTask) new SignupTask(this, listener).execute();
    }

    /**
     * Signs this user up with the client token. Only HTTP 200 counts as success; for any other
     * reply the body is kept for errorString(), so the returned Response's body is already read.
     */
    public Response save() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user[first_name]", this.firstName);
        params.put("user[last_name]", this.lastName);
        params.put("user[email]", this.email);
        params.put("user[password]", this.password);
        Response response = post("/users", params, false, false);
        this.errors = null;
        if (response != null && response.getHttpStatusCode() != 200) {
            this.errors = response.toString();
        }
        return response;
    }

    /**
     * Sends the names and email as a multipart PUT, with the avatar file when avatarAttributes
     * names an existing local file. On HTTP 200 the user in the reply becomes the current user and
     * is returned; otherwise null.
     */
    public User update() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // holds both strings and the image file
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A null value would go out as the text "null", so unset fields are left out.
        if (this.firstName != null) {
            params.put("user[first_name]", this.firstName);
        }
        if (this.lastName != null) {
            params.put("user[last_name]", this.lastName);
        }
        if (this.email != null) {
            params.put("user[email]", this.email);
        }
        if (this.avatarAttributes != null) {
            File image = new File(this.avatarAttributes);
            if (image.isFile()) {
                params.put("user[avatar_attributes][file]", image);
            }
        }
        Response response = putMultipart("/me", params, true, false);
        User user = null;
        if (response != null && response.getHttpStatusCode() == 200) {
            try {
                user = (User) response.fromJSONObject(User.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (user != null) {
            E2G2Application.getInstance().setCurrentUser(user);
        }
        return user;
    }

    /**
     * The errors of the last failed save() as text, one message a line. A Rails-style body such as
     * {"errors":{"email":["has already been taken"]}} gives "Email has already been taken"; without
     * "errors", an {"error_description":"..."}, {"error":"..."} or {"message":"..."} gives its text.
     */
    public String errorString() {
        String fallback = "An unexpected error occurred, please try again";
        if (errors == null || errors.trim().isEmpty()) {
            return fallback;
        }
        ArrayList<String> messages = new ArrayList<String>();
        try {
            Object json = new JSONTokener(errors).nextValue();
            // The field errors are the most precise, then an OAuth-style description.
            if (json instanceof JSONObject && ((JSONObject) json).has("errors")) {
                json = ((JSONObject) json).get("errors");
            } else if (json instanceof JSONObject && ((JSONObject) json).has("error_description")) {
                json = ((JSONObject) json).optJSONArray("error_description") != null
                        ? ((JSONObject) json).get("error_description")
                        : new JSONArray().put(((JSONObject) json).get("error_description"));
            }
            // A body that is not a JSON object or array, such as an HTML error page, is not shown.
            if (json instanceof JSONObject || json instanceof JSONArray) {
                collectErrors(null, json, messages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (messages.isEmpty()) {
            return fallback;
        }
        StringBuilder builder = new StringBuilder();
        for (String message : messages) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(message);
        }
        return builder.toString();
    }

    /**
     * Adds one message per string found in value. A field key such as "first_name" is put before
     * its messages as "First name"; the generic keys error, message, error_description and base are
     * not.
     */
    private static void collectErrors(String key, Object value, ArrayList<String> messages) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String childKey = keys.next();
                collectErrors(childKey, object.get(childKey), messages);
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                collectErrors(key, array.get(i), messages);
            }
        } else if (value != null && value != JSONObject.NULL) {
            String text = String.valueOf(value);
            if (key == null || key.equals("error") || key.equals("message") || key.equals("error_description")
                    || key.equals("base")) {
                messages.add(text);
            } else {
                String field = key.replace('_', ' ');
                messages.add(Character.toUpperCase(field.charAt(0)) + field.substring(1) + " " + text);
            }
        }
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The name sent by the server, else the first and last names joined by a space; null when none
     * is known.
     */
    public String getName() {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        if (firstName == null) {
            return lastName;
        }
        return lastName == null ? firstName : firstName + " " + lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Image getAvatar() {
        return avatar;
    }

    public String getAvatar_attributes() {
        return avatarAttributes;
    }

    public void setAvatar_attributes(String avatarAttributes) {
        this.avatarAttributes = avatarAttributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads: first name, last name, name, email,
     * avatar, avatar path.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeValue(avatar);
        dest.writeString(avatarAttributes);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
