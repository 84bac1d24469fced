/*
 * Wraps the block in an InvokingFlow, which runs it on each collect.
 */
package flow.core;

import rx.functions.p_2;

abstract class FlowFactory {
    public static final Flow create(p_2 block) {
        return new InvokingFlow(block);
    }
}
