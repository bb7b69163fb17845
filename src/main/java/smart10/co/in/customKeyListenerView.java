/*
 * An image button that keeps its own selected flag and passes D-pad arrow presses to a
 * DirectionListener. setNavigationListener must be called first, because it registers this view as
 * its own focus and key listener and stores the listener that onKey calls. Focus changes set the
 * flag and paint the background red or transparent. Enter or center also selects the view, and any
 * key other than an arrow deselects it with a green background.
 */
package smart10.co.in;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.ImageButton;

public class customKeyListenerView extends ImageButton implements OnFocusChangeListener, OnKeyListener {
	@SuppressWarnings("unused")
	public customKeyListenerView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	public customKeyListenerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public customKeyListenerView(Context context) {
		super(context);
	}

	private DirectionListener listener;
	/**
	 * Read by onKey to decide whether arrows are forwarded.
	 */
	private boolean focused = false;

	public final void setNavigationListener(DirectionListener navigationListener) {
		setFocusable(true);
		setClickable(true);

		// set Listener
		setOnFocusChangeListener(this);
		setOnKeyListener(this);

		requestFocus();
		this.listener = navigationListener;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			focused = true;
			setBackgroundColor(Color.RED);
		} else {
			focused = false;
			setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Key-up events skip this block and fall through to the final return.
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && !focused) {
				// ! if view not focused, focuses it !
				setBackgroundColor(Color.RED);
				focused = true;
				return true;

			} else if (focused) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					listener.moveDown();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					listener.moveUp();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					listener.moveLeft();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					listener.moveRight();
					return true;
				} else {
					// ! if view is focused and any other key
					// is pressed, remove the focus !
					focused = false;
					// Green marks a view deselected by a key, which is different from the
					// transparent background set on focus loss.
					setBackgroundColor(Color.GREEN);
					return true;
				}
			}
		}
		// Returns true to consume otherwise unhandled events while selected, such as the key-up
		// that follows an arrow press, and false to pass them on when not selected.
		return focused;
	}
}
