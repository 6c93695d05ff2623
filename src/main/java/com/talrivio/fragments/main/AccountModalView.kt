/*
 * Builds the account menu as a LinearLayout whose rows are all wired up in init when the view is
 * constructed. Each row does one of four things: opens a web page through an ACTION_VIEW intent,
 * navigates with the supplied NavController, calls the onSignOut callback, or opens an
 * AlertDialog. The user-specific rows are made visible only when userInfo is non-null, and the
 * email from it is added to the dashboard link. The open-source licenses row builds a long notice
 * string with bracketed markers, strips the markers, and attaches ClickableSpans at offsets
 * computed from the marker positions. Each license name then opens the full license text.
 */
package com.talrivio.fragments.main

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talrivio.R

/**
 * Holds no state of its own. The constructor parameters are not properties; they are used only by
 * the click listeners created in init, which capture them for the life of the view.
 */
class AccountModalView(
    context: Context,
    navController: NavController,
    userInfo: UserInfo?,
    onSignOut: () -> Unit
): LinearLayout(context) {
    /**
     * Inflating with attachToRoot true makes the layout's rows children of this view. That is why
     * the findViewById calls below resolve against it, and why they must follow this call.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_account_modal, this, true)
        // Opens the dashboard login page in whatever app handles https VIEW intents. This row is
        // wired whether or not userInfo is present.
        findViewById<ConstraintLayout>(R.id.monitoring_dashboard).setOnClickListener {
            val uri = Uri.Builder()
                .scheme("https")
                .authority("app.vendor.example")
                .path("/login")
            // The email query parameter is added only when userInfo and its email are both
            // non-null and the email is not empty, so without one the bare login URL is opened.
            userInfo?.email?.let { if (it != "") uri.appendQueryParameter("email", it) }
            val intent = Intent(Intent.ACTION_VIEW, uri.build())
            // If no app can handle the URL, the exception is swallowed and the tap has no visible
            // effect.
            try { context.startActivity(intent) } catch (e: ActivityNotFoundException) {}
        }

        // Without userInfo, the screen-time and sign-out rows keep whatever visibility the layout
        // gives them and get no click listener.
        if (userInfo != null) {
            findViewById<ConstraintLayout>(R.id.screentime)
                .apply {
                    visibility = View.VISIBLE
                    // Navigates by destination id with the controller passed in, so the id must
                    // exist in that controller's graph or navigate throws.
                    setOnClickListener { navController.navigate(R.id.screentime_fragment) }
                }
            findViewById<ConstraintLayout>(R.id.menu_sign_out)
                .apply {
                    visibility = View.VISIBLE
                    // Only invokes the callback; whatever should happen on sign-out is up to the
                    // caller that supplied onSignOut.
                    setOnClickListener { onSignOut() }
                }
        }

        findViewById<ConstraintLayout>(R.id.app_settings)
            .setOnClickListener { navController.navigate(R.id.settings_fragment) }

        findViewById<ConstraintLayout>(R.id.help).setOnClickListener {
            // Same swallow-on-failure handling as the dashboard row, but with a fixed URL and no
            // query parameters.
            try { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://help.vendor.example"))) } catch (e: ActivityNotFoundException) {}
        }

        // The about text comes from a string resource whose [[version]], [[build]] and [[githash]]
        // placeholders are replaced with fixed literals on each tap. A placeholder absent from the
        // resource makes its replace a no-op, and any other [[...]] token stays as written.
        findViewById<ConstraintLayout>(R.id.menu_about).setOnClickListener {
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.title_about)
                .setMessage(context.resources.getString(R.string.about_text)
                    .replace("[[version]]", "3.1.1")
                    .replace("[[build]]", "133")
                    .replace("[[githash]]", "a56e9e33"))
                .setNegativeButton(R.string.close) { dialog, _ -> dialog.dismiss() }
                .show()
        }

        // The notice text, spans and dialog are rebuilt from scratch on every tap; nothing is kept
        // between taps.
        findViewById<ConstraintLayout>(R.id.open_source_licenses).setOnClickListener {
            // trimIndent runs after the resource text is substituted, so the lines of that text
            // count toward the indentation it strips. With a single-line resource, the first part
            // comes out as two newlines followed by the text. In the second raw string, the BSD
            // 2-clause text has its [yearrange] and [author] placeholders filled before that
            // string is trimmed.
            val libraries = """
                
                
                ${context.getString(R.string.dialog_libraries_text)}
                """.trimIndent()
                .plus(
                    """
                
                
                - - - - - - - - - - - -
                dnsjava by Brian Wellington - http://www.xbill.org/dnsjava/
                
                ${
                context.getString(R.string.license_bsd_2)
                    .replace("[yearrange]", "1998-2011")
                    .replace("[author]", "Brian Wellington")
            }
                """.trimIndent()
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nAho-Corasick - Copyright (c) 2018 Robert Bor\n\nAvailable under the [1]Apache License 2.0[2]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nTensorflow - Copyright (c) 2023 The TensorFlow Authors\n\nAvailable under the [3]Apache License 2.0[4]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nRetrofit - Copyright (c) 2013 Square, Inc.\n\nAvailable under the [5]Apache License 2.0[6]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nIcons by Pictogrammers\n\nAvailable under the [7]Apache License 2.0[8]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nGson - Copyright (c) 2008 Google Inc.\n\nAvailable under the [9]Apache License 2.0[a]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nGuava - Copyright (c) 2019 The Guava Authors.\n\nAvailable under the [b]Apache License 2.0[c]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nMaterial Components for Android - Copyright (c) 2023 The Android Open Source Project\n\nAvailable under the [d]Apache License 2.0[e]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nDiscrete Scrollview - Copyright (c) 2017 Yaroslav Shevchuk\n\nAvailable under the [f]Apache License 2.0[g]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nProcess Phoenix - Copyright (c) 2015 Jake Wharton\n\nAvailable under the [h]Apache License 2.0[i]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nBlurView - Copyright (c) 2022 Dmytro Saviuk\n\nAvailable under the [j]Apache License 2.0[k]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nOkhttp - Copyright (c) 2019 Square, Inc.\n\n\nAvailable under the [l]Apache License 2.0[m]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nRxJava - Copyright (c) 2016-present, RxJava Contributors.\n\nAvailable under the [n]Apache License 2.0[o]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nlogrus - Copyright (c) 2014 Simon Eskildsen\n\nAvailable under the [p]MIT License[q]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\ngo-tun2socks - Copyright (c) 2018 eycorsican\n\nAvailable under the [r]MIT License[s]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nwebsocket - Copyright (c) 2023 The Gorilla Authors.\n\nAvailable under the [t]BSD 3-Clause \"New\" or \"Revised\" License[u]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\ndns - Copyright (c) 2009, The Go Authors. Extensions copyright (c) 2011, Miek Gieben.\n\nAvailable under the [v]BSD 3-Clause \"New\" or \"Revised\" License[w]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\ncron - Copyright (c) 2012 Rob Figueiredo.\n\nAvailable under the [x]MIT License[y]"
                )
                .plus(
                    "\n\n- - - - - - - - - - - -\nroutedns - Copyright (c) 2019 Frank Olbricht.\n\nAvailable under the [z]BSD 3-Clause \"New\" or \"Revised\" License[A]"
                )
            // Each span only shows a dialog with a license title and text. Spans of the same
            // license behave identically, so when pairing them with markers below, only the
            // license type must match the library's entry.
            val spannable1 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("Apache License 2.0")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_apache_2)
                        .show()

                }
            }
            val spannable2 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("Apache License 2.0")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_apache_2)
                        .show()

                }
            }

            val spannable20 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("Apache License 2.0")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_apache_2)
                        .show()

                }
            }
            val spannable21 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("Apache License 2.0")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_apache_2)
                        .show()

                }
            }
            val spannable22 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("Apache License 2.0")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_apache_2)
                        .show()

                }
            }
            val spannable23 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("Apache License 2.0")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_apache_2)
                        .show()

                }
            }
            val spannable24 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("Apache License 2.0")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_apache_2)
                        .show()

                }
            }
            val spannable25 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("Apache License 2.0")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_apache_2)
                        .show()

                }
            }
            val spannable26 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("Apache License 2.0")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_apache_2)
                        .show()

                }
            }
            val spannable27 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("Apache License 2.0")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_apache_2)
                        .show()

                }
            }
            val spannable28 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("Apache License 2.0")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_apache_2)
                        .show()

                }
            }
            val spannable29 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("Apache License 2.0")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_apache_2)
                        .show()

                }
            }
            // The MIT spans (this one, spannable31 and spannable34) show license_mit and go to the
            // MIT entries marked p/q, r/s and x/y.
            val spannable30 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("MIT License")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_mit)
                        .show()

                }
            }
            val spannable31 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("MIT License")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_mit)
                        .show()

                }
            }

            // The BSD 3-Clause spans (this one, spannable33 and spannable35) show bsd_3_clause_new
            // and go to the entries marked t/u, v/w and z/A.
            val spannable32 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("BSD 3-Clause \"New\" or \"Revised\" License")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.bsd_3_clause_new)
                        .show()

                }
            }

            val spannable33 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("BSD 3-Clause \"New\" or \"Revised\" License")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.bsd_3_clause_new)
                        .show()

                }
            }

            val spannable34 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("MIT License")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.license_mit)
                        .show()

                }
            }

            val spannable35 = object : ClickableSpan() {
                override fun onClick(view: View) {
                    AlertDialog.Builder(context)
                        .setTitle("BSD 3-Clause \"New\" or \"Revised\" License")
                        .setPositiveButton(R.string.close,null)
                        .setMessage(R.string.bsd_3_clause_new)
                        .show()
                }
            }

            // Removes every marker: an opening bracket, any single character except a newline, and
            // a closing bracket. After this, only the license names remain where the markers were.
            // The offsets below are taken from the unstripped libraries string. They hold only if
            // the markers appear in the order 1–9, a–z, A and no other bracketed single character
            // occurs earlier, including inside the resource strings.
            val spannableString: CharSequence = libraries.replace(Regex("\\[.]"), "")
            // Every span offset must fall inside this stripped text; a negative offset, such as
            // one from a missing marker whose indexOf returns -1, makes setSpan throw.
            val spannableText = SpannableString(spannableString)
            // Each removed three-character marker before a position shifts it back by 3
            spannableText.setSpan(spannable2, libraries.indexOf("[1]"), libraries.indexOf("[2]") - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Worked example: if "[1]" starts at 500, the first span starts at 500. "Apache
            // License 2.0" is 18 characters, so "[2]" is at 521, and the end becomes 521 − 3 =
            // 518, exactly 18 characters. For this pair, "[3]" has two markers before it, hence
            // −6, and "[4]" has three, hence −9.
            spannableText.setSpan(spannable25, libraries.indexOf("[3]") - 3 * 2, libraries.indexOf("[4]") - 3 * 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // For the k-th pair counting from zero, the multipliers are 2k and 2k+1: the number of
            // markers preceding each marker. Adding a pair in the middle means renumbering every
            // later marker and multiplier.
            spannableText.setSpan(spannable1, libraries.indexOf("[5]") - 3 * 4, libraries.indexOf("[6]") - 3 * 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(spannable20, libraries.indexOf("[7]") - 3 * 6, libraries.indexOf("[8]") - 3 * 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(spannable21, libraries.indexOf("[9]") - 3 * 8, libraries.indexOf("[a]") - 3 * 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(spannable22, libraries.indexOf("[b]") - 3 * 10, libraries.indexOf("[c]") - 3 * 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(spannable23, libraries.indexOf("[d]") - 3 * 12, libraries.indexOf("[e]") - 3 * 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(spannable24, libraries.indexOf("[f]") - 3 * 14, libraries.indexOf("[g]") - 3 * 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(spannable26, libraries.indexOf("[h]") - 3 * 16, libraries.indexOf("[i]") - 3 * 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(spannable27, libraries.indexOf("[j]") - 3 * 18, libraries.indexOf("[k]") - 3 * 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // This entry has an extra newline before "Available", but both of its markers shift
            // together, so the subtraction is unaffected.
            spannableText.setSpan(spannable28, libraries.indexOf("[l]") - 3 * 20, libraries.indexOf("[m]") - 3 * 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(spannable29, libraries.indexOf("[n]") - 3 * 22, libraries.indexOf("[o]") - 3 * 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // From here on, the pairs switch from Apache spans to MIT and BSD spans, matched to
            // the license named between each pair.
            spannableText.setSpan(spannable30, libraries.indexOf("[p]") - 3 * 24, libraries.indexOf("[q]") - 3 * 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(spannable31, libraries.indexOf("[r]") - 3 * 26, libraries.indexOf("[s]") - 3 * 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(spannable32, libraries.indexOf("[t]") - 3 * 28, libraries.indexOf("[u]") - 3 * 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(spannable33, libraries.indexOf("[v]") - 3 * 30, libraries.indexOf("[w]") - 3 * 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(spannable34, libraries.indexOf("[x]") - 3 * 32, libraries.indexOf("[y]") - 3 * 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The last closing marker is the uppercase A, used after the lowercase letters run
            // out. Its −105 reflects the 35 markers that precede it.
            spannableText.setSpan(spannable35, libraries.indexOf("[z]") - 3 * 34, libraries.indexOf("[A]") - 3 * 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // show() must run before findViewById because the dialog creates its content views
            // when it is shown. LinkMovementMethod is what lets the message TextView pass taps to
            // the ClickableSpans; without it, the license names would not respond.
            AlertDialog.Builder(context)
                .setTitle(R.string.nav_title_libraries)
                .setNegativeButton(R.string.close, null)
                .setMessage(spannableText)
                .show()
                .findViewById<TextView>(android.R.id.message)!!.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
