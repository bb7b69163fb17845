/*
 * Plain holder for one ad's name, link, video name, thumbnail name and location, each a string
 * that stays null until its setter runs; SyncListener.onAdsFetched receives a list of these.
 */
package com.braronix.videosync.utils;

public final class AdInfo {
    private String adName;
    private String adLink;
    private String videoName;
    private String thumbName;
    private String location;

    /**
     * Nothing is checked: the setters accept null or empty strings, and the getters return them as
     * stored.
     */
    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getThumbName() {
        return thumbName;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
