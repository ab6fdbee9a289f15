/*
 * Checks the server for a newer client build, asks the user whether to update, downloads the
 * package on a worker thread while a dialog shows progress, and opens the installer when the
 * download completes. checkUpdate is the entry point. The server reply it stores in authorizeResp
 * supplies the package name that both downloadApk and installApk use. Worker threads never touch
 * views: they post to mHandler, which runs on the main looper. progress and cancelUpdate are the
 * state shared between the download thread and the UI.
 */
package com.pelnelio.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelnelio.service.Connection;
import com.pelnelio.service.MyApplication;
import com.pelnelio.wogx.R;
import com.cyronor.gxt.thrift.RespResult;
import com.cyronor.gxt.thrift.StructAuthorizeResp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 客户端自动更新：向服务器查询版本，有新版本时提示下载，下载完成后打开安装
 */
public class AutoUpdateManager {
    /**
     * Message codes sent from the download thread to mHandler.
     */
    private static final int DOWNLOAD = 1;          // 下载中
    private static final int DOWNLOAD_FINISH = 2;   // 下载完成
    private static final int DOWNLOAD_FAIL = 3;     // 下载失败

    private Context mContext;
    private Connection connection;
    /**
     * 服务器返回的版本信息，apkName 为要下载的安装包
     */
    private StructAuthorizeResp authorizeResp = null;
    /**
     * Percentage computed from bytes read and content length; it is written just before each
     * DOWNLOAD message and read when that message is handled.
     */
    private int progress;
    /**
     * 点击取消后下载线程在下一次读之前停止
     */
    private volatile boolean cancelUpdate = false;
    private ProgressBar mProgress;
    private Dialog mDownloadDialog;

    /**
     * 绑定主线程，下载线程通过它更新界面
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A failure only dismisses the dialog and shows nothing else to the user; only a
            // finished download goes on to installApk.
            switch (msg.what) {
            case DOWNLOAD:
                mProgress.setProgress(progress);
                break;
            case DOWNLOAD_FINISH:
                mDownloadDialog.dismiss();
                installApk();
                break;
            case DOWNLOAD_FAIL:
                mDownloadDialog.dismiss();
                break;
            default:
                break;
            }
        }
    };

    public AutoUpdateManager(Context context, Connection connection) {
        this.mContext = context;
        this.connection = connection;
    }

    /**
     * 检查更新；在线程中访问服务器，结果回到主线程处理
     * 
     * @param isShowNoUpdate 没有新版本时是否提示
     */
    public void checkUpdate(final boolean isShowNoUpdate) throws MalformedURLException, IOException {
        // Read on the calling thread, so the worker and the posted result compare against the same
        // installed version.
        final int versionCode = getVersionCode(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs on the worker thread. The reply is posted back through
                // mHandler because dialogs and toasts have to be shown on the main thread.
                final StructAuthorizeResp resp = connection.checkClientVersion(versionCode);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 查询失败不提示
                        if (!RespResult.SUCCESS.equals(resp.rRet)) {
                            return;
                        }
                        // Only a strictly higher server code triggers the prompt. For example,
                        // installed 5 and server 5 gives the no-update toast when isShowNoUpdate
                        // is true, and nothing otherwise.
                        if (resp.versionCode > versionCode) {
                            authorizeResp = resp;
                            showNoticeDialog();
                        } else if (isShowNoUpdate) {
                            Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 当前软件的版本号
     */
    private int getVersionCode(Context context) {
        // Falls back to 0 when package info is missing, so any positive server version counts as
        // newer.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 提示有新版本
     */
    private void showNoticeDialog() {
        String info = mContext.getString(R.string.soft_update_info);
        // The feature notes are added on a new line only when they are present and non-empty.
        if (authorizeResp.newFeature != null && !authorizeResp.newFeature.equals("")) {
            info = info + "\n" + authorizeResp.newFeature;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.soft_update_title);
        builder.setMessage(info);
        builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 显示下载进度对话框并开始下载
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.soft_updating);
        View v = LayoutInflater.from(mContext).inflate(R.layout.auto_update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelUpdate = true;
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // Reset before starting, so a cancel from an earlier download does not stop this one at
        // once.
        cancelUpdate = false;
        downloadApk();
    }

    /**
     * 在线程中下载安装包到 SD_ROOT_PATH
     */
    private void downloadApk() {
        final String apkName = authorizeResp.apkName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The package is fetched from SERVER_URL + download/ + apkName and saved under
                    // SD_ROOT_PATH with the same name, which is where installApk looks for it.
                    URL url = new URL(MyApplication.SERVER_URL + "download/" + apkName);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // getContentLength returns -1 when the server sends no length, which the
                    // length > 0 check below handles.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    FileUtil.createDir(MyApplication.SD_ROOT_PATH);
                    FileOutputStream fos = new FileOutputStream(new File(MyApplication.SD_ROOT_PATH + apkName));
                    int count = 0;
                    byte[] buf = new byte[1024];
                    boolean finished = false;
                    // The cancel flag is checked before each read, so cancelling stops after the
                    // current 1024-byte block. A cancelled download closes its streams but sends
                    // neither FINISH nor FAIL.
                    while (!cancelUpdate) {
                        int numread = is.read(buf);
                        if (numread < 0) {
                            finished = true;
                            break;
                        }
                        fos.write(buf, 0, numread);
                        count += numread;
                        // 服务器未给出长度时不更新进度
                        if (length > 0) {
                            // Float division avoids integer truncation to 0. For example, 51200 of
                            // 204800 bytes gives 0.25 * 100 = 25.
                            progress = (int) (((float) count / length) * 100);
                            // Sent after every block, so the main thread may get many DOWNLOAD
                            // messages; each one shows whatever progress holds at that moment.
                            mHandler.sendEmptyMessage(DOWNLOAD);
                        }
                    }
                    fos.close();
                    is.close();
                    // Only end of stream counts as finished, so a partial file left by cancelling
                    // is never opened by installApk.
                    if (finished) {
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                } finally {
                    // Disconnect runs after success, cancel and IOException alike.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 打开下载好的安装包
     */
    private void installApk() {
        File apkfile = new File(MyApplication.SD_ROOT_PATH + authorizeResp.apkName);
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A file Uri with the Android package MIME type lets the system package installer handle
        // the downloaded file.
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        // NEW_TASK allows the start from a Context that may not be an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }
}
