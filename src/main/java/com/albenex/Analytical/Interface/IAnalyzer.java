/*
 * Declares the form analyzer's contract: walking a node's children into controls under a parent,
 * building a named page into a view group, opening and closing pages, and starting a task from XML
 * with an ID. It also exposes a name-keyed value memory, the same values as a list, the current
 * page, the context and the control map.
 */
package com.albenex.Analytical.Interface;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.albenex.Analytical.Base.YootBase;
import com.albenex.Analytical.Base.YootControl;
import com.albenex.Analytical.Entity.Page;
import com.albenex.Analytical.Entity.ValueEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

/**
 * 表单解析器
 */
public interface IAnalyzer {
    /**解析节点的子节点**/
    void buildControl(Node node, ViewGroup viewGroup, YootBase parent);

    /**打开名为pageName的页面**/
    void ShowActivity(Context context, String pageName);

    /**关闭当前页面**/
    void CloseCurrActivity(int resultCode, Intent intent);

    /**开启任务**/
    void start(String xml, int taskID);

    /**构建页面**/
    void build(Context context, ViewGroup viewGroup, String pageName);

    /**
     * Stores a value by name with a type tag; the device test stores an uploaded path with type
     * "photo".
     */
    void saveValue(String name, String value, String type);

    HashMap<String, ValueEntity> getMemory();

    Page GetCurrPage();

    ArrayList<ValueEntity> getMemoryList();

    Context getContext();

    int getTaskID();

    HashMap<String, YootControl> getControlList();
}
