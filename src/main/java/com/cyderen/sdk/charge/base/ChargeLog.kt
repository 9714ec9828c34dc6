/*
 * Static logging helper that prefixes every tag with "BMChargeSdk." and can be switched off
 * globally through setLogOn; logging is on by default. The one-argument forms derive the tag from
 * the calling class by walking the current stack trace. The two-argument forms build the tag from
 * the string the caller passes. Only e, i and w write to android.util.Log; d and v compute the tag
 * and return without writing anything.
 */
package com.cyderen.sdk.charge.base

import android.util.Log
import java.util.Locale

class ChargeLog {
    companion object {
        private var isLogOn = true
        private const val preTag = "BMChargeSdk."

        @JvmStatic
        fun d(msg: String = "") {
            if (!isLogOn()) {
                return
            }
            // 仅计算标签，不输出日志
            concatLogLine(msg).tag
        }

        @JvmStatic
        fun e(msg: String = "") {
            if (!isLogOn()) {
                return
            }
            Log.e(concatLogLine(msg).tag, msg)
        }

        @JvmStatic
        fun i(msg: String = "") {
            if (!isLogOn()) {
                return
            }
            Log.i(concatLogLine(msg).tag, msg)
        }

        @JvmStatic
        fun v(msg: String = "") {
            if (!isLogOn()) {
                return
            }
            // 仅计算标签，不输出日志
            concatLogLine(msg).tag
        }

        @JvmStatic
        fun w(msg: String = "") {
            if (!isLogOn()) {
                return
            }
            Log.w(concatLogLine(msg).tag, msg)
        }

        /**
         * The two-argument forms skip the stack walk and just prefix the given tag.
         */
        @JvmStatic
        fun d(tag: String, msg: String = "") {
            if (!isLogOn()) {
                return
            }
            // 仅计算标签，不输出日志
            getTag(tag)
        }

        @JvmStatic
        fun e(tag: String, msg: String = "") {
            if (!isLogOn()) {
                return
            }
            Log.e(getTag(tag), msg)
        }

        @JvmStatic
        fun i(tag: String, msg: String = "") {
            if (!isLogOn()) {
                return
            }
            Log.i(getTag(tag), msg)
        }

        @JvmStatic
        fun v(tag: String, msg: String = "") {
            if (!isLogOn()) {
                return
            }
            // 仅计算标签，不输出日志
            getTag(tag)
        }

        @JvmStatic
        fun w(tag: String, msg: String = "") {
            if (!isLogOn()) {
                return
            }
            Log.w(getTag(tag), msg)
        }

        @JvmStatic
        private fun concatLogLine(extraMessage: String): LogLine {

            // A new Throwable captures the stack here; frames 0 and 1 are this method and the
            // logging method that called it, so the scan starts at 2.
            val elements = Throwable().stackTrace
            var callingStackTraceElement = elements[2]
            // Skips each frame whose class name contains "ChargeLog", such as static bridges or
            // default-argument stubs, and takes the first other frame; if every remaining frame
            // matches, the last frame is used. For example, frames [Companion.concatLogLine,
            // Companion.i, ChargeLog.i, com.x.Foo.bar] select Foo.bar.
            for (i in 2..(elements.size - 1)) {
                val element = elements[i]
                val className = element.className
                val contains = className.contains(ChargeLog::class.java.simpleName)
                if (contains) {
                    if (i != elements.size - 1) {
                        continue
                    }
                    callingStackTraceElement = elements[i]
                } else {
                    callingStackTraceElement = elements[i]
                }
                break
            }
            // Keeps only the part after the last dot, so com.cyderen.sdk.charge.base.BaseHelper
            // becomes BaseHelper and the tag becomes BMChargeSdk.BaseHelper.
            val clazz = callingStackTraceElement.className.substring(
                callingStackTraceElement.className.lastIndexOf(".") + 1
            )
            // Produces text such as "cancelRequest: msg [at (BaseHelper.kt:93)]"; Locale.US keeps
            // the line number in ASCII digits whatever the device locale.
            val stringBuilder = String.format(
                Locale.US,
                "%s: %s [at (%s:%d)]",
                callingStackTraceElement.methodName,
                extraMessage,
                callingStackTraceElement.fileName,
                callingStackTraceElement.lineNumber
            )
            return LogLine(getTag(clazz), stringBuilder)
        }

        @JvmStatic
        fun getTag(tag: String): String {
            return preTag + tag
        }

        /**
         * The flag lives in the companion, so this turns ChargeLog output on or off for every
         * caller.
         */
        fun setLogOn(logOn: Boolean) {
            isLogOn = logOn
        }

        fun isLogOn(): Boolean {
            return isLogOn
        }
    }

    /**
     * Pairs the derived tag with the formatted location text.
     */
    class LogLine(val tag: String, val text: String)


}
