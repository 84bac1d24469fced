/*
 * Declares one emit call that takes a value and a continuation and returns an object.
 */
package flow.core;

import ab.d_2;

public interface Emitter {
    Object emit(Object obj, d_2 continuation);
}
