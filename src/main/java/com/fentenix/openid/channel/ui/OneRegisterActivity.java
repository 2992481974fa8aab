package com.fentenix.openid.channel.ui;

public class OneRegisterActivity extends OpenIdBaseActivity {
}
