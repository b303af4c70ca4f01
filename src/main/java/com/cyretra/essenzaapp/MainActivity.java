package com.cyretra.essenzaapp;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;

import com.cyretra.essenzaapp.data.models.modules.PartnerClientModule;
import com.cyretra.essenzaapp.data.models.viewmodels.NavigationItemType;
import com.cyretra.essenzaapp.util.SessionStatus;
import com.cyretra.essenzaapp.views.ModuleSelection;
import com.cyretra.essenzaapp.views.NavigationDrawerFragment;

import edu.missouriwestern.orientation.R;

public class MainActivity extends ToolbarActivity implements NavigationDrawerFragment.NavigationCallbacks
{
    private NavigationDrawerFragment drawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerFragment = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerFragment.setupDrawer(findViewById(R.id.navigation_drawer), (DrawerLayout)findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.loadNavigationItems();
    }

    @Override
    public void onModuleSelected(PartnerClientModule module)
    {
        SessionStatus.setModuleSelection(new ModuleSelection(module));
        setTitle(module.getName());
        drawerFragment.selectModuleItem(module.getID());
    }

    @Override
    public void onItemTypeSelected(NavigationItemType itemType)
    {
        SessionStatus.setModuleSelection(null);
        setTitle(R.string.app_name);
        drawerFragment.selectHomeItem();
    }

    @Override
    public void onNavigationIconClicked()
    {
    }
}
