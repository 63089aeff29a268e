/*
 * Acts as the launch gate. With no internet connection it shows a toast and closes. If the
 * "successYN" flag in the "MERP" preferences is "Y", it passes the four fcm extras to Main and
 * closes. Otherwise it shows login_passwd, whose save button writes the flag and asks the user to
 * start the app again.
 */
package merp.kheun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class Login extends Activity {
	Activity act= this;
	util cmsutil= new util();
	String successPWD=null;

	/**
	 * Notification data from the launching Intent, set to empty strings when absent and passed
	 * unchanged to Main.
	 */
	String fcm_message=null;
	String fcm_title=null;
	String fcm_key = null;
	String fcm_mode = null;
	EditText txtPwd=null;
	Intent intent=null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (util.Get_Internet(this)==0){
			Toast.makeText(act, "인터넷연결을 확인하세요!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		fcm_message = cmsutil.null2empty(getIntent().getStringExtra("fcm_message")).trim();
		fcm_title = cmsutil.null2empty(getIntent().getStringExtra("fcm_title")).trim();
		fcm_mode= cmsutil.null2empty(getIntent().getStringExtra("fcm_mode")).trim();
		fcm_key= cmsutil.null2empty(getIntent().getStringExtra("fcm_key")).trim();
		
		if(Envit("Read")){						
			intent = new Intent(act, Main.class);
			intent.putExtra("fcm_message", fcm_message);
			intent.putExtra("fcm_mode", fcm_mode);
			intent.putExtra("fcm_key", fcm_key);
			intent.putExtra("fcm_title", fcm_title);
			startActivity(intent);
			// Finishing here keeps the back key in Main from returning to this gate.
			act.finish();
			return;
		}
		
		setContentView(R.layout.login_passwd); 
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// Writes only the flag; the next launch then passes the Read check and goes
				// straight to Main.
				Envit("Write");
				AlertDialog.Builder alert = new AlertDialog.Builder(act);
				alert.setTitle("전송완료");
				alert.setMessage("[전화번호] 전송이 완료되었습니다.\n[한별사내관리]를 다시 실행하세요!");
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {	
						finish();
					}		
				});
				alert.show();
			}			
		});	
	}
	
	/**
	 * "Read" returns true only when the stored value equals "Y", and a missing key reads as "".
	 * Any other mode stores "Y" with a synchronous commit and returns false.
	 */
	private boolean Envit(String mode){
		boolean result=false;
		if (mode.equals("Read")){
			SharedPreferences pref = getSharedPreferences("MERP", MODE_PRIVATE);
			String successYN = pref.getString("successYN","");
			if(successYN.equals("Y")){
				result=true;
			}else{
				result=false;
			}
		}else{
			SharedPreferences pref = getSharedPreferences("MERP", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("successYN", "Y");
			editor.commit();
		}	
		return result;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key kills the process, so the super call below is reached only for other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {					
			moveTaskToBack(true);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}	

}
