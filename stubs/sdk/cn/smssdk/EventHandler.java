// Stand-in for Mob SMSSDK's EventHandler (cn.smssdk, not on Maven Central).
package cn.smssdk;

/**
 * Told the outcome of an SMS verification event; subclasses override afterEvent.
 */
public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
