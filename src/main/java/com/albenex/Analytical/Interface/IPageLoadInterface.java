/*
 * A single hook, PageLoad, that takes no arguments and returns nothing.
 */
package com.albenex.Analytical.Interface;

public interface IPageLoadInterface {
    void PageLoad();
}
