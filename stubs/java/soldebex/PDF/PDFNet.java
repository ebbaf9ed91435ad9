/*
 * Stand-in for the PDF SDK's entry point (soldebex.PDF.PDFNet), called members only. It holds no
 * licence check it could run, so it refuses every key it is given and stays uninitialised; while
 * it is, no PDFDoc opens (the app goes on after a failed initialize, without a document).
 */
package soldebex.PDF;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import soldebex.Common.PDFNetException;

public class PDFNet {

    /** Set by a successful initialize only, which this stand-in never gives. */
    static boolean initialized;

    /** Checks that the SDK resource is there, then refuses the licence key. */
    public static void initialize(Context context, int resourceId, String licenseKey) throws PDFNetException {
        try {
            InputStream in = context.getResources().openRawResource(resourceId);
            in.close();
        } catch (IOException e) {
            throw new PDFNetException("SDK resource unreadable: " + e.getMessage());
        }
        if (licenseKey == null || licenseKey.length() == 0) {
            throw new PDFNetException("no licence key");
        }
        throw new PDFNetException("licence key cannot be checked");
    }
}
