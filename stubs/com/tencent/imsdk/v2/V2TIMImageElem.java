/*
 * Stand-in for the vendor SDK image element (not the real SDK). It keeps the sender's image path.
 * No image is scaled here: the thumb, large and original downloads all copy that one file.
 */
package com.tencent.imsdk.v2;

public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    private final String path;

    V2TIMImageElem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void downloadImage(int imageType, String path, V2TIMDownloadCallback callback) {
        download(this.path, path, callback);
    }
}
