/*
 * Robolectric tests of the payment form opened from ListView position 4, the Orientation Fee row.
 * Before each test a CommerceApiStub is started on the port of the configured API URL, the
 * activity is started and the form opened, and the stub is stopped afterwards. The pay helper
 * fills the fields and submits, waits for the toast, checks that the form closed, the drawer
 * unlocked, the title reset and Volley's dispatcher threads ended, then returns the toast text.
 * The tests cover the form's display, the server's answers, a missing server, the ways of
 * cancelling, and a recreated activity.
 */
package com.cyretra.essenzaapp;

import static com.cyretra.essenzaapp.MainActivityTest.await;
import static com.cyretra.essenzaapp.MainActivityTest.drawerList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.cyretra.essenzaapp.data.session.AppSession;

import edu.missouriwestern.orientation.R;

import java.net.URL;
import java.text.NumberFormat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.CommerceApiStub;

@RunWith(RobolectricTestRunner.class)
public class CommerceFormTest
{
    private CommerceApiStub api;
    private MainActivity activity;

    @Before
    public void openThePaymentModule() throws Exception
    {
        // Listens on the port named in the bundled apiUrl, so the app's requests reach the stub.
        api = new CommerceApiStub(new URL(AppSession.getInstance().getAppSettings().getApiUrl()).getPort());
        activity = MainActivityTest.start();
        // Position 4 counts the header row, so this is adapter item 3, the paying module.
        drawerList(activity).performItemClick(null, 4, 0);
        // Runs the fragment transaction that onModuleSelected committed, so the form's views exist
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopTheApi()
    {
        api.stop();
    }

    private void type(int field, String text)
    {
        ((EditText)activity.findViewById(field)).setText(text);
    }

    private String pay(String cvc) throws Exception
    {
        // Typed in groups; the decline test checks that it arrives as one run of digits.
        type(R.id.txtCreditCard, "4111 1111 1111 1234");
        type(R.id.txtMonth, "12");
        type(R.id.txtYear, "30");
        type(R.id.txtCvc, cvc);
        type(R.id.txtZip, "64507");
        activity.findViewById(R.id.confirm_commerce_transaction_button).performClick();
        // The answer comes back on Volley's threads, so the looper must keep being pumped until
        // the toast is shown.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLockMode());
        assertNull(activity.findViewById(R.id.commerce_form_container));
        // The app name is the title that onItemTypeSelected restores once the form closes.
        assertEquals("Essenza", activity.getSupportActionBar().getTitle());
        // The closed form stops its request queue's threads.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof NetworkDispatcher));
        return ShadowToast.getTextOfLatestToast();
    }

    private int drawerLockMode()
    {
        return ((DrawerLayout)activity.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.START);
    }

    @Test
    public void theFormShowsTheAmountAndTheConfiguredButtonText()
    {
        assertEquals("Orientation Fee", activity.getSupportActionBar().getTitle());
        // Formatted in the JVM's default locale, so the expected text follows the machine the test
        // runs on.
        assertEquals(NumberFormat.getCurrencyInstance().format(19.99), ((TextView)activity.findViewById(R.id.commerce_payment_amount_label)).getText().toString());
        // The button shows the text set in the config rather than a built-in default.
        assertEquals("Pay now", ((TextView)activity.findViewById(R.id.confirm_commerce_transaction_button)).getText().toString());
        // Set by lockDrawer when the form opened.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLockMode());
    }

    @Test
    public void aDeclineArrivesWithTheServersMessage() throws Exception
    {
        // The stub declines unless setApproving(true) was called, and its message reaches the
        // toast unchanged.
        assertEquals("Card ending 1234 declined for 19.99.", pay("123"));
        JSONObject sent = api.getLastPayment();
        assertEquals("orientation_fee", sent.getString("item"));
        // The grouping spaces from pay are gone in the sent card number.
        assertEquals("4111111111111234", sent.getString("card_number"));
        assertEquals("64507", sent.getString("zipcode"));
    }

    @Test
    public void anApprovalArrivesAsSuccess() throws Exception
    {
        api.setApproving(true);
        assertEquals("Payment of 19.99 approved.", pay("123"));
    }

    @Test
    public void aBlankFieldGetsTheServersOwnError() throws Exception
    {
        api.setApproving(true);
        // A single space counts as blank: the stub answers with its own error naming the cvv
        // field, and that text is what the toast shows.
        assertEquals("Missing card field: cvv", pay(" "));
    }

    @Test
    public void withNoServerTheGenericErrorArrives() throws Exception
    {
        api.stop();
        // The request fails to connect, and the toast shows GENERIC_ERROR_MESSAGE from
        // CommerceTransactionResult.
        assertEquals("The payment could not be completed. Please try again later.", pay("123"));
    }

    /**
     * Reopens the form, runs one way of closing it, then checks that the form is gone and the
     * drawer unlocked.
     */
    private void openAgainAnd(Runnable cancel)
    {
        drawerList(activity).performItemClick(null, 4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        cancel.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.commerce_form_container));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLockMode());
    }

    private void clickToolbarArrow()
    {
        // The toolbar's navigation arrow is an ImageButton child, so clicking each ImageButton
        // child presses it.
        Toolbar toolbar = (Toolbar)activity.findViewById(R.id.toolbar);
        for(int i = 0; i < toolbar.getChildCount(); i++)
            if(toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
    }

    @Test
    public void cancelBackAndTheArrowCloseTheFormButNotAPaymentInFlight() throws Exception
    {
        // Submitting the untouched form puts a payment in flight; back and the arrow must then
        // leave the form open, as the still-locked drawer shows.
        activity.findViewById(R.id.confirm_commerce_transaction_button).performClick();
        activity.onBackPressed();
        clickToolbarArrow();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLockMode());
        // Waits for the in-flight payment's answer, which closes the form before the next steps
        // reopen it.
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        // Each of the three ways of closing must work on a fresh form: the cancel button, back and
        // the arrow.
        openAgainAnd(() -> activity.findViewById(R.id.cancel_commerce_transaction_button).performClick());
        openAgainAnd(activity::onBackPressed);
        openAgainAnd(this::clickToolbarArrow);
    }

    @Test
    public void aRecreatedFormStillReachesTheActivity() throws Exception
    {
        // A separate controller is needed because recreate works only through it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        drawerList(controller.get()).performItemClick(null, 4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation rebuilds the activity; the form only reaches the new instance because
        // MainActivity.onCreate reattaches itself as the listener.
        activity = controller.recreate().get();
        activity.findViewById(R.id.cancel_commerce_transaction_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form is gone only if the cancel reached the recreated activity.
        assertNull(activity.findViewById(R.id.commerce_form_container));
    }
}
