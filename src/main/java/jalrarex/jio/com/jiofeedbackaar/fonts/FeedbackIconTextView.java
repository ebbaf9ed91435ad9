package jalrarex.jio.com.jiofeedbackaar.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the feedback screen's header controls (the back control), drawn in the library's
 * medium font.
 */
public class FeedbackIconTextView extends TextView {

    public FeedbackIconTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    public FeedbackIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public FeedbackIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        if (!isInEditMode()) {
            setTypeface(FontManager.getInstance().getMediumTypeface(context));
        }
    }
}
