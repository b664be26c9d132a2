/*
 * Lays out YouTube search results two per row, with a thumbnail and title in each half, and opens
 * ShareActivity when a half is tapped. getCount halves the video count, rounding up, and getView
 * maps row n to videos 2n and 2n + 1. A ViewHolder cached in each row's tag avoids repeated
 * findViewById lookups. startIntent builds a plain-text send intent carrying the video's watch URL
 * and starts ShareActivity directly with it.
 */
package com.app.video.downloader.videoder.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.app.video.downloader.videoder.AppConfig;
import com.app.video.downloader.videoder.R;
import com.app.video.downloader.videoder.ShareActivity;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {

    ArrayList<Videos> videoList;
    ImageLoader mImageLoader;
    LayoutInflater li;
    int resource = R.layout.item_search_list;
    Typeface typeface;
    Context context;

    private int mSelectedRow = 0;

    public SearchListAdapter(Context context, int textViewResourceId, ArrayList<Videos> objects) {

    	this.context =context;
        videoList = objects;
        typeface  = Typeface.createFromAsset(context.getAssets(), "fonts/"+AppConfig.currentTypeface());
        mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
        li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Two videos per row, rounded up: 5 videos give (5 + 1) / 2 = 3 rows.
        return (videoList.size() + 1) / 2;
    }

    @Override
    public Videos getItem(int position) {
        // Returning null past the end is what lets getView treat a missing second video as empty.
        return (videoList.size() > position ? videoList.get(position)
                : null);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// The AD_START row is left unbound and returns the recycled view as is; with none to
    	// recycle, a row is made and bound below.
    	if (position == AppConfig.AD_START && position % AppConfig.AD_FREQ == 0 && convertView != null) {
			return convertView;
		}

    	ViewHolder holder;
        if (convertView == null) {
            // With attachToRoot set, inflate returns the new LinearLayout wrapper, so convertView
            // is that wrapper and findViewById searches inside it.
            convertView = li.inflate(R.layout.item_search_list, new LinearLayout(context), true);

            holder = new ViewHolder();
            
            holder.search_house_1 = (LinearLayout) convertView.findViewById(R.id.item_search_house_1);
            holder.search_house_2 = (LinearLayout) convertView.findViewById(R.id.item_search_house_2);
            
            holder.search_txt_1 = (TextView) convertView.findViewById(R.id.item_search_text_1);
            holder.search_txt_2 = (TextView) convertView.findViewById(R.id.item_search_text_2);
            
            holder.search_img_1=(YTImageView) convertView.findViewById(R.id.item_search_image_1);
            holder.search_img_2=(YTImageView) convertView.findViewById(R.id.item_search_image_2);
            
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        
        // getItem returns null past the end of the list, so after an odd count the second half of
        // the last row is hidden.
        final Videos video1 = getItem(position*2);
        // Example: with 5 videos, row 2 asks for indexes 4 and 5; index 5 gives null.
        final Videos video2 = getItem((position*2)+1);
        // If the layout has no first text view or the first video is null, the recycled row is
        // returned with its old content.
        if (holder.search_txt_1 != null && video1!=null) {
            //null check
            holder.search_txt_1.setClickable(false);
            holder.search_txt_2.setClickable(false);
            holder.search_img_1.setClickable(false);
            holder.search_img_2.setClickable(false);
            
            // Each bind sets new listeners that capture this row's two videos, replacing those
            // left from the row's previous position.
            holder.search_house_2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
						startIntent(video2);

				}
				
			});
            
            holder.search_house_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
						startIntent(video1);

				}
				
			});
            holder.search_txt_1.setText(video1.getTitle());
            // INVISIBLE keeps the empty right half's space, so the left half stays the same width
            // as in full rows.
            holder.search_house_2.setVisibility(video2 == null ? View.INVISIBLE : View.VISIBLE);
            holder.search_txt_2.setText(video2 == null ? "" : video2.getTitle());
            
            holder.search_img_1.setImageUrl(video1.getHQDefault(), mImageLoader);
            holder.search_img_2.setImageUrl(video2 == null ? null : video2.getHQDefault(), mImageLoader);
            
        }
        return convertView;
    }  

    private class ViewHolder{
    	LinearLayout search_house_1, search_house_2;
    	TextView search_txt_1, search_txt_2;
    	YTImageView search_img_1, search_img_2;
    }
    
    /**
     * Builds an ACTION_SEND text/plain intent aimed explicitly at ShareActivity, with the watch
     * URL built from the video id in EXTRA_TEXT and intent_type set to 2001.
     */
    private void startIntent(Videos obj) {
		try{
			Intent intent = new Intent(context, ShareActivity.class);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra("intent_type", 2001);
			intent.putExtra(Intent.EXTRA_TEXT, "http://www.youtube.com/watch?v="+obj.getId());
			AppConfig.log("broadcast sent from list adapter");
			context.startActivity(intent);
			
		}
		catch(Exception e){
			// Any failure to build or start the intent is only logged, so a tap can do nothing
			// without any visible error.
			AppConfig.log(e.getMessage());
		}
	}
}
