/*
 * An alert dialog that shows a palette of color swatches, with the layout chosen by an integer
 * type given at construction. Construction stores the context and type, inflates the matching
 * layout and walks its view tree so that every ImageView gets the click handler. A click maps the
 * view's id to a color resource and stores it. It then reports that color to the registered
 * OnColorClickListener, if one is set, and closes the dialog. Cancel only closes the dialog.
 */
package soldebex.PDF.Controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.a.R;

public class SimpleColorPickerDialog extends AlertDialog {

    /**
     * These type values select the layout in getView; any other value, such as 7, falls through to
     * the simple-shape layout.
     */
    public static final int TYPE_SIMPLE_SHAPE = 0;
    public static final int TYPE_FREE_TEXT = 1;
    public static final int TYPE_HIGHLIGHT = 2;
    public static final int TYPE_TEXT_MARKUP = 3;
    public static final int TYPE_FILL = 4;

    private int mType = TYPE_SIMPLE_SHAPE;
    private Context mContext;
    /**
     * Holds the last picked color, starting as transparent; a click on an ImageView whose id
     * matches no listed button keeps and reports the previous value.
     */
    private int mColor;
    private View.OnClickListener mOnClickListener;

    public SimpleColorPickerDialog(Context context, int type) {
        super(context);
        init(context, type);
    }

    public SimpleColorPickerDialog(Context context, int theme, int type) {
        super(context, theme);
        init(context, type);
    }

    private void init (Context context, int type) {
        mContext = context;
        mType = type;
        mColor = context.getResources().getColor(R.color.transparent);

        // Must run after mContext and mType are assigned, because getView reads both to pick and
        // inflate the layout.
        setView(getView());
        setTitle(mContext.getResources().getString(R.string.controls_simplecolorpicker_dialog_title));

        setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getResources().getString(R.string.controls_misc_cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closes without calling the color listener, so callers see no event on
                    // cancel.
                    dismiss();
                }
            });
    }

    private View getView() {
        View root = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // For example, type 2 inflates the highlight layout and type 4 the fill layout.
        switch (mType) {
            case TYPE_SIMPLE_SHAPE:
                root = inflater.inflate(R.layout.controls_simple_color_picker_dialog_simpleshape, null);
                break;
            case TYPE_FREE_TEXT:
                root = inflater.inflate(R.layout.controls_simple_color_picker_dialog_freetext, null);
                break;
            case TYPE_HIGHLIGHT:
                root = inflater.inflate(R.layout.controls_simple_color_picker_dialog_highlight, null);
                break;
            case TYPE_TEXT_MARKUP:
                root = inflater.inflate(R.layout.controls_simple_color_picker_dialog_textmarkup, null);
                break;
            case TYPE_FILL:
                root = inflater.inflate(R.layout.controls_simple_color_picker_dialog_fill, null);
                break;
            default:
                root = inflater.inflate(R.layout.controls_simple_color_picker_dialog_simpleshape, null);
                break;
        }

        // The inflated root is treated as a ViewGroup so its children can be walked for swatches.
        setOnClickListener((ViewGroup)root);

        return root;
    }

    private void setOnClickListener (ViewGroup container) {
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id chain decides the color; only the swatch's id matters, not which layout
                // it came from.
                if (v.getId() == R.id.controls_simple_color_picker_dialog_btn_nocolor) {
                    mColor = mContext.getResources().getColor(R.color.transparent);
                }
                else if (v.getId() == R.id.controls_simple_color_picker_dialog_btn_red) {
                    mColor = mContext.getResources().getColor(R.color.red);
                }
                else if (v.getId() == R.id.controls_simple_color_picker_dialog_btn_orange) {
                    mColor = mContext.getResources().getColor(R.color.orange);
                }
                else if (v.getId() == R.id.controls_simple_color_picker_dialog_btn_yellow) {
                    mColor = mContext.getResources().getColor(R.color.yellow);
                }
                else if (v.getId() == R.id.controls_simple_color_picker_dialog_btn_green) {
                    mColor = mContext.getResources().getColor(R.color.green);
                }
                else if (v.getId() == R.id.controls_simple_color_picker_dialog_btn_blue) {
                    mColor = mContext.getResources().getColor(R.color.blue);
                }
                else if (v.getId() == R.id.controls_simple_color_picker_dialog_btn_violet) {
                    mColor = mContext.getResources().getColor(R.color.violet);
                }
                else if (v.getId() == R.id.controls_simple_color_picker_dialog_btn_black) {
                    mColor = mContext.getResources().getColor(R.color.black);
                }
                else if (v.getId() == R.id.controls_simple_color_picker_dialog_btn_teal) {
                    mColor = mContext.getResources().getColor(R.color.teal);
                }
                else if (v.getId() == R.id.controls_simple_color_picker_dialog_btn_brown) {
                    mColor = mContext.getResources().getColor(R.color.brown);
                }
                else if (v.getId() == R.id.controls_simple_color_picker_dialog_btn_gray) {
                    mColor = mContext.getResources().getColor(R.color.gray);
                }

                // The field is read at click time, so setOnColorClickListener may be called any
                // time before the user picks a color.
                if (mListener != null) {
                    mListener.onColorClicked(mColor);
                }
                // Any swatch click ends the dialog, so each showing yields at most one reported
                // color.
                dismiss();
            }
        };

        // Attach the listener to every ImageView, descending into nested groups.
        int childCount = container.getChildCount();
        // Non-ImageView children are handled by recursion, so swatches nested in rows or other
        // groups also get the handler.
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof ImageView) {
                child.setOnClickListener(mOnClickListener);
            }
            else {
                setOnClickListener((ViewGroup)child);
            }
        }
    }

    /**
     * Null until setOnColorClickListener is called; while null, clicks still set mColor and close
     * the dialog.
     */
    private OnColorClickListener mListener;

    public interface OnColorClickListener {
        void onColorClicked(int color);
    }

    /**
     * Passing null stops further color callbacks without changing dismissal behavior.
     */
    public void setOnColorClickListener(OnColorClickListener listener) {
        mListener = listener;
    }
}
