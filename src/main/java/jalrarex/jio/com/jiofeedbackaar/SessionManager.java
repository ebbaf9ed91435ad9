/*
 * Keeps one lazily created instance holding a Payload session, which FeedbackSubmitTask reads to
 * retry a submit after session expiry.
 */
package jalrarex.jio.com.jiofeedbackaar;

import jalrarex.jio.com.jiofeedbackaar.model.Payload;

public class SessionManager {

    private static SessionManager instance;
    private Payload session;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }

        return instance;
    }


    private SessionManager() {
    }

    // a getter for the session
    public Payload getSession() {
        // May return null; FeedbackSubmitTask checks for null before calling serialize.
        return session;
    }
}
