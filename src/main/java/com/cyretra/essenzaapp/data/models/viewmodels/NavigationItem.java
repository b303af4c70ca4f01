/*
 * An immutable drawer row: its kind, title, swatch colour and, for module rows, the module it
 * opens. Rows are built only through the static factory, which turns the module list and the
 * colour array into the drawer's list.
 */
package com.cyretra.essenzaapp.data.models.viewmodels;

import android.content.Context;
import android.graphics.Color;

import com.cyretra.essenzaapp.data.models.modules.PartnerClientModule;

import edu.missouriwestern.orientation.R;

import java.util.ArrayList;

public class NavigationItem
{
    private final NavigationItemType itemType;
    private final String title;
    private final int color;
    private final PartnerClientModule partnerClientModule;

    private NavigationItem(NavigationItemType itemType, String title, int color, PartnerClientModule partnerClientModule)
    {
        this.itemType = itemType;
        this.title = title;
        this.color = color;
        this.partnerClientModule = partnerClientModule;
    }

    /**
     * Home first, then one NORMAL item per module, the colours taken in turn and repeated when the
     * modules outnumber them.
     */
    public static ArrayList<NavigationItem> getDrawerNavigationFromModuleList(ArrayList<PartnerClientModule> modules, int[] colors, Context context)
    {
        ArrayList<NavigationItem> items = new ArrayList<>();
        // Home has no module, so lookups by module id never match it.
        items.add(new NavigationItem(NavigationItemType.HOME, context.getString(R.string.home), Color.TRANSPARENT, null));
        for(int i = 0; i < modules.size(); i++)
            items.add(new NavigationItem(NavigationItemType.NORMAL, modules.get(i).getName(), colors[i % colors.length], modules.get(i)));
        return items;
    }

    public NavigationItemType getItemType()
    {
        return itemType;
    }

    public String getTitle()
    {
        return title;
    }

    public int getColor()
    {
        return color;
    }

    public PartnerClientModule getPartnerClientModule()
    {
        return partnerClientModule;
    }
}
