package com.galderix.kit.bean;

/** The comment another comment answers (JSON "fcomment" of a comment): its author and text. */
public class Fcomment {
    private String author;
    private String content;

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }
}
