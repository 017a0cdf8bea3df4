/*
 * A holder for one film's display details, built either empty and filled through setters or all at
 * once through the seven-argument constructor. Every field is a String, including score and
 * releaseDate, which are stored as given and never parsed.
 */
package com.galderix.kit.bean;

public class FilmTicketBean {
    private String director;
    private String mainActor;
    private String name;
    private String posterUrl;
    private String releaseDate;
    private String score;
    private String screenType;

    /**
     * Leaves all fields null.
     */
    public FilmTicketBean() {
    }

    public String getDirector() {
        return director;
    }

    public String getMainActor() {
        return mainActor;
    }

    public String getName() {
        return name;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getScore() {
        return score;
    }

    public String getScreenType() {
        return screenType;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setMainActor(String mainActor) {
        this.mainActor = mainActor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    /**
     * Parameters come in a different order from the field declarations, starting with name,
     * posterUrl and screenType; since all seven are Strings, swapped arguments compile without
     * error and land in the wrong fields.
     */
    public FilmTicketBean(String name, String posterUrl, String screenType, String score, String releaseDate, String director, String mainActor) {
        this.name = name;
        this.posterUrl = posterUrl;
        this.screenType = screenType;
        this.score = score;
        this.releaseDate = releaseDate;
        this.director = director;
        this.mainActor = mainActor;
    }
}
