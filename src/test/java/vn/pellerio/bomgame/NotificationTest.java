package vn.pellerio.bomgame;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.pellerio.bomgame.gcm.PushListenerService;
import vn.pellerio.bomgame.manager.HandlerNotification;
import vn.pellerio.bomgame.notification.UpdateService;
import vn.pellerio.bomgame.ui.activity.home.BaseActionActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
     * A push started on the app's listener posts the notification with the push's message; a tap
     * on it opens UpdateService and the screen in front shows the message in NotificationDialog.
     * A tap ends the notification: later screen changes post nothing.
     */
    @Test
    public void aPushPostsTheNotificationWhoseTapShowsItsMessageOnTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // posted notifications are read back through the shadow of this manager.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        host.loginToLobby();
        push(app, "Nạp thẻ hôm nay được tặng 50%");
        tapAndSee(manager, "Nạp thẻ hôm nay được tặng 50%");

        host.click(R.id.btnFreeCoin);
        host.waitForScreen(BaseActionActivity.class);
        push(app, "Tối nay có giải đấu Tiến Lên");
        tapAndSee(manager, "Tối nay có giải đấu Tiến Lên");

        host.back();
        host.waitForScreen(GameHome.class);
        // After the taps nothing is posted again, even when the screen changes.
        assertNull(shadowOf(manager).getNotification(HandlerNotification.NOTIFICATION_ID));
    }

    /** Starts the app's push listener with a push's data, as Play services does. */
    private void push(Application app, String msg) {
        // The explicit component sends the push to the app's own listener, with the same extras a
        // real push delivers.
        app.startService(new Intent().setComponent(new ComponentName(app, PushListenerService.class))
                .putExtra("from", "1234567890").putExtra("msg", msg).putExtra("url", "http://example.com/event"));
        // The pump lets the started service run and post its notification.
        host.pump();
    }

    /** Reads the posted notification, taps it (the system then cancels it) and waits for its message's dialog. */
    private void tapAndSee(NotificationManager manager, String msg) throws Exception {
        Notification notification = shadowOf(manager).getNotification(HandlerNotification.NOTIFICATION_ID);
        assertEquals(msg, shadowOf(notification).getContentText());
        // getSavedIntent reads the tap's intent without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UpdateService.class.getName(), tap.getComponent().getClassName());
        notification.contentIntent.send();
        // This is done by hand here; on a real device the system removes the notification when it
        // is tapped.
        manager.cancel(HandlerNotification.NOTIFICATION_ID);
        host.waitFor("the notification dialog", () -> host.dialog("succesDialognotification") != null
                && host.texts().contains("[" + msg + "]"));
        // The dialog is dismissed so that the next push's wait cannot pass on this one.
        host.dialog("succesDialognotification").dismiss();
        host.pump();
    }

}
