package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's UMWeb (SDK not served): a web link to share with title (b),
 * description (a(String)) and thumbnail (a(UMImage) / setThumb).
 */
public class UMWeb {
    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public void a(UMImage thumb) {
        setThumb(thumb);
    }

    public void a(String description) {
        mDescription = description;
    }

    public void b(String title) {
        mTitle = title;
    }
}
