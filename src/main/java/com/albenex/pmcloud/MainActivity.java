/*
 * Entry screen that signs the user in. After the local database is set up, a stored person ID
 * together with the auto-login flag skips the form. Otherwise the form sends name and password to
 * User/Home Login, and on success the returned ID and the flag are stored. Both paths set the
 * static UserLoginInfo.userinfo, then open the home page in a WebActivity and finish, so back does
 * not return here.
 */
package com.albenex.pmcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.albenex.Analytical.YootAnalyzer;
import com.albenex.Analytical.YootStorage;
import com.albenex.core.Common;
import com.albenex.core.ICallBack;
import com.albenex.core.MessageWindow;
import com.albenex.core.Response;
import com.albenex.core.Task;
import com.albenex.entity.UserLoginInfo;

/**
 * 登录: 自动登录时直接进入首页, 否则显示登录表单
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the auto-login branch, so the database is initialized on both paths.
		new YootStorage(null).initDB(this);

		int personID = Common.getIntData(this, "UserState", "PersonID");
		// Both conditions must hold, because a stored ID of 0, the default for a missing key,
		// means nobody has signed in.
		if (Common.getIntData(this, "UserState", "AutoLogin") == 1 && personID != 0) {
			UserLoginInfo.userinfo = new UserLoginInfo();
			UserLoginInfo.userinfo.setID(personID);
			openHome();
			return;
		}

		setContentView(R.layout.activity_main);
		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		String name = ((EditText) findViewById(R.id.txtUserName)).getText().toString();
		String password = ((EditText) findViewById(R.id.txtPassword)).getText().toString();
		final boolean autoLogin = ((CheckBox) findViewById(R.id.chkAutoLogin)).isChecked();
		// Empty fields are rejected locally and no request is sent.
		if (name.equals("") || password.equals("")) {
			MessageWindow.ShowTip(this, "请输入用户名和密码");
			return;
		}

		Task task = new Task(this);
		task.SetParameter("name", name, false);
		task.SetParameter("password", password, false);
		task.ControlName = "User/Home";
		task.MethodName = "Login";
		task.ReturnType = UserLoginInfo.class;

		MessageWindow win = new MessageWindow();
		task.ProgressHandler = win.getHandler();
		win.Progress(this, "系统提示", "正在登录.");

		task.RegistCallBack(new ICallBack() {
			public void RequestCallBack(Response r) {
				if (r.IsError) {
					MessageWindow.Alert(MainActivity.this, r.Message);
					return;
				}
				UserLoginInfo.userinfo = (UserLoginInfo) r.Data;
				Common.saveIntData(MainActivity.this, "UserState", "PersonID", UserLoginInfo.userinfo.getID());
				// The flag is saved only after a successful login, as 1 or 0, from the checkbox
				// state read when Login was tapped and kept in a final variable for the callback.
				Common.saveIntData(MainActivity.this, "UserState", "AutoLogin", autoLogin ? 1 : 0);
				openHome();
			}
		});
		task.Run();
	}

	private void openHome() {
		Intent intent = new Intent(this, WebActivity.class);
		// The home URL contains the literal token @user and goes through YootAnalyzer.BuildUrl,
		// with both other arguments null, before it is loaded.
		intent.putExtra("WebURL", YootAnalyzer.BuildUrl(Task.GetDataUrl + "Home/Index?id=@user", null, null));
		startActivity(intent);
		// finish takes the login screen off the back stack.
		finish();
	}
}
