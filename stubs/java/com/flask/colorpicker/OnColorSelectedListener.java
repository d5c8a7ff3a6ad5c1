// Stand-in for QuadFlask colour picker: picks the colour under the finger.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
