package com.ez.explorer.ui.pcs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.enums.SocialType;

class PcsLoginDialog$4 extends Handler {
	final PcsLoginDialog this$0;

	PcsLoginDialog$4(PcsLoginDialog logindialog) {
		super();
		this$0 = logindialog;
	}

	@Override
	public void handleMessage(
            Message paramMessage)
    {
		super.handleMessage(paramMessage);
		// WeChat does not go through SocialLoginActivity. Other social types start it with request
		// code 1001.
		if (paramMessage.what != SocialType.WEIXIN.getType()) {
            try {
                // If the login configuration cannot be read, nothing is started. The context must
                // be an Activity.
                SapiAccountManager.getInstance().getSapiConfiguration();
            }
            catch (Throwable localThrowable) {
                return;
            }
            Intent localIntent = new Intent(this$0.context, SocialLoginActivity.class);
            localIntent.putExtra("social_type",
                             SocialType.getSocialType(paramMessage.what));
         ((Activity) this$0.context).startActivityForResult(localIntent, 1001);
     }
     }
 }
