/*
 * Builds five shared scheduler instances once at class load by passing Callables to a_2; the
 * trampoline is taken straight from k_2.d(). Each Callable returns a static field of its own
 * holder class, which Java initializes only when that Callable is first called. Only computation()
 * and single() are public, and each returns its stored instance passed through a further a_2 call.
 */
package rx.schedulers;

import java.util.concurrent.Callable;

import na.b_2;
import na.c_2;
import na.d_2;
import na.j_2;
import na.k_2;

import ra.a_2;
import w9.r_2;

/**
 * Holds the shared scheduler instances.
 */
public abstract class Schedulers {
    abstract static class IoHolder {
        static final r_2 INSTANCE = new j_2();
    }

    abstract static class NewThreadHolder {
        static final r_2 INSTANCE = new d_2();
    }

    abstract static class ComputationHolder {
        static final r_2 INSTANCE = new b_2();
    }

    abstract static class SingleHolder {
        static final r_2 INSTANCE = new c_2();
    }

    /**
     * a_2 receives a Callable rather than a scheduler, so whether and when the holder's instance
     * is built depends on a_2 calling it.
     */
    static final r_2 IO = a_2.h(new IoCallable());

    static final r_2 COMPUTATION = a_2.e(new ComputationCallable());

    static final r_2 SINGLE = a_2.f(new SingleCallable());

    static final r_2 TRAMPOLINE = k_2.d();

    static final r_2 NEW_THREAD = a_2.g(new NewThreadCallable());

    public static r_2 computation() {
        return a_2.p(COMPUTATION);
    }

    public static r_2 single() {
        return a_2.r(SINGLE);
    }

    static final class IoCallable implements Callable<r_2> {
        @Override
        public r_2 call() {
            return IoHolder.INSTANCE;
        }
    }

    static final class NewThreadCallable implements Callable<r_2> {
        @Override
        public r_2 call() {
            return NewThreadHolder.INSTANCE;
        }
    }

    static final class ComputationCallable implements Callable<r_2> {
        @Override
        public r_2 call() {
            return ComputationHolder.INSTANCE;
        }
    }

    static final class SingleCallable implements Callable<r_2> {
        @Override
        public r_2 call() {
            return SingleHolder.INSTANCE;
        }
    }
}
