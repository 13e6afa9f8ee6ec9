/*
 * Finds a Google account on the device by its name and keeps the chosen account name in the app's
 * default shared preferences. The lookup reads from AccountManager, while the three preference
 * methods read, write and remove the single "account_name" entry.
 */
package com.dranefen.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AccountUtils {
	private static final String KEY_ACCOUNT_NAME = "account_name";
	
	/**
	 * Returns null when the name is null or when no account of type "com.google" has exactly that
	 * name.
	 */
	public static Account getGoogleAccountByName(Context ctx, String selectedAccountName) {
		if (selectedAccountName != null) {
          AccountManager accountManager = AccountManager.get(ctx);
          for (Account account : accountManager.getAccountsByType("com.google")) {
              if (selectedAccountName.equals(account.name)) {
                  return account;
              }
          }
		}
		return null;
	}
	
	public static String getAccountName(Context context) {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    // Null until setAccountName has stored a value or after removeAccount.
	    return prefs.getString(KEY_ACCOUNT_NAME, null);
	}
	
	public static void setAccountName(Context context, String accountName) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(KEY_ACCOUNT_NAME, accountName);
		// commit writes synchronously, so a following getAccountName sees the new name.
		editor.commit();
	}

	public static void removeAccount(Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.remove(KEY_ACCOUNT_NAME);
		editor.commit();
	}
	
}
