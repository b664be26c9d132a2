package com.app.video.downloader.videoder.helper;

import com.app.video.downloader.videoder.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeParser {
    /**
     * The argument is JSON response text, not an address.
     */
    public ArrayList<Videos> tubeParser(String url) {
        ArrayList<Videos> videosList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(url);
            JSONObject json_sub = jsonObject.getJSONObject("data");
            int totalItems = json_sub.getInt("totalItems");
            if (totalItems > 0) {
                JSONArray itemsArray = json_sub.getJSONArray("items");
                for (int i=0;i<itemsArray.length();i++)
                {

                    String id = itemsArray.getJSONObject(i).getString("id");
                    String title = itemsArray.getJSONObject(i).getString("title");
                    // getString gives a nested object's JSON text, so it is parsed again to read
                    // both thumbnail sizes.
                    String thumbArray = itemsArray.getJSONObject(i).getString("thumbnail");
                    JSONObject json_thumb = new JSONObject(thumbArray);
                    String sqDefault=json_thumb.getString("sqDefault");
                    String hqDefault=json_thumb.getString("hqDefault");

                    Videos video =new Videos();
                    video.setId(id);
                    video.setTitle(title);
                    video.setSQDefault(sqDefault);
                    video.setHQDefault(hqDefault);
                    videosList.add(video);

                    AppConfig.log("id "+id);
                    AppConfig.log("title "+title);
                    AppConfig.log("thumbArray "+thumbArray.toString());
                    AppConfig.log("sqDefault "+sqDefault);

                }

            }

        } catch (JSONException e) {
            // A missing key stops parsing; videos already added are still returned.
            e.printStackTrace();
        }
        return videosList;
    }
}
