package server;

/** Test fixture: an avatar or wallpaper post with pictures on the running backend stand-in, as a publish would store it. */
public final class TestResources {
    private TestResources() {
    }

    /** Creates the author (by phone) and an avatar-plate post of its pictures; returns the post id. */
    public static int avatarPost(String phone, String name, String content, String... pictures) {
        Store.Post p = BackendServer.running.store.posts.get(TestAccounts.post(phone, name, 1, content));
        p.files = pictures.length;
        p.fileList = String.join(",", pictures);
        return p.id;
    }

    /** The same on the wallpaper plate (5), which 找资源 → 壁纸 lists. */
    public static int wallpaperPost(String phone, String name, String content, String... pictures) {
        int id = avatarPost(phone, name, content, pictures);
        BackendServer.running.store.posts.get(id).plate = 5;
        return id;
    }

    /** The same on the emoji plate (6), which 找资源 → 表情 lists. */
    public static int emojiPost(String phone, String name, String content, String... pictures) {
        int id = avatarPost(phone, name, content, pictures);
        BackendServer.running.store.posts.get(id).plate = 6;
        return id;
    }

    /** Adds an entry to the app config's 关于 → 关注我们 list. */
    public static void followUs(String name, String img, String url) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("name", name);
        o.addProperty("img", img);
        o.addProperty("url", url);
        BackendServer.running.store.config.getAsJsonObject("about").getAsJsonArray("follow_us").add(o);
    }

    /** Gives a stored feedback post its pictures as an upload would, and likes from that many other users. */
    public static void feedbackPictures(int post, int likes, String... pictures) {
        Store.Post p = BackendServer.running.store.feedback.get(post);
        p.files = pictures.length;
        p.fileList = String.join(",", pictures);
        for (int liker = 1; liker <= likes; liker++) p.likes.put(900000 + liker, 0);
    }

    /** The same for a stored feedback comment, without likes. */
    public static void feedbackCommentPictures(int comment, String... pictures) {
        Store.Comment c = BackendServer.running.store.feedbackComments.get(comment);
        c.files = pictures.length;
        c.fileList = String.join(",", pictures);
    }
}
