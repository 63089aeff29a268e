/*
 * Runs an attendance screen. On start it asks the server for the device's public IP, the branch
 * that IP belongs to and the allowed IP for that address, and shows all three. Four buttons post a
 * work event (modes "1" to "4") only when the allowed IP equals the current one, then refresh the
 * list. The list is fetched on a background thread using the spinner branch, the other-branches
 * checkbox and the date button text, and is drawn on the UI thread through handler. Request
 * methods share hm and overwrite it in turn, and kfirst keeps the checkbox and spinner listeners
 * from fetching while a button handler changes those widgets itself.
 */
package merp.kheun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class gotowork extends Activity implements SensorEventListener {

	public Activity act = this; 
	util cmsutil = new util();
	Button btnDate;
	ArrayList<String> list;
	/**
	 * Reply map of the latest request. getJisa, getIp, currentIp, Timeit and gotoworkit each
	 * overwrite it, so no value read from it outlives the next request.
	 */
	HashMap<String, String> hm;
	/**
	 * The list fetch's answer, apart from hm, which the UI thread's requests write meanwhile.
	 */
	HashMap<String, String> listHm;
	Spinner spin; 
	
	/**
	 * eip is the current public IP and sip the allowed IP the server returns for it; every button
	 * compares the two. kfirst is "Y" only while a button handler sets the checkbox and spinner in
	 * code, so their listeners do not start a fetch of their own.
	 */
	String sip="", eip="", kfirst="N";
	Calendar calDateTime = Calendar.getInstance();
	private Handler handler = new Handler();
	/**
	 * jisaIndex is the user's branch position in list (-1 if absent); shakeCount counts shakes
	 * toward Timeit.
	 */
	int jisaIndex=0, shakeCount=0;
	
	CheckBox gotowork_chk;
	/**
	 * Application object; it supplies the user ID and branch and owns the loading indicator that
	 * gotowork_list opens and the background runnable closes.
	 */
	merp_2 cValue;
	
	private SensorManager sensorManager;
	private Sensor accelerometerSensor;
    /**
     * Sensor state: lastTime throttles samples, and lastX/lastY/lastZ hold the previous sample
     * that the next one is compared against.
     */
    private long lastTime;			        
    private float speed;
    private float lastX;
    private float lastY;
    private float lastZ;
    private float x, y, z;
    
    private static final int DATA_X = SensorManager.DATA_X;
    private static final int DATA_Y = SensorManager.DATA_Y;
    private static final int DATA_Z = SensorManager.DATA_Z;
    /**
     * Compared with the change in the summed axes between two samples, not with a real speed; see
     * onSensorChanged for a worked case.
     */
    private static final int SHAKE_THRESHOLD = 50;
    
    /**
     * Set by the first onDateSet after the date button is tapped, so a repeated callback for the
     * same dialog neither sets the date twice nor starts a second fetch.
     */
    boolean fired = false;
    
	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		// Real sensor manager
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		//Sensor Instance
		accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		
		
		setContentView(R.layout.gotowork);
		
		cValue = ((merp_2)this.getApplication()); 
		
		btnDate=(Button)findViewById(R.id.btnDate);
    	btnDate.setText(cmsutil.currentDate());
		
		list = new ArrayList<String>();		
		
		// Order matters: jisaIndex and every setSelection(jisaIndex) use these positions, and
		// entry 0 is the all-branches choice.
		list.add("전체");
		list.add("서울");
		list.add("부산");
		list.add("대구");
		list.add("대전");
		list.add("광주"); 
		   		
    	
		// The stored branch name is looked up by text, so it must match a list entry exactly to
		// preselect it.
		jisaIndex = list.indexOf(cValue.getkheunJisa());
		
		//publicIP 조회
		 
		eip = currentIp();
		
		
		TextView externalip = (TextView) findViewById(R.id.externalip_e);
		externalip.setText(" "+eip);
		
		TextView result1 = (TextView) findViewById(R.id.result1_e);
		result1.setText(" "+getJisa(eip)); 
		
		gotowork_chk = (CheckBox) findViewById(R.id.gotowork_chk);
		
		spin = (Spinner)findViewById(R.id.gotowork_search_s);
		
		ArrayAdapter<String> aa = new ArrayAdapter<String>(gotowork.this
				, android.R.layout.simple_spinner_item, list);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(aa);
		// Setting the selection can fire onItemSelected, and with kfirst at "N" that starts the
		// first list fetch.
		spin.setSelection(jisaIndex);
		
		//허용아이피조회
		
		sip = getIp(eip);
		TextView serverip = (TextView) findViewById(R.id.serverip_e);
		serverip.setText(" "+sip);
					
        findViewById(R.id.btnDate).setOnClickListener(new OnClickListener() { 
			public void onClick(View view) {				
				// 날짜 선택버튼 클릭시
				
				fired = false;
				
				// The button text is expected as yyyy-MM-dd, which both currentDate and onDateSet
				// write; other text makes substring or parseInt throw.
				String kyear = btnDate.getText().toString().substring(0, 4);					    			
				String kmonth = btnDate.getText().toString().substring(5, 7);
				String kday = btnDate.getText().toString().substring(8, 10);
				
				DatePickerDialog dialog = new DatePickerDialog(gotowork.this
						 , dateSetListener
						 , Integer.parseInt(kyear)
						 , Integer.parseInt(kmonth)-1
						 , Integer.parseInt(kday));
				
				dialog.show(); 
			}
		});
        
        gotowork_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
        	@Override
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
        		// 타지사 포함 체크시 이벤트 발생 
                if(kfirst.equals("N")) { 
                	gotowork_list();                	
                }
        	}
        });    
        
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
			public void onItemSelected(AdapterView<?> parent,
					final View view, int position, final long id) {				
				// 컴보박스 변경시
				
				if(kfirst.equals("N")) {
                	gotowork_list();                	
                }				 
			}

			public void onNothingSelected(
					android.widget.AdapterView<?> arg0) {
			}
			
		}); 
         
         
        findViewById(R.id.gotowork1_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
		    			// Mode "1" posts at once, with no confirm dialog, unlike the other three
		    			// buttons.
		    			if(sip.equals(eip)) {
		    				// WIFI or 3G 접속시 아이피가 일치시 켬 
		    				kfirst = "Y";
		    				gotoworkit(eip, "1");
		    				// 출근버튼 출근 
		    				gotowork_chk.setChecked(true);
		    				// Passing false selects without animation; with kfirst still "Y" a
		    				// listener call made now does not fetch.
		    				spin.setSelection(jisaIndex, false);
		    				gotowork_list();
		    				kfirst = "N";  
		    	        }
		    			else {
		    				Toast toast = Toast.makeText(gotowork.this
		              				, "해당지사의 IP가 맞지 않습니다. 연결된 [WIFI] 확인",Toast.LENGTH_SHORT); 
		              				toast.show();
		    			}
			}
			});		 
        
        findViewById(R.id.gotowork2_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View view) { 
		    			if(sip.equals(eip)) {
		    				// WIFI or 3G 접속시 아이피가 일치시 켬
		    				AlertDialog.Builder alt_bld = new AlertDialog.Builder(gotowork.this);
		    		        alt_bld.setMessage("오늘 외근업무를 시작하시겠습니까?").setCancelable(
		    		        		false).setPositiveButton("예!",
		    		        new DialogInterface.OnClickListener() {
		    		        		public void onClick(DialogInterface dialog, int id) {
		    		        			// Action for 'Yes' Button
		    		        			kfirst = "Y";
		    		        			// Mode "2" is posted only after the user confirms;
		    		        			// cancelling just closes the dialog and sends nothing.
		    		        			gotoworkit(eip, "2");
		    		        			gotowork_chk.setChecked(true);
		    		        			spin.setSelection(jisaIndex, false);
		    		        			kfirst = "N";
		    		        			gotowork_list();
		    	      	        }
		    		        	}).setNegativeButton("아직!", new DialogInterface.OnClickListener() {
		    		        		public void onClick(DialogInterface dialog, int id) {
		    			    	     // Action for 'NO' Button
		    	      					    		      dialog.cancel();
		    		        		}
		    		        	});
		    		        AlertDialog alert = alt_bld.create();
		    		        // Title for AlertDialog
		    		        alert.setTitle("수고하세요!");
		    		        alert.show();
		    	        }
		    			else {
		    				Toast toast = Toast.makeText(gotowork.this
		              				, "해당지사의 IP가 맞지 않습니다. 연결된 [WIFI] 확인",Toast.LENGTH_SHORT); 
		              				toast.show(); 
		    			}
		    			
		    			
			}
			});
         
        findViewById(R.id.gotowork3_btn).setOnClickListener(new OnClickListener() {
        	
			public void onClick(View view) {
		    			if(sip.equals(eip)) {
		    				// WIFI or 3G 접속시 아이피가 일치시 켬
		    				AlertDialog.Builder alt_bld = new AlertDialog.Builder(gotowork.this);
		    		        alt_bld.setMessage("오늘 외근업무에 복귀하셨습니까?").setCancelable(
		    		        		false).setPositiveButton("예!",
		    		        new DialogInterface.OnClickListener() {
		    		        		public void onClick(DialogInterface dialog, int id) {
		    		        			// Action for 'Yes' Button
		    		        			kfirst = "Y";
		    		        			gotoworkit(eip, "3");
		    		        			gotowork_chk.setChecked(true);
		    		        			spin.setSelection(jisaIndex, false);
		    		        			gotowork_list();
		    		        			kfirst = "N";
		    	      	        }
		    		        	}).setNegativeButton("아직!", new DialogInterface.OnClickListener() {
		    		        		public void onClick(DialogInterface dialog, int id) {
		    			    	     // Action for 'NO' Button
		    	      					    		      dialog.cancel();
		    		        		}
		    		        	});
		    		        AlertDialog alert = alt_bld.create();
		    		        // Title for AlertDialog
		    		        alert.setTitle("수고하셨습니다.");
		    		        alert.show(); 
		    	        }
		    			else {
		    				Toast toast = Toast.makeText(gotowork.this
		              				, "해당지사의 IP가 맞지 않습니다. 연결된 [WIFI] 확인",Toast.LENGTH_SHORT); 
		              				toast.show(); 
		    			}
			}
			});
        
        findViewById(R.id.gotowork4_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
		    			if(sip.equals(eip)) {
		    				// WIFI or 3G 접속시 아이피가 일치시 켬
		    				AlertDialog.Builder alt_bld = new AlertDialog.Builder(gotowork.this);
		    		        alt_bld.setMessage("오늘 하루 일과 마무리 잘 하셨나요?").setCancelable(
		    		        		false).setPositiveButton("물론이죠!",
		    		        new DialogInterface.OnClickListener() {
		    		        		public void onClick(DialogInterface dialog, int id) {
		    		        			// Action for 'Yes' Button
		    		        			kfirst = "Y";
		    		        			// Here the checkbox is set before posting, while the other
		    		        			// handlers post first; kfirst is "Y" either way, so the
		    		        			// listener does not fetch.
		    		        			gotowork_chk.setChecked(true);
		    		        			gotoworkit(eip, "4");
		    		        			spin.setSelection(jisaIndex, false);
		    		        			gotowork_list();	 
		    		        			kfirst = "N";
		    	      	        }
		    		        	}).setNegativeButton("아차!", new DialogInterface.OnClickListener() {
		    		        		public void onClick(DialogInterface dialog, int id) {
		    			    	     // Action for 'NO' Button
		    	      					    		      dialog.cancel();
		    		        		}
		    		        	});
		    		        AlertDialog alert = alt_bld.create();
		    		        // Title for AlertDialog
		    		        alert.setTitle("퇴근하겠습니다.");
		    		        alert.show();
		    	        }
		    			else {
		    				Toast toast = Toast.makeText(gotowork.this
		              				, "해당지사의 IP가 맞지 않습니다. 연결된 [WIFI] 확인",Toast.LENGTH_SHORT); 
		              				toast.show(); 
		    			} 
			}
			});
             
        //서버시간가져오기
        findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() { 
			public void onClick(View view) {				
				Timeit();					
			}
		});           
         
         		
	} 
	 
	

	/**
	 * Posts one work event and reports the outcome in a toast. The request carries time, user ID,
	 * phone number, IP, mode, device ID, model, OS release and GPS position as
	 * "latitude,longitude". Any exception is caught and printed, and the finally block still runs,
	 * so a toast always appears.
	 */
	public void gotoworkit(String ip, String mode) {
		
    	String theUrl = "https://service.example/common/new_gotowork1.asp";    	 	
    	
    	ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();  
    	// Cleared first so that a map left by an earlier request cannot supply a ref value for
    	// this one.
    	hm = null;
    	
    	try {

    		
    		GpsInfo gps = new GpsInfo(act);
    		
    		//휴대폰 번호 가져오기!!
    		
    		double latitude =  gps.getLatitude();
    		double longitude = gps.getLongitude();
    		
    		String knumber = cmsutil.getCellNum(gotowork.this);
    		
    		 // you can permit Main Thread Resource
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
            StrictMode.setThreadPolicy(policy);    
                    	
    		httpParams.add(new BasicNameValuePair("nowtime", cmsutil.parseDate())); 
        	httpParams.add(new BasicNameValuePair("kid",cValue.getkheunID())); 
        	httpParams.add(new BasicNameValuePair("khp",knumber));
    		httpParams.add(new BasicNameValuePair("ip", ip)); 
    		httpParams.add(new BasicNameValuePair("mode", mode));
    		
    		String deviceId = cmsutil.GetMac(gotowork.this); 
    		httpParams.add(new BasicNameValuePair("kdeviceid", deviceId));  
    		
    		String model = Build.MODEL;    		
            httpParams.add(new BasicNameValuePair("kmodel",model));
			
            String version = Build.VERSION.RELEASE;
            httpParams.add(new BasicNameValuePair("kver",version)); 
            
            
            String location = String.valueOf(latitude)+","+String.valueOf(longitude);
            httpParams.add(new BasicNameValuePair("klocation",location));
            		             
    		cmsHTTP cmshttp = new cmsHTTP();
    		cmshttp.encoding="utf-8";
    		cmshttp.act = this;
    		String tmpData =  cmshttp.sendPost(theUrl, httpParams); 
    		
    		// This return still runs the finally block, which then sees hm as null.
    		if(tmpData==null) {return;}

    		hm = cmsutil.xml2HashMap(tmpData, cmshttp.encoding); 
    		Log.v(this.getLocalClassName(),tmpData);
		}	
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    	finally {
    		// The result message is shown on every path, from this request's answer only; with
    		// none, ref is empty and no step is reported as done.
    		String ref = (hm == null) ? "" : cmsutil.null2empty(hm.get("ref[0]")).trim();
            
            String mode_nm = "";  
                       
            // Resets the date to today, so the list fetch that each button makes next shows
            // today's records.
            btnDate.setText(cmsutil.currentDate());
            
            if (ref.equals("0")) {
            	
            	// With ref "0", mode picks the success text; for example mode "3" gives the
            	// message for returning from outside work.
            	if(mode.equals("1"))      mode_nm = "오늘도 힘찬 하루 되세요!"; 
            	else if(mode.equals("2")) mode_nm = "금일외근업무를 시작합니다.";
                else if(mode.equals("3")) mode_nm = "금일외근업무에 복귀했습니다.";
                else if(mode.equals("4")) mode_nm = "오늘 하루 수고하셨습니다."; 
                
            	Toast toast = Toast.makeText(gotowork.this
          				, mode_nm, Toast.LENGTH_SHORT);
  				toast.show();
            }
            else if (ref.equals("X")) {
            	Toast toast = Toast.makeText(gotowork.this
          				, "일치되는 지사AP가 없습니다.",Toast.LENGTH_SHORT); 
          				toast.show();
          				return; 
            }
            else {
            	// Ref "2", "3" or "4" names the step that must come first. Any other ref, the
            	// empty one included, leaves mode_nm empty, and an empty toast is shown.
            	if (ref.equals("2")) mode_nm = "[출근]을 먼저 하셔야 합니다!"; 
            	else if (ref.equals("3")) mode_nm = "[외근]을 먼저 하셔야 합니다.";
            	else if (ref.equals("4")) mode_nm = "[출근]을 먼저 하셔야 합니다.";               
            
            	Toast toast = Toast.makeText(gotowork.this
      				, mode_nm, Toast.LENGTH_SHORT);
				toast.show();
				return;
            }
		}	
	} 
	  	
    
	
		
	/**
	 * Must be called on the UI thread. The runnable reads the widgets and posts its result through
	 * handler, which was created on this activity's thread.
	 */
	public void gotowork_list() {

    	cValue.startLoading(act);
    	
    	// Start lengthy operation in a background thread
    	Thread thread = new Thread(null, doBackgroundThreadProcessing, "Background");
    	thread.start();
    }

    private Runnable doBackgroundThreadProcessing = new Runnable() {
        public void run() {
        	
            // Runs on the background thread and reads the spinner's current item, so the branch
            // that is selected when the thread runs is the one fetched.
            getXMLDataList((String) spin.getSelectedItem());
            // Closed once the fetch is over, whether or not it brought a list.
            cValue.endLoading();
        }
    };
    
    /**
     * Fetches the list for one branch on the calling thread. chk comes from the checkbox, and
     * kdate is the date button's text. A null reply returns without posting, so the list on screen
     * stays as it was.
     */
    public void getXMLDataList(String jisa) {
    	
    	String theUrl = "https://service.example/common/new_gotowork_list1.asp";  
    	
    	ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();  
    	
    	String chk="";
    	
    	       
    	// you can permit Main Thread Resource
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
        StrictMode.setThreadPolicy(policy);    
        
     	if(gotowork_chk.isChecked()) {
    		
    		chk = "Y"; // 타지사 포함 
    	}
    	else {

    		chk = "N"; // 당지사 기준
    	}
    	
    	
    	httpParams.add(new BasicNameValuePair("chk", chk));              // 타지사 포함
    	httpParams.add(new BasicNameValuePair("jisa", jisa));            // 자료조회 지사     
        httpParams.add(new BasicNameValuePair("kid",cValue.getkheunID())); // ID    
        httpParams.add(new BasicNameValuePair("kdate",btnDate.getText().toString())); // 기준날짜    

		cmsHTTP cmshttp = new cmsHTTP();
		cmshttp.encoding="utf-8";
		cmshttp.act = this;
		String tmpData =  cmshttp.sendPost(theUrl, httpParams);
		if(tmpData==null) return;		

		Log.i("gotowork_list", tmpData);
		
		
		// Kept in listHm, so updateGUI shows the latest list whatever the UI thread asked since.
		listHm = cmsutil.xml2HashMap(tmpData, cmshttp.encoding);
	
		// updateGUI touches views, so it runs through handler on the UI thread rather than here.
		handler.post(doUpdateGUI);
	}
    
    private Runnable doUpdateGUI = new Runnable() {
        public void run() {
            updateGUI();
        }
    };
 
    /**
     * Replaces the list adapter with one built from listHm. The count field goes through str2int
     * with a default of 0, so a missing or unparsable count also shows the no-records toast.
     */
    private void updateGUI(){

    	gotoworkAdapter adapter = new gotoworkAdapter(this
				, R.layout.gotowork_list, listHm);
    	final ListView listView = (ListView) act.findViewById(R.id.listView); 
        listView.setAdapter(adapter);
        
        
		if(cmsutil.str2int(listHm.get("count"),0) <= 0) {
			Toast.makeText(getBaseContext(), "출퇴근 내역이 없습니다.", Toast.LENGTH_LONG).show();
		}
	    
       
    } 
     
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() { 
		public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

			if(fired) return;
			
			fired = true;
			
			calDateTime.set(Calendar.YEAR, year);
			calDateTime.set(Calendar.MONTH, monthOfYear);
			calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		    
			// monthOfYear counts from 0, so 1 is added; one-digit parts are padded, for example
			// month index 2 becomes "3" and then "03".
			String kmonth = Integer.toString(monthOfYear+1);
			String kday = Integer.toString(dayOfMonth);
			
			if(kmonth.length() == 1) {
				kmonth = "0"+kmonth;
			}
			
			if(kday.length() == 1) {
				kday = "0"+kday;
			}
			
			String strDate = Integer.toString(year) + "-" 
			   + kmonth + "-"
			   + kday; //String형 변수에 날짜값 넣기
			
			// The text is written in the same yyyy-MM-dd form the date button handler later parses
			// back.
			btnDate.setText(strDate); //날짜선택버튼에 변경날짜 넣기
			gotowork_list();
		}
	};
	
	/**
	 * Asks the server which branch the given IP belongs to and returns the value under
	 * "result1[0]". A null reply returns a fixed no-connection text instead.
	 */
	public String getJisa(String ip) {
		String rtnJisa = "";  
		//url류
    	String theUrl = "https://service.example/common/common.asp";
    	  
    	ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();  
    	
    	// you can permit Main Thread Resource
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
        StrictMode.setThreadPolicy(policy);       
    	
		httpParams.add(new BasicNameValuePair("mode","A1"));
		httpParams.add(new BasicNameValuePair("quest1",ip)); 		
		
		cmsHTTP cmshttp = new cmsHTTP();
		cmshttp.encoding="utf-8";
		cmshttp.act = this;
		String tmpData =  cmshttp.sendPost(theUrl, httpParams);
		
		if(tmpData==null) return "비연결";

			hm = cmsutil.xml2HashMap(tmpData, cmshttp.encoding);
    		rtnJisa = hm.get("result1[0]"); 
    	      
    	return rtnJisa;		
	}
	
	/**
	 * Asks for the allowed IP registered for the given IP and returns the value under "sip[0]". A
	 * null reply returns a fixed not-registered text, which never equals currentIp's fallback.
	 */
	public String getIp(String ip) {
		
    	String theUrl = "https://service.example/common/gotowork_IP_list.asp";    	 	
    	
    	String rtnIp = ""; 
    	
    	ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();

    	// you can permit Main Thread Resource
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
        StrictMode.setThreadPolicy(policy);
    	
    		httpParams.add(new BasicNameValuePair("ip", ip)); 

            		             
    		cmsHTTP cmshttp = new cmsHTTP();
    		cmshttp.encoding="utf-8";
    		cmshttp.act = this;
    		String tmpData =  cmshttp.sendPost(theUrl, httpParams); 
    		
    		if(tmpData==null) return "미등록된 IP"; 
    		
    		hm = cmsutil.xml2HashMap(tmpData, cmshttp.encoding); 
    		rtnIp = hm.get("sip[0]");
				
			return rtnIp;		
	} 
	
	/**
	 * Posts with no parameters; the server reads the caller's address and sends it back under
	 * "sip[0]". A null reply returns a fixed no-connection text.
	 */
	public String currentIp(){
		String theUrl = "https://service.example/common/getIP.asp";    	 	
    	
    	String rtnIp = ""; 
    	
    	ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();

    	// you can permit Main Thread Resource
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
        StrictMode.setThreadPolicy(policy);
            		             
    		cmsHTTP cmshttp = new cmsHTTP();
    		cmshttp.encoding="utf-8";
    		cmshttp.act = this;
    		String tmpData =  cmshttp.sendPost(theUrl, httpParams); 
    		
    		if(tmpData==null) return "비연결";  
    		
    		hm = cmsutil.xml2HashMap(tmpData, cmshttp.encoding); 
    		rtnIp = hm.get("sip[0]");
				
			return rtnIp;
	}
	
	/**
	 * Fetches the server time and toasts it. The time is read from the reply's "sip[0]" key. It
	 * runs on the calling thread, which is the sensor callback's thread when a shake triggers it.
	 */
	public void Timeit(){
		String theUrl = "https://service.example/common/getServerTime.asp";    	 	
    	
    	ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();

    	// you can permit Main Thread Resource
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
        StrictMode.setThreadPolicy(policy);
            		             
    		cmsHTTP cmshttp = new cmsHTTP();
    		cmshttp.encoding="utf-8";
    		cmshttp.act = this;
    		String tmpData =  cmshttp.sendPost(theUrl, httpParams); 
    		
    		// The shake count restarts on a failed request too, so shaking asks again.
    		if(tmpData==null) { shakeCount=0; return; }
    		
    		hm = cmsutil.xml2HashMap(tmpData, cmshttp.encoding); 
    		String serverTime = hm.get("sip[0]");
				
    				// Reset before showing the time, so three more qualifying shakes are needed
    				// for the next request.
    				shakeCount=0;
    				Toast toast = Toast.makeText(this.act
    	      				, serverTime, Toast.LENGTH_SHORT);
    					toast.show();  
    				
    		return;
    			
	}
	
	@Override
    public void onStart() {
            super.onStart();
         
            // Registered at the game rate, which delivers events far more often than every 200 ms;
            // onSensorChanged drops the samples in between.
            if (accelerometerSensor != null)
                    sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onStop() {
            super.onStop();
         
            // Unregistered whenever the activity stops, so shakes made while it is not visible are
            // not counted.
            if (sensorManager != null)
                    sensorManager.unregisterListener(this);
    }
    
    public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
		    long currentTime = System.currentTimeMillis();
		    
		    // Samples come at most once per 200 ms. lastTime starts at 0, so the first event
		    // always passes.
		    if((currentTime - lastTime) > 200)
		    {
		    	
		    	lastTime = currentTime;
		        x = event.values[DATA_X];
		        y = event.values[DATA_Y];
		        z = event.values[DATA_Z];
		        
		        // Compares the sums of the three axes rather than each axis. For example, a
		        // previous sample of (0, 0, 9.8) and a new one of (20, 20, 20) give |60 - 9.8| =
		        // 50.2, which is above 50 and counts one shake. Moves that change the axes in
		        // opposite directions can cancel out in the sum.
		        speed = Math.abs(x + y + z - lastX - lastY - lastZ);
		        
		        if(speed > SHAKE_THRESHOLD)
		        {
		        	shakeCount++;	
		        	// Fires only when the count reaches exactly 3; the shakes need not be
		        	// consecutive, and later ones do nothing until Timeit resets shakeCount.
		        	if(shakeCount==3) {
		        		Timeit();
		        	}
		        }
		        
		        // Saved on every sampled event, whether or not it counted as a shake, so each
		        // comparison is with the sample just before.
		        lastX = event.values[DATA_X];
		        lastY = event.values[DATA_Y];
		        lastZ = event.values[DATA_Z];
		    }
		}

	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {	}



}
