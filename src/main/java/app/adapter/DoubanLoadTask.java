/*
 * Loads the now-playing film list in two roles chosen by mode. Any mode other than 0 does a
 * blocking HTTP fetch, so it must run off the main thread; it parses and caches the page, then
 * posts a MovieListUpdater to listHandler to show it. Mode 0 runs on that handler after a network
 * failure and shows an error message. A non-success status or missing body hands the status code
 * to ActionRunnable instead.
 */
package app.adapter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.color.ActionRunnable;

import android.os.Handler;
import android.util.Log;

import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

// ============================================================
// Runnables
// ============================================================
public final class DoubanLoadTask implements Runnable {
	public final int mode;
	public final ShoppingDiscountActivity activity;

	public DoubanLoadTask(ShoppingDiscountActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				activity.showFilmMessage("网络异常，请稍后重试");
				break;
			default:
				Handler handler = activity.listHandler;
				try {
					// A new client is built on each run with a 10s connect and 15s read timeout; a
					// timeout surfaces as IOException and reaches the catch below.
					OkHttpClient.Builder hb = new OkHttpClient.Builder();
					hb.connectTimeout(10, TimeUnit.SECONDS);
					hb.readTimeout(15, TimeUnit.SECONDS);
					hb.addInterceptor(server.BackendRoute.INSTANCE);
					OkHttpClient client = hb.build();

					Request.Builder reqBuilder = new Request.Builder();
					reqBuilder.url("https://movie.douban.com/cinema/nowplaying/");
					reqBuilder.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
					reqBuilder.header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
					reqBuilder.header("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");

					Request request = reqBuilder.build();
					okhttp3.Call call = client.newCall(request);

					Response response = call.execute();
					if (response.isSuccessful()) {
						ResponseBody body = response.body();
						if (body != null) {
							String html = body.string();
							// The body is read fully into html before closing, so parsing works on
							// the string after the connection is released.
							response.close();
							ArrayList items = ShoppingDiscountActivity.parseNowPlaying(html);
							activity.cacheFilms(items);
							//显示列表

							handler.post(new MovieListUpdater(activity, items, 1));
							return;
						}
					}
					//非2xx 或 body为空


					int code = response.code();
					response.close();
					handler.post(new ActionRunnable(activity, code, 2));

				} catch (IOException e) {
					Log.e("FilmDouban", "load failed", e);
					// Reposts this class with mode 0 so the error message is shown on the
					// handler's thread rather than on this one.
					handler.post(new DoubanLoadTask(activity, 0)); //显示网络异常提示
				}
				break;
		}
	}
}
