/*
 * Robolectric tests of the drawer and module selection, plus the helpers CommerceFormTest imports.
 * start clears the static module selection, builds the activity and waits until the drawer list
 * has more than its header row; drawerList and rowTitle read the list and one row's title. The
 * tests cover the initial drawer rows and colours, choosing a module and going back home, and
 * reloading the header image after an event.
 */
package com.cyretra.essenzaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyretra.essenzaapp.events.ui.DrawerHeaderChangedEvent;
import com.cyretra.essenzaapp.util.SessionStatus;
import com.cyretra.essenzaapp.util.StorageUtils;

import de.greenrobot.event.EventBus;

import edu.missouriwestern.orientation.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /** Runs the main looper until the condition holds, for work finished on other threads. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException
    {
        // At most 500 rounds of 10 ms, about five seconds, before the final assert fails.
        for(int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static MainActivity start() throws InterruptedException
    {
        // The selection is static, so an earlier test's choice would otherwise carry over into
        // this one.
        SessionStatus.setModuleSelection(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = drawerList(activity);
        // The header alone makes the count 1, so more than 1 means the drawer items have arrived.
        await(() -> list.getAdapter() != null && list.getCount() > 1);
        return activity;
    }

    static ListView drawerList(MainActivity activity)
    {
        return (ListView)activity.findViewById(R.id.navigation_drawer);
    }

    static String rowTitle(ListView list, int position)
    {
        // Positions are ListView positions with the header included, because the list's adapter
        // wraps the header row.
        return ((TextView)list.getAdapter().getView(position, null, list).findViewById(R.id.drawer_item_title)).getText().toString();
    }

    @Test
    public void startsWithTheDrawerListingHomeThenTheModules() throws Exception
    {
        MainActivity activity = start();
        ListView list = drawerList(activity);
        assertEquals("Essenza", activity.getSupportActionBar().getTitle());
        // Five rows: the header, Home and three modules.
        assertEquals(5, list.getCount());
        assertEquals("Home", rowTitle(list, 1));
        assertEquals("Campus Map", rowTitle(list, 2));
        assertEquals("Orientation Fee", rowTitle(list, 4));
        View campusMapRow = list.getAdapter().getView(2, null, list);
        // Campus Map is the first module, so it takes the first entry of the module colour array.
        assertEquals(0xFF1E88E5, ((ColorDrawable)campusMapRow.findViewById(R.id.drawer_item_color).getBackground()).getColor());
    }

    @Test
    public void choosingAModuleOpensItAndHomeGoesBack() throws Exception
    {
        MainActivity activity = start();
        ListView list = drawerList(activity);
        // Position 3 is adapter item 2, the Events module with id 2.
        list.performItemClick(null, 3, 0);
        assertEquals("Events", activity.getSupportActionBar().getTitle());
        assertEquals(3, list.getCheckedItemPosition());
        assertEquals(2, SessionStatus.getModuleSelection().getModule().getID());

        // A brand-new activity checks the same row, which shows that the static selection outlives
        // the first one.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView restartedList = drawerList(restarted);
        await(() -> restartedList.getCheckedItemPosition() == 3);

        // Position 1 is Home, which clears the selection and resets the title.
        list.performItemClick(null, 1, 0);
        assertEquals("Essenza", activity.getSupportActionBar().getTitle());
        assertEquals(1, list.getCheckedItemPosition());
        assertEquals(false, SessionStatus.hasModuleSelection());
    }

    @Test
    public void aPostedHeaderChangeShowsTheImageInTheAppDataDir() throws Exception
    {
        MainActivity activity = start();
        ImageView header = (ImageView)activity.findViewById(R.id.drawer_header_image);
        Drawable bundled = header.getDrawable();
        // The file the drawer reads once it receives the header event.
        File image = new File(StorageUtils.getAppDataDir(activity), "images/drawer_header.png");
        image.getParentFile().mkdirs();
        try(FileOutputStream out = new FileOutputStream(image))
        {
            // A 4-pixel-wide image, so its intrinsic width tells it apart from the bundled
            // drawable.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EventBus.getDefault().post(new DrawerHeaderChangedEvent());
        // Delivers the event and the header reload on the main thread before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(bundled, header.getDrawable());
        assertEquals(4, header.getDrawable().getIntrinsicWidth());
    }
}
