package com.fentenix.openid.channel.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

public class NameAuthActivity extends OpenIdBaseActivity {
    String phoneNumber = "";
    EditText phoneInput;
    TextView getCodeButton;
    boolean phoneChanged;
    TextChangeListener phoneChangeListener;
}
