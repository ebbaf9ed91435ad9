package jalrarex.jio.com.jiofeedbackaar;

/**
 * Thrown when the server reports that the login session has expired.
 *
 */
public class SessionExpiredException extends Exception {

    /**
     * Default constructor.
     */
    public SessionExpiredException() {

    }

    /**
     * Only the localized message is overridden. getMessage still returns null because the
     * constructor sets no message.
     */
    @Override
    public String getLocalizedMessage() {
        return "Session expired.";
    }
}
