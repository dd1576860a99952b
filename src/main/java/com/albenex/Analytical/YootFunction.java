/*
 * Maps a call string such as "save()" or "tip(x)" to an event object, choosing it by the text
 * before the first "(" in any letter case. Each event object is created per call with the shared
 * analyzer and callback and receives the full string, so it can read its own arguments. A null or
 * empty string, or a name with no matching case, does nothing. getphoto and getqrcode also need
 * the analyzer's context to implement ICameraRun or IQRScanRun.
 */
package com.albenex.Analytical;

import com.albenex.Analytical.Event.AlertEvent;
import com.albenex.Analytical.Event.ClosePage;
import com.albenex.Analytical.Event.ConfirmEvent;
import com.albenex.Analytical.Event.DeleteTaskEvent;
import com.albenex.Analytical.Event.ExecTaskEvent;
import com.albenex.Analytical.Event.GetDateEvent;
import com.albenex.Analytical.Event.GetDateTimeEvent;
import com.albenex.Analytical.Event.GetPhotoEvent;
import com.albenex.Analytical.Event.GetQRCodeEvent;
import com.albenex.Analytical.Event.LoadWebPageEvent;
import com.albenex.Analytical.Event.SaveEvent;
import com.albenex.Analytical.Event.ShowPageEvent;
import com.albenex.Analytical.Event.SubmitEvent;
import com.albenex.Analytical.Event.SyncEvent;
import com.albenex.Analytical.Event.TipEvent;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.ICameraRun;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.Interface.IQRScanRun;

public class YootFunction {
    /**
     * The same analyzer and callback are handed to each event created by Exec; a null callback is
     * passed on as it is.
     */
    IAnalyzer analyzer;
    IFuncCallback callback;

    public YootFunction(IAnalyzer analyzer, IFuncCallback fcallback) {
        this.analyzer = analyzer;
        this.callback = fcallback;
    }

    /**
     * 执行函数
     *
     * @param sender  发出者，一般为控件, 可以为null
     * @param funName 函数名称+参数,例:aaa();
     */
    public void Exec(Object sender, String funName) {
        // A null or empty string returns at once, before getEventName is called.
        if (funName != null && funName.equals("") == false) {

            String funcName = getEventName(funName);
            // The name is lowercased, so "ShowPage(a)" and "showpage(a)" both reach the showpage
            // case.
            switch (funcName.toLowerCase()) {
                case "submit":
                    SubmitEvent submit = new SubmitEvent(analyzer, callback);
                    submit.Exec(sender, funName);
                    break;
                case "sync":
                    // sync is the only event built without the callback.
                    SyncEvent sync = new SyncEvent(analyzer);
                    sync.Exec(sender, funName);
                    break;
                case "save":
                    SaveEvent save = new SaveEvent(analyzer, callback);
                    save.Exec(sender, funName);
                    break;
                case "getdatetime":
                    GetDateTimeEvent datetime = new GetDateTimeEvent(analyzer,callback);
                    datetime.Exec(sender,funName);
                    break;
                case "getdate":
                    GetDateEvent dateevent = new GetDateEvent(analyzer, callback);
                    dateevent.Exec(sender, funName);
                    break;
                case "tip":
                    TipEvent tip = new TipEvent(analyzer,callback);
                    tip.Exec(sender,funName);
                    break;
                case "alert":
                    AlertEvent alertEvent = new AlertEvent(analyzer,callback);
                    alertEvent.Exec(sender,funName);
                    break;
                case "confirm":
                    ConfirmEvent confirmEvent = new ConfirmEvent(analyzer, callback);
                    confirmEvent.Exec(sender, funName);
                    break;
                case "closepage":
                    ClosePage closePage = new ClosePage(analyzer,callback);
                    closePage.Exec(sender,funName);
                    break;
                case "loadwebpage":
                    LoadWebPageEvent loadwebpage = new LoadWebPageEvent(analyzer, callback);
                    loadwebpage.Exec(sender, funName);
                    break;
                case "getphoto":
                    // The cast fails with ClassCastException when the analyzer's context does not
                    // implement ICameraRun.
                    GetPhotoEvent photoEvent = new GetPhotoEvent(analyzer,callback,((ICameraRun)analyzer.getContext()));
                    photoEvent.Exec(sender,funName);
                    break;
                case "deletetask":
                    DeleteTaskEvent delTask = new DeleteTaskEvent(analyzer,callback);
                    delTask.Exec(sender,funName);
                    break;
                case "showpage":
                    ShowPageEvent showPage = new ShowPageEvent(analyzer,callback);
                    showPage.Exec(sender,funName);
                    break;
                case "exectask":
                    ExecTaskEvent execTask = new ExecTaskEvent(analyzer,callback);
                    execTask.Exec(sender, funName);
                    break;
                case "getqrcode":
                    // The cast fails with ClassCastException when the analyzer's context does not
                    // implement IQRScanRun.
                    GetQRCodeEvent getqrcode = new GetQRCodeEvent(analyzer,callback,((IQRScanRun)analyzer.getContext()));
                    getqrcode.Exec(sender,funName);
                    break;
                // An unknown name runs no event and raises no error.
                default:
                    break;
            }
        }
    }

    private String getEventName(String funName) {
        // Takes the text before the first "(", so "tip('a(b)')" gives "tip"; a string with no "("
        // makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
        return funName.substring(0, funName.indexOf("("));

    }


}
