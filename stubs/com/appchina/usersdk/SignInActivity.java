// Stand-in for the AppChina sign-in SDK (not served): one small screen, either sign-in (an account
// name and a button) or the account centre (the account and a logout button).
package com.appchina.usersdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appchina.model.LoginErrorMsg;

public class SignInActivity extends Activity {

	static final String EXTRA_CENTER = "center";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button button = new Button(this);
		button.setId(android.R.id.button1);
		if (getIntent().getBooleanExtra(EXTRA_CENTER, false)) {
			TextView account = new TextView(this);
			account.setText("账号: " + AccountManager.signedIn());
			layout.addView(account);
			button.setText("注销");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AccountManager.logout();
					finish();
					AccountManager.centerListener.onLogout();
				}
			});
		} else {
			final EditText name = new EditText(this);
			name.setId(android.R.id.edit);
			name.setHint("账号");
			layout.addView(name);
			button.setText("登录");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String userName = name.getText().toString().trim();
					if (userName.isEmpty()) {
						AccountManager.loginListener.onLoginError(SignInActivity.this,
								new LoginErrorMsg("账号不能为空"));
					} else {
						AccountManager.loginListener.onLoginSuccess(SignInActivity.this,
								AccountManager.signIn(userName));
					}
				}
			});
		}
		layout.addView(button);
		setContentView(layout);
	}
}
