/*
 * Robolectric tests for TextActivity, a screen where the user types text, sets its size, typeface
 * and colour, and sends the result back to its caller. Each test starts the screen through the
 * start helpers. It drives it by clicking views, and tap first advances the main looper clock so
 * clicks pass the one-second guard. It then checks drawables, visibility, the text field and the
 * result intent. The colour button is clicked directly because the guard does not cover it, and
 * its dialog is answered through pressDialogButton.
 */
package com.fentero.cutout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /** Starts the screen as Android does, from the launch intent that the manifest names. */
    private static TextActivity start(Intent extras) {
        // The extras are merged into the launch intent that the package manager returns, so the
        // screen receives them exactly as it would from a caller; setup() then runs create, start
        // and resume.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fentero.cutout");
        return Robolectric.buildActivity(TextActivity.class, launch.putExtras(extras)).setup().get();
    }

    private static TextActivity start() {
        return start(new Intent());
    }

    /** Taps a view once the 1000 ms guard has run out. */
    private static void tap(Activity activity, int id) {
        // Advancing the paused main looper by one second also moves the clock that the guard
        // reads, so the click below is accepted even right after launch or right after an earlier
        // tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private static int image(Activity activity, int id) {
        // Reads the resource id that the ImageView's drawable was inflated from, so the pressed
        // and plain states of a button can be compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static EditText text(Activity activity) {
        return activity.findViewById(R.id.enter);
    }

    private static Intent result(Activity activity) {
        // Checks that the screen both closed and reported RESULT_OK before the caller reads any
        // extras from the returned intent.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static void pressDialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        // Idling runs whatever the button click posted to the main thread, so the colour and icon
        // changes are visible to the asserts that follow.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startOpensOnTheTextField() {
        TextActivity activity = start();
        EditText et = text(activity);
        assertTrue(et.hasFocus());
        assertEquals(Color.WHITE, et.getCurrentTextColor());
        // The edit tab starts pressed, and the size bar and font strip both start hidden.
        assertEquals(80f, et.getTextSize(), 0f);
        assertEquals(R.drawable.edit_text_button_press, image(activity, R.id.edit));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.seek));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.sel));
    }

    @Test
    public void sendReturnsTheTextWithDefaults() {
        TextActivity activity = start();
        text(activity).setText("Hello");
        tap(activity, R.id.send);
        Intent data = result(activity);
        assertEquals("Hello", data.getStringExtra("result"));
        assertEquals(80f, data.getFloatExtra("size", 0), 0f);
        assertEquals(Color.WHITE, data.getIntExtra("color", 0));
        // With nothing chosen, the extras carry the defaults: size 80, white, and font 1.
        assertEquals(1, data.getIntExtra("font", 0));
    }

    @Test
    public void sizeBarSetsTheSizeAndStoresItWhenADragEnds() {
        TextActivity activity = start();
        tap(activity, R.id.size);
        assertEquals(View.VISIBLE, visibility(activity, R.id.seek));
        assertEquals(R.drawable.size_button_press, image(activity, R.id.size));

        SeekBar bar = activity.findViewById(R.id.seek);
        bar.setProgress(120);
        // Moving the bar resizes the text at once, since setProgress reaches the change listener.
        assertEquals(120f, text(activity).getTextSize(), 0f);
        // A programmatic setProgress never fires onStopTrackingTouch, so the test calls it
        // directly; the "fontsize" preference is written only at that point.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(120f, activity.getPreferences(Activity.MODE_PRIVATE).getFloat("fontsize", 0), 0f);

        // A second tap on the size button hides the bar and returns its icon to the unpressed
        // drawable.
        tap(activity, R.id.size);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.seek));
        assertEquals(R.drawable.size_button, image(activity, R.id.size));
        tap(activity, R.id.send);
        assertEquals(120f, result(activity).getFloatExtra("size", 0), 0f);
    }

    @Test
    public void fontTileSetsTheTypefaceAndTheFontExtra() {
        TextActivity activity = start();
        tap(activity, R.id.font);
        assertEquals(View.VISIBLE, visibility(activity, R.id.sel));
        assertEquals(R.drawable.font_button_press, image(activity, R.id.font));

        // Every tile loads its own asset, and a missing one throws.
        int[] tiles = {R.id.font1, R.id.font2, R.id.font3, R.id.font4,
                R.id.font5, R.id.font6, R.id.font7, R.id.font8};
        for (int tile : tiles) {
            Typeface before = text(activity).getTypeface();
            tap(activity, tile);
            // Each tile is compared with the typeface left by the tile before it, so two tiles
            // that loaded the same face would fail here.
            assertNotEquals(before, text(activity).getTypeface());
        }

        tap(activity, R.id.font);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.sel));
        assertEquals(R.drawable.font_button, image(activity, R.id.font));
        tap(activity, R.id.send);
        // The font extra follows the last tile chosen: font8 was tapped last, so the value is 8.
        assertEquals(8, result(activity).getIntExtra("font", 0));
    }

    @Test
    public void colourPickerOkSetsTheCallersColour() {
        TextActivity activity = start(new Intent().putExtra("color", Color.GREEN));
        // No tap helper here: the colour button is not guarded, so a click straight after launch
        // already opens the picker.
        activity.findViewById(R.id.color).performClick();
        assertEquals(R.drawable.color_button_press, image(activity, R.id.color));
        assertEquals(R.drawable.edit_text_button, image(activity, R.id.edit));

        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // OK applies the colour the picker opened on, which is the caller's "color" extra, green
        // here.
        assertEquals(Color.GREEN, text(activity).getCurrentTextColor());
        assertEquals(R.drawable.color_button, image(activity, R.id.color));
        tap(activity, R.id.send);
        assertEquals(Color.GREEN, result(activity).getIntExtra("color", 0));
    }

    @Test
    public void colourPickerCancelKeepsTheColourAndOpensOnBlackWithoutExtra() {
        TextActivity activity = start();
        activity.findViewById(R.id.color).performClick();
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.WHITE, text(activity).getCurrentTextColor());
        assertEquals(R.drawable.color_button, image(activity, R.id.color));

        activity.findViewById(R.id.color).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Cancel left the text white, yet OK on a fresh picker gives black. Without a "color"
        // extra the picker opens on black, not on the current text colour.
        assertEquals(Color.BLACK, text(activity).getCurrentTextColor());
    }

    @Test
    public void editTabHidesTheBarAndStripAndASecondTapDeselectsIt() {
        TextActivity activity = start();
        tap(activity, R.id.font);
        // Choosing the edit tab hides both the font strip and the size bar, and returns the font
        // icon to unpressed.
        tap(activity, R.id.edit);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.sel));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.seek));
        assertEquals(R.drawable.edit_text_button_press, image(activity, R.id.edit));
        assertEquals(R.drawable.font_button, image(activity, R.id.font));

        tap(activity, R.id.size);
        tap(activity, R.id.edit);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.seek));
        tap(activity, R.id.edit);
        // Tapping the already selected edit tab deselects it and shows the plain edit icon.
        assertEquals(R.drawable.edit_text_button, image(activity, R.id.edit));
    }

    @Test
    public void backFinishesWithoutAResult() {
        TextActivity activity = start();
        tap(activity, R.id.back);
        assertTrue(activity.isFinishing());
        // The screen closes without setting RESULT_OK, so the caller receives no text.
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void guardIgnoresAnyGuardedTapWithinASecondButNotTheColourButton() {
        TextActivity activity = start();
        // The clock starts near 0, so a tap straight after launch falls inside the guard.
        activity.findViewById(R.id.size).performClick();
        // This click fell inside the guard, so the bar stays hidden.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.seek));

        tap(activity, R.id.size);
        // These clicks land less than a second after the accepted size tap, so the guard counts
        // from the last accepted tap: the font strip stays hidden and send does not finish.
        activity.findViewById(R.id.font).performClick();
        activity.findViewById(R.id.send).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.seek));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.sel));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.color).performClick();
        // The colour button still responds inside the window, because the guard does not cover it.
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }
}
