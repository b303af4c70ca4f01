/*
 * Hosts the navigation drawer and, in its content frame, the payment form for modules that carry
 * payment args. Choosing a module from the drawer or from a notification tap records it in
 * SessionStatus, titles the toolbar and, for a paying module, shows a BraintreeCommerceFragment
 * and locks the drawer. The fragment reports back through the CommercePaymentListener callbacks,
 * and success, error and cancel all end in closeCommerceForm, which re-enables navigation and
 * returns to the home state. The commerceFragment field holds the open form, and back and the
 * toolbar arrow cancel that form instead of navigating.
 */
package com.cyretra.essenzaapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.Toast;

import com.cyretra.essenzaapp.data.models.core.CommerceTransactionResult;
import com.cyretra.essenzaapp.data.models.modules.PartnerClientModule;
import com.cyretra.essenzaapp.data.models.viewmodels.NavigationItemType;
import com.cyretra.essenzaapp.data.session.AppSession;
import com.cyretra.essenzaapp.listeners.CommercePaymentListener;
import com.cyretra.essenzaapp.util.SessionStatus;
import com.cyretra.essenzaapp.views.BraintreeCommerceFragment;
import com.cyretra.essenzaapp.views.ModuleSelection;
import com.cyretra.essenzaapp.views.NavigationDrawerFragment;

import edu.missouriwestern.orientation.R;

public class MainActivity extends ToolbarActivity implements NavigationDrawerFragment.NavigationCallbacks, CommercePaymentListener
{
    /**
     * Found once in onCreate; every callback below drives the drawer through it.
     */
    private NavigationDrawerFragment drawerFragment;
    /**
     * The open payment form, or null when none is open; back and the toolbar arrow check it to
     * decide whether to cancel the form or act normally.
     */
    private BraintreeCommerceFragment commerceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerFragment = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // The toolbar field was set by the setContentView call above, so this must run after it.
        drawerFragment.setupDrawer(findViewById(R.id.navigation_drawer), (DrawerLayout)findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.loadNavigationItems();

        // A form that the system recreated has lost its listener.
        commerceFragment = (BraintreeCommerceFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if(commerceFragment != null)
        {
            commerceFragment.setPaymentListener(this);
            // Keeps a restored form in the same state as one opened by onModuleSelected, with the
            // drawer locked.
            drawerFragment.lockDrawer();
        }
        // Only on a first launch: a recreated activity gets the same intent back and would
        // otherwise reopen the module over the restored form.
        if(savedInstanceState == null)
            openFromNotification(getIntent());
    }

    private void openFromNotification(Intent intent)
    {
        // -1 means the intent was not built by a notification; otherwise that notification is
        // cancelled, so a tap also clears it from the shade.
        int notificationId = intent.getIntExtra("NOTIFICATION_INTENT_NOTIFICATION_ID_KEY", -1);
        if(notificationId != -1)
            NotificationManagerCompat.from(this).cancel(notificationId);
        // A missing extra gives -1, which matches no module unless one has that id; with no match
        // nothing is selected and the home state stays.
        int moduleId = intent.getIntExtra("NOTIFICATION_INTENT_ACTION_OPEN_MODULE_KEY", -1);
        for(PartnerClientModule module : AppSession.getInstance().getPartnerClient().getModules())
            if(module.getID() == moduleId)
                onModuleSelected(module);
    }

    @Override
    public void onModuleSelected(PartnerClientModule module)
    {
        // Stored statically, so the choice outlives this activity instance.
        SessionStatus.setModuleSelection(new ModuleSelection(module));
        setTitle(module.getName());
        drawerFragment.selectModuleItem(module.getID());
        // Only modules with paymentArgs open a form; any other module only changes the title and
        // the checked drawer row.
        if(module.getPaymentArgs() != null)
        {
            commerceFragment = BraintreeCommerceFragment.newInstance(module.getPaymentArgs(), this);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, commerceFragment).commit();
            // The drawer stays locked until closeCommerceForm goes through onItemTypeSelected.
            drawerFragment.lockDrawer();
        }
    }

    @Override
    public void onItemTypeSelected(NavigationItemType itemType)
    {
        // The item type is not inspected: any call returns to the home state, removing the form if
        // there is one.
        if(commerceFragment != null)
            getSupportFragmentManager().beginTransaction().remove(commerceFragment).commit();
        // Cleared even when no form was shown, so back presses reach super again.
        commerceFragment = null;
        SessionStatus.setModuleSelection(null);
        setTitle(R.string.app_name);
        drawerFragment.selectHomeItem();
    }

    @Override
    public void onNavigationIconClicked()
    {
        // With no form open the arrow click has no effect here.
        if(commerceFragment != null)
            commerceFragment.cancel();
    }

    @Override
    public void onBackPressed()
    {
        if(commerceFragment != null)
            commerceFragment.cancel();
        else
            super.onBackPressed();
    }

    @Override
    public void onSubmitting()
    {
        // Navigation stays off until closeCommerceForm turns it back on.
        drawerFragment.setNavigationEnabled(false);
    }

    @Override
    public void onSuccess(CommerceTransactionResult result)
    {
        showResultAndCloseCommerceForm(result);
    }

    @Override
    public void onError(CommerceTransactionResult result)
    {
        showResultAndCloseCommerceForm(result);
    }

    @Override
    public void onCancelled()
    {
        closeCommerceForm();
    }

    private void showResultAndCloseCommerceForm(CommerceTransactionResult result)
    {
        // The message is the server's own text, or the generic one when no usable answer came
        // back.
        Toast.makeText(this, result.getMessage(), Toast.LENGTH_LONG).show();
        closeCommerceForm();
    }

    private void closeCommerceForm()
    {
        // Enabled before the home reset, so the drawer is usable again once the form is gone.
        drawerFragment.setNavigationEnabled(true);
        onItemTypeSelected(NavigationItemType.HOME);
    }
}
