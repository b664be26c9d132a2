package com.app.video.downloader.videoder;

/**
 * A dashboard entry, as handed to ShellUtils.ShellCallback when a shell run completes.
 */
public class DashboardListItem {
}
