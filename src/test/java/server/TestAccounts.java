package server;

/** Test fixture: makes accounts and posts on the running backend stand-in, as its requests would. */
public final class TestAccounts {
    private TestAccounts() {
    }

    /** The stand-in for each test of a class: started before the test, stopped after it (a @Rule). */
    public static org.junit.rules.TestRule backend() {
        return new org.junit.rules.ExternalResource() {
            @Override
            protected void before() {
                BackendServer.start();
            }

            @Override
            protected void after() {
                // A config fetch the test started ends in this test, on this stand-in (up to about 20 s, past
                // the client's timeouts): AppConfigManager.fetching is static and outlives the test, while the
                // next test's main looper no longer holds the reply, so its own fetches would only queue.
                for (int i = 0; i < 200 && com.galderix.kit.utils.AppConfigManager.fetching; i++) {
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                    java.util.concurrent.locks.LockSupport.parkNanos(100_000_000L);
                }
                BackendServer.stop();
            }
        };
    }

    /** The account behind the phone, created with the name when there is none yet. */
    private static Store.User user(Store store, String phone, String name) {
        Store.User u = store.userByPhone(phone);
        return u != null ? u : store.newUser(phone, name);
    }

    /** Creates the account and returns its record as JSON, the data a login reply carries. */
    public static String signUp(String phone, String name, String password) {
        Store store = BackendServer.running.store;
        Store.User u = store.newUser(phone, name);
        u.password = password;
        return new UserApi(store, null).userFull(u).toString();
    }

    /** Creates an account (by phone) and a text post of it in the plate; returns the post id. */
    public static int post(String phone, String name, int plate, String content) {
        Store store = BackendServer.running.store;
        Store.User u = user(store, phone, name);
        Store.Post p = new Store.Post();
        p.id = store.next();
        p.plate = plate;
        p.uid = u.id;
        p.content = content;
        store.posts.put(p.id, p);
        return p.id;
    }

    /** The user id behind a phone. */
    public static int userId(String phone) {
        return BackendServer.running.store.userByPhone(phone).id;
    }

    /** Creates an account (by phone) and a top-level comment of it on the post, with the pictures (URLs) given. */
    public static void comment(String phone, String name, int post, String content, String... pictures) {
        Store store = BackendServer.running.store;
        Store.User u = user(store, phone, name);
        Store.Comment c = new Store.Comment();
        c.id = store.next();
        c.post = post;
        c.uid = u.id;
        c.content = content;
        c.files = pictures.length;
        c.fileList = String.join(",", pictures);
        store.comments.put(c.id, c);
    }

    /** The contents of the post's comments on the stand-in. */
    public static java.util.List<String> comments(int post) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Store.Comment c : BackendServer.running.store.comments.values()) if (c.post == post) out.add(c.content);
        return out;
    }

    /** The first account follows the second (both by phone), as the follow request does. */
    public static void follow(String phone, String followedPhone) {
        Store store = BackendServer.running.store;
        Store.User u = store.userByPhone(phone);
        int to = store.userByPhone(followedPhone).id;
        u.following.add(to);
        u.followTime.put(to, Store.now());
        store.notice(to, u.id, "follow", "关注了你");
    }

    /** The reports the stand-in took, each as "type/target/reason/content", then "/file_list" when photos came with it. */
    public static java.util.List<String> reports() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Store.Report r : BackendServer.running.store.reports) out.add(r.type + "/" + r.target + "/" + r.reason + "/" + r.content
                + (r.fileList == null || r.fileList.isEmpty() ? "" : "/" + r.fileList));
        return out;
    }

    /** The account (by phone) likes the post, as the praise request does: the author gets a like notice. */
    public static void like(String phone, int post) {
        Store store = BackendServer.running.store;
        Store.User u = store.userByPhone(phone);
        Store.Post p = store.posts.get(post);
        p.likes.put(u.id, Store.now());
        store.notice(p.uid, u.id, "likeissue", ShequApi.likeIssueTags(p));
    }

    /** Creates an account (by phone) and a feedback post of it, as the feedback request does; returns the post id. */
    public static int feedback(String phone, String name, String type, String content) {
        Store store = BackendServer.running.store;
        Store.User u = user(store, phone, name);
        Store.Post p = new Store.Post();
        p.id = store.next();
        p.uid = u.id;
        p.type = type;
        p.content = content;
        store.feedback.put(p.id, p);
        return p.id;
    }

    /** The account's (by phone) comment on the feedback post, a reply under the comment top when top is not 0; returns its id. */
    public static int feedbackComment(String phone, int post, int top, String content) {
        Store store = BackendServer.running.store;
        Store.Comment c = new Store.Comment();
        c.id = store.next();
        c.post = post;
        c.uid = store.userByPhone(phone).id;
        c.top = top;
        c.target = top;
        c.content = content;
        store.feedbackComments.put(c.id, c);
        return c.id;
    }

    /** The bytes of the account's (by phone) cloud splash image as the stand-in stores it; null when none. */
    public static byte[] splash(String phone) {
        Store store = BackendServer.running.store;
        return store.objects.get(FunctionApi.DIR + store.userByPhone(phone).splashImg);
    }

    /** Sets the account's (by phone) avatar URL, as a profile edit does. */
    public static void avatar(String phone, String url) {
        BackendServer.running.store.userByPhone(phone).headimg = url;
    }
}
