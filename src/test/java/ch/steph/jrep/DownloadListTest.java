package ch.steph.jrep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import ch.steph.apputil.User;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J18: the licence check at start stores the stand-in's download list. The "new data" prompt
 * needs an entry marked old, which only a licensed app can have: tried up to that check.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {

    @Test
    public void startStoresTheServersListAndItsVersionAndTheEntriesStayNotLicensed() throws Exception {
        MainActivity main = TestApp.start();
        File list = new File(main.getFilesDir(), "data/RepMmList.csv");
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/RepMmList.csv").toPath()), Files.readAllBytes(list.toPath()));
        // a new list version (4.4.0 after 4.3.0) with no old entry: stored without a prompt
        assertEquals("4.4.0", User.instance().getProperty("DataDownloadVersion", ""));
        assertNull(ShadowDialog.getLatestDialog());

        // entries: rep0..rep40 and mm0..mm40 with 4 fields or more; the size defaults to 1 MB;
        // rep2, free when licensed, is not licensed either
        Files.writeString(list.toPath(), "version;4.5.0\nrep2;Two;4.5.0;01.06.2024;3\nrep41;Big;4.5.0;01.06.2024\n"
                + "rep01;Zero;4.5.0;01.06.2024\nmm1;Short;4.5.0\nmm40;Forty;4.5.0;01.06.2024;\n");
        shadowOf(main).getNextStartedActivity(); // the licence screen opened at start
        shadowOf(main).clickMenuItem(R.id.action_license);
        LicenseActivity licence = CaseSteps.next(main, LicenseActivity.class).get();
        assertEquals(List.of("Rep 4.5.0|Two|3MB||Not licensed", "MM 4.5.0|Forty|1MB||Not licensed"),
                LicenseActivityTest.rows(licence));
        assertFalse(licence.findViewById(R.id.download_button).isEnabled());
    }
}
