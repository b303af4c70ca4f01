package com.cyretra.essenzaapp.util;

import com.cyretra.essenzaapp.data.session.AppSession;
import com.cyretra.essenzaapp.views.ModuleSelection;

/**
 * The app has no sign-in: it counts as logged out only while no partner client is loaded, and a
 * session is never locked.
 */
public class SessionStatus
{
    /**
     * Static, so a selection survives activity recreation and is shared by every activity. Null
     * marks home.
     */
    private static ModuleSelection moduleSelection;

    public static boolean isLoggedOut()
    {
        return AppSession.getInstance().getPartnerClient() == null;
    }

    public static boolean isSessionLocked()
    {
        return false;
    }

    public static boolean hasModuleSelection()
    {
        return moduleSelection != null;
    }

    public static ModuleSelection getModuleSelection()
    {
        return moduleSelection;
    }

    public static void setModuleSelection(ModuleSelection selection)
    {
        moduleSelection = selection;
    }
}
