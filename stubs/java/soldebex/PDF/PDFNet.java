/*
 * Stand-in for the PDF SDK's entry point (soldebex.PDF.PDFNet), called members only. The
 * stand-in needs no set-up; it holds no licence check it could run, so it refuses every key it
 * is given (the app goes on after a failed initialize).
 */
package soldebex.PDF;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import soldebex.Common.PDFNetException;

public class PDFNet {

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
