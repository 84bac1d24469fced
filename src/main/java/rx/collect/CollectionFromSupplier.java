/*
 * Turns a FlowSource into a single result: for each subscriber it takes a collection from
 * collectionSupplier, subscribes a CollectionSubscriber to the source, adds every element to that
 * collection and hands it to the observer once the source completes. If the supplier call or the
 * null check throws, the error goes to the observer and the source is not subscribed. toFlow
 * exposes the same collecting as a FlowSource through CollectionFlowable.
 */
package rx.collect;

import java.util.Collection;
import java.util.concurrent.Callable;

import checks.NullChecks;
import disposal.EmptyDisposal;
import errors.FatalErrors;
import fusion.FlowConvertible;
import plugins.AssemblyHooks;
import reactive.FlowSource;
import reactive.FlowSubscriber;
import reactive.SingleValueObserver;
import reactive.SingleValueSource;
import resources.Releasable;
import streams.StreamHandle;
import subscriptions.SubscriptionStates;
import suppliers.ListSuppliers;

/**
 * Collects the elements of the source sequence into a Collection obtained from a supplier
 * and emits that Collection as a single value.
 */
public final class CollectionFromSupplier extends SingleValueSource implements FlowConvertible {

    final FlowSource source;

    /**
     * Called in subscribeActual; the one-argument constructor passes ListSuppliers.listSupplier().
     */
    final Callable collectionSupplier;

    @Override
    public FlowSource toFlow() {
        return AssemblyHooks.onAssembly(new CollectionFlowable(source, collectionSupplier));
    }

    @Override
    protected void subscribeActual(SingleValueObserver s) {
        Collection collection;
        try {
            // The supplier is called once per subscription, before the source is subscribed.
            collection = (Collection) NullChecks.requireNonNull(collectionSupplier.call(), "The collectionSupplier returned a null collection. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable ex) {
            FatalErrors.throwIfFatal(ex);
            EmptyDisposal.error(ex, s);
            return;
        }
        source.subscribe(new CollectionSubscriber(s, collection));
    }

    static final class CollectionSubscriber
    implements FlowSubscriber, Releasable
    {

        /** The downstream observer. */
        final SingleValueObserver downstream;

        /** Upstream's subscription. */
        StreamHandle upstream;

        Collection collection;

        CollectionSubscriber(SingleValueObserver subscriber, Collection collection) {
            this.downstream = subscriber;
            this.collection = collection;
        }
        
        @Override
        public void onSubscribe(StreamHandle s) {
            if (SubscriptionStates.validate(this.upstream, s)) {
                this.upstream = s;
                
                // The downstream gets this subscriber as its handle before any elements are
                // requested.
                downstream.onSubscribe(this);
                
                // Demand is unbounded because the result needs every element before anything is
                // emitted.
                s.request(Long.MAX_VALUE);
            }
        }
        
        @Override
        public void onComplete() {
            // Marking the upstream cancelled makes isReleased report true once the source has
            // finished.
            upstream = SubscriptionStates.CANCELLED;
            downstream.onSuccess(collection);
        }
        
        @Override
        public void onNext(Object t) {
            collection.add(t);
        }
        
        @Override
        public void onError(Throwable t) {
            // Drops the partly filled collection so it is no longer referenced after an error.
            collection = null;
            upstream = SubscriptionStates.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void release() {
            // Cancels the source and marks this subscriber as released.
            upstream.cancel();
            upstream = SubscriptionStates.CANCELLED;
        }
        
        @Override
        public boolean isReleased() {
            return upstream == SubscriptionStates.CANCELLED;
        }
    }

    public CollectionFromSupplier(FlowSource source) {
        this(source, ListSuppliers.listSupplier());
    }

    public CollectionFromSupplier(FlowSource source, Callable collectionSupplier) {
        this.source = source;
        this.collectionSupplier = collectionSupplier;
    }

}
