/*
 * Works out whether the current process and device run 64-bit code. On Android M and later it asks
 * Process.is64Bit directly. On older versions it looks up the path of the "art" native library
 * through ClassLoader.findLibrary and checks that path for "lib64". That call is built as a
 * MethodInfo and sent through a ReflectiveInvoker join point. If any step throws, the answer comes
 * from whether the first reported ABI is an arm64 one.
 */
package com.renvozo.chic.utils

import android.os.Build
import android.os.Process
import com.renvozo.chic.aspect.TelephonyAspect
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtajx.runtime.MethodInfo
import com.renvozo.library.mtajx.runtime.RedirectJoinPoint
import java.lang.reflect.Method

object AbiUtils {

    /**
     * Join point for a Method.invoke call: redirect() hands control to
     * TelephonyAspect.aroundTelephony, while proceed() performs the reflective call itself.
     */
    class ReflectiveInvoker(methodInfo: MethodInfo) : RedirectJoinPoint(methodInfo) {

        public override fun proceed(): Any? {
            // The MethodInfo must carry the target Method as `that`, the receiver at args[0] and
            // the argument array at args[1]. For example, isLib64Path passes [classLoader,
            // ["art"]], which runs classLoader.findLibrary("art").
            val method = that as Method
            val args = args
            val receiver = args[0]
            @Suppress("UNCHECKED_CAST")
            val invokeArgs = args[1] as Array<Any?>
            return method.invoke(receiver, *invokeArgs)
        }

        override fun redirect(): Any? = TelephonyAspect.aroundTelephony(this)
    }

    @JvmStatic
    fun is64BitProcess(): Boolean {
        // Process.is64Bit exists only from M, so earlier releases use the library-path check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Process.is64Bit()
        } else {
            isLib64Path()
        }
    }

    /**
     * Only the first, preferred ABI is checked. "arm64-v8a" gives true, while "armeabi-v7a",
     * "x86_64" or a missing value gives false through the `== true` comparison.
     */
    private fun hasArm64Abi(): Boolean {
        val abi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Build.SUPPORTED_ABIS.firstOrNull()
        } else {
            @Suppress("DEPRECATION")
            Build.CPU_ABI
        }
        return abi?.contains("arm64") == true
    }

    private fun isLib64Path(): Boolean {
        return try {
            val classLoader = BaseApplication.getApplication().classLoader
            // findLibrary is protected on ClassLoader, so it is fetched as a declared method and
            // made accessible before the call.
            val method = ClassLoader::class.java.getDeclaredMethod("findLibrary", String::class.java)
            method.isAccessible = true
            val invokeArgs = arrayOf<Any>("art")
            // Method.invoke is routed through the mtajx redirect join point
            val methodInfo = MethodInfo(
                arrayOf<Any?>(classLoader, invokeArgs),
                "invoke",
                arrayOf<Class<*>>(Any::class.java, Array<Any>::class.java),
                Any::class.java,
                false,
                true,
                false
            )
            // proceed() casts `that` back to this Method, so it must be set before invoke() runs.
            methodInfo.setThat(method)
            methodInfo.setCallerClass(AbiUtils::class.java)
            methodInfo.setCallerPackage("com.renvozo.chic.utils")
            methodInfo.setCallerMethod("invoke")
            methodInfo.setMethodDesc("(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;")
            methodInfo.setTargetClass(Method::class.java)
            // If findLibrary returns null, the String cast throws; like any reflection failure,
            // that lands in the catch below.
            val artLibraryPath = ReflectiveInvoker(methodInfo).invoke()
            (artLibraryPath as String).contains("lib64")
        } catch (e: Exception) {
            // Falls back to the ABI check whenever the reflective lookup fails for any reason.
            hasArm64Abi()
        }
    }

    @JvmStatic
    fun hasSupported64BitAbi(): Boolean {
        // Empty on devices that list only 32-bit ABIs.
        return Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()
    }

    @JvmStatic
    fun is64BitDevice(): Boolean {
        // True only when both the process is 64-bit and the device reports at least one 64-bit
        // ABI.
        return is64BitProcess() && hasSupported64BitAbi()
    }
}
