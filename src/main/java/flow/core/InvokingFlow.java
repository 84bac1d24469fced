/*
 * Each collect runs the stored block with the collector and continuation. If the block returns the
 * object from b_2.c(), that object is passed back; otherwise u_2.a is returned.
 */
package flow.core;

import ab.d_2;
import bb.b_2;
import rx.functions.p_2;
import xa.u_2;

final class InvokingFlow extends AbstractFlow {
    private final p_2 block;

    public InvokingFlow(p_2 block) {
        this.block = block;
    }

    @Override
    public Object collect(Emitter collector, d_2 continuation) {
        Object invoke = this.block.invoke(collector, continuation);
        if (invoke == b_2.c()) {
            return invoke;
        }
        return u_2.a;
    }
}
