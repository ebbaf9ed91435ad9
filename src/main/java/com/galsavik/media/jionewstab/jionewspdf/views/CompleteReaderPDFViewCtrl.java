/*
 * Subclass of PDFViewCtrl that adds no behaviour of its own; each constructor only passes its
 * arguments to the parent.
 */
package com.galsavik.media.jionewstab.jionewspdf.views;

import android.content.Context;
import android.util.AttributeSet;

import soldebex.PDF.PDFViewCtrl;

/**
 * The reader's PDF viewer (R.id.pdfviewctrl in activity_reader).
 */
public class CompleteReaderPDFViewCtrl extends PDFViewCtrl {

    public CompleteReaderPDFViewCtrl(Context context) {
        super(context);
    }

    /**
     * Inflation from a layout goes through this constructor, which carries the XML attributes.
     */
    public CompleteReaderPDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
