// Backend stand-in (stubs/server): the one setting that points the app at it. When the Java system
// property "galderix.backend" names a base URL (e.g. http://127.0.0.1:PORT, as BackendServer.start()
// returns and sets), this OkHttp interceptor sends every request for a placeholder host
// (*.example, incl. the cdn.*.example file hosts and the object-storage bucket host) and for the few
// outside pages the jobs read (Douban now-playing, express tracking, translation) to that address,
// keeping path and query and telling the stand-in the original host in "X-Backend-Host".
// Without the setting, requests go out unchanged.
package server;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class BackendRoute implements Interceptor {
    /** The setting's name: a system property holding the stand-in's base URL. */
    public static final String SETTING = "galderix.backend";
    /** Header carrying the host the app meant. */
    public static final String HOST_HEADER = "X-Backend-Host";
    public static final BackendRoute INSTANCE = new BackendRoute();

    /** Outside hosts whose pages or APIs the jobs call; served by the stand-in too. */
    static final List<String> OUTSIDE_HOSTS = Arrays.asList("movie.douban.com", "m.baidu.com",
            "alayn.baidu.com", "www.kuaidi100.com", "api.mymemory.translated.net", "android.bugly.qq.com");

    /** The base URL the setting names, or null when unset or not a URL. */
    public static HttpUrl target() {
        String value = System.getProperty(SETTING);
        if (value == null || value.trim().isEmpty()) return null;
        return HttpUrl.parse(value.trim());
    }

    /** True for a host the stand-in serves when the setting is on. */
    public static boolean routed(String host) {
        return host != null && (host.equals("example") || host.endsWith(".example") || OUTSIDE_HOSTS.contains(host));
    }

    /** url sent to the stand-in when the setting is on and the host is one it serves; else url. */
    public static HttpUrl rewrite(HttpUrl url) {
        HttpUrl base = target();
        if (base == null || url == null || !routed(url.host())) return url;
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /** The same for a URL given as text (a player or other direct connection); other text unchanged. */
    public static String rewrite(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        HttpUrl routedUrl = rewrite(parsed);
        return routedUrl == parsed ? url : routedUrl.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl routedUrl = rewrite(url);
        if (routedUrl == url) return chain.proceed(request);
        return chain.proceed(request.newBuilder().url(routedUrl).header(HOST_HEADER, url.host()).build());
    }
}
