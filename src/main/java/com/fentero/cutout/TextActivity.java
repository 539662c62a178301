/*
 * An Android screen where the user types a caption and picks its pixel size, color and font, then
 * sends these back to the launching activity as a result. onCreate wires the text field, a size
 * seek bar, a horizontal font strip, a color button and a toolbar of edit, size and font buttons.
 * The toolbar handlers toggle which panel is visible and swap each button between its pressed and
 * plain image, tracking the active tool in three int flags. Size, color and font choices land in
 * shared fields that the send button packs into the result Intent. Every listener built here
 * except pickColor and the dialog callbacks shares one timestamp, so a tap within 1000 ms of the
 * last accepted tap on any of them is ignored.
 */
package com.fentero.cutout;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextActivity extends AppCompatActivity {
    EditText et;
    ImageView seek, edit, font;
    ImageView font1, font2, font3, font4, font5, font6, font7, font8;
    private SharedPreferences prefs;
    SeekBar seekbar;
    String result;
    AmbilWarnaDialog dialog;
    /**
     * Current text size in pixels, returned as the "size" extra; it is a float copy of the seek
     * bar's integer progress.
     */
    float size;
    /**
     * Set to 1 when that toolbar tool shows its pressed image; after any handler runs at most one
     * of them is 1. Edit starts at 1 to match the pressed edit image set in onCreate.
     */
    int flag_seek=0,flag_edit=1,flag_font=0;
    /**
     * cur_color is the ARGB text color returned as "color"; f_style is the 1 to 8 font index
     * returned as "font", matching the buttons font1 to font8.
     */
    int cur_color,f_style;

    /**
     * Time of the last accepted tap, from SystemClock.elapsedRealtime, which counts from boot and
     * ignores wall-clock changes; 0 lets the first tap through.
     */
    long mLastClickTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text);
        et = (EditText) this.findViewById(R.id.enter);
        et.setGravity(Gravity.CENTER);
        // Focus the field and force the soft keyboard open so typing can start at once;
        // SHOW_FORCED keeps it up until it is hidden explicitly.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        et.setTextColor(Color.WHITE);
        // Must agree with the seek bar's starting progress of 80, or a caption sent without
        // touching the bar would report a size different from what is shown.
        size = 80;
        cur_color = Color.WHITE;
        //default font
        f_style = 1;


        final ImageView send = (ImageView) findViewById(R.id.send);
        font1 = (ImageView) findViewById(R.id.font1);
        font2 = (ImageView) findViewById(R.id.font2);
        font3 = (ImageView) findViewById(R.id.font3);
        font4 = (ImageView) findViewById(R.id.font4);
        font5 = (ImageView) findViewById(R.id.font5);
        font6 = (ImageView) findViewById(R.id.font6);
        font7 = (ImageView) findViewById(R.id.font7);
        font8 = (ImageView) findViewById(R.id.font8);

        // All eight font buttons share one listener, which tells them apart by view id.
        font1.setOnClickListener(fontListener);
        font2.setOnClickListener(fontListener);
        font3.setOnClickListener(fontListener);
        font4.setOnClickListener(fontListener);
        font5.setOnClickListener(fontListener);
        font6.setOnClickListener(fontListener);
        font7.setOnClickListener(fontListener);
        font8.setOnClickListener(fontListener);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                // The time is stored only after the check passes, so rejected taps don't extend
                // the window: taps at 5000, 5600 and 6100 ms give accept, reject (600 < 1000),
                // accept (1100 >= 1000).
                mLastClickTime = SystemClock.elapsedRealtime();
                // An empty field yields an empty string, which is still sent as the result.
                result = et.getText().toString();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result", result);
                // size is put as a float, so the receiver has to read it with getFloatExtra; color
                // and font are ints.
                resultIntent.putExtra("size", size);
                resultIntent.putExtra("color", cur_color);
                resultIntent.putExtra("font", f_style);
                // The result has to be set before finish so the caller's onActivityResult sees
                // these extras.
                setResult(TextActivity.RESULT_OK, resultIntent);
                if (result != null)
                    finish();
            }
        });

        seekbar = (SeekBar) findViewById(R.id.seek);
        // Progress runs from 0 to 500 pixels; 0 gives zero-size text.
        seekbar.setMax(500);
        seekbar.setProgress(80);
        // COMPLEX_UNIT_PX makes the progress raw pixels rather than scaled sp, so 80 means 80 px
        // on every screen density.
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each move of the bar resizes the preview and updates the returned size together.
                et.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
                size = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // When a drag ends, the field's pixel size is saved in this activity's private
                // preferences under "fontsize"; commit writes synchronously. Nothing in this class
                // reads it back.
                prefs = TextActivity.this.getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor ed = prefs.edit();
                ed.putFloat("fontsize",et.getTextSize());
                ed.commit();
            }
        });

        edit = (ImageView) findViewById(R.id.edit);
        seek = (ImageView) findViewById(R.id.size);
        font = (ImageView) findViewById(R.id.font);

        edit.setImageResource(R.drawable.edit_text_button_press);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Each toolbar handler first makes sure the text field is visible; the edit
                // handler then hides both the size bar and the font strip.
                if (et.getVisibility() == View.INVISIBLE) {
                    et.setVisibility(View.VISIBLE);
                }
                if (seekbar.getVisibility() == View.VISIBLE) {
                    seekbar.setVisibility(View.INVISIBLE);
                }
                HorizontalScrollView sel = (HorizontalScrollView) findViewById(R.id.sel);

                if (sel.getVisibility() == View.VISIBLE) {
                    sel.setVisibility(View.INVISIBLE);
                }
                // A tap while edit is pressed clears all three pressed images; otherwise edit
                // becomes the only pressed tool. In both cases the panels stay hidden.
                if (flag_edit == 1) {
                    font.setImageResource(R.drawable.font_button);
                    seek.setImageResource(R.drawable.size_button);
                    edit.setImageResource(R.drawable.edit_text_button);
                    flag_edit = 0;
                    flag_font = 0;
                    flag_seek = 0;
                } else {
                    font.setImageResource(R.drawable.font_button);
                    seek.setImageResource(R.drawable.size_button);
                    edit.setImageResource(R.drawable.edit_text_button_press);
                    flag_edit = 1;
                    flag_font = 0;
                    flag_seek = 0;
                }
            }
        });

        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (et.getVisibility() == View.INVISIBLE) {
                    et.setVisibility(View.VISIBLE);
                }

                // Shown here and hidden again in the else branch below, so a second tap on size
                // closes the bar.
                if (seekbar.getVisibility() == View.INVISIBLE) {
                    seekbar.setVisibility(View.VISIBLE);
                }
                HorizontalScrollView sel = (HorizontalScrollView) findViewById(R.id.sel);

                if (sel.getVisibility() == View.VISIBLE) {
                    sel.setVisibility(View.INVISIBLE);
                }
                // First tap marks size as the only pressed tool; a tap while it is pressed hides
                // the bar and clears every flag.
                if (flag_seek == 0) {
                    font.setImageResource(R.drawable.font_button);
                    edit.setImageResource(R.drawable.edit_text_button);
                    seek.setImageResource(R.drawable.size_button_press);
                    flag_seek = 1;
                    flag_edit = 0;
                    flag_font = 0;
                } else {
                    seekbar.setVisibility(View.INVISIBLE);
                    font.setImageResource(R.drawable.font_button);
                    edit.setImageResource(R.drawable.edit_text_button);
                    seek.setImageResource(R.drawable.size_button);
                    flag_seek = 0;
                    flag_edit = 0;
                    flag_font = 0;
                }
            }
        });

        font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (et.getVisibility() == View.INVISIBLE) {
                    et.setVisibility(View.VISIBLE);
                }

                if (seekbar.getVisibility() == View.VISIBLE) {
                    seekbar.setVisibility(View.INVISIBLE);
                }
                HorizontalScrollView sel = (HorizontalScrollView) findViewById(R.id.sel);

                // The font strip is shown here and hidden in the else branch when font was already
                // pressed, mirroring the size handler.
                if (sel.getVisibility() == View.INVISIBLE) {
                    sel.setVisibility(View.VISIBLE);
                }
                if (flag_font == 0) {
                    font.setImageResource(R.drawable.font_button_press);
                    edit.setImageResource(R.drawable.edit_text_button);
                    seek.setImageResource(R.drawable.size_button);
                    flag_font = 1;
                    flag_edit = 0;
                    flag_seek = 0;
                } else {
                    sel.setVisibility(View.INVISIBLE);
                    edit.setImageResource(R.drawable.edit_text_button);
                    seek.setImageResource(R.drawable.size_button);
                    font.setImageResource(R.drawable.font_button);
                    flag_font = 0;
                    flag_edit = 0;
                    flag_seek = 0;
                }
            }
        });


        ImageView back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // onBackPressed finishes without calling setResult, so the caller receives
                // RESULT_CANCELED with no extras.
                onBackPressed();
            }
        });

    }

    /**
     * Opens the color dialog and marks the color button pressed while clearing the other three
     * tools. It has no tap throttle and leaves panel visibility unchanged.
     */
    public void pickColor(View v) {
        // show does not block, so the image and flag changes below run straight after the dialog
        // appears.
        openDialog(true);

        final ImageView color = (ImageView) findViewById(R.id.color);
        color.setImageResource(R.drawable.color_button_press);
        edit.setImageResource(R.drawable.edit_text_button);
        seek.setImageResource(R.drawable.size_button);
        font.setImageResource(R.drawable.font_button);
        flag_edit = 0;
        flag_font = 0;
        flag_seek = 0;
    }

    private void openDialog(boolean supportsAlpha) {
        Intent intent = getIntent();
        // The dialog starts from the launching Intent's "color" extra, black if absent, not from
        // cur_color, so reopening it does not start from the last color picked here.
        int color = intent.getIntExtra("color", Color.BLACK);
        // Passing true lets the dialog also set alpha, so the chosen color can be translucent.
        dialog = new AmbilWarnaDialog(this, color, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // Cancelling only restores the plain button image; cur_color and the text color
                // keep their values.
                final ImageView color = (ImageView) findViewById(R.id.color);
                color.setImageResource(R.drawable.color_button);
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // The picked color is both stored for the result and applied to the preview at
                // once.
                cur_color = color;
                et.setTextColor(color);
                final ImageView colorButton = (ImageView) findViewById(R.id.color);
                colorButton.setImageResource(R.drawable.color_button);
            }
        });
        dialog.show();
    }


    /**
     * Applies one of eight asset fonts to the text field and records its index in f_style, behind
     * the shared 1000 ms tap throttle.
     */
    private View.OnClickListener fontListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            switch (view.getId()) {
                case R.id.font1:
                    et = (EditText) findViewById(R.id.enter);
                    // Each case loads its typeface from the app's assets folder by relative path
                    // and sets the matching index, so font1 gives f_style 1 through font8 giving
                    // 8.
                    et.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arial.ttf"));
                    f_style=1;
                    Log.d("style is :",String.valueOf(f_style));
                    break;

                case R.id.font2:
                    et = (EditText) findViewById(R.id.enter);
                    et.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/butterfly.ttf"));
                    f_style=2;
                    Log.d("style is :",String.valueOf(f_style));
                    break;

                case R.id.font3:
                    et = (EditText) findViewById(R.id.enter);
                    et.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/goldie.ttf"));
                    f_style=3;
                    Log.d("style is :",String.valueOf(f_style));
                    break;

                case R.id.font4:
                    et = (EditText) findViewById(R.id.enter);
                    et.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/story.ttf"));
                    f_style=4;
                    Log.d("style is :",String.valueOf(f_style));
                    break;

                case R.id.font5:
                    et = (EditText) findViewById(R.id.enter);
                    et.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/amatic.ttf"));
                    f_style=5;
                    Log.d("style is :",String.valueOf(f_style));
                    break;

                case R.id.font6:
                    et = (EditText) findViewById(R.id.enter);
                    et.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/fff.ttf"));
                    f_style=6;
                    Log.d("style is :",String.valueOf(f_style));
                    break;

                case R.id.font7:
                    et = (EditText) findViewById(R.id.enter);
                    et.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/pacifico.ttf"));
                    f_style=7;
                    Log.d("style is :",String.valueOf(f_style));
                    break;

                case R.id.font8:
                    et = (EditText) findViewById(R.id.enter);
                    et.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/seasrn.ttf"));
                    f_style=8;
                    Log.d("style is :",String.valueOf(f_style));
                    break;

                // Ids other than the eight font buttons leave the typeface and f_style unchanged.
                default:
                    break;
            }
        }
    };

}
