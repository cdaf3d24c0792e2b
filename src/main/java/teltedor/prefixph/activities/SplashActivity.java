/*
 * Shows the splash screen, checks remote config for a required app update, then asks for contact
 * and call permissions before opening MainActivity. When online it fetches and activates Firebase
 * Remote Config. If a forced update is on and the remote version string differs from the installed
 * one, a dialog offers the store page or a limited number of postponements counted in
 * UserSettings. Offline, fetch failure, errors and a disabled or satisfied update check all go on
 * to initContacts. initContacts requests the permissions through Dexter, then either loads
 * contacts and starts MainActivity or sends the user to the app's settings page.
 */
package teltedor.prefixph.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import me.drakeet.support.toast.ToastCompat;

import teltedor.prefixph.R;
import teltedor.utils.Connectivity;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is chosen before any view exists, so the splash uses the style that matches
        // night mode.
        if(Utils.checkIfNightMode(SplashActivity.this)){
            setTheme(R.style.SplashThemeDark);
        } else {
            setTheme(R.style.SplashTheme);
        }
        // The shared context set here is what the toasts in the update dialog use.
        PreFIXApplication.aContext = SplashActivity.this;

        // Offline devices skip the update check entirely.
        if(Connectivity.isConnected(SplashActivity.this)){
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // Tying the listeners to this activity removes them when it stops, so they are not
            // called on a stopped screen.
            remoteConfig.fetchAndActivate().addOnCompleteListener(SplashActivity.this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    // A failed fetch is not fatal, and the app continues to the permission step.
                    if (task.isSuccessful()) {
                        try {
                            // Only the exact string "true" turns the forced update on.
                            if (remoteConfig.getString("force_update_droid").equals("true")) {
                                // This is plain string inequality, so any mismatch with the
                                // installed versionName shows the dialog, whichever version is
                                // newer.
                                if (!remoteConfig.getString("prefixph_full_version_droid").equals(getPackageManager().getPackageInfo(getPackageName(), 0).versionName)) {
                                    //new version available
                                    if (!isDestroyed() && !isFinishing()) {
                                        // Reached only while the activity is alive, and when it is
                                        // finishing or destroyed this path ends with neither a
                                        // dialog nor initContacts.
                                        AlertDialog.Builder dialog_f;

                                        if (Utils.checkIfNightMode(SplashActivity.this)) {
                                            dialog_f = new AlertDialog.Builder(SplashActivity.this, R.style.AlertDialogDark);
                                        } else {
                                            dialog_f = new AlertDialog.Builder(SplashActivity.this);
                                        }

                                        // Not cancelable, so back or an outside tap cannot skip
                                        // the choice.
                                        dialog_f.setCancelable(false);

                                        dialog_f.setTitle("PreFIX PH New Version")
                                                .setMessage("A new version of PreFIX PH (" + remoteConfig.getString("prefixph_full_version_droid") + ") is available on Play Store, we encourage you to update the app to  get the latest features/fixes. ")

                                                .setPositiveButton("GO!", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            // Opens the store listing in whichever app handles
                                                            // the URL, and with no such app the catch warns and
                                                            // closes the app.
                                                            Intent browse = new Intent(Intent.ACTION_VIEW,
                                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.PreFIXPH&hl=en"));
                                                            startActivity(browse);
                                                        } catch (ActivityNotFoundException anf) {
                                                            // On API level 25 the toast goes through ToastCompat
                                                            // instead of the platform Toast.
                                                            if (android.os.Build.VERSION.SDK_INT == 25) {
                                                                ToastCompat.makeText(PreFIXApplication.aContext,
                                                                        "Error on opening Download url! Try again", Toast.LENGTH_SHORT)
                                                                        .show();
                                                            } else {
                                                                Toast.makeText(PreFIXApplication.aContext,
                                                                        "Error on opening Download url! Try again", Toast.LENGTH_SHORT)
                                                                        .show();
                                                            }
                                                            closeApp();
                                                        }
                                                    }
                                                })
                                                .setNegativeButton((UserSettings.getForceUpdatePass() > 0) ? "LATER (" + UserSettings.getForceUpdatePass() + ")" : "CLOSE", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // postpone while passes remain, otherwise close app
                                                        if (UserSettings.getForceUpdatePass() > 0) {
                                                            // With 3 passes the button reads "LATER (3)" and a
                                                            // tap stores 2 and continues, while at 0 the button
                                                            // reads "CLOSE" and exits the app.
                                                            UserSettings.setForceUpdatePass(UserSettings.getForceUpdatePass() - 1);
                                                            initContacts();
                                                        } else {
                                                            closeApp();
                                                        }
                                                    }
                                                }).create().show();
                                    }
                                } else {
                                    // A matching version refills the passes to 3, so the next
                                    // forced update again allows three postponements.
                                    UserSettings.setForceUpdatePass(3);

                                    initContacts();
                                }
                            } else {
                                initContacts();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // Any error while reading the version falls through to the permission
                            // step.
                            initContacts();
                        } catch (Exception e) {
                            initContacts();
                        }
                    } else {
                        initContacts();
                    }
                }
            }).addOnFailureListener(SplashActivity.this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Logs the error and continues like the other failure paths.
                    System.out.println("Error remote config: "+e.toString());
                    initContacts();
                }
            });

        } else {
            initContacts();
        }

    }

    /**
     * On Lollipop and later the task is finished and removed from recents, while older versions
     * finish every activity of the affinity and then end the process with System.exit.
     */
    private void closeApp() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Requests read contacts, write contacts and call permission together, and the listener
     * decides between continuing and leaving.
     */
    private void initContacts(){
        Dexter.withActivity(SplashActivity.this).withPermissions(
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.CALL_PHONE

        ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if(report.areAllPermissionsGranted()){
                    // Contacts are loaded into the shared list only once every requested
                    // permission is granted.
                    Utils.nContactArrayList = Utils.getNewContacts();

                    Handler handler = new Handler();
                    // MainActivity starts after a 100 ms delay, and the splash then finishes so
                    // back does not return to it.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    }, 100);

                } else {
                    Toast.makeText(SplashActivity.this, "\u201cPrefix Ph\u201d requires the following permissions, closing the application!", Toast.LENGTH_LONG).show();

                    // Opens this app's system settings page, where the refused permissions can be
                    // granted, and ends the splash.
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                if (!isDestroyed() && !isFinishing()) {
                    AlertDialog.Builder dialog_f;

                    if (Utils.checkIfNightMode(SplashActivity.this)) {
                        dialog_f = new AlertDialog.Builder(SplashActivity.this,R.style.AlertDialogDark);
                    } else {
                        dialog_f = new AlertDialog.Builder(SplashActivity.this);
                    }

                    dialog_f.setTitle("PreFIX PH Permissions").setMessage(R.string.userPrivacy);

                    dialog_f.setCancelable(false);

                    // Allow resumes the system permission prompt, while Cancel aborts it and
                    // closes the splash.
                    dialog_f.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            token.continuePermissionRequest();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            token.cancelPermissionRequest();
                            finish();
                        }
                    }).create().show();
                }
            }
        }).check();
    }

}
