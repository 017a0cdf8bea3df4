// Stand-in for MobTech SMSSDK's EventHandler (cn.smssdk, not served): receives the outcome of an
// SMSSDK call as (event, result, data); result -1 is success, 0 an error with a Throwable as data.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
