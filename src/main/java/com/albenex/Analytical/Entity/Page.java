/*
 * Groups a page's context, its root view group and a map of controls keyed by string, which starts
 * empty.
 */
package com.albenex.Analytical.Entity;

import android.content.Context;
import android.view.ViewGroup;

import com.albenex.Analytical.Base.YootControl;

import java.util.HashMap;

public class Page {
    public Context context;
    public HashMap<String, YootControl> controlList;
    public ViewGroup layout_root;

    public Page(Context context, ViewGroup layout_root) {
        this.context = context;
        this.controlList = new HashMap<>();
        this.layout_root = layout_root;
    }

}
