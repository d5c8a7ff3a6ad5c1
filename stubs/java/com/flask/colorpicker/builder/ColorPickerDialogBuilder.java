// Stand-in for QuadFlask colour picker: picks the colour under the finger.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private ColorPickerView.WHEEL_TYPE type = ColorPickerView.WHEEL_TYPE.FLOWER;
    private int color = Color.WHITE, density = 8, editTextColor = Color.BLACK;
    private boolean colorEdit;
    private OnColorSelectedListener listener;
    private ColorPickerView picker;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        this.type = type;
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener onClick) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                onClick.onClick(d, picker.getSelectedColor(), new Integer[]{picker.getSelectedColor()});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClick) {
        builder.setNegativeButton(text, onClick);
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        colorEdit = show;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        editTextColor = color;
        return this;
    }

    public AlertDialog build() {
        Context context = builder.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        picker = new ColorPickerView(context, type, density, color);
        root.addView(picker);
        final EditText edit = new EditText(context);
        picker.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selected) {
                // The listener is called with no null check, so this stub needs
                // setOnColorSelectedListener before any colour is picked, while the library keeps
                // a list of listeners and works with none added.
                listener.onColorSelected(selected);
                Integer shown = parse(edit.getText());
                if (colorEdit && (shown == null || shown != selected)) {
                    edit.setText(hex(selected));
                }
            }
        });
        if (colorEdit) {
            edit.setTextColor(editTextColor);
            edit.setSingleLine();
            edit.setText(hex(color));
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Integer typed = parse(s);
                    if (typed != null && typed != picker.getSelectedColor()) {
                        picker.setSelectedColor(typed);
                    }
                }
            });
            root.addView(edit);
        }
        return builder.setView(root).create();
    }

    /** The colour that the text names (#RRGGBB or #AARRGGBB), or null while it names none. */
    private static Integer parse(CharSequence text) {
        try {
            return Color.parseColor(text.toString().trim());
        } catch (RuntimeException notAColour) {
            return null;
        }
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
