package com.cyretra.essenzaapp;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import edu.missouriwestern.orientation.R;

/**
 * The layout set here must hold a Toolbar with the id toolbar; it becomes the support action bar.
 */
public abstract class ToolbarActivity extends AppCompatActivity
{
    protected Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // The toolbar is set only after the layout is inflated, so subclasses may use it only
        // after calling setContentView.
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}
