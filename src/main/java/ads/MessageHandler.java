/*
 * Callback receiving a target, the triggering message and a data map.
 */
package ads;

import java.util.Map;

public interface MessageHandler {

    void onMessage(MessageTarget sink, AdMessage source, Map data);
}
