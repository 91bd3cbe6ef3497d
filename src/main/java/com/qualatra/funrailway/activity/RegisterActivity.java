/*
 * Registration screen: onCreate binds the account, password, confirm-password and phone fields and
 * attaches back and submit listeners that hold this activity. The edit fields, the preferences
 * helper over the app config file and registerHandler are package-visible, so the listener,
 * request thread and handler classes in this package can reach them. startRegister hands a field
 * map to a new request thread.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.SharedPreferencesHelper;

import java.util.Map;

public class RegisterActivity extends Activity {

	private Button backButton = null;
	private Button registerButton = null;
	EditText accountEdit = null;
	EditText passwordEdit = null;
	EditText passwordConfirmEdit = null;
	EditText phoneEdit = null;
	SharedPreferencesHelper preferences = null;
	
	/** 启动注册请求线程 */
	static void startRegister(RegisterActivity activity, Map map){
		// Each call starts a separate thread, which keeps the request off the UI thread.
		new RegisterRequestThread(activity, map).start();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        backButton = (Button)findViewById(R.id.btn_back);
        backButton.setOnClickListener(new RegisterBackClickListener(this));
        preferences = new SharedPreferencesHelper(this, GlobalCache.CONFIG_FILE_NAME);
        accountEdit = (EditText)findViewById(R.id.et_account);
        passwordEdit = (EditText)findViewById(R.id.et_password);
        passwordConfirmEdit = (EditText)findViewById(R.id.et_password_confirm);
        phoneEdit = (EditText)findViewById(R.id.et_phone);
        registerButton = (Button)findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new RegisterSubmitClickListener(this));
    }
	
	/**
	 * Created at construction, before onCreate runs.
	 */
	Handler registerHandler = new RegisterResultHandler(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
