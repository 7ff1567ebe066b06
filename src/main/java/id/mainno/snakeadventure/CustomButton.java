/*
 * An image view that shows the srcUp drawable at rest and the srcDown drawable while pressed. It
 * passes every touch on to whatever listener the caller sets.
 */
package id.mainno.snakeadventure;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomButton extends AppCompatImageView implements View.OnTouchListener {

    Drawable up,down;
    View.OnTouchListener listener;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Button, 0, 0);
        try {
            up = a.getDrawable(R.styleable.Button_srcUp);
            down = a.getDrawable(R.styleable.Button_srcDown);
        } finally {
            a.recycle();
        }
        setImageDrawable(up);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            setImageDrawable(down);
        }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            setImageDrawable(up);
        }

        if(listener != null){
            listener.onTouch(v,event);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs, and with it any click listener.
        return false;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener){
        // The view always stays registered as its own touch listener. Any other listener is kept
        // only as the delegate, and the constructor's call with this leaves the delegate null.
        if(!(listener instanceof CustomButton)){
            this.listener = listener;
        }
        super.setOnTouchListener(this);
    }
}
