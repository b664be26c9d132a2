/*
 * Turns a JSON search response into a list of Videos, one per element of its results array. Each
 * entry gets the song id and a title joined from the song, album and artist names, then cleaned.
 * As a side effect it writes the reported total and the remaining count to preferences through the
 * given Context.
 */
package com.app.video.downloader.videoder.helper;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongsParser {

    String SONG_ID = "song_id";
    String SONG_NAME = "song_name";
    String ARTIST_ID = "artist_id";
    String ARTIST_NAME = "artist_name";
    String ALBUM_ID = "album_id";
    String ALBUM_NAME = "album_name";
    String TITLE = "title";
    String LOCATION = "location";
    String LENGTH = "length";

    public ArrayList<Videos> songsListParser(String data,Context c) {
        ArrayList<Videos> songs_list=new ArrayList<Videos>();
        StringBuilder temp=new StringBuilder();
        try {
            JSONObject jobject= new JSONObject(data);
            int total=Integer.parseInt(jobject.getString("total"));
            if(total>0){
                PrefsHelper.getInstance(c).setIntPrefs(AppConstants.TOTAL_XIAMI,total);
                JSONArray jArray = jobject.getJSONArray("results");
                // Stores how many results remain beyond this batch; for example, a total of 50
                // with 20 entries in results stores 30.
                PrefsHelper.getInstance(c).setIntPrefs(AppConstants.LEFT_XIAMI,total-jArray.length());
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jobj = jArray.getJSONObject(i);
                    Videos v=new Videos();
                    v.setId(jobj.getString(SONG_ID));
                    temp.setLength(0);
                    temp.append(jobj.get(SONG_NAME));
                    temp.append(" "+jobj.get(ALBUM_NAME));
                    temp.append(" "+jobj.get(ARTIST_NAME));
                    // Turns plus signs into spaces, blanks out percent sequences, then collapses
                    // runs of spaces, e.g. "Love+Song %E2 Live" becomes "Love Song Live".
                    String s=temp.toString().replace("+", " ").replaceAll("%[0-9|a-z|A-Z*]*", " ").replaceAll(" +"," ");
                    v.setTitle(s);
                    v.setType(0);
                    songs_list.add(v);
                }
            }
        } catch (JSONException e) {
            // On a parse error, the entries built so far are still returned.
            e.printStackTrace();
        }
        return songs_list;
    }
}
