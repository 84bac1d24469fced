package rx.functions;

import lambdas.FunctionType;

/**
 * A three-arg function that returns a value.
 */
public interface TriFunction extends FunctionType {

    /**
     * Calls the function with three arguments and returns a value.
     * 
     * @param p0
     *            the first argument
     * @param p1
     *            the second argument
     * @param p2
     *            the third argument
     * @return the result
     */
    Object apply(Object p0, Object p1, Object p2);

}
