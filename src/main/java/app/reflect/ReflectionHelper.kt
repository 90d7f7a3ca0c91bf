/*
 * Wraps class lookup, method lookup and method invocation so that none of them throw; a caller
 * typically resolves a Class, then a Method on it, then invokes it. Each call first asks the crash
 * guard whether this object is flagged and returns null if so. Expected lookup failures become
 * null silently, while any other Throwable goes to the crash guard before returning null, so null
 * can mean absent, flagged or failed.
 */
package app.reflect

import android.content.Context
import java.lang.reflect.Method
import com.facebook.internal.instrument.crashshield.CrashShieldHandler as CrashGuard

object ReflectionHelper {

    @JvmStatic
    fun forName(className: String): Class<*>? {
        // Skipped while the crash guard reports this class as crashing
        if (CrashGuard.isObjectCrashing(ReflectionHelper::class.java)) {
            return null
        }
        return try {
            try {
                // Class.forName resolves through this class's own loader and initializes the
                // class, running its static initializers.
                Class.forName(className)
            } catch (ex: ClassNotFoundException) {
                null
            }
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, ReflectionHelper::class.java)
            null
        }
    }

    @JvmStatic
    fun loadClass2(context: Context, className: String): Class<*>? {
        if (CrashGuard.isObjectCrashing(ReflectionHelper::class.java)) {
            return null
        }
        return try {
            try {
                // Resolves through the app's loader taken from the Context; ClassLoader.loadClass
                // does not initialize the class.
                context.classLoader.loadClass(className)
            } catch (e: ClassNotFoundException ) {
                null
            }
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, ReflectionHelper::class.java)
            null
        }
    }

    @JvmStatic
    fun findDeclaredMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>?): Method? {
        if (CrashGuard.isObjectCrashing(ReflectionHelper::class.java)) {
            return null
        }
        return try {
            try {
                // Finds methods of any visibility declared on clazz itself, but not inherited
                // ones.
                clazz.getDeclaredMethod(methodName, *args)
            } catch (e: NoSuchMethodException) {
                null
            }
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, ReflectionHelper::class.java)
            null
        }
    }

    @JvmStatic
    fun findPublicMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>?): Method? {
        if (CrashGuard.isObjectCrashing(ReflectionHelper::class.java)) {
            return null
        }
        return try {
            try {
                // Finds public methods only, including inherited ones.
                clazz.getMethod(methodName, *args)
            } catch (e: NoSuchMethodException) {
                null
            }
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, ReflectionHelper::class.java)
            null
        }
    }

    @JvmStatic
    fun invokeMethod(clazz: Class<*>, method: Method, instance: Any?, vararg args: Any?): Any? {
        if (CrashGuard.isObjectCrashing(ReflectionHelper::class.java)) {
            return null
        }
        return try {
            try {
                // A null instance invokes a static method. An instance not of clazz makes cast
                // throw ClassCastException, which reaches the outer handler. Exceptions thrown by
                // the target arrive wrapped as InvocationTargetException and yield null, just like
                // a void method's result.
                method.invoke(if (instance != null) clazz.cast(instance) else null, *args)
            } catch (e: ReflectiveOperationException) {
                null
            }
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, ReflectionHelper::class.java)
            null
        }
    }
}
