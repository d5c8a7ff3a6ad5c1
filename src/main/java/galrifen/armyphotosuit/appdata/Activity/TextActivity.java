/*
 * Collects a line of text and a typeface and mirrors both in a live preview. On done it draws the
 * text in black at size 80 into the static finalBitmapText, then finishes with RESULT_OK. The
 * returned intent is empty, so the picture travels only through that field. The font row comes
 * from FontAdapter, which reports taps to onFontClick as an index into the same fonts list it was
 * given.
 */
package galrifen.armyphotosuit.appdata.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import galrifen.armyphotosuit.R;
import galrifen.armyphotosuit.appdata.Adapter.FontAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/** Takes a text and a font and renders them into finalBitmapText for EditActivity. */
public class TextActivity extends AppCompatActivity implements FontAdapter.RecyclerFontClick, View.OnClickListener {

    public static Bitmap finalBitmapText;
    private EditText etText;
    private TextView tvPreview;
    /**
     * Starts as the default face, so done works even if no font was tapped.
     */
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * onFontClick indexes this list, so the positions the adapter reports must follow this order.
     */
    private ArrayList<Typeface> fonts = new ArrayList<>(Arrays.asList(Typeface.DEFAULT, Typeface.DEFAULT_BOLD,
            Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE, Typeface.create("cursive", Typeface.NORMAL),
            Typeface.create("casual", Typeface.NORMAL), Typeface.create("sans-serif-condensed", Typeface.NORMAL),
            Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC)));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        etText = findViewById(R.id.et_text);
        tvPreview = findViewById(R.id.tv_preview);
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the text on every edit so the preview always matches the field.
                tvPreview.setText(s);
            }
        });
        RecyclerView rvFont = findViewById(R.id.rv_font);
        rvFont.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFont.setAdapter(new FontAdapter(this, fonts, this));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
            return;
        }
        // Only back and done have this listener, so reaching here means done.
        String text = etText.getText().toString();
        // Besides prompting the user, this keeps the measured width above zero, since
        // Bitmap.createBitmap rejects a width of 0.
        if (TextUtils.isEmpty(text)) {
            etText.setError("Please Enter Text");
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(80);
        paint.setColor(Color.BLACK);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Width is the text's measured advance, and height is descent minus ascent (ascent is
        // negative), each rounded up. For example, ascent -74.2 and descent 19.5 give a height of
        // ceil(93.7) = 94 px.
        finalBitmapText = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(fm.descent - fm.ascent), Bitmap.Config.ARGB_8888);
        // Putting the baseline at y = -ascent makes the tops of the tallest glyphs touch row 0,
        // and the descent fills the rest of the height.
        new Canvas(finalBitmapText).drawText(text, 0, -fm.ascent, paint);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onFontClick(int position) {
        typeface = fonts.get(position);
        tvPreview.setTypeface(typeface);
    }
}
