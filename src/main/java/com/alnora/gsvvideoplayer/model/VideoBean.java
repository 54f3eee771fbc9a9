package com.alnora.gsvvideoplayer.model;

/**
 * One playable lesson for GSYGSYVideoUtils: a video and/or an audio address, a title and a cover address.
 * type: 0 = video, 1 = audio (2 is also accepted as audio-capable by GSYGSYVideoUtils.getUrl).
 */
public class VideoBean {
    private int type;
    private String videoUrl;
    private String audioUrl;
    private String title;
    private String coverUrl;

    public VideoBean(int type, String videoUrl, String audioUrl, String title, String coverUrl) {
        this.type = type;
        this.videoUrl = videoUrl;
        this.audioUrl = audioUrl;
        this.title = title;
        this.coverUrl = coverUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
