/*
 * Keeps a list of Suggestion objects without duplicates, persisted as one JSON array string in
 * preferences. Each change reads the whole list, edits it in memory and writes the whole array
 * back. The last write fully replaces the stored value.
 */
package com.app.video.downloader.videoder.helper;

import android.content.Context;

import com.app.video.downloader.videoder.AppConfig;
import com.app.video.downloader.videoder.model.Suggestion;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class SuggestionHelper {

    public static void addEntryToList(Context c, Suggestion s) {
        ArrayList<Suggestion> list	= readList(c);
        if(list == null)list	= new ArrayList<Suggestion>();
        // Diagnostic logging only; the list is not changed here.
        for (int i = 0; i < list.size(); i++) {
            AppConfig.log("Suggestions id"+list.get(i)+"list contains "+list.contains(s));
        }
        // Duplicates are found through Suggestion.equals, which compares only the query text, so
        // two objects with the same query count as one entry.
        if(!list.contains(s)) {
            list.add(s);
            saveList(c, list);
        }
    }

    public static void removeEntryFromList(Context c, Suggestion s) {
        ArrayList<Suggestion> list	= readList(c);
        if(list.contains(s)) {
            list.remove(s);
            saveList(c, list);
        }
    }

    public static void saveList(Context c, ArrayList<Suggestion> list) {
        String json = new Gson().toJson(list);
        writeToFile(c,json);
    }

    public static ArrayList<Suggestion> readList(Context c) {
        ArrayList<Suggestion> suggestions	= new ArrayList<Suggestion>();
        String json= readFromFile(c);
        // An empty stored string, the default when nothing has been saved, yields an empty list
        // without parsing. Any other value must be a JSON array of Suggestion objects.
        if(!json.equals("")) {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            Gson gson = new Gson();
            for(int i=0;i<array.size();i++) {
                Suggestion suggestion = gson.fromJson(array.get(i), Suggestion.class);
                suggestions.add(suggestion);
            }
        }
        return suggestions;
    }

    private static void writeToFile(Context c,String data)
    {
        PrefsHelper.getInstance(c).setStringPrefs("LOCAL_SUGGESTION_data",data);
    }

    private static String readFromFile(Context c)
    {
        return PrefsHelper.getInstance(c).getStringPrefs("LOCAL_SUGGESTION_data","");
    }

}
