// Stand-in for Firebase In-App Messaging: the messaging service can't be had here, so no message
// is ever shown; the calls only keep the suppression flag and the listeners.
package com.google.firebase.inappmessaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInAppMessaging {
    private static FirebaseInAppMessaging instance;

    private final List<FirebaseInAppMessagingImpressionListener> impressionListeners = new ArrayList<>();
    private boolean messagesSuppressed;

    private FirebaseInAppMessaging() {
    }

    public static synchronized FirebaseInAppMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseInAppMessaging();
        }
        return instance;
    }

    public void setMessagesSuppressed(Boolean suppressed) {
        messagesSuppressed = Boolean.TRUE.equals(suppressed);
    }

    public void addImpressionListener(FirebaseInAppMessagingImpressionListener listener) {
        impressionListeners.add(listener);
    }

    public void triggerEvent(String eventName) {
    }
}
