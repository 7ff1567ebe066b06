/*
 * Shows each dialog fragment in a plain Robolectric activity and checks its inflated layout. The
 * tests check which of the message and the container stay visible, that a custom view ends up in
 * the container, and that each button reaches the listener set before showing. A one-slot array
 * records whether a listener ran. JUnit makes a new instance for every test, so it starts false
 * each time. The last test presses CustomButton and checks that its image swaps between its up and
 * down drawables.
 */
package id.mainno.snakeadventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Android dialogs and CustomButton, through their real layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Built per test instance. setup() takes the activity through create, start and resume, so it
     * can host a fragment.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * An array rather than a boolean, because the listener lambdas may only capture effectively
     * final locals and fields they can write into.
     */
    private final boolean[] clicked = new boolean[1];

    private View show(DialogFragment dialog) {
        dialog.show(activity.getFragmentManager(), "dialog");
        // The fragment transaction that show() starts is only queued on the main looper. Without
        // this idle, onCreateView has not run and getView() would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    @Test
    public void dialogOkShowsMessageAndOkReachesListener() {
        DialogOk dialog = new DialogOk();
        dialog.setMessage("Rank unavailable");
        dialog.setPositiveListener(v -> clicked[0] = true);
        View view = show(dialog);

        assertEquals("Rank unavailable", ((TextView) view.findViewById(R.id.message)).getText().toString());
        // No custom view was set, so the container stays hidden and only the message shows.
        assertEquals(View.GONE, view.findViewById(R.id.container).getVisibility());
        assertTrue(view.findViewById(R.id.btn_ok).performClick());
        assertTrue(clicked[0]);
    }

    @Test
    public void dialogOkCancelShowsCustomViewAndCancelReachesNegativeListener() {
        DialogOkCancel dialog = new DialogOkCancel();
        TextView custom = new TextView(activity);
        dialog.setCustomView(custom);
        dialog.setNegativeListener(v -> clicked[0] = true);
        View view = show(dialog);

        // With only a custom view set, the message row is the one that hides.
        assertEquals(View.GONE, view.findViewById(R.id.message).getVisibility());
        assertSame(view.findViewById(R.id.container), custom.getParent());
        view.findViewById(R.id.btn_cancel).performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void dialogBottomOkCancelShowsMessageAndCancelReachesNegativeListener() {
        DialogBottomOkCancel dialog = new DialogBottomOkCancel();
        dialog.setMessage("Leave?");
        dialog.setNegativeListener(v -> clicked[0] = true);
        // The OK listener fails the test if it runs, so a Cancel press routed to it would be
        // caught rather than pass silently.
        dialog.setPositiveListener(v -> { throw new AssertionError("OK must not run"); });
        View view = show(dialog);

        assertEquals("Leave?", ((TextView) view.findViewById(R.id.message)).getText().toString());
        view.findViewById(R.id.btn_cancel).performClick();
        assertTrue(clicked[0]);

        // the same dialog shown again, now with a custom view, twice
        TextView custom = new TextView(activity);
        // The second pass shows the same TextView again after Cancel. Android will not add a view
        // that still has a parent, so this checks that the dialog moves it into the new container.
        for (int i = 0; i < 2; i++) {
            dialog.setCustomView(custom);
            view = show(dialog);
            assertSame(view.findViewById(R.id.container), custom.getParent());
            view.findViewById(R.id.btn_cancel).performClick();
            // Runs whatever the Cancel click posted, so the next show starts from a settled state.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void customButtonShowsSrcDownWhilePressedAndSrcUpAfter() {
        View view = show(new DialogOk());
        CustomButton button = view.findViewById(R.id.btn_ok);
        // If up and down were the same drawable, the swap assertions below would pass without
        // anything changing.
        assertNotSame(button.up, button.down);
        assertSame(button.up, button.getDrawable());

        long now = SystemClock.uptimeMillis();
        // The point (5, 5) lies inside the button's bounds, so the touch is delivered to it. The
        // last argument is the meta state, with no keys held.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertSame(button.down, button.getDrawable());
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertSame(button.up, button.getDrawable());
    }
}
