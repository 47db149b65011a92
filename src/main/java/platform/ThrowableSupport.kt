/*
 * Calls Throwable.addSuppressed through a reflective Method looked up once in a nested companion.
 * Subclasses can override both this call and the factory that newFactory hands out.
 */
package platform

import java.lang.reflect.Method

abstract class ThrowableSupport {
    open fun newFactory(): factory.ThrowableFactory = factory.ThrowableFactoryImpl()

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // The safe call turns this into a no-op when no matching method was found; cause is the
        // receiver and exception the argument.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    class ThrowableMethods {
        companion object {
            @JvmField
            val instance = ThrowableMethods()

            @JvmField
            val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { method ->
                method.name == "addSuppressed" && method.parameterTypes.first() == Throwable::class.java
            }

            @JvmField
            val getSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { method ->
                method.name == "getSuppressed"
            }
        }
    }
}
