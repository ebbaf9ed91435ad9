/*
 * Stand-in for the PDF SDK's exception (soldebex.Common.PDFNetException): thrown by the stand-in
 * when a document cannot be opened, read or drawn, or when the SDK is given a licence key.
 */
package soldebex.Common;

public class PDFNetException extends Exception {

    public PDFNetException(String message) {
        super(message);
    }
}
