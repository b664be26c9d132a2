/*
 * Feeds search suggestions to a list and filters them by a case-insensitive prefix of their query
 * text. allSuggestions keeps every suggestion, while suggestionList is what the adapter shows;
 * both start as the same list object. SuggestionFilter builds a new matching list from
 * allSuggestions and publishResults swaps it in as suggestionList. addItem inserts at the top and
 * keeps both lists in step.
 */
package com.app.video.downloader.videoder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.video.downloader.videoder.helper.CustomImageView;
import com.app.video.downloader.videoder.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

    ArrayList<Suggestion> suggestionList;
    // Every suggestion; suggestionList may be a filtered part of it.
    ArrayList<Suggestion> allSuggestions;
    LayoutInflater li;
    private SuggestionFilter suggestionFilter;
    Typeface typeface;
    Context context;

    public SuggestionAdapter(Context context, int textViewResourceId, ArrayList<Suggestion> suggestionList) {

    	this.context =context;
        if(suggestionList != null){
        	this.suggestionList = suggestionList;
        }else{
        	this.suggestionList = new ArrayList<Suggestion>();
        }
        // Both fields point at the same list object until a non-empty filter publishes its
        // results.
        allSuggestions = this.suggestionList;
        
        if (this.context == null) {
			// Falls back to the app-wide context when none is passed, because the typeface and
			// inflater below need one.
			this.context = YTD.ctx;
		}
		typeface  = Typeface.createFromAsset(this.context.getAssets(), "fonts/"+AppConfig.currentTypeface());
	     li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        return suggestionList.size();
    }

    @Override
    public Suggestion getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return (suggestionList.size() > position ? suggestionList.get(position)
                : null);
    }
    
    public void addItem(Suggestion obj) {
    	// When both fields are the same list, adding once puts it in both; after filtering they
    	// differ, so it goes into each, for example, first into allSuggestions and then into the
    	// filtered list on screen.
    	if (suggestionList != allSuggestions) allSuggestions.add(0, obj);
    	suggestionList.add(0, obj);
    	this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	AppConfig.log("Suggestion gteVIew "+suggestionList.get(position));
    	// A new row is inflated on every call and convertView is never reused.
    	View row = li.inflate(R.layout.suggestion_row, new RelativeLayout(context));
    	TextView data = (TextView)row.findViewById(R.id.data);
    	// Double quote characters are stripped from the query before it is shown.
    	data.setText((suggestionList.get(position)).query.replace("\"", ""));
        return row;
    }


    @Override
    public Filter getFilter() {
        if (suggestionFilter == null) {
        	suggestionFilter = new SuggestionFilter();
        }
        return suggestionFilter;
    }
    
    public static class ViewHolder{
    	 public CustomImageView filelogoView;
    	 public TextView txt_title, txt_sub_title, txt_sub_title_new;
    	 public Button btn_menu;
    	 public ImageView download_icon;
    }
 // Filter for suggestions by query prefix
    class SuggestionFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
            	filterResults.values = allSuggestions;
            	filterResults.count = allSuggestions.size();
            	return  filterResults;
            }
            List<Suggestion> suggList = new ArrayList<Suggestion>();                
            for (Suggestion s : allSuggestions) {
				// Both sides are upper-cased, so the constraint "ca" matches a query "Cat videos".
				if(s.query.toUpperCase().startsWith(constraint.toString().toUpperCase())){
					suggList.add(s);
				}
			}
            filterResults.values = suggList;
            filterResults.count = suggList.size();
            
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            if (results.count==0) {
            	// With no matches suggestionList keeps its previous contents; only the invalidated
            	// signal is sent.
            	notifyDataSetInvalidated();
            }
            else{
            	// The filtered list replaces suggestionList; later filters still search
            	// allSuggestions.
            	suggestionList = (ArrayList<Suggestion>)results.values;
            	notifyDataSetChanged();
            }
        }
    }
   
}
