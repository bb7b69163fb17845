/*
 * Stand-in for the AmbilWarna colour picker dialog (com.github.yukuku:ambilwarna, not served): a small
 * dialog that starts at the given colour, lets the user change its red, green and blue with sliders,
 * and calls the listener with the colour on OK; Cancel changes nothing.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class a_2 implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {
    private final AlertDialog dialog;
    private final h listener;
    private final View preview;
    private final SeekBar[] channels = new SeekBar[3];
    private int color;

    public a_2(Context context, int theme, int color, h listener) {
        this.listener = listener;
        this.color = color;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        preview.setBackgroundColor(color);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 80);
        int[] values = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setProgress(values[i]);
            channels[i].setOnSeekBarChangeListener(this);
            layout.addView(channels[i]);
        }
        dialog = new AlertDialog.Builder(context, theme).setView(layout)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    public void e() {
        dialog.show();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        color = Color.argb(Color.alpha(color), channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
        preview.setBackgroundColor(color);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onClick(DialogInterface d, int which) {
        listener.a(color);
    }
}
