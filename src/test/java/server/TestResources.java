package server;

/** Test fixture: an avatar post with pictures on the running backend stand-in, as a publish would store it. */
public final class TestResources {
    private TestResources() {
    }

    /** Creates the author (by phone) and an avatar-plate post of its pictures; returns the post id. */
    public static int avatarPost(String phone, String name, String content, String... pictures) {
        Store store = BackendServer.running.store;
        Store.User u = store.userByPhone(phone);
        if (u == null) u = store.newUser(phone, name);
        Store.Post p = new Store.Post();
        p.id = store.next();
        p.plate = 1;
        p.uid = u.id;
        p.content = content;
        p.files = pictures.length;
        p.fileList = String.join(",", pictures);
        store.posts.put(p.id, p);
        return p.id;
    }
}
