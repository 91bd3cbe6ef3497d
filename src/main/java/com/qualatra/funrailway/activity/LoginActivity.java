/*
 * Collects an e-mail account and a password, hashes the password and hands both to a LoginThread.
 * The LoginResultHandler is built with this activity. Checks run in a fixed order: network, then
 * account, then password. The first failure shows a toast and stops the login. On creation the
 * account field is pre-filled from saved preferences.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.funrailway.util.SharedPreferencesHelper;
import com.qualatra.funrailway.util.MD5;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity
{
	private TextView registerView = null;
	EditText accountEdit = null;
	EditText passwordEdit = null;
	private Button loginButton = null;
	private Button backButton = null;
	SharedPreferencesHelper preferences = null;
    Handler handler = new LoginResultHandler(this);

	// Validates the input and starts the login request with the MD5-hashed password
	void login()
	{
		if (GlobalMethod.isNetworkAvailable(this))
		{
			String account = accountEdit.getText().toString().trim();
			// The trimmed account must be non-empty and pass the e-mail check; otherwise focus
			// moves back to the account field.
			if (account.length() > 0 && GlobalMethod.isEmailAddressValid(account))
			{
				String password = passwordEdit.getText().toString().trim();
				if (password.length() > 0)
				{
					try
					{
						Map params = new HashMap();
						params.put("name", account);
						// The password is encoded as UTF-8 bytes before hashing, so only the
						// digest goes into the parameters, under the keys name and password.
						params.put("password", MD5.encode(password.getBytes("UTF-8")));
						new LoginThread(this, params).start();
					} catch (Exception e)
					{
						Toast.makeText(this, getResources().getString(R.string.msg_logon_failed), Toast.LENGTH_SHORT).show();
					}
				} else
				{
					Toast.makeText(this, getResources().getString(R.string.msg_et_password_missing), Toast.LENGTH_SHORT).show();
					passwordEdit.requestFocus();
				}
			} else
			{
				Toast.makeText(this, getResources().getString(R.string.msg_et_mail_missing), Toast.LENGTH_SHORT).show();
				accountEdit.requestFocus();
			}
		} else
		{
			Toast.makeText(this, getResources().getString(R.string.toast_msg_no_network), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new LoginBackClickListener(this));
		accountEdit = (EditText) findViewById(R.id.et_account);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new LoginButtonClickListener(this));
		registerView = (TextView) findViewById(R.id.tv_register);
		registerView.setOnClickListener(new LoginRegisterClickListener(this));
        preferences = new SharedPreferencesHelper(this, GlobalCache.CONFIG_FILE_NAME);
		// The account is filled in only when both the stored name and the stored password are
		// non-null and non-empty. The password field is never filled.
		if ((preferences.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME) != null && !"".equals(preferences.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME))) && (preferences.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTPASSWORD) != null && !"".equals(preferences.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTPASSWORD))))
		{
			accountEdit.setText(preferences.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME));
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
