package vn.pellerio.bomgame;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.pellerio.bomgame.manager.HandlerNotification;
import vn.pellerio.bomgame.notification.UpdateService;
import vn.pellerio.bomgame.ui.activity.home.BaseActionActivity;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * While a screen is in front, the app's notification opens UpdateService; a tap on it makes
     * the screen show the notification's message in NotificationDialog.
     */
    @Test
    public void aTapOnTheNotificationShowsItsMessageOnTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.loginToLobby();
        // The push side, which the app does not hold: it gives the notification its message and
        // reports it active with the broadcast the app listens for.
        HandlerNotification.getInstance().setMsg("Nạp thẻ hôm nay được tặng 50%");
        app.sendBroadcast(new Intent("vn.pellerio.ivip.ACTION_NOTIFICATION_LISTENER").putExtra("notification_event", true));
        host.pump();
        host.click(R.id.btnFreeCoin);
        host.waitForScreen(BaseActionActivity.class);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(HandlerNotification.NOTIFICATION_ID);
        assertEquals("Nạp thẻ hôm nay được tặng 50%", shadowOf(notification).getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UpdateService.class.getName(), tap.getComponent().getClassName());
        notification.contentIntent.send();
        host.waitFor("the notification dialog", () -> host.dialog("succesDialognotification") != null);
        assertTrue(host.texts(), host.texts().contains("[Nạp thẻ hôm nay được tặng 50%]"));
    }

}
