/*
 * Kinds of drawer row: HOME, the start row, and NORMAL, a row carrying a module.
 */
package com.cyretra.essenzaapp.data.models.viewmodels;

public enum NavigationItemType
{
    HOME,
    NORMAL
}
