/*
 * Entry point launched from the dialer widget; it lets the user reach the dialer only once
 * contacts permissions are granted. It picks a light or dark theme, asks for read and write
 * contacts through Dexter, and opens DialerActivityV2 after a short delay when both are granted.
 * On any denial it sends the user to the app's settings page and closes. When Dexter reports that
 * a rationale is due, a dialog that cannot be dismissed decides whether the pending request
 * continues or is cancelled.
 */
package teltedor.prefixph.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import teltedor.prefixph.R;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

public class DialerWidgetSplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before any view exists, so the splash and its transition draw with the
        // matching style. This choice comes from the stored user setting, whereas the rationale
        // dialog below checks night mode through a different helper.
        if (UserSettings.getDarkModeToggle()) {
            setTheme(R.style.DialWidgetSplashThemeDark);
        } else {
            setTheme(R.style.DialWidgetSplashTheme);
        }

        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS
                ).withListener(new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
// check if all permissions are granted
                if(report.areAllPermissionsGranted()) {

                    // The 100 ms post lets the splash theme show briefly before DialerActivityV2
                    // starts. The transition override gives the next activity no entry animation
                    // while the splash fades out.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(DialerWidgetSplash.this, DialerActivityV2.class);
                            startActivity(i);
                            overridePendingTransition(0,android.R.anim.fade_out);
                        }
                    }, 100);

                } else {
                    // otherwise open the app's settings page and close
                    Toast.makeText(DialerWidgetSplash.this,"“Prefix Ph” requires the following permissions, closing the application!", Toast.LENGTH_LONG).show();
                    // A single denial is enough to land here, because areAllPermissionsGranted is
                    // false unless both contacts permissions are granted.
                    Intent appSettings = new Intent();
                    appSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    appSettings.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(appSettings);
                    finish();
                }
            }
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                AlertDialog.Builder alertBuilder;
                if (Utils.checkIfNightMode(DialerWidgetSplash.this)) {
                    alertBuilder = new AlertDialog.Builder(DialerWidgetSplash.this, R.style.AlertDialogDark);
                } else {
                    alertBuilder = new AlertDialog.Builder(DialerWidgetSplash.this);
                }
                alertBuilder.setTitle("PreFIX PH Permissions")
                        .setMessage(R.string.userPrivacy);
                // The dialog cannot be cancelled, so the user must pick one of the two buttons,
                // and each of them answers the Dexter token.
                alertBuilder.setCancelable(false);
                alertBuilder.setPositiveButton(
                        "Allow",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                token.continuePermissionRequest();
                            }
                        });

                alertBuilder.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling the token ends the request, and finish closes the
                                // splash, so the dialer is never opened without the permissions.
                                token.cancelPermissionRequest();
                                finish();
                            }
                        });

                alertBuilder.create().show();
            }
        }).check();
    }
}
