/*
 * Shows the category list in a drop-down popup below an anchor layout, at full screen width.
 * Picking an item writes its label into the anchor's selected-category text view and closes the
 * popup. The constructor builds the popup and its adapter once, and show() can then be called any
 * number of times. The class extends PopupWindow, but the window that is displayed is the separate
 * one held in the popupWindow field.
 */
package jalrarex.jio.com.jiofeedbackaar.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import jalrarex.jio.com.jiofeedbackaar.ResourceIds;

public class CategoryPopup extends PopupWindow implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    private LayoutInflater inflater;
    private View contentView;
    private Context context;
    private PopupWindow popupWindow;
    private CategoryAdapter adapter;
    private ListView listView;
    String[] categories;
    private View anchorView;
    public boolean showing = false;
    public TextView selectedCategoryView;

    public CategoryPopup(Context context, String[] categories, View anchorView) {
        this.anchorView = anchorView;
        this.context = context;
        this.categories = categories;
        initView();
    }

    public void initView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(ResourceIds.layout.popoup_category, null);
        // The content is measured with unspecified bounds before the popup is built. The popup's
        // width is the display width and its height wraps the content.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        adapter = new CategoryAdapter(context, categories);
        listView = contentView.findViewById(ResourceIds.id.ListViewCategory);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        popupWindow.setContentView(contentView);


    }

    @Override
    public void onDismiss() {
        showing = false;
    }

    public PopupWindow show() {
        showing = true;
        popupWindow.showAsDropDown(anchorView, 0, 0);
        return popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // The anchor must be a LinearLayout that contains the selected-category text view, or the
        // cast or the lookup fails.
        selectedCategoryView = (TextView) ((LinearLayout) anchorView).findViewById(ResourceIds.id.tvSelectedcategory);
        selectedCategoryView.setText(categories[pos]);
        popupWindow.dismiss();
    }

}
