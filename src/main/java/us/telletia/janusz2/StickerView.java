/*
 * A draggable layout whose main view is an ImageView holding the sticker picture; the image
 * setters and getImageBitmap all act on that ImageView, and an owner id string can be stored and
 * read back.
 */
package us.telletia.janusz2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class StickerView extends DraggableFrameLayout {
    private ImageView iv_main;
    private String owner_id;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOwnerId(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getOwnerId() {
        return this.owner_id;
    }

    /**
     * Creates the ImageView on the first call and returns that same one afterwards; the image
     * setters use iv_main directly and need this to have run first.
     */
    @Override
    public View getMainView() {
        if (iv_main == null) {
            iv_main = new ImageView(getContext());
        }
        return iv_main;
    }

    public void setImageBitmap(Bitmap bm) {
        iv_main.setImageBitmap(bm);
    }

    public void setImageResource(int resId) {
        iv_main.setImageResource(resId);
    }

    public void setImageDrawable(Drawable drawable) {
        iv_main.setImageDrawable(drawable);
    }

    /**
     * Needs the current drawable to be a BitmapDrawable, as setImageBitmap produces; any other
     * type throws ClassCastException, and no drawable throws NullPointerException.
     */
    public Bitmap getImageBitmap() {
        return ((BitmapDrawable) iv_main.getDrawable()).getBitmap();
    }
}
