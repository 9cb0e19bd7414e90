/*
 * Gives fragments the same helpers as the base activity: access to the app object, one progress
 * dialog, and simple OK dialogs, all built from the host activity. Every helper calls
 * getActivity(), which returns null once the fragment is detached, so they may only run while
 * attached.
 */
package com.zenvevik.www.zenvevik.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.zenvevik.www.zenvevik.MyApplication;

public class BaseFragment extends Fragment {

    protected MyApplication getApp(){
    	return (MyApplication) getActivity().getApplication();
    }
    

    private ProgressDialog dialog;
    /**
     * 	显示进度条
     */
    protected void showProgress(String tips){
    	// Each call replaces the stored dialog, so dismissProgress closes only the most recent
    	// one.
    	dialog=new ProgressDialog(getActivity());
    	dialog.setMessage(tips);
    	dialog.show();
    }
    /**
     * 	隐藏进度条
     */
    protected void dismissProgress(){
    	if(dialog!=null&&dialog.isShowing()){
    		dialog.dismiss();
    	}
    }
    /**
     * 	显示提示对话框
     */
    protected void tips(String tips){
    	AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
    	builder.setMessage(tips)
    	.setPositiveButton("确定", null)
    	.show();
    }
    protected void tips(String title,String message){
    	AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
    	builder.setTitle(title);
    	builder.setMessage(message)
    	.setPositiveButton("确定", null)
    	.show();
    	
    }
}
