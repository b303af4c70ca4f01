/*
 * Empty event posted on the EventBus to make the drawer reload its header image.
 */
package com.cyretra.essenzaapp.events.ui;

public class DrawerHeaderChangedEvent
{
}
