/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), which no registry serves:
 * the image loader that the host app hands to Unicorn.init. The app's own loader implements it.
 */
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {

    /**
     * Loads the image at uri, scaled to width x height (0 or less: its own size), and reports to
     * the listener.
     */
    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
