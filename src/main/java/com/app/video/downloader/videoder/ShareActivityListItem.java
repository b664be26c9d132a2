/*
 * Immutable holder for one list row's text and size strings together with an itag number.
 */
package com.app.video.downloader.videoder;

public class ShareActivityListItem {
    private String text;
    private int itag;
    private String size;

    public ShareActivityListItem(String text, String size, int itag) {
        this.text = text;
        this.size = size;
        this.itag = itag;
    }
    
    public int getItag(){
    	return itag;
    }
    public String getSize(){
    	return size;
    }
    public String getText() {
        return text;
    }

}
