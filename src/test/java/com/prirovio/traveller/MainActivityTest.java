/*
 * Checks the privacy agreement dialog that MainActivity shows at start, found by its fragment tag.
 * Tests click its buttons and idle the main looper so that fragment transactions and callbacks
 * run, then check whether the activity finishes and whether the dialog is still attached,
 * including after recreation.
 */
package com.prirovio.traveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.TextView;

import com.prirovio.traveller.launch.PrivacyAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns null when no fragment carries the dialog tag, which is how a dismissed dialog is
     * detected.
     */
    private PrivacyAgreementDialog dialogOf(MainActivity activity) {
        Fragment f = activity.getFragmentManager().findFragmentByTag(PrivacyAgreementDialog.TAG);
        return (PrivacyAgreementDialog) f;
    }

    @Test
    public void startShowsPrivacyDialog() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        PrivacyAgreementDialog dialog = dialogOf(activity);
        assertTrue(dialog.getDialog().isShowing());
        TextView content = dialog.getView().findViewById(R.id.dialog_content);
        assertEquals("用户隐私政策", ((TextView) dialog.getView().findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(content.getText().toString().contains("《用户服务协议》"));
        // The content text carries two links.
        assertEquals(2, content.getUrls().length);
        assertEquals("不同意", ((TextView) dialog.getView().findViewById(R.id.dialog_btn1)).getText().toString());
        assertEquals("同意", ((TextView) dialog.getView().findViewById(R.id.dialog_btn2)).getText().toString());
    }

    @Test
    public void agreeKeepsActivityAndDisagreeFinishesIt() {
        MainActivity agreeing = Robolectric.setupActivity(MainActivity.class);
        // Agreeing removes the dialog and leaves the activity running; refusing below finishes the
        // activity.
        dialogOf(agreeing).getView().findViewById(R.id.dialog_btn2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(agreeing.isFinishing());
        assertEquals(null, dialogOf(agreeing));

        MainActivity refusing = Robolectric.setupActivity(MainActivity.class);
        dialogOf(refusing).getView().findViewById(R.id.dialog_btn1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refusing.isFinishing());
    }

    @Test
    public void agreedDialogIsNotShownAgainAfterRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        dialogOf(controller.get()).getView().findViewById(R.id.dialog_btn2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the user has agreed, a recreated activity shows no dialog.
        assertNull(dialogOf(controller.recreate().get()));
    }

    @Test
    public void showingAgainKeepsTheOneDialog() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        PrivacyAgreementDialog first = dialogOf(activity);
        // Showing again while one dialog is attached keeps that same instance, which the identity
        // check confirms, and adds no second fragment.
        PrivacyAgreementDialog.Companion.show(activity.getSupportFragmentManager(), agreed -> null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first == dialogOf(activity));
        assertEquals(1, activity.getFragmentManager().getFragments().size());

        // a recreation keeps the restored one: still one, and it still answers
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // After recreation the restored dialog is still the only fragment, and refusing through it
        // still finishes the activity.
        assertEquals(1, recreated.getFragmentManager().getFragments().size());
        dialogOf(recreated).getView().findViewById(R.id.dialog_btn1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recreated.isFinishing());
    }
}
