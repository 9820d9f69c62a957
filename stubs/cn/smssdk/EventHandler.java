// Stand-in for MobSMS's event handler.
package cn.smssdk;

public abstract class EventHandler {
    public void beforeEvent(int event, Object data) {
    }

    public void afterEvent(int event, int result, Object data) {
    }
}
