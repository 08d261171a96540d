package com.quasavex.wing.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.quasavex.wing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteDialogTest {

    @Test
    public void doneConfirmsAndCancelOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] confirmed = {0};

        DeleteDialog dialog = new DeleteDialog(activity, 0);
        dialog.setListener(() -> confirmed[0]++);
        dialog.setTitleText("Delete 2 videos?");
        dialog.show();
        assertEquals("Delete 2 videos?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(0, confirmed[0]);
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findViewById(R.id.done).performClick();
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
