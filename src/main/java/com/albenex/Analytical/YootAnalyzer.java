/*
 * Turns an XML form definition into Android views and keeps the form's named values in a memory
 * board shared by every page of one task. start parses the XML, loads the stored master-memory
 * values, publishes this object as the static instance and launches ContentActivity for the first
 * Page. build, given a context and a container, creates the page layout, pushes a new Page, walks
 * the XML through buildControl and _buildLayout, refills controls from memory and then fires the
 * page-load event. saveValue writes to memory and mirrors the value into a matching control, while
 * CloseCurrActivity finishes the activity, pops the stack and refills the page below it.
 */
package com.albenex.Analytical;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Base.BaseLayout;
import com.albenex.Analytical.Base.YootBase;
import com.albenex.Analytical.Base.YootControl;
import com.albenex.Analytical.Control.YootButton;
import com.albenex.Analytical.Control.YootCheckbox;
import com.albenex.Analytical.Control.YootDate;
import com.albenex.Analytical.Control.YootEdit;
import com.albenex.Analytical.Control.YootEvent;
import com.albenex.Analytical.Control.YootFullPage;
import com.albenex.Analytical.Control.YootGPS;
import com.albenex.Analytical.Control.YootGroup;
import com.albenex.Analytical.Control.YootHidden;
import com.albenex.Analytical.Control.YootIF;
import com.albenex.Analytical.Control.YootItem;
import com.albenex.Analytical.Control.YootLabel;
import com.albenex.Analytical.Control.YootList;
import com.albenex.Analytical.Control.YootMap;
import com.albenex.Analytical.Control.YootObjCall;
import com.albenex.Analytical.Control.YootOuterCall;
import com.albenex.Analytical.Control.YootPage;
import com.albenex.Analytical.Control.YootPanel;
import com.albenex.Analytical.Control.YootPhoto;
import com.albenex.Analytical.Control.YootRadio;
import com.albenex.Analytical.Control.YootScanEdit;
import com.albenex.Analytical.Control.YootSelfCall;
import com.albenex.Analytical.Control.YootSpinner;
import com.albenex.Analytical.Control.YootTime;
import com.albenex.Analytical.Control.YootTitle;
import com.albenex.Analytical.Control.YootVarEvent;
import com.albenex.Analytical.Control.YootWebView;
import com.albenex.Analytical.Entity.MemoryBoard;
import com.albenex.Analytical.Entity.Page;
import com.albenex.Analytical.Entity.ValueEntity;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.ICameraRun;
import com.albenex.Analytical.Interface.IQRScanRun;
import com.albenex.core.XmlHelper;
import com.albenex.entity.UserLoginInfo;
import com.albenex.pmcloud.ContentActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.regex.Matcher;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class YootAnalyzer implements IAnalyzer {
    /**
     * Set by start; buildPage searches it for Page elements.
     */
    public Element root; //xml dom root;
    public XmlHelper xmlHelper;
    public Page page;
    /**
     * Assigned only in start, so instance() returns null until a task has been started.
     */
    private static YootAnalyzer _instance; //instance;
    private Context context;
    /**
     * Stays -1 until start stores the real task id.
     */
    private int taskID = -1;
    /**
     * Values keyed by name, shared across all pages of the task; start fills it from the stored
     * master memory.
     */
    private MemoryBoard memoryBoard;
    /**
     * One Page per build call; the top entry is the page that controls register into and that
     * values are mirrored to.
     */
    private Stack<Page> pageStack;

    public YootAnalyzer(Context context) {
        // This context is later replaced by build and by CloseCurrActivity, so it follows the page
        // currently shown.
        this.context = context;
        pageStack = new Stack<Page>();
        memoryBoard = new MemoryBoard();
    }

    public static YootAnalyzer instance() {
        return YootAnalyzer._instance;
    }

    /**
     * 解析控件
     *
     * @param node
     * @param viewGroup
     * @param parent
     */
    @Override
    public void buildControl(Node node, ViewGroup viewGroup, YootBase parent) {
        // Every child node is visited, including text and comment nodes; _buildLayout ignores
        // anything that is not an element.
        NodeList element = node.getChildNodes();
        for (int i = 0; i < element.getLength(); i++) {
            Node nd = element.item(i);
            this._buildLayout(viewGroup, parent, nd);
        }
    }

    /**
     * 解析单个xml节点,创建控件并递归解析其子节点
     *
     * @param viewGroup
     * @param parent
     * @param nd
     */
    private void _buildLayout(ViewGroup viewGroup, YootBase parent, Node nd) {
        YootBase controlInstance = null;
        // Only item and panel replace the container with their own view, so children of other
        // controls are added to the outer viewGroup, though still with the new control as their
        // parent.
        ViewGroup container = viewGroup;
        if (nd.getNodeType() == Node.ELEMENT_NODE) {
            // Tag names match case-insensitively; an unknown tag leaves controlInstance null, so
            // it and its whole subtree are skipped.
            switch (nd.getNodeName().toLowerCase()) {
                case "item":
                    controlInstance = new YootItem(this, nd, viewGroup);
                    container = (ViewGroup) controlInstance.create();
                    viewGroup.addView(container);
                    break;
                case "group":
                    controlInstance = new YootGroup(this, nd, viewGroup);
                    viewGroup.addView(controlInstance.create());
                    break;
                case "panel":
                    controlInstance = new YootPanel(this, nd, viewGroup);
                    container = (ViewGroup) controlInstance.create();
                    viewGroup.addView(container);
                    break;
                case "list":
                    controlInstance = new YootList(this, nd);
                    viewGroup.addView(controlInstance.create());
                    break;
                case "label":
                    controlInstance = new YootLabel(this, nd);
                    viewGroup.addView(controlInstance.create());
                    break;
                case "title":
                    controlInstance = new YootTitle(this, nd);
                    viewGroup.addView(controlInstance.create());
                    break;
                case "button":
                    controlInstance = new YootButton(this, nd);
                    viewGroup.addView(controlInstance.create());
                    break;
                case "gps":
                    controlInstance = new YootGPS(this, nd);
                    viewGroup.addView(controlInstance.create());
                    break;
                case "photo":
                    // The context must implement ICameraRun, otherwise this cast throws
                    // ClassCastException.
                    controlInstance = new YootPhoto(this, nd,((ICameraRun) context));
                    viewGroup.addView(controlInstance.create());
                    break;
                case "edit":
                    controlInstance = new YootEdit(this, nd);
                    viewGroup.addView(controlInstance.create());
                    break;
                case "date":
                    controlInstance = new YootDate(this, nd);
                    viewGroup.addView(controlInstance.create());
                    break;
                case "time":
                    controlInstance = new YootTime(this, nd);
                    viewGroup.addView(controlInstance.create());
                    break;
                case "map":
                    controlInstance = new YootMap(this, nd);
                    viewGroup.addView(controlInstance.create());
                    break;
                case "spinner":
                    controlInstance = new YootSpinner(this, nd);
                    viewGroup.addView(controlInstance.create());
                    break;
                case "radio":
                    controlInstance = new YootRadio(this, nd);
                    viewGroup.addView(controlInstance.create());
                    break;
                // A hidden control is created but never added to the view tree; it is still
                // registered by name and its children are still walked.
                case "hidden":
                    controlInstance = new YootHidden(this, nd);
                    controlInstance.create();
                    break;
                case "webview":
                    controlInstance = new YootWebView(this, nd);
                    viewGroup.addView(controlInstance.create());
                    break;
                case "checkbox":
                    controlInstance = new YootCheckbox(this, nd);
                    viewGroup.addView(controlInstance.create());
                    break;
                case "event":
                    // The event is attached to its parent when that parent is a BaseControl or a
                    // YootPage; the two checks run independently.
                    YootEvent yootevent = new YootEvent(this, nd, parent);
                    yootevent.create();
                    if (parent instanceof BaseControl)
                        ((BaseControl) parent).addEvent(yootevent);
                    if (parent instanceof YootPage) {
                        ((YootPage) parent).addEvent(yootevent);
                    }
                    break;
                // var, if, objcall, exec and call leave controlInstance null, so their children
                // are not walked by the recursion below.
                case "var":
                    YootVarEvent varEvent = new YootVarEvent(this, nd, parent);
                    varEvent.create();
                    break;
                case "if":
                    YootIF IFControl = new YootIF(this, nd, parent, viewGroup);
                    IFControl.create();
                    break;
                case "objcall":
                    new YootObjCall(this, nd, parent, viewGroup).create();
                    break;
                case "exec":
                    new YootSelfCall(this, nd, parent, viewGroup).create();
                    break;
                case "call":
                    new YootOuterCall(this, nd, parent, viewGroup).create();
                    break;
                case "scanedit":
                    // The context must implement IQRScanRun, otherwise this cast throws
                    // ClassCastException.
                    controlInstance = new YootScanEdit(this, nd,((IQRScanRun) context));
                    viewGroup.addView(controlInstance.create());
                    break;
            }
            // Named controls go into the current page's map, so page must already be set, which
            // build does first. An empty name is skipped, and a repeated name overwrites the
            // earlier control.
            if (controlInstance instanceof YootControl) {
                YootControl control = (YootControl) controlInstance;
                if (!control.getName().equals("")) {
                    page.controlList.put(control.getName(), control);
                }
            }
            // Recurses into the element's children with the chosen container, so nested XML
            // becomes nested views.
            if (controlInstance != null) {
                buildControl(nd, container, controlInstance);
            }
        }
    }

    /**
     * 构建页面元素(main)
     *
     * @param _pageName
     * @param _viewGroup
     * @return
     */
    private Object[] buildPage(String _pageName, ViewGroup _viewGroup) {

        // Returns {page node, page view, page layout}, or null when the XML has no Page element at
        // all.
        BaseLayout page = null;
        LinearLayout pageView = null;
        NodeList element = this.xmlHelper.getNodeList(this.root, "Page");
        if (element.getLength() > 0) {
            Node currentNode = element.item(0);
            // An empty name selects the first Page element; otherwise the Page whose name
            // attribute equals the given name is looked up.
            if (!_pageName.equals("")) {
                currentNode = this.xmlHelper.getNodeByAttrib(this.root, "Page", "name", _pageName);
            }
            NamedNodeMap attributes = currentNode.getAttributes();
            String pageType = "";
            String title = "";
            Node nodeitem = attributes.getNamedItem("type");
            if (nodeitem != null) {
                pageType = nodeitem.getNodeValue();
            }
            nodeitem = attributes.getNamedItem("title");
            if (nodeitem != null) {
                title = nodeitem.getNodeValue();
            }
            ((ContentActivity) context).setTitle(title);
            // A type of "full", in any letter case, selects YootFullPage; any other or missing
            // type gives YootPage.
            if (pageType.toLowerCase().equals("full")) {
                page = new YootFullPage(this, currentNode, _viewGroup);
            } else {
                page = new YootPage(this, currentNode, _viewGroup);
            }
            pageView = (LinearLayout) page.create();
            return new Object[]{currentNode, pageView, page};
        }
        return null;

    }

    /**
     * 启动activity
     *
     * @param context  当前页面上下文
     * @param pageName 目标页面名称
     */
    @Override
    public void ShowActivity(Context context, String pageName) {
        // Starts ContentActivity with request code 0 and the target page name under the "PageName"
        // extra; the context must be an Activity.
        Intent intent = new Intent(context, ContentActivity.class);
        Bundle b = new Bundle();
        b.putString("PageName", pageName);
        intent.putExtras(b);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * 关闭页面
     *
     * @param _intent
     */
    @Override
    public void CloseCurrActivity(int resultCode, Intent _intent) {
        // Uses the context stored on the current page rather than this.context, so the activity
        // that built the page is the one finished.
        Activity activity = (Activity) page.context;
        // A null intent is replaced by an empty one, so the caller always receives a result
        // intent.
        Intent intent = _intent == null ? new Intent() : _intent;
        activity.setResult(resultCode, intent);
        activity.finish();
        pageStack.pop();
        // When pages remain, the previous page becomes current again and is refilled from memory,
        // so values saved on the closed page appear there. When none remain, page still points at
        // the closed page.
        if (pageStack.empty() == false) {
            page = pageStack.peek();
            this.context = page.context;
            setControlValue();
        }
    }

    /**
     * 开启任务
     *
     * @param xml    xml定义表单
     * @param taskID ID
     */
    @Override
    public void start(String xml, int taskID) {
        // taskID is set before memory is loaded, and _instance is set before YootStorage is
        // created with this analyzer.
        this.taskID = taskID;
        xmlHelper = new XmlHelper(xml);
        root = xmlHelper.getRoot();
        YootAnalyzer._instance = this;
        YootStorage db = new YootStorage(this);
        ArrayList<ValueEntity> vallist = db.getMemory(taskID, MemoryBoard.MASTER_MEMORY);
        // Each stored value is saved under its own name; a repeated name keeps the last one read.
        for (int i = 0; i < vallist.size(); i++) {
            ValueEntity item = vallist.get(i);
            this.memoryBoard.save(item.getName(), item);
        }
        // An empty page name makes build show the first Page element.
        ShowActivity(this.context, "");
    }

    /**
     * 开始解析页面
     *
     * @param context    上下文
     * @param viewGroup  当前控件父容器
     * @param _pageName  下个页面名称
     */
    @Override
    public void build(Context context, ViewGroup viewGroup, String _pageName) {
        this.context = context;
        Object[] o = buildPage(_pageName, viewGroup);
        // The Page is created and pushed before buildControl runs, because _buildLayout registers
        // controls into page.controlList.
        page = new Page(context, (ViewGroup) o[1]);
        pageStack.push(page);
        buildControl((Node) o[0], (ViewGroup) o[1], (YootBase) o[2]);
        // Values are applied only after every control exists, and the page-load event fires last,
        // so it sees filled controls.
        setControlValue();
        if (((YootPage) o[2]).PageLoadEvent != null) {
            ((YootPage) o[2]).PageLoadEvent.PageLoad();
        }
    }

    @Override
    public void saveValue(String name, String value, String type) {
        // The value is always stored in memory; it reaches a control only when that name is
        // registered on the current page and the control has hasValue set.
        ValueEntity val = new ValueEntity();
        val.setName(name);
        val.setValue(value);
        val.setType(type);
        memoryBoard.save(val.getName(), val);
        if (page.controlList.containsKey(name)) {
            YootControl control = page.controlList.get(name);
            if (control instanceof BaseControl && control.hasValue == true) {
                ((BaseControl) control).setValue(value);
            }
        }
    }


    @Override
    public HashMap<String, ValueEntity> getMemory() {
        return this.memoryBoard.getMemory();
    }

    @Override
    public Page GetCurrPage() {
        return this.page;
    }

    @Override
    public ArrayList<ValueEntity> getMemoryList() {
        // Entries come out in the iteration order of the memory map's keys.
        ArrayList<ValueEntity> vallist = new ArrayList<ValueEntity>();
        Iterator i = memoryBoard.getMemory().keySet().iterator();
        while (i.hasNext()) {
            vallist.add(this.memoryBoard.get(i.next().toString()));
        }
        return vallist;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public int getTaskID() {
        return taskID;
    }

    @Override
    public HashMap<String, YootControl> getControlList() {
        // Returns the current page's own map, so callers see controls registered later.
        return this.page.controlList;
    }

    private void setControlValue() {
        // A control with hasValue whose name is not in memory keeps its current value; only names
        // present in memory are overwritten.
        Iterator i = this.page.controlList.keySet().iterator();
        while (i.hasNext()) {
            YootControl control = page.controlList.get(i.next().toString());
            if (control instanceof BaseControl) {
                BaseControl baseControl = (BaseControl) control;
                if (baseControl != null && baseControl.hasValue) {
                    if (memoryBoard.getMemory().containsKey(baseControl.getName())) {
                        baseControl.setValue(memoryBoard.get(baseControl.getName()).getValue());
                    }
                }
            }
        }
    }
    public static String BuildUrl(String url, IAnalyzer analyzer, Object sender) {
        // @user is replaced first with the logged-in user's id, before any memory-based
        // placeholder.
        url = url.replace("@user", UserLoginInfo.userinfo.getID()+"");
        if (analyzer != null) {
            YootFunction function = new YootFunction(analyzer, null);
            // Running save() first lets memory hold the current input values before the URL is
            // built.
            function.Exec(sender, "save()");
            String ANALYTICAL_DATA = "{";
            String ANALYTICAL_WHERE = "";
            for (ValueEntity ve : analyzer.getMemoryList()) {
                // A comma goes in front of every entry except the first. For memory {area:"A 1",
                // code:"7"}, DATA becomes {'area':'A 1','code':'7'} and WHERE becomes area:A
                // 1,code:7, in memory iteration order.
                if (ANALYTICAL_DATA.equals("{") == false) {
                    ANALYTICAL_DATA += ",";
                }
                if (ANALYTICAL_WHERE.equals("") == false) {
                    ANALYTICAL_WHERE += ",";
                }
                ANALYTICAL_DATA += String.format("'%s':'%s'", ve.getName(), ve.getValue());
                ANALYTICAL_WHERE += String.format("%s:%s", ve.getName(), ve.getValue());
                String value = ve.getValue();
                // Placeholders match case-insensitively as a regex, so regex characters in a name
                // act as pattern syntax. Values are URL-encoded in UTF-8, then quoted so $ and \
                // stay literal. A placeholder ends where no letter, digit or underscore follows, so
                // @area leaves @areaCode.
                url = url.replaceAll(String.format("(?i)@%s(?![\\p{L}\\p{N}_])", ve.getName()),
                        value == null ? null : Matcher.quoteReplacement(encode(value)));
            }
            // The two aggregate placeholders are replaced only after the loop, using the
            // one-argument URLEncoder.encode, which uses the platform default encoding.
            ANALYTICAL_DATA += "}";
            url = url.replace("@ANALYTICAL_DATA", URLEncoder.encode(ANALYTICAL_DATA));
            url = url.replace("@ANALYTICAL_WHERE", URLEncoder.encode(ANALYTICAL_WHERE));
        }
        return url;
    }

    /**
     * Returns the value unencoded if the UTF-8 charset is reported as unsupported.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }
}
