package dispatch;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import app.log.SdkLogger;

/**
 * Runs one of several small tasks, selected by {@code taskId}, on a target and an argument.
 */
public final class TaskRunnable implements Runnable {
	public final int taskId;
	public Object target;
	public Object argument;
	public TaskRunnable(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * The flag is not stored.
	 */
	public TaskRunnable(int taskId, Object target, Object argument, boolean flag) {
		this.taskId = taskId;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * The argument comes before the target here, the reverse of the four-parameter constructor.
	 */
	public TaskRunnable(Object argument, Object target,int taskId) {
		this.taskId = taskId;
		this.argument = argument;
		this.target = target;
	}

	@Override
	public final void run() {
		// Id 22 loads a URL in WebViewActivity's WebView; any other id does nothing.
		switch(this.taskId) {
			case 22: {
				SdkLogger logger = (SdkLogger)this.target;
				String url = (String)this.argument;
				logger.getClass();
				// loadUrl is called only on the main looper. From any other thread a new task 22
				// is posted through logger.handler, and the check repeats when it
				// runs.
				if(Looper.myLooper() == Looper.getMainLooper()) {
					((WebView)logger.webView).loadUrl(url);
				} else {
					((Handler)logger.handler).post(new TaskRunnable(22, logger, url, false));
				}
				break;
			}
			default:
				break;
		}
	}
}
