/*
 * Fragment that runs the app's navigation drawer. onCreateView inflates the list with a
 * non-selectable header image and registers on the EventBus. The host then calls setupDrawer,
 * which needs that list, to wire an ActionBarDrawerToggle and item clicks that are forwarded to
 * the host's NavigationCallbacks. loadNavigationItems builds items from the session's modules on a
 * background task; showItems creates or refreshes the adapter and then syncSelectedItem checks the
 * row matching the session state. The host activity must be a ToolbarActivity that implements
 * NavigationCallbacks, because both are cast without checks.
 */
package com.cyretra.essenzaapp.views;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyretra.essenzaapp.EssenzaApplication;
import com.cyretra.essenzaapp.ToolbarActivity;
import com.cyretra.essenzaapp.events.ui.DrawerHeaderChangedEvent;
import com.cyretra.essenzaapp.data.session.AppSession;
import com.cyretra.essenzaapp.data.models.modules.PartnerClientModule;
import com.cyretra.essenzaapp.data.models.viewmodels.DrawerNavigationAdapter;
import com.cyretra.essenzaapp.data.models.viewmodels.NavigationItem;
import com.cyretra.essenzaapp.data.models.viewmodels.NavigationItemType;
import com.cyretra.essenzaapp.util.SessionStatus;
import com.cyretra.essenzaapp.util.StorageUtils;

import de.greenrobot.event.EventBus;

import edu.missouriwestern.orientation.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Set only in setupDrawer; lockDrawer, unlockDrawer and setNavigationEnabled need setupDrawer
     * to have run first.
     */
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private View headerView;
    private ImageView headerImage;
    /**
     * Assigned in onAttach and cleared in onDetach, so click handlers that fire while detached
     * would find it null.
     */
    private NavigationCallbacks callbacks;
    /**
     * Null until the first showItems call; the selection methods return early until then.
     */
    private DrawerNavigationAdapter adapter;

    /**
     * Precondition: onCreateView has run, because drawerList is used below, and the host has a
     * support action bar.
     */
    public void setupDrawer(final View toolbar, final DrawerLayout drawer, Toolbar toolbarInstance) {
        drawerLayout = drawer;

        ActionBar actionBar =  getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                drawer,                    /* DrawerLayout object */
                toolbarInstance,
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {
            // The drawer can close after the fragment is removed; isAdded guards against a null
            // activity.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            // Passes 0 instead of the real offset, so the toggle's icon stays a hamburger and
            // never animates toward an arrow while the drawer slides.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, 0f);
            }
        };

        drawerToggle.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material_new);
        // This listener receives toolbar navigation taps when the drawer indicator is disabled
        // (see lockDrawer and setNavigationEnabled); they go to the host instead of opening the
        // drawer.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onNavigationIconClicked();

            }
        });

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is counted with the header row included; parent.getAdapter() is the
                // list's header-aware wrapper, so the index maps to the right item.
                NavigationItem item = ((NavigationItem)parent.getAdapter().getItem(position));
                NavigationItemType type = item.getItemType();
                // NORMAL items map to a module, and every other type is passed to the host by type
                // alone.
                if(type == NavigationItemType.NORMAL) {
                    callbacks.onModuleSelected(item.getPartnerClientModule());
                } else {
                    callbacks.onItemTypeSelected(type);
                }

                if(drawer != null) {
                    drawer.closeDrawer(toolbar);
                }
            }
        });

        // Defer code dependent on restoration of previous instance state.
        drawer.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // Registers the toggle as the drawer's single listener, so its open and close overrides
        // above take effect.
        drawer.setDrawerListener(drawerToggle);
    }

    public void selectHomeItem(){
        if(adapter == null)
            return;
        int homePosition = adapter.getPositionOfHomeInList();
        checkItem(homePosition);
    }

    public void selectModuleItem(int moduleId){
        if(adapter == null)
            return;

        int modulePosition = adapter.getPositionOfModuleInList(moduleId);
        checkItem(modulePosition);
    }

    public void lockDrawer()
    {
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockDrawer()
    {
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Home button, drawer indicator and lock mode all change together, so the drawer can't be
     * swiped open while its icon is hidden.
     */
    public void setNavigationEnabled(boolean enabled) {
        if (enabled) {
            getSupportActionBar().setHomeButtonEnabled(true);
            drawerToggle.setDrawerIndicatorEnabled(true);
        } else {
            drawerToggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }
        drawerLayout.setDrawerLockMode(enabled ?
            DrawerLayout.LOCK_MODE_UNLOCKED :
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        );
    }

    public void setDisplayHomeAsUp(boolean enabled) {
        getSupportActionBar().setHomeButtonEnabled(enabled);
        getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    public void loadNavigationItems() {
        // Modules and colours are read off the main thread; onPostExecute runs on the UI thread,
        // where the list may be touched.
        AsyncTask<Void, Object, ArrayList<NavigationItem>> itemsTask = new AsyncTask<Void, Object, ArrayList<NavigationItem>>()
        {
            @Override
            protected ArrayList<NavigationItem> doInBackground(Void... params) {
                EssenzaApplication app = getEssenzaApplication();
                ArrayList<PartnerClientModule> modules = AppSession.getInstance().getPartnerClient().getModules();
                return NavigationItem.getDrawerNavigationFromModuleList(modules, app.getModuleColors(), getActivity());
            }

            @Override
            protected void onPostExecute(ArrayList<NavigationItem> navigationItems) {
                showItems(navigationItems);
            }
        };
        itemsTask.execute();
    }

    /**
     * Does nothing until both the list view and the adapter exist.
     */
    public void syncSelectedItem() {
        if(drawerList == null || adapter == null)
            return;

        // if we are logged out or session locked, Home is always the right item to select.
        if(SessionStatus.isLoggedOut() || SessionStatus.isSessionLocked()) {
            selectHomeItem();
            return;
        }

        // if there's no known selected module, we can't do anything about it.
        if(!SessionStatus.hasModuleSelection()) {
            return;
        }

        // Both the selection and its module are checked for null, because hasModuleSelection alone
        // doesn't guarantee either.
        ModuleSelection selection = SessionStatus.getModuleSelection();
        if(selection == null)
            return;

        PartnerClientModule module = selection.getModule();
        if(module == null)
            return;

        int position = adapter.getPositionOfModuleInList(module.getID());
        // Negative positions (no match in the adapter) and positions beyond the list's row count,
        // header included, are skipped.
        if(position > -1 && position < drawerList.getCount()) {
            checkItem(position);
        }
    }

    private void showItems(ArrayList<NavigationItem> items) {
        // The first load creates the adapter and attaches it; later loads reuse it through
        // updateList, so the list keeps the same adapter instance.
        if(adapter == null){
            adapter = new DrawerNavigationAdapter(
                    getActivity(),
                    R.layout.drawer_list_item,
                    items);
            drawerList.setAdapter(adapter);
        }
        else {
            adapter.updateList(items);
        }
        // Runs after every load, because the checked row must be found again in the new item list.
        syncSelectedItem();
    }

    private void checkItem(final int position){
        if(drawerList != null){
            drawerList.setItemChecked(position, true);
        }
    }

    /**
     * upon receiving a drawer header changed event, update the header image we display.
     */
    public void onEventMainThread(DrawerHeaderChangedEvent ev)
    {
        // EventBus delivers methods named onEventMainThread on the main thread, so the ImageView
        // can be updated directly.
        updateHeaderImage();
    }

    private void updateHeaderImage()
    {
        Drawable imageDrawable = null;
        if(hasCustomHeaderImage())
        {
            // Drawable.createFromPath returns null when the file can't be decoded, which leaves
            // the header blank.
            imageDrawable = Drawable.createFromPath(getHeaderImagePath());
        } else {
            imageDrawable = getResources().getDrawable(R.drawable.drawer_header);
        }

        headerImage.setImageDrawable(imageDrawable);
    }

    private String getHeaderImagePath()
    {
        // The custom image always lives at "images/drawer_header.png" under the app data
        // directory; if no file is there, the bundled drawable is used.
        return StorageUtils.getAppDataDir(getActivity()).getPath() + "/images/drawer_header.png";
    }

    private boolean hasCustomHeaderImage()
    {
        File file = new File(getHeaderImagePath());

        return file.exists();
    }

    private EssenzaApplication getEssenzaApplication() {
        return (EssenzaApplication) getActivity().getApplication();
    }

    private ActionBar getSupportActionBar()
    {
        ToolbarActivity tba = (ToolbarActivity) getActivity();
        return tba.getSupportActionBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        drawerList = (ListView) view.findViewById(R.id.navigation_drawer_list);

        // Inflated without a parent and added as non-selectable, so taps on the header never reach
        // the item click handler.
        headerView = inflater.inflate(R.layout.drawer_header, null);
        headerImage = (ImageView) headerView.findViewById(R.id.drawer_header_image);
        drawerList.addHeaderView(headerView, null, false);
        // Loads the header image once here; later changes arrive through DrawerHeaderChangedEvent.
        updateHeaderImage();

        // onCreateView can run again after onDestroyView for the same instance, so registration is
        // guarded and paired with the unregister in onDestroyView.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host activity doesn't implement NavigationCallbacks.
        callbacks = (NavigationCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Assumes setupDrawer has already created the toggle.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onModuleSelected(PartnerClientModule module);
        /**
         * Receives the non-NORMAL item types chosen in the drawer.
         */
        void onItemTypeSelected(NavigationItemType itemType);
        /**
         * Called for toolbar navigation taps while the drawer indicator is disabled.
         */
        void onNavigationIconClicked();
    }
}
