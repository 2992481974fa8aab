package com.fentenix.openid.channel.ui;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;
import com.fentenix.openid.channel.view.InputCollectView;

public class FindPasswordActivity extends OpenIdBaseActivity {
    String account = "";
    InputCollectView accountView;
    EditText accountInput;
    EditText verifyInput;
    TextView getCodeButton;
    Button nextButton;
    boolean accountChanged;
    TextChangeListener accountChangeListener;
}
