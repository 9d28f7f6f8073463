/*
 * Intercepts the SAX events of Html's parser. Size tags become AbsoluteSizeSpan ranges on the
 * output, and every other event goes on to the wrapped handler, so Html builds the rest of the
 * text as usual. handleTag does only the one-time swap; mWrapped and mOutput are set then and used
 * by each later callback. Later calls skip the swap, so each parse needs a fresh instance.
 */
package com.android.utils.html;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Adds a text-size tag to Html: {@code <size value="20">text</size>} sets the size in dp.
 * Html.TagHandler does not see attributes, so on its first call (HtmlParser's leading empty tag)
 * this puts itself between the parser and Html's own content handler: it takes the size tags and
 * passes everything else on unchanged.
 */
public class CustomerTagHandler_1 implements Html.TagHandler, ContentHandler {

    /**
     * Html's own handler, taken from the reader; null until the first handleTag call.
     */
    private ContentHandler mWrapped;
    private Editable mOutput;
    /** Start offset and size (dp, or -1 when unset) of each open size tag. */
    private final Deque<int[]> mOpenSizes = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only the first call swaps. Later calls, such as the end of the leading tag or other
        // unknown tags, do nothing, since size tags no longer reach Html.
        if (mWrapped == null) {
            mWrapped = xmlReader.getContentHandler();
            mOutput = output;
            xmlReader.setContentHandler(this);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if ("size".equalsIgnoreCase(localName)) {
            int size = -1;
            try {
                // A missing or non-numeric value leaves -1, so the tag still pairs with its end
                // tag but adds no span.
                size = Integer.parseInt(atts.getValue("value").trim());
            } catch (Exception e) {
            }
            // The offset is taken before the tag's text is written, so it marks where the sized
            // text starts.
            mOpenSizes.push(new int[]{mOutput.length(), size});
            return;
        }
        mWrapped.startElement(uri, localName, qName, atts);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("size".equalsIgnoreCase(localName)) {
            // Pops the most recently opened tag, so nested size tags pair like brackets. In <size
            // value="20">a<size value="12">b</size></size>, the range b gets a 12 dp span and the
            // range ab gets a 20 dp span.
            int[] open = mOpenSizes.poll();
            // Skips sizes of zero or less and empty ranges, where there is no text to size.
            if (open != null && open[1] > 0 && open[0] < mOutput.length()) {
                // The exclusive bounds keep text appended after this point outside the span.
                mOutput.setSpan(new AbsoluteSizeSpan(open[1], true), open[0], mOutput.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return;
        }
        mWrapped.endElement(uri, localName, qName);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        // This and the remaining events pass straight through, so Html's output stays as it would
        // be without this handler.
        mWrapped.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        mWrapped.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        mWrapped.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        mWrapped.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        mWrapped.endPrefixMapping(prefix);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        mWrapped.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        mWrapped.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        mWrapped.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        mWrapped.skippedEntity(name);
    }
}
