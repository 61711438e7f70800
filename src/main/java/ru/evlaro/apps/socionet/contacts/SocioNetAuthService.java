/*
 * Bound service that exposes an account authenticator for the app's local account type, which has
 * no real credentials. getLocalAccount builds the account from a string resource and ACCOUNT_TYPE,
 * and addLocalAccount registers it at most once, marking it as not syncable for contacts. onCreate
 * builds a LocalAuthenticator and onBind hands out its binder, so AccountManager requests for this
 * type reach it. The only request that does real work is addAccount, which returns an intent for
 * LocalAuthActivity.
 */
package ru.evlaro.apps.socionet.contacts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import ru.evlaro.apps.socionet.LocalAuthActivity;
import ru.evlaro.apps.socionet.R;

public class SocioNetAuthService extends Service {
    private static final String TAG = "SocioNetAuthService";
    private LocalAuthenticator mAuthenticator;
    
    /**
     * Account type under which every account of this app is registered and looked up.
     */
    public static final String ACCOUNT_TYPE = "ru.evlaro.apps.socionet";
    
    public static Account getLocalAccount(Context context) {
        // Accounts compare by name and type, so each call with the same resources yields an equal
        // account.
        return new Account(context.getString(R.string.socionet_account), ACCOUNT_TYPE);
    }
    
    public static Account addLocalAccount(Context context) {
        try {
            Account account = getLocalAccount(context);
            AccountManager am = AccountManager.get(context);
            Account[] other = am.getAccountsByType(ACCOUNT_TYPE);
            // Any existing account of this type counts, even one with a different name, and the
            // freshly built object is returned instead of the stored one.
            if (other != null && other.length > 0) {
                // we already have account
                return account;
            }
            // avoid syncing of this account
            ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 0);
            // we have no real auth so any pwd is fine here
            if (am.addAccountExplicitly(account, "localpwd", null)) {
                // If addAccountExplicitly returns false, execution falls through to return null.
                return account;
            }
        } catch (Exception e) {
            // Any exception is logged and the method returns null.
            Log.e(TAG, "Failed to add local account:", e);
        }
        return null;
    }
    
    
    
    /**
     * Authenticator for the local account type; it supports no tokens, credentials or features.
     */
    private static class LocalAuthenticator extends AbstractAccountAuthenticator {

        private Context mContext;
        
        public LocalAuthenticator(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response,
                String accountType, String authTokenType,
                String[] requiredFeatures, Bundle options)
                throws NetworkErrorException {
            Bundle res = new Bundle();
            // LocalAuthActivity adds the account and answers the response.
            Intent intent = new Intent(mContext, LocalAuthActivity.class);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            // A result holding KEY_INTENT makes AccountManager start that activity instead of
            // taking the account from this bundle.
            res.putParcelable(AccountManager.KEY_INTENT, intent);
            return res;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                Account account, Bundle options) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response,
                String accountType) {
            // Property editing is not supported for this account type.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response,
                Account account, String authTokenType, Bundle options)
                throws NetworkErrorException {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response,
                Account account, String[] features)
                throws NetworkErrorException {
            final Bundle result = new Bundle();
            // Reports every requested feature set as unsupported.
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
            return result;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response,
                Account account, String authTokenType, Bundle options)
                throws NetworkErrorException {
            return null;
        }
        
    }

    @Override
    public void onCreate() {
        // Created once per service instance; onBind relies on this having run first, which the
        // Service lifecycle guarantees.
        mAuthenticator = new LocalAuthenticator(this);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }

}
