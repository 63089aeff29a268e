/*
 * Serves as the app's tabbed start screen. onCreate first rejects rooted devices (an su launch
 * that succeeds, or a known su file) and devices with no connection. It then collects runtime
 * permissions and the phone number, asks the server whether this build's version is current, and
 * logs the device in with phone number, MAC, IP and GPS. Only when that login leaves an employee
 * name in the shared application object does it register the FCM token, forward any push extras to
 * a content screen and build four tabs. Every network call posts form fields synchronously on the
 * UI thread and parses the XML reply into the shared map hm, which the next call overwrites.
 * approvalCnt reads three counters from that map to set the badges on tabs 1 to 3.
 */
package merp.kheun;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Main extends TabActivity implements TabHost.OnTabChangeListener{
	Activity act = this;
	util cmsutil = new util();
	/**
	 * Parsed reply of the most recent server request. loginit, UpdateYN and approvalCnt all assign
	 * it, so its content depends on which of them ran last.
	 */
	HashMap<String, String> hm;
	public String test = null;

	/**
	 * Application object cast to merp_2. loginit writes the employee profile into it and onCreate
	 * reads the ID, name and position back from it.
	 */
	merp_2 cValue;
	String kdevicenum = null;
	TextView txtVer;
	String knumber = null;
	String Msg = null;
	String fcm_message = null;
	String fcm_title = null;
	String fcm_key = null;
	String fcm_mode = null;
	String currentVer = "3.20";  //현재버전
	String kid = null, kname = null, kjikwi = null;
	/**
	 * Stays empty until permissions are evaluated, then becomes "Y" or "N". Only "Y" lets onCreate
	 * go on to the login.
	 */
	String kaccessyn = "";  //권한부여 여부
	private ProgressDialog downloadProgress;
	Activity actNext;

	//루팅체크 경로
	public final static String ROOT_PATH =  Environment.getExternalStorageDirectory()+"";
	public static final String ROOTING_PATH_1 = "/system/bin/su";
	public static final String ROOTING_PATH_2 = "/system/xbin/su";
	public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
	public static final String ROOTING_PATH_4 = "/system/sd/xbin/su";
	public static final String ROOTING_PATH_5 = "/system/bin/failsafe/su";
	public static final String ROOTING_PATH_6 = "/data/data/com.noshufou.android.su";
	public static final String ROOTING_PATH_7 = "/data/local/xbin/su";
	public static final String ROOTING_PATH_8 = "/data/local/bin/su";
	public static final String ROOTING_PATH_9 = "/data/local/su";
	public static final String ROOTING_PATH_10 = "/su/bin/su";
	public static final String ROOTING_PATH_11 = "/sbin/su";

	//가능성이 있는 루팅 경로 추가
	public String[] RootFilesPath = new String[]{
			ROOT_PATH+ROOTING_PATH_1,
			ROOT_PATH+ROOTING_PATH_2,
			ROOT_PATH+ROOTING_PATH_3,
			ROOT_PATH+ROOTING_PATH_4,
			ROOT_PATH+ROOTING_PATH_5,
			ROOT_PATH+ROOTING_PATH_6,
			ROOT_PATH+ROOTING_PATH_7,
			ROOT_PATH+ROOTING_PATH_8,
			ROOT_PATH+ROOTING_PATH_9,
			ROOT_PATH+ROOTING_PATH_10,
			ROOT_PATH+ROOTING_PATH_11
	};
	public static Context Gcm_Msg = null;
	//** PROJECT_ID
	public static String PROJECT_ID = "YOUR_PROJECT_ID";
	private static Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//루팅 체크
		boolean isRootingFlag = false;

		// An exception from exec leaves the flag false, and the catch block ignores it.
		try{
			// su 실행이 성공하면 아래 경로에 파일이 없어도 루팅되었다고 판단한다.
			Runtime.getRuntime().exec("su").destroy();

			isRootingFlag = true;

		}catch(Exception e){
		}
		if(!isRootingFlag){ // 한번도 루팅체크 이전일때 파일로서 다시한번 검증함. try catch 블럭에서 true로 변경된 경우는 건너 뛴다.
			File[] rootingFiles = createFiles(RootFilesPath);

			if(checkRootingFiles(rootingFiles)) {
				isRootingFlag = true;
			}


		}

		// A rooted device and a device with no connection both end the activity before any layout
		// is set.
		if(isRootingFlag){
			Toast.makeText(act, "루팅된 기기입니다. 정상적인 기기를 이용하세요!",Toast.LENGTH_SHORT).show();
			finish();
		}else{
			if(cmsutil.Get_Internet(this)== 0) {
				Toast.makeText(act, "인터넷연결을 확인하세요!", Toast.LENGTH_SHORT).show();
				finish();
			}else {
				setContentView(R.layout.main);

				// 화면 크기 구하기
		        DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metrics);
				// Screen height in pixels. It later sets each tab's height to one seventh of the
				// screen, so a 1920 px screen gives tabs 274 px tall.
				int height = metrics.heightPixels;

					cValue = (merp_2) this.getApplication();

					// The listener can set kaccessyn when the permission dialog reports a result.
					// The synchronous checks below also set it for this launch.
					PermissionListener permissionlistener = new PermissionListener() {
						@Override
						public void onPermissionGranted() {
							kaccessyn = "Y";  //권한부여시
						}
						@Override
						public void onPermissionDenied(ArrayList<String> arrayList) {
							kaccessyn = "N";  //권한거부시
						}
					};
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
						TedPermission.with(this)
								.setPermissionListener(permissionlistener)
								.setRationaleMessage("한결ERP 로그인을 하기 위해서는 기기접근 권한이 필요합니다.\n권한부여후 앱을 다시 시작해 주시길 바랍니다.")
								.setDeniedMessage("거부시에는 앱을 사용하실수 없습니다.")
								.setPermissions(
										Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
										Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
										Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_NUMBERS)
								.check();
						//권한부여 체크
						int phonepermissionCheck = ContextCompat.checkSelfPermission(
								act, Manifest.permission.READ_PHONE_STATE
						);
						int contactpermissionCheck = ContextCompat.checkSelfPermission(
								act, Manifest.permission.READ_CONTACTS
						);
						int fineLocationpermissionCheck = ContextCompat.checkSelfPermission(
								act, Manifest.permission.ACCESS_FINE_LOCATION
						);
						int coarseLocationpermissionCheck = ContextCompat.checkSelfPermission(
								act, Manifest.permission.ACCESS_COARSE_LOCATION
						);
						int storagepermissionCheck = ContextCompat.checkSelfPermission(
								act, Manifest.permission.READ_EXTERNAL_STORAGE
						);
						int phonepermissionCheck2 = ContextCompat.checkSelfPermission(
								act, Manifest.permission.READ_PHONE_NUMBERS
						);
						// kaccessyn becomes "Y" here only if all six permissions are granted at
						// this moment. Only then is the phone number read.
						if (phonepermissionCheck == PackageManager.PERMISSION_GRANTED && contactpermissionCheck == PackageManager.PERMISSION_GRANTED &&
								fineLocationpermissionCheck == PackageManager.PERMISSION_GRANTED && coarseLocationpermissionCheck == PackageManager.PERMISSION_GRANTED &&
								storagepermissionCheck == PackageManager.PERMISSION_GRANTED && phonepermissionCheck2 == PackageManager.PERMISSION_GRANTED) {
							kaccessyn = "Y";
							knumber = cmsutil.getCellNum(act);  //전화번호
						}
					}else{
						//api 26 미만은 권한 자동부여
						kaccessyn = "Y";
						knumber = cmsutil.getCellNum(act);
					}

					// finish() does not end onCreate, so it returns at once after this message.
					if(UpdateYN()){
						Toast.makeText(act, "최신버젼이 아닙니다.\n[구글스토어]에서 업데이트를 하세요!", Toast.LENGTH_LONG).show();
						finish();
						return;
					}
					// At this point kaccessyn holds "Y" or some other value. Anything but "Y" ends
					// the activity in the else branch below.
					if(kaccessyn.equals("Y")){
						String macAddr = cmsutil.GetMac(act);  //MAC주소
						// loginit fills cValue on success, so the ID, name and position must be
						// read after it returns.
						loginit(macAddr);
						kid = cValue.getkheunID();  //사번
						kname = cValue.getkheunName();  //이름
						kjikwi = cValue.getkheunJikwi(); //직위

						// A null name means the login did not identify an employee. In that case
						// no service, token or tabs are set up, and only the phone number is
						// shown.
						if(kname!=null){
							startService(new Intent(act, BackService.class));
							String regId = FirebaseInstanceId.getInstance().getToken();
							// The FCM token is sent as kdeviceid and the MAC address as kmac.
							// FirebaseInstanceId may still return null for the token at this
							// point.
							GCM_InsertYN(regId, cmsutil.GetMac(act));
							// null2empty and trim turn absent extras into "", so the equals tests
							// below never see null.
							fcm_message = cmsutil.null2empty(this.getIntent().getStringExtra("fcm_message")).trim();
							fcm_title = cmsutil.null2empty(this.getIntent().getStringExtra("fcm_title")).trim();
							fcm_key = cmsutil.null2empty(this.getIntent().getStringExtra("fcm_key")).trim();
							fcm_mode = cmsutil.null2empty(this.getIntent().getStringExtra("fcm_mode")).trim();
							// The content screen opens only when a push title is present and the
							// key is not "0". It is found through findAct by the class name built
							// from the package name plus .siteviewContent.
							if(!fcm_title.equals("") && !fcm_key.equals("0")){
								actNext = cmsutil.findAct(act,act.getPackageName()+".siteviewContent");
								Intent i = new  Intent(act, actNext.getClass());
								i.putExtra("fcm_message", fcm_message);
								i.putExtra("fcm_mode", fcm_mode);
								i.putExtra("fcm_key", fcm_key);
								act.startActivity(i);
							}
							Resources res = getResources(); // Resource object to get Drawables
							TabHost tabHost = getTabHost();
							TabHost.TabSpec spec;  // Reusable TabSpec for each tab
							Intent intent;  // Reusable Intent for each tab


							// Create an Intent to launch an Activity for the tab (to be reused)
							intent = new Intent().setClass(this, ErpActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							spec = tabHost.newTabSpec("tab").setIndicator("", res.getDrawable(R.drawable.ic_tab0_ch)).setContent(intent);
							intent.putExtra("currentVer", currentVer);
							tabHost.addTab(spec);

							intent = new Intent().setClass(this, siteview3.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							spec = tabHost.newTabSpec("tab").setIndicator("", res.getDrawable(R.drawable.ic_tab1_ch)).setContent(intent);
							intent.putExtra("mode", "gongji");
							tabHost.addTab(spec);
							Intent intent3 = new Intent().setClass(this, siteview3.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							spec = tabHost.newTabSpec("tab").setIndicator("", res.getDrawable(R.drawable.ic_tab2_ch)).setContent(intent3);
							intent3.putExtra("mode","message");
							tabHost.addTab(spec);

							intent3 = new Intent().setClass(this, siteview2.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							spec = tabHost.newTabSpec("tab").setIndicator("", res.getDrawable(R.drawable.ic_tab3_ch)).setContent(intent3);
							intent3.putExtra("mode", "approval");
							tabHost.addTab(spec);

							// The badges are set once here, after all four tabs exist, because
							// approvalCnt looks up the tab widget to place them.
							approvalCnt();

							tabHost.setOnTabChangedListener(this);


							// The loop bound 4 matches the four addTab calls above. A fifth tab
							// would stay without styling or a click handler.
							for (int i = 0; i < 4; i++) {
								tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#313d4d"));
								tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = height/7;

								// A final copy of i, so each click listener keeps its own tab
								// index.
								final int tab =  i;
								getTabHost().getTabWidget().getChildAt(tab).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The counters are refreshed before switching. If the
										// switch changes the current tab, onTabChanged runs and
										// requests them again.
										approvalCnt();
										tabHost.setCurrentTab(tab);
										// The casts rely on addTab order: 1 and 2 are siteview3,
										// 3 is siteview2.
										switch (tab){
											case 0:
												break;
											case 1:
												((siteview3) getCurrentActivity()).Browerit();
												break;
											case 2:
												((siteview3) getCurrentActivity()).Browerit();
												break;
											case 3:
												((siteview2) getCurrentActivity()).Browerit();
										}
									}
								});
							}

						}else{
							//비 등록회원시 화면표시
							Msg = "비등록회원(" + knumber + ")";
							Toast.makeText(act, Msg, Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(act, "접근권한이 없어앱을 실행하지 못합니다.[설정]>[권한]에서 권한을 허용하실수 있어요.", Toast.LENGTH_SHORT).show();
						finish();
					}

			}
		}
    }
	/**
	 * Builds one File per path, in the order given. An empty array gives an empty result.
	 */
	private File[] createFiles(String[] sfiles){
		File[] rootingFiles = new File[sfiles.length];

		for(int i=0;i<sfiles.length;i++) {
			rootingFiles[i] = new File(sfiles[i]);
		}
		return rootingFiles;
	}

	/**
	 * Returns true at the first entry that exists and is a regular file. Null entries, directories
	 * and an empty argument list give false.
	 */
	private boolean checkRootingFiles(File ... file){
		boolean result = false;

		for(File f : file){
			if(f!=null && f.exists() && f.isFile()){
				result = true;
				break;
			} else{
				result = false;
			}
		}
		return result;
	}

	public void onTabChanged(String tabId){
		approvalCnt();
	}

	/**
	 * Runs once per install. The "merpshortkey" flag in the private "MERP" preferences is set to
	 * "Yes" after the broadcast, so later calls skip the block.
	 */
	private void addShortcut(Context context)
    {
		SharedPreferences settings = context.getSharedPreferences("MERP", MODE_PRIVATE);
	    String str = settings.getString("merpshortkey", "");
	    if (!"Yes".equals(str))
	    {
	    	Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
	    	shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    	shortcutIntent.setClass(context, Login.class);
	    	shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	    		| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    	Intent intent = new Intent();
	    	intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
	    	intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
	    	intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
	    		Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
	    	// Passing duplicate false asks the launcher not to add a second icon if one with this
	    	// name already exists.
	    	intent.putExtra("duplicate", false);
	    	intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
	    	sendBroadcast(intent);
	    	SharedPreferences.Editor edt = settings.edit();
	    	edt.putString("merpshortkey", "Yes");
	    	edt.commit();
    	}
    }

	/**
	 * Posts the device's identity and position to the login endpoint and, on a rowid of 0, copies
	 * the employee profile into cValue. It also shows a toast in either case.
	 */
	public void loginit(String mac){
		String tmpData = null;
		// Cleared first, so a failed request cannot leave an earlier reply to be read as this
		// login's answer.
		hm = null;
		String message = "출근하셨습니다. 오늘도 즐거운 하루되세요!";
		try{
			String kip = cmsutil.currentIp();
			String URL = "https://app.example/login/smart_login.aspx";

			// ASP POST
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			ArrayList<NameValuePair> input = new ArrayList<NameValuePair>();

			//GPS 추가
			GpsInfo gps = new GpsInfo(act);
			// 위도, 경도 가져오기
			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();

			// The phone number is encrypted here, while GCM_InsertYN sends it unencrypted.
			String encNumber = cmsutil.Encrypt(knumber);
			input.add(new BasicNameValuePair("knumber", encNumber));
			input.add(new BasicNameValuePair("kdeviceid", mac));
			input.add(new BasicNameValuePair("kip", kip));
			input.add(new BasicNameValuePair("kmodel", Build.MODEL));
			input.add(new BasicNameValuePair("kver", Build.VERSION.RELEASE));
			input.add(new BasicNameValuePair("kprogver", currentVer));
			// Latitude and longitude joined by a comma, e.g. "37.5,127.0".
			String klocation = String.valueOf(latitude)+","+String.valueOf(longitude);
			input.add(new BasicNameValuePair("klocation", klocation));

			cmsHTTP ch = new cmsHTTP();
			ch.encoding="utf-8";
			ch.act=this;
			tmpData = ch.sendPost(URL, input);

			if(tmpData == null) {
				// 연결실패
			}
			else{
				hm = cmsutil.xml2HashMap(tmpData, ch.encoding);
				Log.v(getLocalClassName(), tmpData);
			}
		}catch(Exception e){
			e.printStackTrace();

		}finally{


			// A rowid of "0" means the employee was found. With no answer from this request the
			// employee is not found. The profile fields are then stored in the application
			// object.
			int rowid = (hm == null) ? -1 : cmsutil.str2int(hm.get("rowid[0]"), -1);
			if(rowid == 0){
				cValue.setkheunID(hm.get("id[0]"));
				cValue.setkheunName(hm.get("name[0]"));
				cValue.setkheunJisa(hm.get("jisa[0]"));
				cValue.setkheunBuseo(hm.get("buseo[0]"));
				cValue.setkheunJikwi(hm.get("jikwi[0]"));
				cValue.setkheunTeamtop(hm.get("teamtop[0]"));
				String kgotowork = hm.get("gotowork[0]");
				if(kgotowork.equalsIgnoreCase("Y")){
					Toast.makeText(act, message, Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(act, "한결직원을 확인할수 있는 사내사이트에서 인증등록을 하셔야 합니다.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The first parameter receives the FCM token from onCreate. Any failure is logged under the
	 * tag FCM and otherwise ignored, so onCreate continues.
	 */
	private void GCM_InsertYN(String kdeviceid, String mac) {
		try{
			String URL = "https://app.example/common/GCM_InsertYN.asp";
			// ASP POST
			ArrayList<NameValuePair> input = new ArrayList<NameValuePair>();


			//FCM 보내기 위한 PUSH DEVICE ID 등록
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			// A local knumber that hides the field and is read again from the device.
			String knumber = cmsutil.getCellNum(act);  //전화번호
			input.add(new BasicNameValuePair("kdeviceid", kdeviceid));
			input.add(new BasicNameValuePair("knumber", knumber));
			input.add(new BasicNameValuePair("kmac", mac));
			input.add(new BasicNameValuePair("kmodel", Build.MODEL));
			input.add(new BasicNameValuePair("kver", Build.VERSION.RELEASE));

			cmsHTTP ch = new cmsHTTP();	ch.encoding="utf-8";ch.act=this;
			ch.sendPost(URL, input);
		}catch(Exception e){
			Log.v("FCM", e.toString());
		}
	}
	/**
	 * Returns true only when the server's ver[0] differs from currentVer. The test is string
	 * inequality, not ordering, so with "3.20" both "3.21" and "3.19" count as an update.
	 */
	public boolean UpdateYN(){
		String tmpData = null;
		try{
			String URL = "https://app.example/Common/Update.asp";
			// ASP POST
			ArrayList<NameValuePair> input = new ArrayList<NameValuePair>();

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			input.add(new BasicNameValuePair("kid", "sinabro"));
			input.add(new BasicNameValuePair("kver", currentVer));

			cmsHTTP ch = new cmsHTTP();	ch.encoding="utf-8";ch.act=this;
			tmpData = ch.sendPost(URL, input);
			// A return inside try is still followed by the finally block, and the finally block's
			// return decides the result.
			if(tmpData==null){
				return false;
			}
			else{
				hm = cmsutil.xml2HashMap(tmpData, ch.encoding);
				Log.v(getLocalClassName(), tmpData);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// With no parsed reply, or an empty ver[0], no update is reported.
			if(hm == null || "".equals(cmsutil.null2empty(hm.get("ver[0]")))){
				return false;
			}
			else {
				String Hver = hm.get("ver[0]").toString();
				if (!Hver.equals(currentVer)) { //값이 다른경우
					return true;       //업데이트 필요
				} else {
					return false;
				}
			}
		}
	}
	/**
	 * Starts an asynchronous download of the APK to /sdcard/merp.apk, with a horizontal progress
	 * dialog. On completion it launches the package installer on that file.
	 */
	private void Download() {
		HttpDownloader downloader = new HttpDownloader();

		downloader.setOnDownloadFileCompletedListener(new HttpDownloaderImpl.OnDownloadFileCompletedListener(){
			@Override
			public void onDownloadFileCompleted(HttpDownloaderImpl.DownloadFileCompleted e) {
				downloadProgress.cancel();
				Toast.makeText(Main.this, "다운로드성공",Toast.LENGTH_SHORT).show();
				final String ROOT_PATH = "" + Environment.getExternalStorageDirectory();
				String path = ROOT_PATH + "/merp.apk";
				File apkFile = new File(path);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				startActivity(intent);
			}
		});

		downloader.setOnDownloadProgressChangedListener(new HttpDownloaderImpl.OnDownloadProgressChangedListener() {
			@Override
			public void onDownloadProgressChanged(long totalReceived, long totalSize) {
				// Progress is tracked in KiB. A 5,242,880-byte file gives a maximum of 5120, and
				// setMax runs only when that value changes.
				if(downloadProgress.getMax() != totalSize/1024) downloadProgress.setMax((int)(totalSize/1024));
				downloadProgress.setProgress((int) (totalReceived / 1024));
			}
		});

		downloader.downloadFileAsync("https://app.example/common/merp.apk", "/sdcard/merp.apk", null);

		downloadProgress = new ProgressDialog(this);
		downloadProgress.setIndeterminate(false);
		downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadProgress.setTitle("업데이트파일 다운로드");
		downloadProgress.show();
	}
	/**
	 * Requests the approval, message and notice counts for kid and shows them as badges. Index 3
	 * gets acnt, index 2 gets bcnt and index 1 gets ccnt, matching the tab order set in onCreate.
	 */
	public void approvalCnt()
	{
		String tmpData = null;
		int Approvalcnt = 0, Msgcnt = 0, Gongjicnt=0;
		try{
			String URL = "https://app.example/Common/ApprovalCount.asp";
			// ASP POST
			ArrayList<NameValuePair> input = new ArrayList<NameValuePair>();
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			input.add(new BasicNameValuePair("kid", kid));

			cmsHTTP ch = new cmsHTTP();	ch.encoding="utf-8";ch.act=this;
			tmpData = ch.sendPost(URL, input);
			if(tmpData == null){
				Approvalcnt = 0;
				Msgcnt = 0;
			}
			hm = cmsutil.xml2HashMap(tmpData, ch.encoding);
			Log.v(getLocalClassName(), tmpData);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(hm.get("acnt[0]") != "0"){
				Approvalcnt = cmsutil.str2int(hm.get("acnt[0]"));
			}
			if(hm.get("bcnt[0]") != "0") {
				Msgcnt = cmsutil.str2int(hm.get("bcnt[0]"));
			}
			if(hm.get("ccnt[0]") != "0") {
				Gongjicnt = cmsutil.str2int(hm.get("ccnt[0]"));
			}
		}

		// BadgeTabManager is initialised again on each call, for the tab widget currently found in
		// the layout, before any badge is set.
		BadgeTabWidget tabWidget = (BadgeTabWidget)findViewById(android.R.id.tabs);
		BadgeTabManager.init(tabWidget);
		BadgeTabManager.getInstance().setBadgeAtIndex(Approvalcnt, 3);
		BadgeTabManager.getInstance().setBadgeAtIndex(Msgcnt, 2);

		BadgeTabManager.getInstance().setBadgeAtIndex(Gongjicnt, 1);
	}

}
