/*
 * Stand-in for the PDF SDK's viewer (soldebex.PDF.PDFViewCtrl), called members only: a View that
 * holds a PDFDoc and its current page (1-based), draws that page fitted into the view through
 * PDFBox, turns pages on a horizontal fling, passes touches to its ToolManager (a long press
 * selects the word under the finger), and finds text on a worker thread, page by page from the
 * current page. The page is always shown whole: zoom limits, view modes, cache size and built-in
 * sliding are accepted and have no effect.
 */
package soldebex.PDF;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Tools.ToolManager;

public class PDFViewCtrl extends View {

    /** state 1: the page change has ended. */
    public interface PageChangeListener {
        void onPageChange(int oldPage, int curPage, int state);
    }

    /** onTextSearchEnd result: 0 not found, 2 invalid input, -1 cancelled, 1 found. */
    public interface TextSearchListener {
        void onTextSearchStart();

        void onTextSearchProgress(int progress);

        void onTextSearchEnd(int result);
    }

    private static final int SEARCH_NOT_FOUND = 0, SEARCH_FOUND = 1, SEARCH_INVALID = 2;

    private PDFDoc doc;
    private volatile int currentPage;
    private int pageCount;
    private PageChangeListener pageChangeListener;
    private TextSearchListener textSearchListener;
    private ToolManager toolManager;
    private Bitmap pageImage;
    private int imagePage, imageWidth, imageHeight;
    private float scale, offsetX, offsetY;
    private final List<PDFDoc.Word> marked = new ArrayList<>();
    private int markedPage;
    private String lastQuery;
    private int lastHitPage;
    private final Paint markPaint = new Paint();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestures;

    public PDFViewCtrl(Context context) {
        this(context, null);
    }

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(Color.argb(90, 255, 200, 0));
        setBackgroundColor(Color.LTGRAY);
        setFocusable(true);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return toolManager != null && toolManager.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                return toolManager != null && toolManager.onMove(e1, e2, dx, dy);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy)) {
                    return setCurrentPage(currentPage + (vx < 0 ? 1 : -1));
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                PDFDoc.Word word = wordAt(e.getX(), e.getY());
                if (word != null && toolManager != null) {
                    marked.clear();
                    marked.add(word);
                    markedPage = currentPage;
                    invalidate();
                    toolManager.onTextSelected(word.text, PDFViewCtrl.this);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && toolManager != null) {
            toolManager.onUp(event);
        }
        return handled || super.onTouchEvent(event);
    }

    public void setDoc(PDFDoc doc) throws PDFNetException {
        this.doc = doc;
        pageCount = doc.getPageCount();
        currentPage = pageCount > 0 ? 1 : 0;
        pageImage = null;
        invalidate();
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Goes to page 1..count; false (and no change) for any other number. */
    public boolean setCurrentPage(int page) {
        if (doc == null || page < 1 || page > pageCount) {
            return false;
        }
        int old = currentPage;
        currentPage = page;
        invalidate();
        if (old != page && pageChangeListener != null) {
            pageChangeListener.onPageChange(old, page, 1);
        }
        return true;
    }

    public void updatePageLayout() {
        pageImage = null;
        invalidate();
    }

    public void setZoomLimits(int mode, double min, double max) {
    }

    public void setPageViewMode(int mode) {
    }

    public void setPageRefViewMode(int mode) {
    }

    public void setPagePresentationMode(int mode) {
    }

    public void setRenderedContentCacheSize(long megabytes) {
    }

    public void setBuiltInPageSlidingEnabled(boolean enabled) {
    }

    public void setToolManager(ToolManager toolManager) {
        this.toolManager = toolManager;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setTextSearchListener(TextSearchListener listener) {
        textSearchListener = listener;
    }

    public void pause() {
    }

    public void resume() {
        invalidate();
    }

    public void purgeMemory() {
        pageImage = null;
    }

    public void cancelAllThumbRequests() {
    }

    public void destroy() {
        doc = null;
        pageImage = null;
        pageChangeListener = null;
        textSearchListener = null;
        toolManager = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        if (doc == null || currentPage < 1 || width == 0 || height == 0) {
            return;
        }
        try {
            if (pageImage == null || imagePage != currentPage || imageWidth != width || imageHeight != height) {
                float[] size = doc.pageSize(currentPage);
                scale = Math.min(width / size[0], height / size[1]);
                pageImage = PDFDraw.toBitmap(doc.render(currentPage, scale));
                imagePage = currentPage;
                imageWidth = width;
                imageHeight = height;
                offsetX = (width - pageImage.getWidth()) / 2f;
                offsetY = (height - pageImage.getHeight()) / 2f;
            }
        } catch (PDFNetException e) {
            return;
        }
        canvas.drawBitmap(pageImage, offsetX, offsetY, null);
        if (markedPage == currentPage) {
            for (PDFDoc.Word word : marked) {
                canvas.drawRect(offsetX + word.left * scale, offsetY + word.top * scale,
                        offsetX + word.right * scale, offsetY + word.bottom * scale, markPaint);
            }
        }
    }

    private PDFDoc.Word wordAt(float x, float y) {
        if (doc == null || pageImage == null || scale == 0) {
            return null;
        }
        float px = (x - offsetX) / scale, py = (y - offsetY) / scale;
        try {
            for (PDFDoc.Word word : doc.words(currentPage)) {
                if (px >= word.left && px <= word.right && py >= word.top && py <= word.bottom) {
                    return word;
                }
            }
        } catch (PDFNetException e) {
            return null;
        }
        return null;
    }

    /**
     * Looks for text page by page from the current page (from the next one when the current page
     * holds the last hit of the same text), forward or, with searchUp, backward, round the end.
     * The listener hears the start at once and the end on the main thread; a hit goes to its page.
     */
    public void findText(final String text, boolean matchCase, boolean wholeWord, final boolean searchUp, boolean regex) {
        if (textSearchListener != null) {
            textSearchListener.onTextSearchStart();
        }
        final PDFDoc document = doc;
        Pattern pattern = null;
        if (document != null && text != null && text.trim().length() > 0) {
            String expression = regex ? text : Pattern.quote(text.trim());
            if (wholeWord) {
                expression = "(?<![\\p{L}\\p{N}])" + expression + "(?![\\p{L}\\p{N}])";
            }
            try {
                pattern = Pattern.compile(expression, matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            } catch (PatternSyntaxException e) {
                pattern = null;
            }
        }
        if (pattern == null) {
            endSearch(SEARCH_INVALID, 0, null);
            return;
        }
        final Pattern found = pattern;
        final int step = searchUp ? -1 : 1;
        final int start = text.equals(lastQuery) && currentPage == lastHitPage ? currentPage + step : currentPage;
        lastQuery = text;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int hitPage = 0;
                List<PDFDoc.Word> hits = new ArrayList<>();
                try {
                    for (int i = 0; i < pageCount && hitPage == 0; i++) {
                        int page = ((start - 1 + i * step) % pageCount + pageCount) % pageCount + 1;
                        List<PDFDoc.Word> words = document.words(page);
                        StringBuilder pageText = new StringBuilder();
                        for (PDFDoc.Word word : words) {
                            pageText.append(word.text).append(' ');
                        }
                        if (found.matcher(pageText).find()) {
                            hitPage = page;
                            for (PDFDoc.Word word : words) {
                                if (found.matcher(word.text).find()) {
                                    hits.add(word);
                                }
                            }
                        }
                    }
                } catch (PDFNetException e) {
                    hitPage = 0;
                }
                final int hit = hitPage;
                final List<PDFDoc.Word> hitWords = hits;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        endSearch(hit > 0 ? SEARCH_FOUND : SEARCH_NOT_FOUND, hit, hitWords);
                    }
                });
            }
        }).start();
    }

    private void endSearch(int result, int hitPage, List<PDFDoc.Word> hitWords) {
        if (doc == null && result != SEARCH_INVALID) {
            return;
        }
        if (result == SEARCH_FOUND) {
            lastHitPage = hitPage;
            marked.clear();
            marked.addAll(hitWords);
            markedPage = hitPage;
            setCurrentPage(hitPage);
            invalidate();
        }
        if (textSearchListener != null) {
            textSearchListener.onTextSearchEnd(result);
        }
    }

    /** Shows the marks of the last hit (result > 0), or hides them. */
    public void setSearchSelection(int result) {
        if (result <= 0) {
            marked.clear();
        }
        invalidate();
    }

    public void clearSearchSelection() {
        marked.clear();
        invalidate();
    }
}
