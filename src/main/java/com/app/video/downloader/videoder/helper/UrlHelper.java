/*
 * Builds a query-suggestion URL using the system language; s is appended as is, unencoded.
 */
package com.app.video.downloader.videoder.helper;

import com.app.video.downloader.videoder.YTD;

public class UrlHelper {

    public static String getSuggestUrl(String s) {
        return "http://suggestqueries.google.com/complete/search?ds=yt&client=youtube&hjson=t&num=7&hl="+ YTD.sDefSystemLanguage+"&cp=1&alt=json&q="+s;
    }
}
