/*
 * Plain holder for one image entry: name and URL, plus an app URL, position and priority, read
 * through getters; with public fields and no setters, callers assign values directly.
 */
package com.dravarel.fakechat;

public class ImageUploadInfo {

    public String imageName ;

    public String imageURL ;

    public String appURL;

    public int appPosition;

    public String appPriority;

    public String getImageName() {
        return imageName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getAppURL() {
        return appURL;
    }

    public int getAppPosition() {
        return appPosition;
    }

    public String getAppPriority() {
        return appPriority;
    }
}
