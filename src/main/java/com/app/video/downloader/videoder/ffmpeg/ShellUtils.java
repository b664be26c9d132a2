/*
 * Callback interface for reporting a shell process's output lines, its completion with a list item
 * and exit value, a not-started check, and a pre-start hook.
 */
package com.app.video.downloader.videoder.ffmpeg;

import com.app.video.downloader.videoder.DashboardListItem;

public class ShellUtils {
    
    
    public static  interface ShellCallback {

        public void shellOut(String msg);

        public void processComplete(DashboardListItem li, int exitValue);
        
        public void processNotStartedCheck(boolean required);

        public void preProcess();

    }
}
