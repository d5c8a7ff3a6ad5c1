/*
 * Builds every adapter view at once, with no recycling, and places the views left to right,
 * shifted left by offset pixels. A drag changes offset through scroll, which clamps it and
 * requests a layout, and onLayout then moves the children. A release that travelled less than the
 * touch slop counts as a tap and goes to the child under the finger.
 */
package galrifen.armyphotosuit.appdata.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** Lays its adapter's views out in one row, scrolls by dragging and reports item taps. */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int offset, selection = -1;
    private float downX, lastX;
    private final int touchSlop;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // getCount is read only here, so adapter changes show only after setAdapter runs again.
        // addViewInLayout holds back layout until the single requestLayout at the end.
        this.adapter = adapter;
        offset = 0;
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            addViewInLayout(child, i, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return getChildAt(selection);
    }

    @Override
    public void setSelection(int position) {
        // Offset becomes the summed measured width of the children before position, and scroll(0)
        // then clamps it. Before the first measure every width is 0, so the row stays at its
        // start.
        selection = position;
        offset = 0;
        for (int i = 0; i < position && i < getChildCount(); i++) {
            offset += getChildAt(i).getMeasuredWidth();
        }
        scroll(0);
    }

    /** Moves the row by dx pixels, kept between the first and the last item. */
    private void scroll(float dx) {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // The largest offset puts the last item's right edge at the view's right edge. For
        // example, widths 100, 100 and 100 in a 250 px view allow at most 50, so a drag of 80 from
        // 0 stops at 50. A row narrower than the view stays at 0.
        offset = (int) Math.max(0, Math.min(offset + dx, total - getWidth()));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is kept exactly; any other width lets the child take its natural
            // width. The height is the row's height, or the child's own fixed height if that is
            // smaller.
            child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED,
                    MeasureSpec.makeMeasureSpec(lp.height >= 0 ? Math.min(lp.height, h) : h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = -offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes lastX - x positive, which raises offset and moves the
                // content left.
                scroll(lastX - x);
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(x - downX) < touchSlop) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                        }
                    }
                }
                break;
        }
        lastX = x;
        return true;
    }
}
