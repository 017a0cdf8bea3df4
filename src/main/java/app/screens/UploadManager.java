package app.screens;

/**
 * View holder filled field by field by the screens that use it (bind phone, change phone, diary);
 * each screen stores its own views in these slots and casts them back when reading.
 */
public final class UploadManager {
    public Object helper;
    public Object settings;
    public Object prefs;
    public Object listener;
    public Object buttonText;
    public Object passwordInput;
    public Object passwordLayout;
    public Object phoneInput;
    public Object cache;
    public Object network;
    public Object clock;
    public Object scheduler;
    public Object logger;
}
