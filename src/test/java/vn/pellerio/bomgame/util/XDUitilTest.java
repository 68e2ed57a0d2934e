package vn.pellerio.bomgame.util;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Xóc Đĩa: a bet travels as one action number holding the door (1..6) and the chip (1..4). */
@RunWith(RobolectricTestRunner.class)
public class XDUitilTest {

    /** Every door and chip gives its own action, below the double (60) and take-back (50) codes, and reads back the same. */
    @Test
    public void actionCarriesDoorAndChip() {
        Set<Integer> actions = new HashSet<>();
        for (int piece = 1; piece <= 6; piece++) {
            for (int chip = 1; chip <= 4; chip++) {
                int action = XDUitil.getAction(piece, chip);
                // A repeated action would mean two door and chip pairs could not be told apart.
                assertTrue(actions.add(action));
                // Codes stay below 50 so none clashes with the take-back (50) or double (60)
                // codes.
                assertTrue(action >= 0 && action < 50);
                assertEquals(piece, XDUitil.getPiece(action));
                assertEquals(chip, XDUitil.getChip(action));
            }
        }
        // Fixes one value: door 2 with chip 3 is action 13.
        assertEquals(13, XDUitil.getAction(2, 3));
    }

    /** A chip view leaves the table only after the current message, not during it. */
    @Test
    public void removalWaitsForTheNextMessage() {
        FrameLayout table = new FrameLayout(RuntimeEnvironment.getApplication());
        View chip = new View(RuntimeEnvironment.getApplication());
        table.addView(chip);
        // The removal is posted to the main looper, so the chip keeps its parent until the looper
        // runs.
        XDUitil.removeView(table, chip);
        assertSame(table, chip.getParent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(chip.getParent());
    }
}
