/*
 * Html.fromHtml calls handleTag at each opening and each closing of a tag it does not know, with
 * output holding the text converted so far. The handler records output's length at an opening tag.
 * At the closing tag it acts on the range that has grown since then.
 */
package com.cyratia.stock.master.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import org.xml.sax.XMLReader;

/**
 * Takes the tags Html.fromHtml does not know: the content of a style block is dropped, and the
 * text of any other such tag is drawn in the given colours.
 */
public class StyleTagHandler implements Html.TagHandler {
    private ColorStateList textColors;
    private int start;

    public StyleTagHandler(Context context, ColorStateList textColors) {
        this.textColors = textColors;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            start = output.length();
        } else if ("style".equalsIgnoreCase(tag)) {
            // Deleting from start to the end removes the CSS text that the style tag enclosed, so
            // that text never shows.
            output.delete(start, output.length());
        } else if (start < output.length()) {
            output.setSpan(new TextAppearanceSpan(null, 0, 0, textColors, null), start, output.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
