package jalrarex.jio.com.jiofeedbackaar;

/**
 * Activity callback for submitting the feedback to the server.
 *
 */
public interface SubmitCallback {
    /**
     * Gets called when the feedback is submitted to the server.
     *
     * @param result
     *            the result of the feedback submission
     */
    void onResult(Integer result);
}
