/*
 * Builds and shows the libraries-and-licenses dialog when a view is clicked with kind 0. onClick
 * joins three things: a resource intro, a BSD template filled in for the first entry, and a fixed
 * list of entries that each wrap their license name in a pair of three-character markers such as
 * [1] and [2]. It then strips every marker and attaches one span object per entry between the
 * stripped positions, so each license name carries its own span. The message view gets
 * LinkMovementMethod only after show(), so that clickable spans in the message can receive taps.
 */
package app.main.ui

import android.app.AlertDialog
import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.talrivio.R

/**
 * Click handler that branches on kind. Kind 0 expects target to be a Context and shows the library
 * license dialog.
 */
class ActionClickListener(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Only kind 0 has a branch; any other kind makes the click do nothing.
        when (kind) {
            0 -> {
                // Throws ClassCastException if target is not a Context; nothing is checked before
                // the cast.
                val context = target as Context
                // trimIndent drops the blank first and last lines of the raw string and the source
                // indentation, so the resource text follows two empty lines.
                val libList = """
                
                
                ${context.getString(R.string.dialog_libraries_text)}
                """.trimIndent()

                // Every entry gets its own span instance, because setting an object that is
                // already attached to the same SpannableString moves it instead of adding a second
                // range.
                val bsdLicenseSpan = BsdLicenseSpan(context)
                val bsdLicenseSpan2 = BsdLicenseSpan2(context)
                val bsdLicenseSpan3 = BsdLicenseSpan3(context)
                val okhttpLicenseSpan = ApacheLicenseSpan(context)

                // The variable names do not all match their entries; the setSpan calls below
                // decide the pairing, for example month goes on the Retrofit entry.
                val month = ApacheLicenseSpan(context)
                val ahoCorasick = ApacheLicenseSpan(context)
                val tensorflow = ApacheLicenseSpan(context)
                val gson = ApacheLicenseSpan(context)
                val rxJava = ApacheLicenseSpan(context)
                val openCv = ApacheLicenseSpan(context)
                val simmetrics = ApacheLicenseSpan(context)
                val guava = ApacheLicenseSpan(context)
                val materialComponents = ApacheLicenseSpan(context)
                val icons = ApacheLicenseSpan(context)
                val discreteScrollview = ApacheLicenseSpan(context)
                val blurView = ApacheLicenseSpan(context)
                val mitLicenseSpan = MitLicenseSpan(context)
                val mitLicenseClickSpan = MitLicenseClickSpan(context)
                val mitLicenseLinkSpan = MitLicenseLinkSpan(context)

                // Fills the two placeholders of the BSD template for the first listed entry; that
                // entry has no marker pair and gets no span.
                val licText = context.getString(R.string.license_bsd_2)
                    .replace("[yearrange]", "1998-2011")
                    .replace("[author]", "Dana Holt")
                // The marker pairs run 1–9, a–g, j–z and A–E, and each must occur in this text for
                // indexOf to find it, since a missing one returns -1 and yields a bad offset.
                val fullText = libList + """
                
                
                - - - - - - - - - - - -
                dnsjava by Dana Holt - http://www.dnsjava.example/dnsjava/
                
                $licText
                """.trimIndent() + "\n\n" +
                        "- - - - - - - - - - - -\nAho-Corasick - Copyright (c) 2018 Kim Lark\n\nAvailable under the [1]Apache License 2.0[2]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nTensorflow - Copyright (c) 2024 The TensorFlow Authors\n\nAvailable under the [3]Apache License 2.0[4]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nRetrofit - Copyright (c) 2013 Square, Inc.\n\nAvailable under the [5]Apache License 2.0[6]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nIcons by Pictogrammers\n\nAvailable under the [7]Apache License 2.0[8]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nGson - Copyright (c) 2008 Google Inc.\n\nAvailable under the [9]Apache License 2.0[a]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nGuava - Copyright (c) 2019 The Guava Authors.\n\nAvailable under the [b]Apache License 2.0[c]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nMaterial Components for Android - Copyright (c) 2023 The Android Open Source Project\n\nAvailable under the [d]Apache License 2.0[e]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nDiscrete Scrollview - Copyright (c) 2017 Lee Marsh\n\nAvailable under the [f]Apache License 2.0[g]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nBlurView - Copyright (c) 2022 Pat Reed\n\nAvailable under the [j]Apache License 2.0[k]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nOkhttp - Copyright (c) 2019 Square, Inc.\n\n\nAvailable under the [l]Apache License 2.0[m]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nRxJava - Copyright (c) 2016-present, RxJava Contributors.\n\nAvailable under the [n]Apache License 2.0[o]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nlogrus - Copyright (c) 2014 Sam Frost\n\nAvailable under the [p]MIT License[q]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\ngo-tun2socks - Copyright (c) 2018 sampledev\n\nAvailable under the [r]MIT License[s]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nwebsocket - Copyright (c) 2023 The Gorilla Authors.\n\nAvailable under the [t]BSD 3-Clause \"New\" or \"Revised\" License[u]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\ndns - Copyright (c) 2009, The Go Authors. Extensions copyright (c) 2011, Ray Stone.\n\nAvailable under the [v]BSD 3-Clause \"New\" or \"Revised\" License[w]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\ncron - Copyright (c) 2012 Max Vale.\n\nAvailable under the [x]MIT License[y]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nroutedns - Copyright (c) 2019 Ned Quill.\n\nAvailable under the [z]BSD 3-Clause \"New\" or \"Revised\" License[A]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nOpenCV - Copyright (c) 2004-2024, OpenCV team.\n\nAvailable under the [B]Apache License 2.0[C]" +
                        "\n\n" +
                        "- - - - - - - - - - - -\nSimmetrics - Copyright (C) 2014 - 2016 Simmetrics Authors\n\nAvailable under the [D]Apache License 2.0[E]"


                // The pattern matches any '[', one character and ']', so it removes every marker;
                // the offsets below hold only while the intro and BSD text contain no such
                // three-character group.
                val purge = "\\[.]".toPattern().matcher(fullText).replaceAll("")
                val pure = SpannableString(purge)
                // Marker positions come from the unstripped text; each earlier three-character marker shifts them left by 3
                pure.setSpan(ahoCorasick, fullText.indexOf("[1]"), fullText.indexOf("[2]") - 3, 33)
                // Worked case: two markers ([1], [2]) come before [3], so its stripped start is
                // indexOf("[3]") − 6, and three come before [4], so its end is − 9; each later
                // call adds two more multiples of 3.
                pure.setSpan(tensorflow, fullText.indexOf("[3]") - 3 * 2, fullText.indexOf("[4]") - 3 * 3, 33)
                pure.setSpan(month, fullText.indexOf("[5]") - 3 * 4, fullText.indexOf("[6]") - 3 * 5, 33)
                pure.setSpan(icons, fullText.indexOf("[7]") - 3 * 6, fullText.indexOf("[8]") - 3 * 7, 33)
                pure.setSpan(gson, fullText.indexOf("[9]") - 3 * 8, fullText.indexOf("[a]") - 3 * 9, 33)
                pure.setSpan(guava, fullText.indexOf("[b]") - 3 * 10, fullText.indexOf("[c]") - 3 * 11, 33)
                pure.setSpan(materialComponents, fullText.indexOf("[d]") - 3 * 12, fullText.indexOf("[e]") - 3 * 13, 33)
                pure.setSpan(discreteScrollview, fullText.indexOf("[f]") - 3 * 14, fullText.indexOf("[g]") - 3 * 15, 33)
                // The letters h and i are never used, so [j] is the seventeenth marker and its
                // shift is 3 × 16; the count is of markers present, not alphabet position.
                pure.setSpan(blurView, fullText.indexOf("[j]") - 3 * 16, fullText.indexOf("[k]") - 3 * 17, 33)
                pure.setSpan(okhttpLicenseSpan, fullText.indexOf("[l]") - 3 * 18, fullText.indexOf("[m]") - 3 * 19, 33)
                pure.setSpan(rxJava, fullText.indexOf("[n]") - 3 * 20, fullText.indexOf("[o]") - 3 * 21, 33)
                // The three MIT entries and the three BSD entries each get a distinct span class,
                // applied in the order the entries appear in the text.
                pure.setSpan(mitLicenseLinkSpan, fullText.indexOf("[p]") - 3 * 22, fullText.indexOf("[q]") - 3 * 23, 33)
                pure.setSpan(mitLicenseClickSpan, fullText.indexOf("[r]") - 3 * 24, fullText.indexOf("[s]") - 3 * 25, 33)
                pure.setSpan(bsdLicenseSpan, fullText.indexOf("[t]") - 3 * 26, fullText.indexOf("[u]") - 3 * 27, 33)
                pure.setSpan(bsdLicenseSpan2, fullText.indexOf("[v]") - 3 * 28, fullText.indexOf("[w]") - 3 * 29, 33)
                pure.setSpan(mitLicenseSpan, fullText.indexOf("[x]") - 3 * 30, fullText.indexOf("[y]") - 3 * 31, 33)
                pure.setSpan(bsdLicenseSpan3, fullText.indexOf("[z]") - 3 * 32, fullText.indexOf("[A]") - 3 * 33, 33)
                pure.setSpan(openCv, fullText.indexOf("[B]") - 3 * 34, fullText.indexOf("[C]") - 3 * 35, 33)
                pure.setSpan(simmetrics, fullText.indexOf("[D]") - 3 * 36, fullText.indexOf("[E]") - 3 * 37, 33)
                // There is no positive button; the close button has a null listener, so a tap on
                // it only dismisses the dialog.
                val dialog = AlertDialog.Builder(context)
                    .setTitle(R.string.nav_title_libraries)
                    .setNegativeButton(R.string.close, null)
                    .setMessage(pure)
                    .show()
                // The message TextView exists only after show(), so the lookup comes after it; the
                // !! throws if the dialog layout has no android.R.id.message view.
                val textView = dialog.findViewById<TextView>(android.R.id.message)!!
                // Without this movement method, clickable spans in the text would display but the
                // TextView would not route taps to them.
                textView.setMovementMethod(LinkMovementMethod.getInstance())

            }

        }
    }
}
