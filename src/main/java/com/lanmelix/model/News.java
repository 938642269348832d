/*
 * Gson fills these fields by field name; HeadLineDate stays a String, so anything that shows or
 * sorts by date must parse that format itself.
 */
package com.lanmelix.model;

/**
 * HeadLineDate arrives as dd/MM/yyyy hh:mm:ss.
 */
public class News {
    String ArticleID, Title, HeadLineDate, Image, FullArticle;

    public String getArticleID() {
        return ArticleID;
    }

    public String getTitle() {
        return Title;
    }

    public String getHeadLineDate() {
        return HeadLineDate;
    }

    public String getImage() {
        return Image;
    }

    public String getFullArticle() {
        return FullArticle;
    }
}
