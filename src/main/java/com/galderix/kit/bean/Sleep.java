/*
 * Holds one item made of an Integer image reference, a text and a url. All three are set together
 * by the constructor and can be changed through setters.
 */
package com.galderix.kit.bean;

public class Sleep {

    /**
     * imgPath is a boxed Integer rather than a String, so it may be null.
     */
    private Integer imgPath;
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public Integer getImgPath() {
        return imgPath;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgPath(Integer imgPath) {
        this.imgPath = imgPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Sleep(Integer imgPath, String content, String url) {
        this.imgPath = imgPath;
        this.content = content;
        this.url = url;
    }
}
