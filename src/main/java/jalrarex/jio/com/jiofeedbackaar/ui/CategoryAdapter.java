/*
 * Feeds an array of category labels to a list, with one inflated row per label, and shows each
 * label in the medium font.
 */
package jalrarex.jio.com.jiofeedbackaar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jalrarex.jio.com.jiofeedbackaar.ResourceIds;
import jalrarex.jio.com.jiofeedbackaar.fonts.FontManager;

public class CategoryAdapter extends BaseAdapter {

    LayoutInflater inflater;
    String[] categories;
    Context context;

    public CategoryAdapter(Context context, String[] categories) {

        this.categories = categories;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is the array length, so an empty array gives an empty list.
        return categories.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Recycled rows carry their ViewHolder as the tag. The text view lookup and the font
        // setting therefore happen only when a row is first inflated, and reused rows just get new
        // text.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(ResourceIds.layout.row, viewGroup, false);
            viewHolder.nameView = view.findViewById(ResourceIds.id.categoryNames);
            viewHolder.nameView.setTypeface(FontManager.getInstance().getMediumTypeface(context));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.nameView.setText(categories[i]);


        return view;
    }

    /**
     * Holds the row's label view so it is found once per inflated row.
     */
    static class ViewHolder {

        private TextView nameView;
    }
}
