/*
 * Settings screen with a checkbox and two password fields. searchit sends spasswd1 to the server
 * and records the answer in SuccessYN. onStop writes the fields to the "MERP" preferences only
 * when the box is checked and SuccessYN is "Y"; otherwise it clears the stored values. SuccessYN
 * is the state shared by onCreate, searchit and onStop.
 */
package merp.kheun;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Env extends Activity{

    EditText spasswd1, spasswd2;
	CheckBox chkBegin;
	RadioGroup rg;
	util cmsutil = new util();
	HashMap<String, String> hm;
	/**
	 * Null means the password is unconfirmed; "Y" means the server confirmed it or the values were
	 * already stored.
	 */
	String SuccessYN=null;
	
	public void onCreate(Bundle saveInstance)
	{
		super.onCreate(saveInstance);
		setContentView(R.layout.env);


		SharedPreferences pref = getSharedPreferences("MERP", MODE_PRIVATE);

        chkBegin = (CheckBox) findViewById(R.id.chkBegin);
        if(pref.getBoolean("chkBegin", false)){
            chkBegin.setChecked(true);

            // Stored values count as confirmed, so opening and leaving the screen without a new
            // check keeps them.
            SuccessYN="Y";
        }

        spasswd1 = (EditText) findViewById(R.id.spasswd1);
        spasswd2 = (EditText) findViewById(R.id.spasswd2);

        spasswd1.setText(pref.getString("spasswd1", ""));
        spasswd2.setText(pref.getString("spasswd2", ""));

        findViewById(R.id.chkBegin).setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unchecking empties and disables both fields; checking only enables them again.
				if (chkBegin.isChecked())
		        {
		        	spasswd1.setEnabled(true);
	        		spasswd2.setEnabled(true);
		        }
		        else
		        {
		        	spasswd1.setText("");
		        	spasswd2.setText("");
		        	
		        	spasswd1.setEnabled(false);
	        		spasswd2.setEnabled(false);
		        }
			}
		});
		
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {

				// spasswd2 must be exactly 4 characters before any request is made; only spasswd1
				// is sent, with mode "1".
				if(spasswd2.length()!=4) {
					Toast.makeText(Env.this, "모바일비번은  4자리입니다.",Toast.LENGTH_SHORT).show();
					return;
				}
				searchit(spasswd1.getText().toString(),"1");
			}
		});
		
	}
	
	public void onStop(){
		super.onStop();
		
		SharedPreferences pref = getSharedPreferences("MERP", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        
        
		chkBegin = (CheckBox) findViewById(R.id.chkBegin);
		// A checked box alone is not enough: without a confirmed answer the else branch wipes the
		// saved values.
		if(chkBegin.isChecked() && "Y".equals(SuccessYN) )
		{
            editor.putBoolean("chkBegin", chkBegin.isChecked());
            editor.putString("spasswd1",  spasswd1.getText().toString());
			editor.putString("spasswd2", spasswd2.getText().toString());
            editor.putString("successYN", "Y");

        }else
        {
            editor.putBoolean("chkBegin", false);
            // Passing null to putString removes the key, so later reads fall back to their
            // defaults.
            editor.putString("spasswd1",  null);
            editor.putString("spasswd2", null);
            editor.putString("successYN", null);
        }
        // commit writes synchronously before onStop returns.
        editor.commit();
		
		
	}

	public void searchit(String param2,String mode)
	{
		try{
			// Cleared first, so a failed request cannot leave an earlier answer in place for the
			// finally block.
			hm = null;
			try{
				merp_2 cValue = (merp_2)getApplication();
				String postURL = "https://app.example/common/searchit.asp";
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("param1", cValue.getkheunID()));
				params.add(new BasicNameValuePair("param2", param2));
				params.add(new BasicNameValuePair("mode", mode));

				cmsHTTP post =new cmsHTTP();
				post.encoding ="utf-8";
				post.act = this;
				String tmpData = post.sendPost(postURL, params);
				if(tmpData != null) {
					// The reply is parsed into a map whose "ref[0]" entry the finally block reads.
					hm = cmsutil.xml2HashMap(tmpData, post.encoding);
					Log.v(getLocalClassName(), tmpData);
				}
			}
			catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
		finally{
			// The server answers "Y" in ref[0] when the password matches; any other outcome
			// takes back an earlier confirmation, so onStop keeps no unconfirmed password.
			String ref = (hm != null) ? hm.get("ref[0]") : null;
			if(ref != null && ref.trim().equals("Y")) {
				SuccessYN="Y";
				Toast.makeText(this, "확인되었습니다.",Toast.LENGTH_SHORT).show();
				return;
			}
			SuccessYN=null;
			Toast.makeText(this, "일치하지 않습니다.",Toast.LENGTH_SHORT).show();
			return;
		}
	}
}
