/*
 * Carries one magazine post as nine strings fixed in the constructor. There are no setters, so a
 * post stays as it was parsed.
 */
package com.renlenia.dscmanagement.capitaproduct;

/**
 * One magazine post as FashionMagazineFragment parses it from the site's "posts".
 */
public class JsonDisplay {
    private String id;
    private String title;
    private String imgurl;
    private String slug;
    private String content;
    private String excerpt;
    private String date;
    private String authorname;
    private String shareurl;

    /**
     * All nine parameters are strings, so only their order ties each value to its field, and a
     * swapped argument still compiles.
     */
    public JsonDisplay(String id, String title, String imgurl, String slug, String content, String excerpt, String date, String authorname, String shareurl) {
        this.id = id;
        this.title = title;
        this.imgurl = imgurl;
        this.slug = slug;
        this.content = content;
        this.excerpt = excerpt;
        this.date = date;
        this.authorname = authorname;
        this.shareurl = shareurl;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getAuthorname() {
        return authorname;
    }

    public String getShareurl() {
        return shareurl;
    }
}
