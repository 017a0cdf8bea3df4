package com.galderix.kit.bean;

/** One event of "history today": the year it happened, its title and an optional picture. */
public class HistoryToday {
    private String year;
    private String title;
    private String image_url;

    public String getYear() {
        return year;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }
}
