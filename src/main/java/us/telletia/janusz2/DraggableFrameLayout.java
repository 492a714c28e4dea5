package us.telletia.janusz2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame around one main view that follows the finger dragging it. While editing it shows its
 * controls: a border around the main view and a corner handle that resizes the frame when dragged.
 */
public abstract class DraggableFrameLayout extends FrameLayout {
    /**
     * Handle side in pixels; resizing never takes the frame below twice this, 80 px a side.
     */
    private static final int HANDLE_SIZE = 40;
    private View border;
    private View handle;
    private float lastX;
    private float lastY;

    public DraggableFrameLayout(Context context) {
        super(context);
        init();
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public abstract View getMainView();

    private void init() {
        // The main view and its border leave half a handle free on each side for the corner handle.
        LayoutParams inner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inner.setMargins(HANDLE_SIZE / 2, HANDLE_SIZE / 2, HANDLE_SIZE / 2, HANDLE_SIZE / 2);
        // Called from the constructor, before a subclass's own field initializers run, so
        // getMainView must not rely on them.
        addView(getMainView(), inner);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(3, Color.WHITE);
        border = new View(getContext());
        border.setBackground(frame);
        // Child order sets drawing order: the border goes over the main view, and the handle is
        // added last so it sits on top.
        addView(border, inner);
        handle = new View(getContext());
        handle.setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
        addView(handle, new LayoutParams(HANDLE_SIZE, HANDLE_SIZE, Gravity.BOTTOM | Gravity.END));
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Moves can come faster than layout passes: grow the size last asked for.
                    ViewGroup.LayoutParams size = getLayoutParams();
                    // Before the first resize the params can hold MATCH_PARENT or WRAP_CONTENT,
                    // both negative, so fall back to the measured size.
                    int width = size.width > 0 ? size.width : getWidth();
                    int height = size.height > 0 ? size.height : getHeight();
                    // Example: a 200 px width dragged 30 px right becomes 230; a drag that would
                    // go under 80 stops at 80.
                    size.width = Math.max(HANDLE_SIZE * 2, width + Math.round(event.getRawX() - lastX));
                    size.height = Math.max(HANDLE_SIZE * 2, height + Math.round(event.getRawY() - lastY));
                    setLayoutParams(size);
                }
                // Updated on DOWN as well, so the first MOVE measures from where the finger
                // landed.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates, so that moving the view under the finger does not feed back.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Claiming the gesture keeps the following MOVE and UP events coming to this view.
        return true;
    }

    public void setControlsVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so hidden controls also drop out of layout.
        int visibility = visible ? VISIBLE : GONE;
        border.setVisibility(visibility);
        handle.setVisibility(visibility);
    }
}
