/*
 * Holds one key, a string value and a declared type for the payload. The type tells the JSON
 * builder whether to store the value as text, a long or a double.
 */
package jalrarex.jio.com.jiofeedbackaar.data;

public class Param {
    private String key;
    private String value;
    private DataType type;

    public Param(String key, String value, DataType type) {
        this.key = key;
        this.type = type;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public DataType getType() {
        return type;
    }

    public enum DataType {
        DATATYPE_STRING,
        DATATYPE_INT,
        DATATYPE_DECIMAL
    }
}
