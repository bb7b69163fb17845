/*
 * Tests, under Robolectric, how customKeyListenerView answers key presses: each test gives it a
 * listener that records each move as a word in moves, then sends key-down events straight to
 * onKey, expecting d-pad keys to move only after DPAD_CENTER and to be refused after another key.
 */
package smart10.co.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomKeyListenerViewTest {
    /**
     * Starts empty in each test, since JUnit makes a new instance per test method.
     */
    private final List<String> moves = new ArrayList<>();

    private final DirectionListener listener = new DirectionListener() {
        public void moveLeft() { moves.add("left"); }
        public void moveRight() { moves.add("right"); }
        public void moveUp() { moves.add("up"); }
        public void moveDown() { moves.add("down"); }
    };

    private static boolean press(customKeyListenerView view, int keyCode) {
        // Calls onKey directly, with no real focus or dispatch, so the result is the view's own
        // answer.
        return view.onKey(view, keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void focusedViewTurnsDpadKeysIntoMoves() {
        customKeyListenerView view = new customKeyListenerView(RuntimeEnvironment.getApplication());
        view.setNavigationListener(listener);
        // Refused before centre, and records nothing: moves ends with exactly four entries.
        assertFalse(press(view, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(press(view, KeyEvent.KEYCODE_DPAD_CENTER));
        press(view, KeyEvent.KEYCODE_DPAD_LEFT);
        press(view, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(view, KeyEvent.KEYCODE_DPAD_UP);
        press(view, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(List.of("left", "right", "up", "down"), moves);
    }

    @Test
    public void anotherKeyUnfocusesTheView() {
        customKeyListenerView view = new customKeyListenerView(RuntimeEnvironment.getApplication());
        view.setNavigationListener(listener);
        // Focuses the view without a centre press.
        view.onFocusChange(view, true);
        assertTrue(press(view, KeyEvent.KEYCODE_A));
        assertFalse(press(view, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(moves.isEmpty());
    }
}
