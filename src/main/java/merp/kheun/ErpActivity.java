/*
 * Builds the main menu and sends each button to another screen. Each click handler resolves a
 * screen instance through cmsutil.findAct from the package name plus a suffix. It then starts an
 * Intent for that instance's class, usually with a "mode" extra that tells the target what to
 * show. The options menu adds four items: a settings screen, a version toast, an OS toast and a
 * server time fetched over HTTP. The back key asks for confirmation, then removes session cookies
 * and ends the process.
 */
package merp.kheun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Main menu screen. Each button opens a screen whose class comes from cmsutil.findAct for the
 * package name plus a suffix. Most buttons open siteview3 and differ only in the "mode" extra.
 */
public class ErpActivity extends Activity {
	private LocationActivity lac;
	/**
	 * Holds this so the anonymous listeners can build Intents, toasts and dialogs without
	 * qualifying ErpActivity.this.
	 */
	Activity act=this;
	/**
	 * Shared by every click handler and overwritten on each click; only its class is used, to
	 * build the Intent.
	 */
	Activity actNext;
	util cmsutil= new util();	
	/**
	 * Filled from the launching Intent's "currentVer" extra and shown after "V." in the version
	 * toast of menu item 2.
	 */
	String currentVer;
	merp_2 cValue;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.menu);
    	
    	currentVer= cmsutil.null2empty(getIntent().getStringExtra("currentVer")).trim();        
        // The cast needs the manifest's application class to be merp_2 or a subclass, or a
        // ClassCastException ends onCreate.
        cValue= (merp_2)getApplication();
        // With no kheunName, onCreate stops after setting the layout, so the menu is drawn but no
        // button has a listener and taps do nothing.
        if(cValue.getkheunName()==null){
        	return;
        }        
        // Every siteview3 button repeats this block and changes only the mode string. A new
        // siteview3 screen needs a new mode value here.
        findViewById(R.id.dayworkBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// findAct runs on each click rather than once at creation, so the target is
				// resolved at the moment of use.
				actNext=cmsutil.findAct(act, act.getPackageName()+".siteview3");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","commonView");
				act.startActivity(intent);
			}
		});
        
        findViewById(R.id.nightBtn).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					actNext=cmsutil.findAct(act, act.getPackageName()+".siteview3");
					Intent intent = new Intent(act,actNext.getClass());
					intent.putExtra("mode","night");
					act.startActivity(intent);
				}
		});
        
        findViewById(R.id.etcworkBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actNext=cmsutil.findAct(act, act.getPackageName()+".siteview3");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","etcwork");
				act.startActivity(intent);
			}
		});
        
        findViewById(R.id.requestBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actNext=cmsutil.findAct(act, act.getPackageName()+".siteview3");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","request");
				act.startActivity(intent);
			}
		});
        
        findViewById(R.id.expenseBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actNext=cmsutil.findAct(act, act.getPackageName()+".siteview3");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","expense");
				act.startActivity(intent);
			}
		});
        
        findViewById(R.id.memberBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resolves the member screen, not siteview3, while still passing a mode value.
				actNext=cmsutil.findAct(act, act.getPackageName()+".member");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","member");
				act.startActivity(intent);
			}
		});
        
        findViewById(R.id.custsearchBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actNext=cmsutil.findAct(act, act.getPackageName()+".siteview3");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","cust");
				act.startActivity(intent);
			}
		});
        
        findViewById(R.id.jisiBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actNext=cmsutil.findAct(act, act.getPackageName()+".siteview3");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","jisi");
				act.startActivity(intent);
			}
		});
        
        findViewById(R.id.progerrorBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actNext=cmsutil.findAct(act, act.getPackageName()+".siteview3");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","progerror");
				act.startActivity(intent);
			}
		});
        
        findViewById(R.id.faxBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actNext=cmsutil.findAct(act, act.getPackageName()+".siteview3");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","fax");
				act.startActivity(intent);
			}
		});
        
        findViewById(R.id.salestatusBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actNext=cmsutil.findAct(act, act.getPackageName()+".siteview3");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","salestatus");
				act.startActivity(intent);
			}
		});
                
        findViewById(R.id.gotoworkBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The only button here that starts its screen with no mode extra.
				actNext=cmsutil.findAct(act, act.getPackageName()+".gotowork");
				Intent intent = new Intent(act,actNext.getClass());
				act.startActivity(intent);
			}
		});
        
        findViewById(R.id.photoBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actNext=cmsutil.findAct(act, act.getPackageName()+".siteview3");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","photo");
				act.startActivity(intent);
			}
		});
        
        findViewById(R.id.diaryBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actNext=cmsutil.findAct(act, act.getPackageName()+".siteview3");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","diary");
				act.startActivity(intent);
			}
		});

		// Opens visitwork_view, siteview3's page with AndroidBridge, for its mode.
		findViewById(R.id.visitworkBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actNext=cmsutil.findAct(act, act.getPackageName()+".visitwork_view");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","visitwork");
				act.startActivity(intent);
			}
		});

		findViewById(R.id.saleplanBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resolves a separate saleplan screen instead of siteview3, with a matching mode
				// value.
				actNext=cmsutil.findAct(act, act.getPackageName()+".saleplan");
				Intent intent = new Intent(act,actNext.getClass());
				intent.putExtra("mode","saleplan");
				act.startActivity(intent);
			}
		});
        
   }
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ids 1 to 4 are the values onOptionsItemSelected switches on; changing an id here
        // needs the matching case changed there.
        menu.add(0, 1, 0, "환경설정");
        menu.add(0, 2, 0, "버젼정보");
        menu.add(0, 3, 0, "휴대폰정보");
        menu.add(0, 4, 0, "현재시간");
        // Returning true lets the menu be shown.
        return true;
     }

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
    	 String Osver;
         // An id with no case falls through and still returns true, so the selection counts as
         // handled.
         switch (item.getItemId()) {
	         case 1:
	        	 // Starts the Env screen, resolved the same way as the menu buttons, with no
	        	 // extras.
	        	 actNext=cmsutil.findAct(act,act.getPackageName()+".Env");
	        	 Intent intent = new Intent(act,actNext.getClass());
	        	 act.startActivity(intent);
	        	 break;	        	 
	         case 2:
	        	 Toast.makeText(act, "한별모바일사내관리" + " - V."+currentVer, Toast.LENGTH_SHORT).show();
	        	 break;
	         case 3:
	        	 // Joins the name OsBuildName gives for the SDK level with the release string,
	        	 // separated by one space.
	        	 Osver=cmsutil.OsBuildName(Build.VERSION.SDK_INT)+" "+Build.VERSION.RELEASE;
	        	 Toast.makeText(act,Osver, Toast.LENGTH_LONG).show();
	         	 break;
	         case 4:
	        	 Timeit(); 
	         	 break;
         }
         return true;
     }	
     
     /**
      * Posts an empty parameter list to the server-time page and toasts the value under key
      * "sip[0]" in the map built from the XML reply. It runs on the calling thread, here the UI
      * thread from the options menu, so the menu waits for the reply.
      */
     public void Timeit(){    	    	 
    	String theUrl ="https://merp.example/common/getServerTime.asp";
    	ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
    	cmsHTTP cmsHttp=new cmsHTTP();
    	cmsHttp.encoding="utf-8";
    	// sendPost receives this activity through act.
    	cmsHttp.act=this;    	    	
    	String tmpData=cmsHttp.sendPost(theUrl, httpParams);    	        	
    	// A null reply ends the method quietly, with no toast.
    	if(tmpData==null){
	    	return;
	    }
    	// The reply is parsed with the same encoding that was set for the request.
    	String serverTime=cmsutil.xml2HashMap(tmpData,cmsHttp.encoding).get("sip[0]");
    	Toast.makeText(act,serverTime, Toast.LENGTH_SHORT).show();
     }

     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
             // Only the back key is taken over, by a confirm dialog; every other key goes to the
             // default handling.
             if (keyCode == KeyEvent.KEYCODE_BACK) {
                     new AlertDialog.Builder(this)
                     .setIcon(android.R.drawable.ic_dialog_alert)
                     .setTitle("종료")
                     .setMessage("한별ERP를 종료하시겠습니까?")
                     .setPositiveButton("Yes",
                             new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog,
                                                     int which) {                                                                               
                                             
                                             // Session cookies are removed and synced before the
                                             // process is killed, so the removal reaches storage
                                             // and the next launch starts without the old session.
                                             CookieSyncManager cookieSyncManager =  CookieSyncManager.createInstance(getApplicationContext()); 
                                             CookieManager cookieManager =  CookieManager.getInstance();
                                             cookieManager.setAcceptCookie(true);
                                             cookieManager.removeSessionCookie();
                                             cookieSyncManager.sync();
                                             
                                             // killProcess ends the process at once, so nothing
                                             // after it runs.
                                             moveTaskToBack(true);
                                             finish();
                                             android.os.Process.killProcess(android.os.Process.myPid());
                                      }
                             })
                             .setNegativeButton("No", null).show();
                     // Consumes the back key so the activity does not close before the dialog is
                     // answered.
                     return true;
             }
             return super.onKeyDown(keyCode, event);
     }

     /**
      * Re-sets each cookie of the domain by name with an empty value and an Expires attribute. For
      * example, "a=1; b=2" splits into "a=1" and " b=2", and the trimmed names "a" and "b" are
      * written back.
      */
     public void clearCookies(String domain) {      
         CookieSyncManager.createInstance(this);       
         CookieManager cookieManager =  CookieManager.getInstance();
         String cookiestring = cookieManager.getCookie(domain);
         // getCookie gives null when the domain has no cookies; the loop is then skipped and only
         // the sync runs.
         if (cookiestring != null) 
         {
             String[] cookies = cookiestring.split(";");
             for (int i=0; i<cookies.length; i++){
                 String[] cookieparts = cookies[i].split("=");
                 cookieManager.setCookie(domain, cookieparts[0].trim() + "=; Expires=Wed, 31 Dec 2100 23:59:59 GMT");
             }
         }
         CookieSyncManager.getInstance().sync();         
     } 
     
     
}
