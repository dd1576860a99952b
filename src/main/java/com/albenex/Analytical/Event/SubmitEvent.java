/*
 * Submits the page's values to a server. Exec runs save(), gathers the values with buildVar(), and
 * a background thread uploads any local photo files, swapping each path for the returned address.
 * The thread then sends message 1 to myHandler, or message 0 if an upload fails. On 1 the handler
 * builds the request URL from the stored function text and sends a ContentEntity with task ID,
 * user ID and value list. Error responses are shown as tips, and successful messages go to the
 * callback.
 */
package com.albenex.Analytical.Event;

import android.os.Handler;
import android.os.Message;

import com.albenex.Analytical.Base.EventBase;
import com.albenex.Analytical.Entity.ContentEntity;
import com.albenex.Analytical.Entity.ValueEntity;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.YootAnalyzer;
import com.albenex.Analytical.YootFunction;
import com.albenex.core.Common;
import com.albenex.core.ICallBack;
import com.albenex.core.MessageWindow;
import com.albenex.core.Response;
import com.albenex.core.Task;
import com.albenex.core.uploader.BaseUploader;
import com.albenex.entity.UserLoginInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 提交到服务器事件
 * 参数function：提交请求的地址
 * 提交前先保存并上传照片
 *
 */
public class SubmitEvent extends EventBase {
    /**
     * Shows the preparing step; the handler closes it on either message.
     */
    private MessageWindow messageWindow;
    private ArrayList<ValueEntity> valueList;
    private String function;
    private Object instance;
    /**
     * When false, the upload thread skips every file and posts message 1 at once, so values are
     * sent unchanged.
     */
    public Boolean canUploadPhoto = true;
    public SubmitEvent(IAnalyzer _analyzer, IFuncCallback _callback){
        analyzer = _analyzer;
        callback = _callback;
        messageWindow = new MessageWindow();
    }

    /**
     * Created without a Looper, this Handler is bound to the thread that built the SubmitEvent, so
     * the dialogs and the request run there and not on the upload thread.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                // On failure the preparing dialog closes and a tip is shown; no request is sent.
                messageWindow.ProgressEnd();
                MessageWindow.ShowTip(analyzer.getContext(), "照片上传过程中发生错误，请重试");
            }else if (msg.what == 1){
                messageWindow.ProgressEnd();
                String url = YootAnalyzer.BuildUrl(Common.getParamContent(function), analyzer, instance);
                Task task = new Task(analyzer.getContext());

                task.RequestUrl = url;
                // This local window shadows the field. The field's dialog was just closed, and
                // this new one's handler goes to the request task.
                MessageWindow messageWindow = new MessageWindow();
                messageWindow.Progress(analyzer.getContext(), "系统提示", "正在发送请求");
                task.setProgressHandler(messageWindow.getHandler());

                ContentEntity entity = new ContentEntity();
                entity.setTaskID(analyzer.getTaskID());
                // The user ID is read from the static UserLoginInfo.userinfo.
                entity.setUserID(UserLoginInfo.userinfo.getID());
                entity.setList(valueList);

                task.SetParameter("ContentEntity", entity, false);
                task.RegistCallBack(new ICallBack() {
                    @Override
                    public void RequestCallBack(Response response) {
                        // Errors never reach the callback: an empty message shows a generic tip,
                        // and otherwise the server's message is shown.
                        if(response.IsError){
                            if(response.Message.equals("")){
                                MessageWindow.ShowTip(analyzer.getContext(), "请求错误");
                            }else{
                                MessageWindow.ShowTip(analyzer.getContext(), response.Message);
                            }
                        }else{
                            if(callback != null){
                                callback.eventCallback(false, response.Message);
                            }
                        }
                    }
                });
                task.Run();
            }
        }
    };

    @Override
    public void Exec(Object instance, final String function) {
        // Kept in fields because the URL is built later in the handler, after the upload thread
        // finishes.
        this.function = function;
        this.instance = instance;
        YootFunction yootFunction = new YootFunction(analyzer, null);
        // save() runs before buildVar(), so the list is gathered after the save step.
        yootFunction.Exec(instance, "save()");
        final ArrayList<ValueEntity> list = buildVar();
        // The same list object goes to the upload thread, so the paths that thread rewrites are
        // what the handler later sends.
        this.valueList = list;
        uploadPhoto(list);
    }

    private void uploadPhoto(final ArrayList<ValueEntity> list){
        messageWindow.Progress(analyzer.getContext(), "系统提示", "正在准备数据...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(canUploadPhoto){
                    for(int i = 0; i< list.size(); i++){
                        // Only entries whose type equals "photo", ignoring case, and whose value
                        // is not empty are touched.
                        if(!list.get(i).getType().toLowerCase().equals("photo"))
                            continue;
                        ValueEntity ve = list.get(i);
                        if(ve.getValue() == null || ve.getValue().equals(""))
                            continue;
                        // 本地存在的文件上传后替换为服务器返回的地址，其余保持原值
                        String[] localFiles = ve.getValue().split(";");
                        String newValue = "";
                        for(int j=0; j<localFiles.length; j++){
                            String localFile = localFiles[j];
                            File file = new File(localFile);
                            if(file.exists()){
                                BaseUploader baseUploader = new BaseUploader();
                                localFile = baseUploader.uploadFile(file);
                                // An empty or "null" upload result ends the whole thread with
                                // message 0, leaving later files and entries as they were.
                                if(localFile.equals("") || localFile.equals("null")){
                                    myHandler.sendEmptyMessage(0);
                                    return;
                                }
                            }
                            if(!localFile.equals(""))
                            {
                                if(!newValue.equals(""))
                                    newValue += ";";
                                newValue += localFile;
                            }
                        }
                        ve.setValue(newValue);
                    }
                }
                myHandler.sendEmptyMessage(1);
            }
        }).start();
    }
}
