/*
 * Sets up a page. create sets the activity title, puts a scroll view from YootScroll into root,
 * and returns a vertical LinearLayout inside it as the container for the page's controls. An
 * onload event registered through addEvent becomes PageLoadEvent, which triggers that event with
 * root and the container, so create should run before PageLoad is called.
 */
package com.albenex.Analytical.Control;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.albenex.Analytical.Base.BaseLayout;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.Interface.IPageLoadInterface;

import java.util.HashMap;

import org.w3c.dom.Node;

public class YootPage extends BaseLayout {
    protected LinearLayout layout;
    protected HashMap<String, YootEvent> Events;
    public IPageLoadInterface PageLoadEvent = null;
    protected ViewGroup root;

    public YootPage(IAnalyzer analyzer, Node parser, ViewGroup root) {
        this.parser = parser;
        this.root = root;
        this.analyzer = analyzer;
        init();
    }

    @Override
    protected void init() {
        // Events is created after the base setup, so addEvent needs init to have run; the
        // constructor does this.
        super.init();
        this.Events = new HashMap<>();
    }

    public void addEvent(YootEvent ev) {
        String evname = ev.EventName;
        if (evname == null || evname.equals(""))
            return;
        Events.put(evname, ev);

        if (evname.toLowerCase().equals("onload")) {
            this.PageLoadEvent = new IPageLoadInterface() {
                @Override
                public void PageLoad() {
                    Events.get(evname).trigger(root, layout);
                }
            };
        }
    }

    @Override
    public View create() {
        String title = Attributes.get("title");
        if (!title.equals("")) {
            // The analyzer's context must be an Activity for this cast to succeed.
            Activity act = (Activity) analyzer.getContext();
            act.setTitle(title);
        }

        ScrollView sv = (ScrollView) new YootScroll(analyzer, parser).create();
        root.addView(sv);

        layout = new LinearLayout(analyzer.getContext());

        sv.addView(layout);

        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    @Override
    public void exec(YootSelfCall sender, IFuncCallback callback) {
    }
}
