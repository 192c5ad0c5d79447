/*
 * Holds an immutable pair of id and URL; MainActivity removes rows by matching the id and passes
 * the URL to the download and wallpaper actions.
 */
package com.taltavik.japjishahib;

/** One wallpaper in the list: its id and the URL that Glide loads. */
public class ImageModel {

    private final String imageId;
    private final String imageUrl;

    public ImageModel(String imageId, String imageUrl) {
        this.imageId = imageId;
        this.imageUrl = imageUrl;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
