/*
 * Stand-in for the PDF SDK's object type (soldebex.SDF.Obj), called members only: a dictionary
 * of numbers, used as the options of PDFDraw.export. a(key, number) is the SDK's putNumber.
 */
package soldebex.SDF;

import java.util.HashMap;
import java.util.Map;

import soldebex.Common.PDFNetException;

public class Obj {
    private final Map<String, Double> numbers = new HashMap<>();

    Obj() {
    }

    /** putNumber: sets a number entry of this dictionary. */
    public Obj a(String key, double value) throws PDFNetException {
        numbers.put(key, value);
        return this;
    }

    /** The number under key, or fallback when absent. */
    public double number(String key, double fallback) {
        Double value = numbers.get(key);
        return value != null ? value : fallback;
    }
}
