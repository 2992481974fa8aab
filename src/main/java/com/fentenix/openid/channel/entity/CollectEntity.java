/*
 * Holds the settings that one input row is built from; InputCollectView takes an instance in its
 * constructor, as BindPhoneActivity shows.
 */
package com.fentenix.openid.channel.entity;

import android.graphics.drawable.Drawable;

/**
 * 一行输入框的配置：标题、提示、图标、帮助按钮和提示值
 */
public class CollectEntity {
    private String title;
    private String hint;
    private Drawable icon;
    /**
     * Rows are editable unless setEditable(false) is called, and isEnabled reports this flag.
     */
    private boolean editable = true;
    private boolean showHelpButton;
    private String helpText;
    // 0 提示图标, 1 清除图标, 其它不显示
    private int clearState = -1;
    private String tipValue;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isEnabled() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setShowHelpButton(boolean showHelpButton) {
        this.showHelpButton = showHelpButton;
    }

    /**
     * Both are needed: setShowHelpButton(true) with a null helpText still gives false.
     */
    public boolean hasHelpText() {
        return showHelpButton && helpText != null;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    /**
     * The default of -1 is neither 0 nor 1, so no icon shows unless clearState is changed.
     */
    public int getClearState() {
        return clearState;
    }

    public boolean hasTipValue() {
        return tipValue != null;
    }

    public String getTipValue() {
        return tipValue;
    }
}
