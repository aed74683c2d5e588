package com.prinevel.parsers;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/* Reads GetVideo's ASMX reply, an XML-wrapped string such as <string xmlns="http://tempuri.org/">text</string>. */
public class GetVideoParser {
    private final String response;

    public GetVideoParser(String response) {
        this.response = response;
    }

    /** The text of the reply's root element. */
    public String GetVideoResponse() throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(response));
        parser.nextTag();
        return parser.nextText();
    }
}
