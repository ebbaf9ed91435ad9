package jalrarex.jio.com.jiofeedbackaar.model;

/**
 * Implemented by objects that can render themselves as one string.
 */
public interface Payload {

    /**
     * @return serialized string.
     */
    public String serialize();

}
