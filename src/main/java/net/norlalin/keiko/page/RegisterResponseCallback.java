/*
 * Handles replies to submissions from the password, code and register forms. Code 0 with a token
 * stores it and requests myInfos. Code 0 without a token saves the user data, shows a greeting,
 * marks the user logged in and goes back. Error codes that come with a msg mark the matching field
 * in the visible form. The showToast override re-enables that form's submit button and restores
 * its label before the base toast runs.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class RegisterResponseCallback extends JsonResponseHandler {
	final LoginPage page;
	
	RegisterResponseCallback(LoginPage page) {
		super();
		this.page = page;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		try {
	        int code = response.getInt("code");
	        if (code == 0) {
	        	JSONObject responseData = response.getJSONObject("data");
	        	if (responseData.has("token")) {
	        		page.loginResponse = responseData.getJSONObject("token");
	        		page.app.settings.saveToken(page.loginResponse);
	                // The myInfos reply is handled by loginResultListener, not here.
	                page.loginApi.requestByName("myInfos", "{\"profile\":1,\"detail_notify\":1,\"classic_notify\":1}",
							page.loginResultListener);
	            } else {
	            	// With no token in data, the token saved is whatever loginResponse already
	            	// holds.
	            	page.app.settings.saveToken(page.loginResponse);
	                page.app.settings.saveUser(responseData);
	                // The greeting is the saved nickname, a full-width comma and the
	                // login4_status2 string.
	                Toast.makeText(page.app.activity, page.app.settings.user.nickname + "，" +
							page.app.activity.getResources().getString(R.string.login4_status2), Toast.LENGTH_SHORT)
							.show();
	                page.app.settings.settings.loggedIn = true;
	                // In passwordMode the login prompt below (ThirdPartyLoginPage) closes too, before
	                // this page closes.
	                if (page.passwordMode) {
	                	page.app.getPreviousPage().closePage();
	                }
	                page.app.goBack();
	            }
	        } else if (response.has("msg")) {
	        	// Only the first visible form is checked, in the order password, code, register.
	        	// For example, -31 on the password form reddens the password field; codes without
	        	// a matching case just get the toast.
	        	if (page.passwordFormView.getVisibility() == View.VISIBLE) {
		        	switch (code) {
			        	case -1:
			        		page.usernameInput.setBackgroundResource(R.drawable.field_red);
			        		break;
			        	case -31:
			        		page.passwordInput.setBackgroundResource(R.drawable.field_red);
				        	page.passwordInput.setPadding(0, 0, page.clearWidthPixels, 0);
				        	break;
	        		}
	        	} else if (page.codeFormView.getVisibility() == View.VISIBLE) {
	        		switch (code) {
				    	case -5:
				    		page.setCodeBoxBackground(R.drawable.ninput_error41);
				    		break;
		        	}
		        } else if (page.registerFormView.getVisibility() == View.VISIBLE) {
		        	switch (code) {
			        	case -7:
			        		page.registerEmailInput.setBackgroundResource(R.drawable.field_red);
			        		// Each red field gets its own right padding: sizeLarge for email,
			        		// sizeMedium for the code field and clearWidthPixels for the password
			        		// field.
			        		page.registerEmailInput.setPadding(0, 0, page.sizeLarge, 0);
			        		break;
			        	case -6:
			        		page.registerCodeInput.setBackgroundResource(R.drawable.field_red);
			        		page.registerCodeInput.setPadding(0, 0, page.sizeMedium, 0);
			        		break;
			        	case -3:
			        		page.registerPasswordInput.setBackgroundResource(R.drawable.field_red);
			        		page.registerPasswordInput.setPadding(0, 0, page.clearWidthPixels, 0);
			        		break;
			        }
		        }
	        	Toast.makeText(page.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
	        	// Passing -1 routes through the override to restore the submit button, since the
	        	// server message was already shown above.
	        	showToast(-1);
	        } else {
	        	showToast(R.string.err_toast);
	        }
	    } catch (Exception e) {
	    	// JSON errors, such as a missing code or data key, end in the generic error toast.
	    	showToast(R.string.err_toast);
	    }
	}
	
	@Override
	public void showToast(int resid) {
		if (page.codeFormView.getVisibility() == View.VISIBLE) {
			page.codeBox6.requestFocus();
			// Focus goes back to the sixth box, and the soft keyboard is requested for it with
			// flag 1, which is SHOW_IMPLICIT.
			page.app.inputMethodManager.showSoftInput(page.codeBox6, 1);
    		page.codeSubmitButton.setEnabled(true);
    		page.codeSubmitButton.setText(page.app.activity.getString(R.string.login4_submit));
    	} else if (page.passwordFormView.getVisibility() == View.VISIBLE) {
			page.passwordSubmitButton.setEnabled(true);
			page.passwordSubmitButton.setText(page.app.activity.getString(R.string.login1_submit));
        } else if (page.registerFormView.getVisibility() == View.VISIBLE) {
			page.registerSubmitButton.setEnabled(true);
			page.registerSubmitButton.setText(page.app.activity.getString(R.string.login6_register));
		}
		super.showToast(resid);
	}
}
