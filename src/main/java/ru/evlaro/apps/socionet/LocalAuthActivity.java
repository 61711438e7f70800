/*
 * Creates a local account through SocioNetAuthService and, when started with extras, reports the
 * account's name and type back through the AccountAuthenticatorResponse found in them, then
 * finishes at once.
 */
package ru.evlaro.apps.socionet;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

import ru.evlaro.apps.socionet.contacts.SocioNetAuthService;

public class LocalAuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create account
		Account acc = SocioNetAuthService.addLocalAccount(this);

		Bundle response = getIntent().getExtras();
		// Without extras or a created account the activity finishes without setting RESULT_OK.
		if (response != null && acc != null) {
			AccountAuthenticatorResponse accountResponse = response.getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
			Bundle authResult = new Bundle();
			authResult.putString(AccountManager.KEY_ACCOUNT_NAME, acc.name);
			authResult.putString(AccountManager.KEY_ACCOUNT_TYPE, acc.type);
			accountResponse.onResult(authResult);
			setResult(Activity.RESULT_OK);
		}
		finish();
	}
}
