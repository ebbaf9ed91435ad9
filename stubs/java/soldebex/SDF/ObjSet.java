/*
 * Stand-in for the PDF SDK's object set (soldebex.SDF.ObjSet), called members only:
 * b() is the SDK's createDict.
 */
package soldebex.SDF;

import soldebex.Common.PDFNetException;

public class ObjSet {

    /** createDict: a new, empty dictionary. */
    public Obj b() throws PDFNetException {
        return new Obj();
    }
}
