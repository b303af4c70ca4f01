/*
 * Immutable holder of the chosen module, stored in SessionStatus, where a null selection means no
 * module.
 */
package com.cyretra.essenzaapp.views;

import com.cyretra.essenzaapp.data.models.modules.PartnerClientModule;

public class ModuleSelection
{
    private final PartnerClientModule module;

    public ModuleSelection(PartnerClientModule module)
    {
        this.module = module;
    }

    public PartnerClientModule getModule()
    {
        return module;
    }
}
