/*
 * Adapts NavigationItem rows for the drawer ListView, each row showing the item's title and colour
 * swatch; updateList replaces the whole content. The two lookups scan items in adapter order and
 * add the header offset, returning -1 when nothing matches.
 */
package com.cyretra.essenzaapp.data.models.viewmodels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyretra.essenzaapp.data.models.modules.PartnerClientModule;

import edu.missouriwestern.orientation.R;

import java.util.ArrayList;

/**
 * Positions returned here are ListView positions: they count the drawer's one header row.
 */
public class DrawerNavigationAdapter extends ArrayAdapter<NavigationItem>
{
    /**
     * Rows the ListView places above the adapter's items, so adapter index 0 is ListView position
     * 1.
     */
    private static final int HEADER_ROWS = 1;
    private final int resource;

    public DrawerNavigationAdapter(Context context, int resource, ArrayList<NavigationItem> items)
    {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reusing convertView is possible because every row uses the same layout resource.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        NavigationItem item = getItem(position);
        ((TextView)view.findViewById(R.id.drawer_item_title)).setText(item.getTitle());
        // Home has a transparent colour, so its swatch shows nothing.
        view.findViewById(R.id.drawer_item_color).setBackgroundColor(item.getColor());
        return view;
    }

    public void updateList(ArrayList<NavigationItem> items)
    {
        clear();
        addAll(items);
    }

    public int getPositionOfHomeInList()
    {
        for(int i = 0; i < getCount(); i++)
            if(getItem(i).getItemType() == NavigationItemType.HOME)
                return i + HEADER_ROWS;
        return -1;
    }

    public int getPositionOfModuleInList(int moduleId)
    {
        for(int i = 0; i < getCount(); i++)
        {
            PartnerClientModule module = getItem(i).getPartnerClientModule();
            // Home carries no module, so the null check skips it; a module at adapter index 2 is
            // returned as position 3.
            if(module != null && module.getID() == moduleId)
                return i + HEADER_ROWS;
        }
        return -1;
    }
}
