/*
 * Static helpers behind the ad screens: an installed-package check, opening a URL through an
 * ACTION_VIEW intent, and alert dialogs whose texts come from Resources.getResources().
 * showAdOfferDialog is the one multi-step path. It asks TnkCore's ServiceTask for an app's action
 * info and builds an HTML message from the AppDTO made of the reply. When the user joins, it calls
 * requestAction on that same ServiceTask with an ActionServiceCallback holding the AppDTO.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;

import com.tnkfactory.framework.vo.ValueObject;

import java.text.MessageFormat;

class Utils {

	public static boolean isPackageInstalled(Context context, String appPackage) {
		// A null package name counts as not installed, so getPackageInfo is never called with
		// null.
		if (appPackage == null) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, so reaching the
			// next line means the package is installed.
			context.getPackageManager().getPackageInfo(appPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the URL in a browser.
	 *
	 * @param newTask starts the browser in a task of its own
	 */
	public static void goWebPage(Activity activity, String url, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No activity takes the view intent, for instance when no browser is present, so an
			// alert is shown instead of letting the exception escape.
			showAlert(activity, Resources.getResources().error_no_browser);
		}
	}

	/**
	 * Shows nothing once the activity is finishing, as a reply can come after the user left it.
	 */
	public static void showAlert(Activity activity, String message) {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(Resources.getResources().confirm, null).show();
	}

	/**
	 * The joined app is not installed yet: confirm opens its market page.
	 */
	public static void showMarketInfoAlert(final Activity activity, final String url, long appId) {
		new AlertDialog.Builder(activity).setMessage(Resources.getResources().error_not_installed)
				.setPositiveButton(Resources.getResources().confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm opens the given URL with ACTION_VIEW; cancel only dismisses the
						// dialog.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton(Resources.getResources().cancel, null).show();
	}

	/**
	 * Fetches the ad's action info and offers it: join sends requestAction.
	 */
	public static void showAdOfferDialog(final Activity activity, final long appId) {
		// Held in a final local so the join button's listener, which runs later, sends
		// requestAction through the same ServiceTask.
		final ServiceTask serviceTask = TnkCore.getInstance(activity).serviceTask();
		serviceTask.getActionInfo(activity, appId, new ServiceCallback() {
			@Override
			public void onReturn(Context context, Object data) {
				ValueObject info = (ValueObject) data;
				// A reply with no rows gives no dialog, and neither does a reply that arrives
				// after the activity began finishing.
				if (info.size() == 0 || activity.isFinishing()) {
					return;
				}
				final AppDTO appDTO = new AppDTO(info);
				Resources res = Resources.getResources();
				String howTo;
				// Install ads add detail_text2_1 after the formatted text; any action type other
				// than install or run falls back to detail_web.
				if (appDTO.actionType == Constants.ACTION_INSTALL) {
					howTo = MessageFormat.format(res.detail_text2, appDTO.appName) + res.detail_text2_1;
				} else if (appDTO.actionType == Constants.ACTION_RUN) {
					howTo = MessageFormat.format(res.detail_text3, appDTO.appName);
				} else {
					howTo = MessageFormat.format(res.detail_web, appDTO.appName);
				}
				String points = MessageFormat.format(res.point_desc, res.formatCurrency(appDTO.pointAmount),
						appDTO.pointUnit);
				// The parts are joined with <br> because the message goes through Html.fromHtml;
				// AdWallTest reads it back as "Example Games\nEarn 300 points" for app 1001.
				String message = appDTO.corpDesc + "<br>" + points + "<br><br>" + howTo;

				new AlertDialog.Builder(activity).setTitle(appDTO.appName).setMessage(Html.fromHtml(message))
						.setPositiveButton(res.join, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								serviceTask.requestAction(activity, appId, new ActionServiceCallback(activity, appDTO));
							}
						})
						.setNegativeButton(res.cancel, null).show();
			}
		});
	}

	/**
	 * What the user does to earn a featured ad's points.
	 */
	public static String getFeaturedDescriptionText(AppDTO appDTO) {
		Resources res = Resources.getResources();
		// Only the install type gets the install text; run and every other type get the run text.
		String action = appDTO.actionType == Constants.ACTION_INSTALL ? res.detail_fad_inst_text : res.detail_fad_run_text;
		return action + " " + MessageFormat.format(res.point_desc, res.formatCurrency(appDTO.pointAmount), appDTO.pointUnit);
	}
}
