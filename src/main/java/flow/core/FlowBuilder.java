/*
 * Public entry point that builds a Flow by handing the block to FlowFactory.
 */
package flow.core;

import rx.functions.p_2;

public abstract class FlowBuilder {
    public static final Flow create(p_2 block) {
        return FlowFactory.create(block);
    }
}
