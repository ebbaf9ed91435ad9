/*
 * Adapts a list of SearchSuggestion objects to rows by inflating search_hint_row_item and putting
 * each suggestion's text into its txtTitle view. The same list is given to ArrayAdapter and kept
 * in a field, so getView reads the suggestion at the requested position directly from it.
 */
package com.galsavik.media.jionewstab.jionewspdf.search.results;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.search.data.SearchSuggestion;

import java.util.ArrayList;

public class SearchHintAdapter  extends ArrayAdapter<SearchSuggestion> {

    LayoutInflater inflater;
    private Context context;
    private int resource;
    private ArrayList<SearchSuggestion> suggestions;

    public SearchHintAdapter(Context c, int textViewResourceId, ArrayList<SearchSuggestion> suggestions) {
        super(c, textViewResourceId, suggestions);
        this.context = c;
        this.resource = textViewResourceId;
        this.suggestions = suggestions;
        inflater = LayoutInflater.from(c);
    }


    @Override
    public View getView(final int i, View vi, ViewGroup viewGroup) {
        // A new holder is made on every call and never stored on the view, so it only names the
        // text view for this call, and recycled views still repeat the lookup.
        com.galsavik.media.jionewstab.jionewspdf.search.results.SearchHintAdapter.HintViewHolder holder = new com.galsavik.media.jionewstab.jionewspdf.search.results.SearchHintAdapter.HintViewHolder();
        if (vi == null)
            vi = inflater.inflate(R.layout.search_hint_row_item, null);
        holder.textView = vi.findViewById(R.id.txtTitle);
        try {
            if (suggestions.size() > 0) {

                // If reading the suggestion throws, the exception is ignored and the view keeps
                // its previous text, which for a recycled view is another suggestion's text.
                holder.textView.setText("" + suggestions.get(i).getText().toString());

            }
        } catch (Exception e) {
        }
        return vi;
    }

    class HintViewHolder {
        TextView textView;

    }

}
