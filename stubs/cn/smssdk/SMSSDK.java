// Stand-in for MobSMS (SMS verification service, served only from the vendor's repository). No
// message is sent: each code asked for is generated here and kept for the phone number, its event
// goes to the registered handlers on a background thread as the SDK does, and a submitted code is
// checked against the kept one.
package cn.smssdk;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        issue(EVENT_GET_VERIFICATION_CODE, country, phone);
    }

    public static void getVoiceVerifyCode(String country, String phone) {
        issue(EVENT_GET_VOICE_VERIFICATION_CODE, country, phone);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String kept;
        synchronized (codes) {
            kept = codes.get(country + ":" + phone);
        }
        boolean ok = kept != null && kept.equals(code);
        dispatch(EVENT_SUBMIT_VERIFICATION_CODE, ok ? RESULT_COMPLETE : RESULT_ERROR,
                ok ? (Object) phone : new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
    }

    /** The code last issued for a number: the text the SMS would have carried. */
    public static String getIssuedCode(String country, String phone) {
        synchronized (codes) {
            return codes.get(country + ":" + phone);
        }
    }

    private static void issue(int event, String country, String phone) {
        if (phone == null || !phone.matches("\\d{5,15}")) {
            dispatch(event, RESULT_ERROR, new Throwable("{\"status\":603,\"detail\":\"手机号码格式错误\"}"));
            return;
        }
        String code = String.valueOf(100000 + random.nextInt(900000)).substring(0, event == EVENT_GET_VOICE_VERIFICATION_CODE ? 4 : 6);
        synchronized (codes) {
            codes.put(country + ":" + phone, code);
        }
        dispatch(event, RESULT_COMPLETE, event == EVENT_GET_VERIFICATION_CODE ? (Object) Boolean.FALSE : null);
    }

    private static void dispatch(final int event, final int result, final Object data) {
        new Thread(() -> {
            for (EventHandler handler : handlers) handler.afterEvent(event, result, data);
        }, "SMSSDK").start();
    }

    /** [country name, country code] for a mobile country code, or an empty array. */
    public static String[] getCountryByMCC(String mcc) {
        if (mcc == null || mcc.length() < 3) return new String[0];
        switch (mcc.substring(0, 3)) {
            case "460": case "461": return new String[]{"中国", "86"};
            case "454": return new String[]{"中国香港", "852"};
            case "455": return new String[]{"中国澳门", "853"};
            case "466": return new String[]{"中国台湾", "886"};
            case "310": case "311": case "312": case "313": case "316": return new String[]{"美国", "1"};
            default: return new String[0];
        }
    }

    /** [country name, country code] for one of the SDK's country ids (42 is China). */
    public static String[] getCountry(String id) {
        return "42".equals(id) ? new String[]{"中国", "86"} : new String[0];
    }
}
