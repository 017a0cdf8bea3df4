// Stand-in for MobTech SMSSDK (cn.smssdk, not served). No SMS gateway is reachable, so
// getVerificationCode plays the gateway on this machine: it makes a 6-digit code for the number,
// keeps it as the SMS that number would receive (sentCode, read by the backend stand-in that
// checks codes on the app's own sms_login, or by a test as "the phone"), and reports the send to
// the registered handlers (event 2, result -1) on the main thread. A malformed number is reported
// as an error whose message is JSON with a status, as the callers parse it.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> SENT = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        final int result;
        final Object data;
        if (country == null || phone == null || !phone.matches("\\d{5,15}")) {
            result = RESULT_ERROR;
            data = new Throwable("{\"status\":603,\"detail\":\"invalid phone number\"}");
        } else {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            SENT.put(country + ":" + phone, code);
            result = RESULT_COMPLETE;
            data = Boolean.FALSE;
        }
        MAIN.post(() -> {
            for (EventHandler h : HANDLERS) h.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
        });
    }

    /** The last code "sent" to that number, or null: what the phone would have received. */
    public static String sentCode(String country, String phone) {
        return SENT.get(country + ":" + phone);
    }
}
