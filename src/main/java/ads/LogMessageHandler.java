/*
 * Turns an incoming message into a logger call. It reads "module" and "message" from the payload
 * and passes them to logMessage together with a number and a boolean fixed by the level chosen at
 * construction. A message missing either key is still logged, with the payload's optInt and
 * optString defaults.
 */
package ads;

import ads.client.AdCallbackHolder;

public final class LogMessageHandler implements MessageListener {
    public final AdCallbackHolder logger;
    public final int level;

    public LogMessageHandler(AdCallbackHolder logger, int level) {
        this.level = level;
        this.logger = logger;
    }

    @Override // ads.MessageListener
    public final void handle(AdMessage msg) {
        // Level to arguments: 0 gives (0, true), 1 gives (3, false), 2 gives (3, true), 3 gives
        // (2, false), 4 gives (2, true), 5 gives (1, false), 6 gives (1, true). For example, a
        // handler built with level 4 logs through logMessage(module, 2, message, true).
        switch (this.level) {
            case 0:
                int i = msg.payload.optInt("module");
                String s2 = msg.payload.optString("message");
                logger.logMessage(i, 0, s2, true);
                break;
            case 1:
                int l = msg.payload.optInt("module");
                String str = msg.payload.optString("message");
                logger.logMessage(l, 3, str, false);
                break;
            case 2:
                int num = msg.payload.optInt("module");
                String string = msg.payload.optString("message");
                logger.logMessage(num, 3, string, true);
                break;
            case 3:
                int num2 = msg.payload.optInt("module");
                String string2 = msg.payload.optString("message");
                logger.logMessage(num2, 2, string2, false);
                break;
            case 4:
                int num3 = msg.payload.optInt("module");
                String string3 = msg.payload.optString("message");
                logger.logMessage(num3, 2, string3, true);
                break;
            case 5:
                int num4 = msg.payload.optInt("module");
                String string4 = msg.payload.optString("message");
                logger.logMessage(num4, 1, string4, false);
                break;
            case 6:
                int num5 = msg.payload.optInt("module");
                String string5 = msg.payload.optString("message");
                logger.logMessage(num5, 1, string5, true);
                break;
            // Any level outside 0 to 6, negatives included, logs with (0, false).
            default:
                int num6 = msg.payload.optInt("module");
                String string6 = msg.payload.optString("message");
                logger.logMessage(num6, 0, string6, false);
        }
    }
}
