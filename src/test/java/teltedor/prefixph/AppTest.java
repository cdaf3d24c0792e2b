package teltedor.prefixph;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import teltedor.prefixph.activities.MainActivity;
import teltedor.utils.UserSettings;

/** A phone with the sample contacts on which the app is installed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected Phone phone;

    @Before
    public void installApp() throws Exception {
        phone = new Phone().withSampleContacts();
    }

    /** Launches the app for a user who chose Globe and has seen every tutorial; returns the main screen. */
    protected MainActivity launchReturning() {
        UserSettings.setPrefNet(1);
        UserSettings.setFirstTimeWidget(false);
        UserSettings.setFirstTimeContacts(false);
        UserSettings.setFirstTimeFave(false);
        UserSettings.setFirstTimePromos(false);
        UserSettings.setFirstTimeGroups(false);
        return (MainActivity) phone.launch();
    }
}
