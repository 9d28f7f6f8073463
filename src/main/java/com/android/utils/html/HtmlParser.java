package com.android.utils.html;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Turns an HTML snippet into styled text, with a tag handler for the tags Android's Html does not
 * know.
 */
public class HtmlParser {

    /**
     * An empty unknown tag put before the text, so the handler gets the parser before any of the
     * text's own tags are read (see CustomerTagHandler_1).
     */
    static final String INIT_TAG = "inject";

    public static Spanned buildSpannedText(String html, Html.TagHandler handler) {
        // Null or empty input returns empty text without calling the handler.
        if (TextUtils.isEmpty(html)) {
            return new SpannableStringBuilder("");
        }
        // The self-closed tag adds no text. It only triggers the handler's first call.
        return Html.fromHtml("<" + INIT_TAG + "/>" + html, Html.FROM_HTML_MODE_LEGACY, null, handler);
    }
}
