package teltedor.prefixph;

import org.junit.Test;

import teltedor.prefixph.activities.MainActivity;

import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void launchWithPermissionsAllowedOpensTheContactsTab() {
        MainActivity main = launchReturning();
        assertTrue(phone.contactRows(main).contains("GLOBE: Andrea Santos | 09171234567 | Globe"));
    }
}
