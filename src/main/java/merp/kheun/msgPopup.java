/*
 * Shows the text from the launching intent's "gcm_msg" extra in the msgpopup layout, passed
 * through cmsutil.null2empty and trimmed, under the title "KHEUNSURE".
 */
package merp.kheun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class msgPopup extends Activity {
	String gcm_msg		= null;
	util cmsutil        = new util();
	
	protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msgpopup);
        setTitle("KHEUNSURE"); //타이틀바 - 글자
        
        TextView tmessage	= (TextView)findViewById(R.id.tmessage);
        Intent intent 		= getIntent();
        String message 		= cmsutil.null2empty(intent.getStringExtra("gcm_msg")).trim();
        tmessage.setText(message);
	}
}
