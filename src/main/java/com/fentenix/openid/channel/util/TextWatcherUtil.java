/*
 * Holds only the callback interface that input rows use to report a change of text without passing
 * the text.
 */
package com.fentenix.openid.channel.util;

public class TextWatcherUtil {

    /**
     * 输入框内容变化后的回调
     */
    public interface TextChangeListener {
        void onTextChanged();
    }
}
