/*
 * Stand-in for the PDF SDK's page (soldebex.PDF.Page): one page (1-based) of a PDFDoc.
 */
package soldebex.PDF;

public class Page {
    final PDFDoc doc;
    final int number;

    Page(PDFDoc doc, int number) {
        this.doc = doc;
        this.number = number;
    }
}
