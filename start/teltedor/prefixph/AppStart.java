package teltedor.prefixph;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start on its host: Robolectric creates the application from the manifest, then the
 * launcher's activity opens, and each screen that the app opens after it is followed. It prints the
 * Contacts tab and saves a PNG of each screen under target/screens. Run it with the README's start
 * command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone().withSampleContacts();
        phone.launch();
        Activity main = null;
        int n = 0;
        for (Activity screen : phone.screens) {
            if (main == null && screen instanceof teltedor.prefixph.activities.MainActivity) main = screen;
            Phone.savePng(screen, new File("target/screens/" + (++n) + "-" + screen.getClass().getSimpleName() + ".png"));
        }
        System.out.println("Screens: " + phone.screens);
        System.out.println("Now showing: " + phone.top());
        for (String row : phone.contactRows(main)) {
            System.out.println(row);
        }
    }
}
