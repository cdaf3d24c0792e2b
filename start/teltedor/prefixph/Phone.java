package teltedor.prefixph;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.contacts.StandInContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import teltedor.prefixph.adapters.ViewPagerAdapter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric as the phone: it holds the contacts provider, starts the activities that the app asks
 * for, answers permission requests as the user would, and lets time pass.
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    /** Every activity started so far, the newest last. */
    public final List<Activity> screens = new ArrayList<>();
    /** Intents for other apps (dialer, SMS, browser, settings, contacts editor). */
    public final List<Intent> outside = new ArrayList<>();
    private static final String PERMISSION_DIALOG = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    private final List<Activity> stopped = new ArrayList<>();
    /** The answer given to permission requests. */
    public boolean allow = true;

    public Phone() {
        Robolectric.setupContentProvider(StandInContactsProvider.class, "com.android.contacts");
        // AsyncTasks run in turn on the main thread, as the phone's one background thread would.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Loads the sample contacts, or the file that -Dprefixph.contacts names. */
    public Phone withSampleContacts() throws Exception {
        StandInContactsProvider.loadContacts(app.getContentResolver());
        return this;
    }

    /** Starts the app as the launcher does and follows it until it waits for the user. */
    public Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launch);
    }

    /** Starts the activity that the intent resolves to, then follows what the app does next. */
    public Activity start(Intent intent) {
        open(app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY), intent, -1);
        return settle();
    }

    /**
     * Runs what the app posted, answers permission requests, starts the app's next activities over the
     * current one and, when an activity finishes, hands its result back and resumes the one below.
     */
    public Activity settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (close()) continue;
            Activity top = top();
            ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
            if (request != null && !answered.contains(request)) {
                answered.add(request);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) break;
            // Robolectric logs every start twice, with and without its request code: take both.
            Object system = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            int requestCode = ((ShadowActivity.IntentForResult) ReflectionHelpers.callInstanceMethod(system, "getNextStartedActivityForResult")).requestCode;
            ResolveInfo info = next.getComponent() != null || next.getPackage() != null
                    ? app.getPackageManager().resolveActivity(next, 0) : null;
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                open(info, next, requestCode);
            } else if (!PERMISSION_DIALOG.equals(next.getAction())) {
                outside.add(next);
            }
        }
        return top();
    }

    /** Opens an activity of the app over the top one, which Android pauses and, unless the new one is see-through, stops. */
    private void open(ResolveInfo info, Intent intent, int requestCode) {
        Activity below = top();
        if (below != null) controllers.get(below).pause();
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screens.add(controller.get());
            controllers.put(controller.get(), controller);
            if (below != null) {
                callers.put(controller.get(), below);
                if (requestCode >= 0) requests.put(controller.get(), intent);
                TypedValue translucent = new TypedValue();
                controller.get().getTheme().resolveAttribute(android.R.attr.windowIsTranslucent, translucent, true);
                if (translucent.data == 0) {
                    controllers.get(below).stop();
                    stopped.add(below);
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys an activity that finished; if it was on top, its result goes back and the one below resumes. */
    private boolean close() {
        for (Activity screen : screens) {
            if (!screen.isFinishing() || screen.isDestroyed()) continue;
            ActivityController<? extends Activity> controller = controllers.get(screen);
            boolean wasTop = top() == null || screens.indexOf(screen) > screens.indexOf(top());
            controller.pause();
            Activity below = wasTop ? top() : null;
            if (below != null) {
                if (stopped.remove(below)) controllers.get(below).restart();
                if (requests.containsKey(screen) && callers.get(screen) == below) {
                    shadowOf(below).receiveResult(requests.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                }
                controllers.get(below).resume();
            }
            controller.stop().destroy();
            return true;
        }
        return false;
    }

    /** The newest activity that is still open. */
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing() && !screens.get(i).isDestroyed()) return screens.get(i);
        }
        return null;
    }

    /** The last intent for another app, or null. */
    public Intent lastOutside() {
        settle();
        return outside.isEmpty() ? null : outside.get(outside.size() - 1);
    }

    /** Taps a view as the user would. */
    public Activity tap(View view) {
        view.performClick();
        return settle();
    }

    /** Saves what the activity's window shows as a PNG. */
    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The rows of each tab of the Contacts tab, as "TAB: text | text". */
    public List<String> contactRows(Activity main) {
        ViewPager pager = main.findViewById(R.id.contactListViewPager);
        PagerAdapter tabs = pager.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int t = 0; t < tabs.getCount(); t++) {
            pager.setCurrentItem(t);
            settle();
            View page = ((ViewPagerAdapter) tabs).getItem(t).getView();
            ExpandableListView list = page.findViewById(R.id.expandableListView);
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                rows.add(tabs.getPageTitle(t) + ": " + texts(adapter.getGroupView(g, true, null, list)));
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    rows.add(tabs.getPageTitle(t) + ":     " + texts(adapter.getChildView(g, c, false, null, list)));
                }
            }
        }
        pager.setCurrentItem(0);
        settle();
        return rows;
    }

    /** The shown text of every TextView in a view, joined with " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (out.length() > 0) out.append(" | ");
            out.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
