package net

import android.util.Log
import f6.l_2
import lb.e_2
import oa.i1_2
import oa.n_2
import ta.v_2
import za.b_2
import java.net.IDN
import java.net.InetAddress
import java.util.Arrays
import java.util.Locale
import java.util.TreeMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class HostCanonicalizer : l_2 {

    // Creates an empty sorted map.
    override fun d(): Any {
        return TreeMap<Any, Any>()
    }

    companion object {
        @JvmStatic
        fun checkRadix(radix: Int) {
            val range = IntRange(2, 36)
            // Radix must lie in 2..36 inclusive; anything else throws.
            if (2 > radix || radix > range.last) {
                throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
            }
        }

        @JvmStatic
        fun logDebug(tag: String, format: String, arg: Any?) {
            // The tag gets the "TransportRuntime." prefix, and format must take exactly the one
            // arg.
            Log.d("TransportRuntime.$tag", String.format(format, arg))
        }

        /**
         * Parses the IPv6 literal in input between pos and limit, or returns null if it is malformed.
         */
        @JvmStatic
        fun decodeIpv6(pos: Int, input: String, limit: Int): InetAddress? {
            // b is the next byte to fill and compress is the offset just after "::"; each group
            // takes two bytes.
            val address = ByteArray(16)
            var b = 0
            var compress = -1
            var groupOffset = -1
            var i = pos
            while (i < limit) {
                // A ninth group is rejected.
                if (b == 16) {
                    return null
                }
                if (i + 2 <= limit && input.startsWith("::", i)) {
                    // "::" stands for one or more groups of zeros and may appear only once.
                    if (compress != -1) {
                        return null
                    }
                    // Reserves one zero group for "::", so it always stands for at least one.
                    b += 2
                    compress = b
                    if (i + 2 == limit) {
                        break
                    }
                    groupOffset = i + 2
                } else {
                    if (b != 0) {
                        if (!input.startsWith(":", i)) {
                            if (input.startsWith(".", i)) {
                                // An embedded IPv4 address is parsed again from the start of the previous group.
                                val v4Start = b - 2
                                var v4Offset = v4Start
                                while (groupOffset < limit) {
                                    if (v4Offset == 16) {
                                        return null
                                    }
                                    if (v4Offset != v4Start) {
                                        if (input[groupOffset] != '.') {
                                            return null
                                        }
                                        groupOffset++
                                    }
                                    var value = 0
                                    var j = groupOffset
                                    while (j < limit) {
                                        val c = input[j]
                                        if (c < '0' || c > '9') {
                                            break
                                        }
                                        // Octets with leading zeros such as "01" are rejected.
                                        if (value == 0 && groupOffset != j) {
                                            return null
                                        }
                                        value = value * 10 + (c - '0')
                                        if (value > 255) {
                                            return null
                                        }
                                        j++
                                    }
                                    if (j - groupOffset == 0) {
                                        return null
                                    }
                                    address[v4Offset] = value.toByte()
                                    v4Offset++
                                    groupOffset = j
                                }
                                // Exactly four octets must replace the previous group's two bytes,
                                // so b ends two bytes further on.
                                if (v4Offset == b + 2) {
                                    b += 2
                                    break
                                }
                            }
                            return null
                        }
                        i++
                    }
                    groupOffset = i
                }
                var value = 0
                i = groupOffset
                // Digits are read until b_2.o returns -1, and a group needs 1 to 4 of them.
                while (i < limit) {
                    val hex = b_2.o(input[i])
                    if (hex == -1) {
                        break
                    }
                    value = (value shl 4) + hex
                    i++
                }
                val groupLength = i - groupOffset
                if (groupLength == 0 || groupLength > 4) {
                    return null
                }
                address[b] = (value ushr 8 and 0xff).toByte()
                address[b + 1] = (value and 0xff).toByte()
                b += 2
            }
            // Without "::" all eight groups must be present.
            if (b != 16) {
                if (compress == -1) {
                    return null
                }
                val moved = b - compress
                // Moves the groups after "::" to the end and zeroes the gap. For "1::2": b=6,
                // compress=4, bytes 4..5 go to 14..15, and 4..13 become zero.
                System.arraycopy(address, compress, address, 16 - moved, moved)
                Arrays.fill(address, compress, 16 - b + compress, 0.toByte())
            }
            return InetAddress.getByAddress(address)
        }

        @JvmStatic
        fun charEquals(c: Char, other: Char, ignoreCase: Boolean): Boolean {
            if (c == other) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            val upper = Character.toUpperCase(c)
            val otherUpper = Character.toUpperCase(other)
            // Both upper and lower forms are compared because some characters fold to the same
            // letter only after the second mapping.
            return upper == otherUpper || Character.toLowerCase(upper) == Character.toLowerCase(otherUpper)
        }

        @JvmStatic
        fun isWhitespaceChar(c: Char): Boolean {
            // Also counts Unicode space characters such as U+00A0, which isWhitespace excludes.
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        /**
         * Adds element to a value that holds nothing, a single element or an ArrayList of elements.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun appendToList(current: Any?, element: Any?): Any? {
            if (current == null) {
                return element
            }
            if (current is ArrayList<*>) {
                (current as ArrayList<Any?>).add(element)
                return current
            }
            // A single held element becomes a list of two, so callers must keep the returned
            // value.
            val list = ArrayList<Any?>(4)
            list.add(current)
            list.add(element)
            return list
        }

        /**
         * Runs block in the current thread and returns its result, or COROUTINE_SUSPENDED
         * if it suspended or still waits for children.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> startUndispatched(coroutine: v_2<T>, receiver: v_2<T>, block: suspend v_2<T>.() -> T): Any? {
            var result: Any?
            try {
                // block runs here in the caller's thread with coroutine as its continuation.
                result = (block as (v_2<T>, Continuation<T>) -> Any?).invoke(receiver, coroutine)
            } catch (e: Throwable) {
                // A throw from block is handed to coroutine.J like any other result instead of
                // escaping here.
                result = n_2(e, false)
            }
            var outcome: Any? = COROUTINE_SUSPENDED
            if (result !== outcome) {
                val state = coroutine.J(result)
                if (state !== i1_2.b) {
                    if (state is n_2) {
                        throw state.a
                    }
                    outcome = i1_2.a(state)
                }
            }
            return outcome
        }

        @JvmStatic
        fun titlecase(c: Char): String {
            val upper = c.toString().uppercase(Locale.ROOT)
            // Upper case can expand to several chars, as with 'ß' to "SS", and then only the first
            // stays upper, giving "Ss".
            if (upper.length > 1) {
                // U+0149 keeps its full upper case form.
                if (c == '\u0149') {
                    return upper
                }
                val rest = upper.substring(1).lowercase(Locale.ROOT)
                return "${upper[0]}$rest"
            }
            return Character.toTitleCase(c).toString()
        }

        /**
         * Returns host as a normalized IP literal or a lowercase ASCII name, or null if it is invalid.
         */
        @JvmStatic
        fun canonicalizeHost(host: String): String? {
            if (host.contains(":")) {
                // Square brackets are optional; without them the whole host is parsed.
                val address = if (host.startsWith("[") && host.endsWith("]")) {
                    decodeIpv6(1, host, host.length - 1)
                } else {
                    decodeIpv6(0, host, host.length)
                }
                if (address != null) {
                    val bytes = address.address
                    if (bytes.size == 16) {
                        // Find the longest run of zero groups, which is written as "::".
                        var longestRunOffset = -1
                        var longestRunLength = 0
                        var runStart = 0
                        while (runStart < bytes.size) {
                            var runEnd = runStart
                            while (runEnd < 16 && bytes[runEnd].toInt() == 0 && bytes[runEnd + 1].toInt() == 0) {
                                runEnd += 2
                            }
                            val runLength = runEnd - runStart
                            // Only runs of two or more zero groups are collapsed, and the first of
                            // equal runs wins. For groups 1,0,0,0,2,0,0,0 the run at byte 2 of
                            // length 6 is kept.
                            if (runLength > longestRunLength && runLength >= 4) {
                                longestRunOffset = runStart
                                longestRunLength = runLength
                            }
                            // Skips the nonzero group that ended the run.
                            runStart = runEnd + 2
                        }
                        val result = e_2()
                        var i = 0
                        while (i < bytes.size) {
                            if (i == longestRunOffset) {
                                result.v0(':'.code)
                                i += longestRunLength
                                // A run that reaches the end needs a second ':' so the text ends
                                // in "::".
                                if (i == 16) {
                                    result.v0(':'.code)
                                }
                                continue
                            }
                            if (i > 0) {
                                result.v0(':'.code)
                            }
                            val group = (bytes[i].toInt() and 0xff) shl 8 or (bytes[i + 1].toInt() and 0xff)
                            result.x0(group.toLong())
                            i += 2
                        }
                        return result.b0()
                    }
                    // Java returns a 4-byte address for IPv4-mapped input, which is written in
                    // dotted form.
                    if (bytes.size != 4) {
                        throw AssertionError("Invalid IPv6 address: '$host'")
                    }
                    return address.hostAddress
                }
            } else {
                try {
                    // Invalid names make IDN throw and yield null; Locale.US keeps the lowercasing
                    // independent of the device locale.
                    val result = IDN.toASCII(host).lowercase(Locale.US)
                    if (result.isNotEmpty()) {
                        for (c in result) {
                            // Rejects control and non-ASCII characters and the listed delimiters.
                            if (c <= '\u001f' || c >= '\u007f' || " #%/:?@[\\]".indexOf(c) != -1) {
                                return null
                            }
                        }
                        return result
                    }
                } catch (e: IllegalArgumentException) {
                }
            }
            return null
        }
    }
}
