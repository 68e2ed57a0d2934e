/*
 * Follows the background music through the app's screens and checks that sound effects play at a
 * game table. The test binds to MediaPlaybackService to read its playing state. It then moves from
 * the lobby to the settings screen and back, into a room and the room's side screen, and accepts a
 * pushed table invite, after which the music must have stopped. At the table it reads SoundMan's
 * static SoundPool by reflection and checks that a pushed join message plays the join sound.
 */
package vn.pellerio.bomgame;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.SoundPool;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import vn.pellerio.bomgame.audio.MediaPlaybackService;
import vn.pellerio.bomgame.ui.activity.game.TienLenMienNamActivity;
import vn.pellerio.bomgame.ui.activity.home.BaseActionActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.bomgame.ui.activity.home.Room;
import vn.pellerio.bomgame.util.SoundMan;
import vn.pellerio.ivip.IMediaPlaybackService;
import vn.pellerio.ivip.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    private AppHost host;
    /**
     * Set by the service connection once the bind is delivered; it stays null until
     * listenToTheMusic has pumped the main looper.
     */
    private IMediaPlaybackService music;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * The background music plays in the lobby (also back from a side screen), the rooms and the
     * side screens, and pauses at a table, where a player joining plays its effect through SoundMan.
     */
    @Test
    public void musicPlaysOutsideTheTablesAndEffectsPlayAtThem() throws Exception {
        // The join reply is queued first so that accepting the invite later can enter table 12.
        host.server.setReplies(1105, new JSONArray("[{\"mid\":1105,\"code\":1,\"match_id\":12,\"roomname\":\"Bàn 12\","
                + "\"28\":500,\"capacity\":4,\"roomOwner_id\":7,\"roomOwner_username\":\"binh\",\"table_values\":["
                + "{\"id\":7,\"username\":\"binh\",\"8\":50000},{\"id\":1001,\"username\":\"an\",\"8\":1000000}]}]"));
        host.loginToLobby();
        listenToTheMusic();
        assertTrue("music in the lobby", music.isPlaying());
        host.click(R.id.btnHoneSetting);
        host.waitForScreen(BaseActionActivity.class);
        host.back();
        host.waitForScreen(GameHome.class);
        assertTrue("music back in the lobby", music.isPlaying());

        tapGame(1);
        host.waitForScreen(Room.class);
        assertTrue("music in the rooms", music.isPlaying());
        host.click(R.id.btnRoomSetting);
        host.waitForScreen(BaseActionActivity.class);
        assertTrue("music on a side screen", music.isPlaying());

        host.server.push(new JSONObject("{\"mid\":1101,\"code\":1,\"id\":12,\"name\":\"Bàn 12\",\"28\":500,\"zone\":8,"
                + "\"source_uid\":7,\"source_username\":\"binh\"}"));
        // The invite arrives as a server push, so the test polls until its accept button exists.
        host.waitFor("the invite", () -> host.find(R.id.btnInviteAgree) != null);
        host.click(R.id.btnInviteAgree);
        host.waitForScreen(TienLenMienNamActivity.class);
        assertFalse("music at a table", music.isPlaying());

        Field field = SoundMan.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool effects = (SoundPool) field.get(null);
        // Forgets the sounds the pool has recorded so far, so the check below only sees what plays
        // after the join push.
        shadowOf(effects).clearPlayed();
        host.server.push(new JSONObject("{\"mid\":1106,\"code\":1,\"uid\":9,\"username\":\"cuong\",\"30\":30000}"));
        host.waitFor("the join effect", () -> shadowOf(effects).wasResourcePlayed(R.raw.join));
    }

    /** Binds to the music service as any other client would, to ask it whether it plays. */
    private void listenToTheMusic() {
        Application app = RuntimeEnvironment.getApplication();
        // Flags are 0, so this binding does not ask for the service to be created.
        app.bindService(new Intent(app, MediaPlaybackService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                music = IMediaPlaybackService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        // Runs the main looper so the connection callback fires and music is set before the first
        // assertion.
        host.pump();
    }

    /** Taps the lobby's game tile at this position. */
    private void tapGame(int position) {
        RecyclerView games = host.find(R.id.rcGameType);
        View tile = games.getLayoutManager().findViewByPosition(position);
        // The touch point is the tile's centre in the RecyclerView's coordinates; for example, a
        // tile at left 200 and width 160 is touched at x 280.
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        games.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same spot, 50 ms apart, read as a tap rather than a drag or a
        // long press.
        games.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.pump();
    }

}
