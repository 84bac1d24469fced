/*
 * Marks one throwable as suppressed by another through Throwable.addSuppressed, looked up once by
 * reflection when ThrowableMethods is first used, and does nothing when no matching method was
 * found. createSink is an overridable factory returning a b_2 typed as c_2.
 */
package database

import java.lang.reflect.Method
import kb.b_2
import kb.c_2

internal abstract class SafeThrowable {
    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createSink(): c_2 = b_2()

    // Throwable.addSuppressed / Throwable.getSuppressed looked up by reflection; null where not available
    private object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method?
        @JvmField
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            // The match needs exactly one parameter of type Throwable, so a method with any other
            // parameter list is skipped.
            addSuppressedMethod = methods
                .firstOrNull { method -> method.name == "addSuppressed" && method.parameterTypes.singleOrNull() == Throwable::class.java }
            getSuppressedMethod = methods
                .firstOrNull { method -> method.name == "getSuppressed" }
        }
    }
}
