/*
 * Interface with one no-argument callback; implementers choose what an update notification does.
 */
package com.app.video.downloader.videoder.queue;

public interface QueueThreadListener {
    void handleQueueThreadUpdate();
}
