package com.pelnelio.service;

import android.app.Application;
import android.app.NotificationManager;
import android.os.Environment;
import android.util.Log;

import com.pelnelio.exception.CrashHandlerException;
import com.pelnelio.tools.BitmapManager;
import com.pelnelio.tools.FileUtil;
import com.pelnelio.tools.LogUtil;
import com.pelnelio.tools.StorageUtil;
import com.pelnelio.wogx.AllSessionActivity;
import com.pelnelio.wogx.ChatActivity;
import com.pelnelio.wogx.MainActivity;
import com.pelnelio.wogx.MyFriendActivity;
import com.pelnelio.wogx.MyGroupActivity;
import com.pelnelio.wogx.R;
import com.cyronor.gxt.thrift.GxtService;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * 全局数据Share 
 */
public class MyApplication extends Application {
    private TTransport transport = null;
    private GxtService.Client client = null;
    private Connection connection = null;
    private MainActivity mainActivity;
    private MyGroupActivity myGroupActivity;
    private ChatActivity chatActivity;
    private MyFriendActivity myFriendActivity;
    private AllSessionActivity allSessionAcitvity;
    public static String BASE_URL = "http://192.168.0.181:8080/EsurfingTeaconsole2/";
    public static String SERVER_URL = "http://client.messaging.example/";
    public static String SD_ROOT_PATH;   //sd卡的跟路径
    public static String PIC_DIR;	     //头像存储的文件夹路径

	@Override
    public void onCreate() {
        super.onCreate();
        // The crash handler is installed before init so that failures during startup are also
        // caught.
        catchException();
        NotificationManager mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        init();
        
    }
	
	/**
	 * This clears the cached connection, so the next getConnection builds a new transport. The
	 * file root is external storage when it is available, otherwise internal files.
	 */
	public void init(){
		Log.d("MyApplication-----", "init");
		connection = null;
		transport = null;
		client = null;
		if(StorageUtil.externalMemoryAvailable()){
			SD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WOGX/";
			PIC_DIR = SD_ROOT_PATH+"temp_pic/";
			BitmapManager.setDefaultImg(R.drawable.friend, R.drawable.group);
			BitmapManager.setCacheDir(PIC_DIR);
		}else{
			SD_ROOT_PATH = this.getApplicationContext().getFilesDir().getAbsolutePath()+"/";
			PIC_DIR = SD_ROOT_PATH+"temp_pic/";
			BitmapManager.setDefaultImg(R.drawable.friend,R.drawable.group);
			BitmapManager.setCacheDir(PIC_DIR);
		}
		FileUtil.createDir(SD_ROOT_PATH);
		FileUtil.createDir(PIC_DIR);
	}
	
	private void catchException(){
        CrashHandlerException crashHandler = CrashHandlerException.getInstance();
        crashHandler.init(getApplicationContext());
	}

    /**
     * The transport is closed and dropped, but connection and client are kept. getConnection keeps
     * returning the old Connection, which still holds the closed transport.
     */
    public void onClose() {
        if (transport != null) {
            transport.close();
            transport = null;
        }
    }

    /**
     * Creates the socket with a 30000 ms timeout but does not open it. client is created here too,
     * so getClient returns null until this has run once.
     */
    public TTransport getTransport() {
        if (transport == null) {
        	LogUtil.print("getTransport");
            String address = getString(R.string.address);
            int port = Integer.parseInt(getString(R.string.port));
            try {
                transport = new TSocket(address, port, 30000);
            } catch (TTransportException e) {
                throw new IllegalStateException(e);
            }
            
            TProtocol protocol = new TBinaryProtocol(transport);
            LogUtil.print("transport"+transport.isOpen());
            client = new GxtService.Client(protocol);
           LogUtil.print("getTransport");
        }
        return transport;
    }
    
    /**
     * Not synchronized. Calls from different threads may build separate transports.
     */
    public Connection getConnection(){
    	if(connection == null){
    		getTransport();
    		connection = new Connection(transport, client);
    	}
		return connection;
    }

    public GxtService.Client getClient() {
        return client;
    }

    public ChatActivity getChatActivity() {
		return chatActivity;
	}

	public void setChatActivity(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public MyFriendActivity getMyFriendActivity() {
		return myFriendActivity;
	}

	public void setMyFriendActivity(MyFriendActivity myFriendActivity) {
		this.myFriendActivity = myFriendActivity;
	}

	public MyGroupActivity getMyGroupActivity() {
		return myGroupActivity;
	}

	public void setMyGroupActivity(MyGroupActivity myGroupActivity) {
		this.myGroupActivity = myGroupActivity;
	}
	
    public AllSessionActivity getAllSessionAcitvity() {
		return allSessionAcitvity;
	}

	public void setAllSessionAcitvity(AllSessionActivity allSessionAcitvity) {
		this.allSessionAcitvity = allSessionAcitvity;
	}

	/**
	 * Finishes every registered activity and clears its reference. Services and the connection are
	 * not touched.
	 */
	public void destroyActivity(){
    	if(mainActivity!=null){
    		mainActivity.finish();
    		mainActivity = null;
    	}
    	if(myGroupActivity!=null){
    		LogUtil.print("myGroupActivity.finish();");
    		myGroupActivity.finish();
    		myGroupActivity = null;
    	}
    	if(myFriendActivity!=null){
    		myFriendActivity.finish();
    		myFriendActivity = null;
    	}
    	if(chatActivity!=null){
    		chatActivity.finish();
    		chatActivity = null;
    	}
    	if(allSessionAcitvity!=null){
    		allSessionAcitvity.finish();
    		allSessionAcitvity = null;
    	}
    	
    }
}
