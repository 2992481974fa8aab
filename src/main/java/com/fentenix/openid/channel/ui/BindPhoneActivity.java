package com.fentenix.openid.channel.ui;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;
import com.fentenix.openid.channel.view.InputCollectView;

public class BindPhoneActivity extends OpenIdBaseActivity {
    String phoneNumber = "";
    EditText phoneInput;
    TextView getCodeButton;
    boolean phoneChanged;
    TextChangeListener phoneChangeListener;
    InputCollectView codeInputView;
    EditText codeInput;
    String code = "";
    Button bindButton;

    void updateSubmitState() {
    }
}
