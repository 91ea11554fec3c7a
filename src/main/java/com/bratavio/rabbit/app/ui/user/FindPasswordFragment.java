/*
 * Loads the password-recovery web page in the shared web-view fragment, adding "system=Android" as
 * a URL parameter before the load starts.
 */
package com.bratavio.rabbit.app.ui.user;

import com.bratavio.rabbit.app.ui.BasicWebViewFragment;

public class FindPasswordFragment extends BasicWebViewFragment {
	
	private static final String FIND_PASSWORD_API = "https://passport.appstore.example/index.php?r=mobile/password/forgetPassword";
	
	@Override
	protected void initWebView() {
		setWebViewApi(FIND_PASSWORD_API);
		addUrlParams("system", "Android");
		startLoad();
	}
}
