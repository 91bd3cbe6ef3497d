/*
 * Validates the registration form on a click and, when every check passes, hands the request
 * parameters to RegisterActivity.startRegister. Checks run in order: network, e-mail, password,
 * matching confirmation, then the optional phone. The first failure shows a toast, moves focus to
 * that field where there is one, and returns without registering.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.funrailway.util.MD5;

import java.util.HashMap;
import java.util.Map;

// 注册按钮的事件处理
final class RegisterSubmitClickListener implements OnClickListener
{
	private RegisterActivity registerActivity;
	
	RegisterSubmitClickListener(RegisterActivity activity)
	{
		registerActivity = activity;
	}

	public final void onClick(View v) {

		if (!GlobalMethod.isNetworkAvailable(registerActivity))
		{
			Toast.makeText(registerActivity, registerActivity.getResources().getString(R.string.toast_msg_no_network), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String str = registerActivity.accountEdit.getText().toString().trim();
		// Trimming means a field of only spaces counts as empty here and in the password checks
		// below.
		if (str.length() <= 0 || !GlobalMethod.isEmailAddressValid(str))
		{
			Toast.makeText(registerActivity,
				registerActivity.getResources().getString(R.string.msg_et_mail_missing),
				Toast.LENGTH_SHORT).show();
			registerActivity.accountEdit.requestFocus();
			return;
		}
		
		String account = str;
		str = registerActivity.passwordEdit.getText().toString().trim();
		if (str.length() <= 0)
		{
			Toast.makeText(registerActivity,
				registerActivity.getResources().getString(R.string.msg_et_password_missing),
				Toast.LENGTH_SHORT).show();
			registerActivity.passwordEdit.requestFocus();
			return;
		}
		String password = str;
		str = registerActivity.passwordConfirmEdit.getText().toString().trim();
		// The confirmation is compared with the trimmed password, so a password "abc " and a
		// confirmation "abc" count as matching.
		if (str.length() <=0 || !str.equals(password))
		{
			Toast.makeText(registerActivity, registerActivity.getResources().getString(R.string.msg_et_password_confirm), Toast.LENGTH_SHORT).show();
			registerActivity.passwordConfirmEdit.requestFocus();
			return;
		}
		
		//提交到服务端注册（注意需要对输入的信息进行MD5加密）
		Map<String,String> paramsMap = new HashMap<String,String>();
		try
		{
			paramsMap.put("name", account);
			// Only the MD5 of the password's UTF-8 bytes goes into the parameters; a failure while
			// encoding reaches the catch and shows the register-failed toast.
			paramsMap.put("password", MD5.encode(password.getBytes("UTF-8")));
			
			str = registerActivity.phoneEdit.getText().toString().trim();
			// An empty phone is sent as an empty "tel" value, while a non-empty one must pass the
			// phone check or registration does not start.
			if(str.length() > 0)
			{
				if (GlobalMethod.isPhoneNumValid(str))
				{
					paramsMap.put("tel", str);
					RegisterActivity.startRegister(registerActivity, paramsMap);
				}
				else
				{
					Toast.makeText(registerActivity,
						registerActivity.getResources().getString(R.string.msg_et_tel_wrong),
						Toast.LENGTH_SHORT).show();
					
					registerActivity.phoneEdit.requestFocus();
					return;
				}
			}
			else
			{
				paramsMap.put("tel", "");
				
				RegisterActivity.startRegister(registerActivity, paramsMap);
			}
		}
		catch(Exception ex)
		{
    		Toast.makeText(registerActivity, 
    				registerActivity.getResources().getString(R.string.msg_register_failed), 
    				Toast.LENGTH_SHORT).show();
		}
	}
}
