// Backend stand-in (stubs/server): the setting for images. Glide fetches URLs with its own
// HttpURLConnection loader, not through the app's OkHttp clients, so this Glide module (declared in
// the manifest as meta-data with value "GlideModule") wraps that loader: when "galderix.backend" is
// set, a placeholder-host URL (cdn.*.example, …) is fetched from the stand-in instead, same path.
package server;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;
import java.util.Map;

@SuppressWarnings("deprecation")
public final class GlideRoute implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
                return new Loader(new HttpGlideUrlLoader());
            }

            @Override
            public void teardown() {
            }
        });
    }

    /** Hands the (possibly re-addressed) URL to Glide's own HTTP loader. */
    static final class Loader implements ModelLoader<GlideUrl, InputStream> {
        private final ModelLoader<GlideUrl, InputStream> http;

        Loader(ModelLoader<GlideUrl, InputStream> http) {
            this.http = http;
        }

        @Override
        public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
            String url = model.toStringUrl();
            String routed = BackendRoute.rewrite(url);
            if (routed.equals(url)) return http.buildLoadData(model, width, height, options);
            LazyHeaders.Builder headers = new LazyHeaders.Builder();
            for (Map.Entry<String, String> h : model.getHeaders().entrySet()) headers.addHeader(h.getKey(), h.getValue());
            return http.buildLoadData(new GlideUrl(routed, headers.build()), width, height, options);
        }

        @Override
        public boolean handles(GlideUrl model) {
            return true;
        }
    }
}
