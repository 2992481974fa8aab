package com.fentenix.openid.channel.ui;

import android.widget.EditText;

public class ModifyUserNameActivity extends OpenIdBaseActivity {
    String userName = "", confirmUserName = "";
    EditText userNameInput, confirmUserNameInput;

    void updateSubmitState() {
    }
}
