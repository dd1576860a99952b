package com.albenex.Analytical.Base;

import android.view.View;

/**
 * 脚本节点(var, if, objcall, exec, call)的基类: create时执行trigger, 不生成控件
 */
public abstract class BaseCall extends YootBase {
    //发出者,一般为控件
    protected YootBase sender = null;

    abstract public void trigger();

    @Override
    public View create() {
        trigger();
        return null;
    }
}
