/*
 * Uploads one file to a URL as a hand-built multipart/form-data POST and wraps the server's JSON
 * reply in an RxJava Observable. excuteUpload runs upLoadPhoto, checks the reply's "status" field,
 * emits the raw JSON only when it equals "0", and maps that JSON into ResultBean<DataBean> with
 * Gson. upLoadPhoto builds the body from the shared static boundary, line-ending and hyphen
 * constants, then reads the response as UTF-8 text when the code is 200.
 */
package com.zenvevik.www.zenvevik.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvevik.www.zenvevik.bean.DataBean;
import com.zenvevik.www.zenvevik.bean.ResultBean;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoUpLoadUtil {
    /**
     * Line ending, boundary and "--" prefix form the multipart framing; the boundary written in
     * the body must match the one declared in the Content-Type header and must not occur inside
     * the file bytes.
     */
    private  static String end="\r\n";
    private static String boundary="*****";
    private static String twoHyphens="--";
    /**
     * Milliseconds, applied only to connecting, not to reading the response.
     */
    private static int timeOut=10000;

    /**
     * Nothing runs until subscribed; then the upload runs on an io thread. A status other than "0"
     * reaches the subscriber as an error whose message is the whole JSON reply.
     */
    public static Observable<ResultBean<DataBean>> excuteUpload(final String url,final File photofile){
        Observable<String> observable=Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
              // On an exception upLoadPhoto returns the URL itself, which normally fails JSON
              // parsing below and arrives as onError; a null (non-200 reply) skips onNext and
              // onError and only completes.
              String json = upLoadPhoto(url,photofile);
                try {
                if (json!=null){
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws JSONException when "status" is absent, which the catch
                    // turns into onError.
                    String status = jsonObject.getString("status");
                    if (!"0".equals(status)){
                        Log.v("bear","上传错误");
                        subscriber.onError(new Throwable(json));
                    }else {
                        Log.v("bear","上传正确");
                        subscriber.onNext(json);
                    }
                }
                    subscriber.onCompleted();
            } catch (JSONException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
        // map also runs on the io scheduler, so subscribers that touch views must switch threads
        // themselves.
        return observable.subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).map(new Func1<String, ResultBean<DataBean>>() {
                    @Override
                    public ResultBean<DataBean> call(String json) {
                       Gson gson=new Gson();
                        // The anonymous TypeToken subclass keeps the generic arguments so Gson
                        // builds a nested DataBean instead of a plain map.
                        Type type = new TypeToken<ResultBean<DataBean>>() {
                        }.getType();
                        ResultBean<DataBean> resultBean= gson.fromJson(json,type);
                        return resultBean;
                    }
                });

    }





    /**
     * 上传商铺图片,成功后返回服务器json
     * @param urlString
     * @param photoPath
     * @return 出现异常返回原路径,响应码不是200返回null,否则返回服务器json
     */
    public static String upLoadPhoto(String urlString, File photoPath) {

        DataOutputStream dos = null;
        FileInputStream fis =null;

        try {
            URL url = new URL(urlString);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("POST");//post

            connection.setRequestProperty("Connection", "Keep-Alive"
            );//长连接
            connection.setRequestProperty("Charset",
                   "UTF-8"
            );
            // The quotes belong to the header syntax; the body lines below use the bare boundary
            // value.
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + "\"" + boundary  +"\""//分界线
             );
            connection.setConnectTimeout(timeOut);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            Log.v("bear","上传文件名:"+photoPath.getName());
            //利用流传输数据
            dos = new DataOutputStream(connection.getOutputStream());
            // Body layout: "--*****", the part headers, a blank line, the raw file bytes, CRLF,
            // then "--*****--" to close the form.
            dos.writeBytes(twoHyphens+boundary+end);//上传分隔符
            // The server reads the file under this form field name; the filename is sent as given
            // by the File.
            dos.writeBytes(
                      "Content-Disposition: form-data; name=\"UploadFileForm[imageFile]\";filename=\""
                            + photoPath.getName() +"\""
                            + end);
            dos.writeBytes("Content-Type:application/octet-stream;charset=utf-8" + end);
            // This empty line ends the part headers; the file bytes follow directly.
            dos.writeBytes(end);//上传文件头

            fis = new FileInputStream(photoPath);
            // Copies in 1 KB chunks so the whole file is never held in memory.
            byte[] buffer=new byte[1024];
            int length=0;
            while ((length=fis.read(buffer))!=-1){
                dos.write(buffer,0,length);
            }
            fis.close();
            dos.writeBytes(end);//上传完成分隔符
            dos.writeBytes(twoHyphens+boundary+twoHyphens+end);
            dos.flush();

            // getResponseCode sends the request and blocks until the status line arrives.
            int code = connection.getResponseCode();
            Log.v("bear", "code:" + code);

            if (code==200) {

                //获得服务器返回的信息
                InputStream is = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(is, "UTF-8");
                // Reads one char at a time; trimming afterwards keeps surrounding whitespace out
                // of the JSON parser.
                StringBuffer buffer2 = new StringBuffer();
                int i = -1;
                while ((i = reader.read()) != -1) {
                    buffer2.append((char) i);
                }
                reader.close();
                connection.disconnect();
                String json=buffer2.toString().trim();
                Log.v("bear", "服务器返回json:" + json);


                return json;// 上传成功,返回服务器json
            }else return null;//响应码不是200,返回null

        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Returning the input URL lets callers tell an exception apart from a non-200 reply,
            // which gives null.
            return urlString;

        } catch (IOException e) {
            e.printStackTrace();

            return urlString;//失败,返回原地址

        } finally {
            // Runs on every path, including the early returns, so both streams are closed even
            // after a failure.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }





}
