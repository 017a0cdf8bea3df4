/*
 * Shared static instances: a MessageDispatcher and an F0 built with argument 2 for the linear pair
 * and 3 for the arc pair.
 */
package app.transition;

import app.core.MessageDispatcher;
import com.xiaomi.push.service.F0;

public abstract class Interpolators {
    public static final MessageDispatcher LINEAR_FACTORY = new MessageDispatcher(2);
    public static final F0 LINEAR_EVALUATOR = new F0(2);
    public static final MessageDispatcher ARC_FACTORY = new MessageDispatcher(3);
    public static final F0 ARC_EVALUATOR = new F0(3);
}
