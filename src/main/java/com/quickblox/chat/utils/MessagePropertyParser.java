package com.quickblox.chat.utils;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

/**
 * The {@code MessagePropertyParser} is an interface for parsing and forming xml from
 * object that were sent as message extension of quickblox message.
 */
public interface MessagePropertyParser<T> {
    T fromXml(XmlPullParser parser) throws IllegalStateException;

    void parseToXML(XmlStringBuilder stringBuilder, Object value);

}
