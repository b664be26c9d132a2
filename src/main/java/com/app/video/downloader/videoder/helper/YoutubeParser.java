/*
 * Converts a JSON response into Videos entries. The response has a data object holding totalItems
 * and an items array, and each entry gets an id, a title and two thumbnail URLs. Each entry's
 * fields are logged as it is built.
 */
package com.app.video.downloader.videoder.helper;

import com.app.video.downloader.videoder.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeParser {
    public ArrayList<Videos> tubeParser(String json) {
        ArrayList<Videos> videosList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject json_sub = jsonObject.getJSONObject("data");
            int totalItems = json_sub.getInt("totalItems");
            // When totalItems is zero or less, the items array is never read and an empty list is
            // returned.
            if (totalItems > 0) {
                JSONArray itemsArray = json_sub.getJSONArray("items");
                for (int i=0;i<itemsArray.length();i++)
                {

                    String id = itemsArray.getJSONObject(i).getString("id");
                    String title = itemsArray.getJSONObject(i).getString("title");
                    String thumbnail = itemsArray.getJSONObject(i).getString("thumbnail");
                    // getString on a nested object returns its JSON text, which is parsed again
                    // here to reach the sqDefault and hqDefault keys.
                    JSONObject json_thumb = new JSONObject(thumbnail);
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
                    AppConfig.log("thumbnail "+thumbnail);
                    AppConfig.log("sqDefault "+sqDefault);

                }

            }

        } catch (JSONException e) {
            // A missing key or a value of the wrong type stops the loop; entries parsed before it
            // are still returned.
            e.printStackTrace();
        }
        return videosList;
    }
}
