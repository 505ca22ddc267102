package com.ixrovel.photosgallery.appbase;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.photosgallery.R;

/**
 * The drawer's icons and its update and feedback actions: the store page, the version dialog,
 * the installed version and the feedback mail.
 */
public class AppUpdateHelper {

    /**
     * Icons of the rows of photo_nav_menu_items, by position; 0 for the header row.
     */
    public static int[] navIcons = {R.drawable.photo_nav_collections, R.drawable.photo_nav_photos, 0,
            R.drawable.photo_nav_theme, R.drawable.photo_nav_feedback, R.drawable.photo_nav_legal};

    public static void openUpdatePage(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException noStore) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /**
     * Says whether this is the latest version; when an update is available, OK opens its page.
     * "Don't show this again" stores UPDATE_DIALOG_NOT_SHOW false, which the drawer header reads.
     */
    public static void showUpdateDialog(final Activity activity, final boolean updateAvailable) {
        new MaterialDialog.Builder(activity)
                .title(R.string.app_name)
                .content(updateAvailable ? R.string.photo_update_available : R.string.photo_update_latest)
                .checkBoxPromptRes(R.string.update_not_show, false, null)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        PrefsHelper.putBoolean(activity, "UPDATE_DIALOG_NOT_SHOW", !dialog.isPromptCheckBoxChecked());
                        if (updateAvailable) {
                            openUpdatePage(activity);
                        }
                    }
                })
                .show();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void openFeedback(Activity activity) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + getVersionCode(activity));
        activity.startActivity(Intent.createChooser(mail, activity.getString(R.string.photo_feedback)));
    }
}
