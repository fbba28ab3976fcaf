/*
 * Checks that starting the app writes one statistics record to the server's stat file and stores
 * today's ddMM under cCheck. A pause and resume on the same day adds no record. Setting cCheck to
 * yesterday's value before the next resume makes the app send a second record and reload the
 * search list. The record is checked by fixed pieces: its prefix, the device and agent strings,
 * and the test key.
 */
package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import ch.steph.apputil.User;
import ch.steph.rep.ToolData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: the statistics record reaches the stand-in once a day. */
@RunWith(RobolectricTestRunner.class)
public class DailyStatTest {

    @Test
    public void startSendsTheRecordOnceADayAndStoresTheDay() throws Exception {
        MainActivity main = TestApp.start();
        File stat = TestApp.server.statFile();
        // ddMM is the form compared against the value stored under cCheck.
        String today = new SimpleDateFormat("ddMM").format(new Date());
        TestApp.waitFor(() -> stat.exists() && today.equals(User.instance().getProperty("cCheck", "")));
        String record = records(stat).get(0);
        assertTrue(record, record.startsWith("stat;AndroidUser;"));
        assertTrue(record, record.contains(";NOK ;Android 15;"));
        assertTrue(record, record.contains(";Dalvik/2.1.0 (Linux, U, Android 15);"));
        assertTrue(record, record.contains(";" + ToolData.getTestKey() + ";"));

        // back on the same day: nothing is sent; back on a later day: sent, and the data reloaded
        TestApp.controller.pause().resume();
        // 86400000 ms is one day, so cCheck now holds yesterday's ddMM.
        User.instance().setProperty("cCheck", new SimpleDateFormat("ddMM").format(new Date(System.currentTimeMillis() - 86400000L)));
        TestApp.controller.pause().resume();
        ListView list = main.findViewById(R.id.listview);
        TextView status = main.findViewById(R.id.status);
        TestApp.waitFor(() -> records(stat).size() > 1 && list.getAdapter().getCount() > 1
                && status.getText().toString().contains(" / ") && today.equals(User.instance().getProperty("cCheck", "")));
        assertEquals(2, records(stat).size());
    }

    /**
     * Reads the stat file line by line. A read failure is rethrown unchecked so the method can be
     * called inside waitFor's lambda.
     */
    private static List<String> records(File stat) {
        try {
            return Files.readAllLines(stat.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
