package vn.pellerio.bomgame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.pellerio.bomgame.ui.activity.StartActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The README's start: the default replies, then the launcher, up to the entry screen. */
    @Test
    public void sameVersionAndNoSavedAccountOpensTheEntryScreen() throws Exception {
        host.launch().waitForScreen(StartActivity.class);
        assertEquals("1.1.8", host.server.awaitRequest(1506, 0).getString("version"));
    }
}
