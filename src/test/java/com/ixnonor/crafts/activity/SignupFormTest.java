/*
 * Drives the signup screen under Robolectric against the ContentServer stub. A malformed email
 * must be refused on the spot. A corrected one must disable the button, add exactly one post
 * carrying the form fields and finish the activity. The stub's post count is read first, and the
 * new post is looked up at that index, so posts already in the list do not shift what is checked.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import focus.pomodoro.timer.technique.R;
import stubs.ContentServer;

/** The "request a category" form: it checks the email and name, then posts the form and closes. */
@RunWith(RobolectricTestRunner.class)
public class SignupFormTest {

    @Test
    public void aBadEmailIsRefusedAndAGoodFormIsPostedThenTheScreenCloses() throws Exception {
        ContentServer.start();
        int postsBefore = ContentServer.posts().size();
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_name)).setText("Desk stretches");
        ((EditText) activity.findViewById(R.id.input_email)).setText("ana@");

        // "ana@" has nothing after the at sign, so this click must fail in four visible ways: a
        // "Login failed" toast, an error on the email field, the button still enabled and the
        // screen still open.
        activity.findViewById(R.id.btn_signup).performClick();
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) activity.findViewById(R.id.input_email)).getError());
        assertTrue(activity.findViewById(R.id.btn_signup).isEnabled());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.input_email)).setText("ana@mail.example");
        activity.findViewById(R.id.btn_signup).performClick();
        // The button is already disabled right after the click, before the post has completed.
        assertFalse(activity.findViewById(R.id.btn_signup).isEnabled());
        // The post completes asynchronously, so the test polls for up to five seconds
        // (5_000_000_000 ns). Every 20 ms it idles the main looper so results posted back to it
        // can run, and it stops early once the activity is finishing.
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (!activity.isFinishing() && System.nanoTime() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(postsBefore + 1, ContentServer.posts().size());
        Map<String, String> post = ContentServer.posts().get(postsBefore);
        assertEquals(activity.getString(R.string.colour), post.get("bolton"));
        // The body is form-encoded, so prefixing "?" lets Uri.parse read it as a query string
        // whose fields getQueryParameter can decode one by one.
        Uri form = Uri.parse("?" + post.get("body"));
        assertEquals("signup", form.getQueryParameter("action"));
        assertEquals("ana@mail.example", form.getQueryParameter("email"));
        assertEquals("Desk stretches", form.getQueryParameter("categoryRequest"));
        assertEquals("0", form.getQueryParameter("newsletter"));
        assertEquals(activity.getPackageName(), form.getQueryParameter("appname"));
    }
}
