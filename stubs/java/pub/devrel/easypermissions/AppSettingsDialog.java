// Stand-in, written for this project, for the old API of the pub.devrel.easypermissions library
// (the served release needs AndroidX). A dialog that explains why permissions are needed and
// whose positive button opens the app's system settings screen, where they can be granted.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {

    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Activity activity = EasyPermissions.activityOf(builder.host);
        // An unset title or button text stays null, so AlertDialog shows no title or no such
        // button; the library fills in default texts.
        new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.rationale)
                .setPositiveButton(builder.positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started without asking for a result, so the host's onActivityResult
                        // never hears back, unlike the library.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(builder.negativeButton, builder.negativeListener)
                .show();
    }

    /** The host is an Activity or a support Fragment. */
    public static class Builder {
        private final Object host;
        private final String rationale;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Object host, String rationale) {
            this.host = host;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButton = text;
            this.negativeListener = listener;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
