/*
 * Stand-in for the PDF SDK tools' tool manager (soldebex.PDF.Tools.ToolManager), called members
 * only. It has two tools: panning, and text selection (a long press on a word of the page). A
 * selected word gets a menu of the actions the app handles, "speak", "copy" and "dict", passed
 * to the TextAnnotationListener. Touches go first to the PreToolManagerListener. It has no built-in
 * toolbar or page indicator, so their switches have no effect.
 */
package soldebex.PDF.Tools;

import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import soldebex.PDF.PDFViewCtrl;

public class ToolManager {

    /** A tool of the viewer. */
    public interface Tool {
    }

    public interface ToolChangedListener {
        void toolChanged(Tool oldTool, Tool newTool);
    }

    /** Sees the viewer's touches before the tools do; true means handled. */
    public interface PreToolManagerListener {
        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist);

        boolean onScaleBegin(float x, float y);

        boolean onUp(MotionEvent e, int priorEventMode);
    }

    private static final Tool PAN = new Tool() {
    };
    private static final Tool TEXT_SELECT = new Tool() {
    };
    private static final String[] ACTIONS = {"speak", "copy", "dict"};
    private static final String[] LABELS = {"Speak", "Copy", "Dictionary"};

    private final PDFViewCtrl pdfViewCtrl;
    private Tool tool = PAN;
    private TextAnnotationListener textAnnotationListener;
    private PreToolManagerListener preToolManagerListener;
    private ToolChangedListener toolChangedListener;

    public ToolManager(PDFViewCtrl pdfViewCtrl, String language) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    public void setBuiltInPanModeToolbarEnable(boolean enabled) {
    }

    public void setBuiltInPageNumberIndicatorVisible(boolean visible) {
    }

    public void setTextAnnotationListener(TextAnnotationListener listener) {
        textAnnotationListener = listener;
    }

    public void setPreToolManagerListener(PreToolManagerListener listener) {
        preToolManagerListener = listener;
    }

    public void setToolChangedListener(ToolChangedListener listener) {
        toolChangedListener = listener;
    }

    private void setTool(Tool newTool) {
        if (newTool != tool) {
            Tool old = tool;
            tool = newTool;
            if (toolChangedListener != null) {
                toolChangedListener.toolChanged(old, newTool);
            }
        }
    }

    /** From the viewer: a single tap. */
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (preToolManagerListener != null && preToolManagerListener.onSingleTapConfirmed(e)) {
            return true;
        }
        setTool(PAN);
        return false;
    }

    /** From the viewer: a drag. */
    public boolean onMove(MotionEvent e1, MotionEvent e2, float x, float y) {
        return preToolManagerListener != null && preToolManagerListener.onMove(e1, e2, x, y);
    }

    /** From the viewer: the finger lifted. */
    public boolean onUp(MotionEvent e) {
        return preToolManagerListener != null && preToolManagerListener.onUp(e, 0);
    }

    /** From the viewer: a word was long-pressed; offers its actions. */
    public void onTextSelected(final String text, View anchor) {
        setTool(TEXT_SELECT);
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        for (int i = 0; i < ACTIONS.length; i++) {
            menu.getMenu().add(Menu.NONE, i, i, LABELS[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (textAnnotationListener != null) {
                    textAnnotationListener.onTextSelection(text, ACTIONS[item.getItemId()]);
                }
                return true;
            }
        });
        menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popup) {
                setTool(PAN);
                pdfViewCtrl.clearSearchSelection();
            }
        });
        menu.show();
    }
}
