/*
 * Decides on each call whether to ask the user to rate the app, keeping its state in the
 * "mirefen.Quran" shared preferences. app_launched adds one to the stored launch count, records
 * the first launch time once, and returns early until both thresholds are met. It then shows a
 * three-button dialog. Rating or declining set dontShowAgain, which makes every later call return
 * at once; "Remind me later" leaves it unset, so the dialog comes back on the next call past the
 * thresholds.
 */
package mirefen.Quran;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and keeps the first launch date; once both are far enough along, asks the user
 * to rate the app, to be reminded later, or never to be asked again.
 */
public class AppRater {

	/**
	 * Both limits must be reached. Three days is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms after
	 * firstLaunch.
	 */
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("mirefen.Quran", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontShowAgain", false)) {
			return;
		}
		// The count includes this call, so a stored 6 becomes 7 and meets LAUNCHES_UNTIL_PROMPT.
		long launchCount = prefs.getLong("launchCount", 0) + 1;
		long firstLaunch = prefs.getLong("firstLaunch", 0);
		// Zero means no first launch has been stored yet.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		// Saved before the threshold check, so calls that return early still add to the count.
		prefs.edit().putLong("launchCount", launchCount).putLong("firstLaunch", firstLaunch).commit();
		if (launchCount < LAUNCHES_UNTIL_PROMPT
				|| System.currentTimeMillis() < firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			return;
		}
		final Context c = context;
		new AlertDialog.Builder(context)
				.setTitle("Rate " + context.getString(R.string.app_name))
				.setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					// The flag is committed before the store is opened, so a failed start still
					// ends the prompting.
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontShowAgain", true).commit();
						try {
							c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=mirefen.Quran")));
						} catch (ActivityNotFoundException e) {
							c.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=mirefen.Quran")));
						}
					}
				})
				.setNeutralButton("Remind me later", null)
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					// Only this button and the positive one set the flag.
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontShowAgain", true).commit();
					}
				}).show();
	}
}
