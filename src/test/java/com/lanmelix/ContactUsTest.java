/*
 * Tests the contact form reached from drawer position 10. The send helper fills the four fields in
 * FIELDS order, taps send and returns the first non-progress dialog. The tests then check the
 * success message, the complaint as the server recorded it, the cleared form, the no-connection
 * message on network or server failure, and the per-field errors. errors reads the fields in the
 * same FIELDS order, so expected lists line up with name, email, mobile and message.
 */
package com.lanmelix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmelix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    /**
     * The order here is the order of the values passed to send and of the list errors returns.
     */
    private static final int[] FIELDS = {R.id.edt_name, R.id.edt_email, R.id.edt_mobile, R.id.edt_message};

    private static MainActivity openContactUs() {
        MainActivity activity = AppRunner.launch();
        ((ListView) activity.findViewById(R.id.lst_menu_items)).performItemClick(null, 10, 10);
        AppRunner.waitFor(() -> activity.findViewById(R.id.btn_send) != null);
        return activity;
    }

    private static EditText field(MainActivity activity, int i) {
        return (EditText) activity.findViewById(FIELDS[i]);
    }

    /** Fills the form, sends it and waits for the dialog that follows the progress dialog. */
    private static AlertDialog send(MainActivity activity, String... values) {
        // values needs at least four entries; fewer throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < FIELDS.length; i++) {
            field(activity, i).setText(values[i]);
        }
        activity.findViewById(R.id.btn_send).performClick();
        // A ProgressDialog is an AlertDialog and is the latest one while sending, so it is skipped
        // to reach the result dialog.
        AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sendsTheComplaintAndClearsTheForm() {
        MainActivity activity = openContactUs();
        AlertDialog dialog = send(activity, "أحمد علي", "ahmed@example.com", "01001234567", "متى تصل كورولا الجديدة؟");
        assertEquals("تم اضافة استفسارك وسيتم مراجعته", shadowOf(dialog).getMessage().toString());
        Map<String, String> complaint = new HashMap<>();
        complaint.put("name", "أحمد علي");
        complaint.put("email", "ahmed@example.com");
        complaint.put("mobile", "01001234567");
        complaint.put("complaint", "متى تصل كورولا الجديدة؟");
        // The server keeps each complaint as a map with keys name, email, mobile and complaint,
        // compared here by equality.
        assertTrue(AppRunner.server().getComplaints().contains(complaint));

        // Confirming the dialog clears the form; the wait on the first field covers the clearing
        // being posted rather than immediate.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> field(activity, 0).length() == 0);
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals("", field(activity, i).getText().toString());
        }
    }

    @Test
    public void aFailureShowsTheNoConnectionDialog() {
        MainActivity activity = openContactUs();
        // With the network down the same no-connection message is shown as for error statuses
        // below.
        AppRunner.networkDown();
        AlertDialog dialog = send(activity, "سارة", "sara@example.com", "01201234567", "سؤال");
        assertEquals("لا يوجد اتصال بالانترنت", shadowOf(dialog).getMessage().toString());

        // An error status is a failure too.
        ShadowAlertDialog.reset();
        AppRunner.serverErrors();
        dialog = send(activity, "سارة", "sara@example.com", "01201234567", "سؤال");
        assertEquals("لا يوجد اتصال بالانترنت", shadowOf(dialog).getMessage().toString());
        // Normal answers are switched back on before the test ends.
        AppRunner.server();
    }

    @Test
    public void anInvalidFormSetsItsErrorsAndSendsNothing() {
        MainActivity activity = openContactUs();
        // The complaint count is taken first so the final check proves nothing was sent.
        int sent = AppRunner.server().getComplaints().size();
        // An empty form sets an error on each of the four fields.
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(Arrays.asList("ادخل اسم", "ادخل بريدك الالكتروني", "ادخل رقم تليفون", "ادخل استفسارك"), errors(activity));

        activity = openContactUs();
        field(activity, 0).setText("أحمد");
        field(activity, 1).setText("ahmed@example");
        field(activity, 2).setText("0100123");
        field(activity, 3).setText("سؤال");
        activity.findViewById(R.id.btn_send).performClick();
        // A filled name and message carry no error (null), while the malformed email and the short
        // number get the "valid value" messages rather than the "enter a value" ones.
        assertEquals(Arrays.asList(null, "ادخل بريد الكتروني صالح", "ادخل رقم تليفون صحيح", null), errors(activity));

        // Validation failure shows no dialog at all, not even the progress one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(sent, AppRunner.server().getComplaints().size());
    }

    private static List<String> errors(MainActivity activity) {
        List<String> errors = new ArrayList<>();
        for (int i = 0; i < FIELDS.length; i++) {
            CharSequence error = field(activity, i).getError();
            // A field without an error adds null, keeping one entry per field.
            errors.add(error == null ? null : error.toString());
        }
        return errors;
    }
}
