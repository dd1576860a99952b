/*
 * Callback for a function's outcome, carrying a cancel flag and a string argument.
 */
package com.albenex.Analytical.Interface;

public interface IFuncCallback {
    /**cancel为true时表示未处理或出错**/
    void eventCallback(boolean cancel, String args);
}
