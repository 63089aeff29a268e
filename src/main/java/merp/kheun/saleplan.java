/*
 * Lists a day's sales visit plans fetched from the ERP server. The plan button queries in mode
 * "A", and the unvisited button queries in mode "B" after a Yes in a confirmation dialog.
 * bangmun_plan shows the loading dialog, stores the mode and starts a background thread. That
 * thread posts mode, user id, branch and the date text, then parses the XML reply into hm. It then
 * hands updateGUI to the UI thread through a Handler. updateGUI binds a saleplanAdapter, shows the
 * count, closes the loading dialog and shows a toast when nothing came back.
 */
package merp.kheun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class saleplan extends Activity {
    public Activity act = this;
    merp_2 cValue;
    Button btnDate;
    EditText textDate;
    TextView countTv;
    util cmsutil            = new util();
    HashMap<String, String> hm;
    /**
     * Written by bangmun_plan before the thread starts and read on that thread by getXMLDataList;
     * the buttons only ever set "A" or "B".
     */
    String mode = "";

    /**
     * Starts at the current moment and afterwards holds the last date picked, so the picker
     * reopens on it.
     */
    Calendar calDateTime = Calendar.getInstance();
    /**
     * Created with the activity, so it posts onto the UI thread, where updateGUI must run because
     * it touches views.
     */
    private Handler handler = new Handler();

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saleplan);

        // The application class must be merp_2; it supplies the signed-in id and branch and owns
        // the loading dialog.
        cValue = ((merp_2)getApplication());

        findViewById(R.id.saleplanBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bangmun_plan("A");
            }
        });
        findViewById(R.id.novisitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(act)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("미방문업체확인")
                        .setMessage("네트워크속도와 조회집계특성상 약10초정도 소요됩니다.\n조회를 하시겠습니까?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                bangmun_plan("B");
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });

        countTv     = (TextView) findViewById(R.id.countTv);
        textDate    = (EditText) findViewById(R.id.dateText);
        btnDate     = (Button)findViewById(R.id.dateBtn);
        textDate.setText(cmsutil.currentDate());



        findViewById(R.id.dateBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calendar.MONTH is zero-based, as the picker expects, so no offset is applied
                // here.
                new DatePickerDialog(saleplan.this, dateSetListener,
                        calDateTime.get(Calendar.YEAR),
                        calDateTime.get(Calendar.MONTH),
                        calDateTime.get(Calendar.DATE)).show();
            }
        });
    }
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            //set 달력
            calDateTime.set(Calendar.YEAR, year);
            calDateTime.set(Calendar.MONTH, monthOfYear);
            calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // monthOfYear is zero-based, so index 2 is written as 3; neither month nor day is
            // zero-padded.
            String strDate = Integer.toString(year) + "-" + Integer.toString(monthOfYear + 1) + "-" + Integer.toString(dayOfMonth);
            textDate.setText(strDate);
        }
    };

    // 방문 계획 조회
    public void bangmun_plan(String gubun) {
        // The dialog opened here is closed by endLoading, either on a null reply in getXMLDataList
        // or at the end of updateGUI.
        cValue.startLoading(act);
        this.mode = gubun;
        Thread thread = new Thread(null, doBackgroundThreadProcessing, "Background");
        thread.start();
    }

//***** ListView 바인딩
private Runnable doBackgroundThreadProcessing = new Runnable() {
    public void run() {
        getXMLDataList();
    }
};

    public void getXMLDataList() {
        String theUrl = "https://erp-server.example/KC/saleplan_list.asp";
        ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
        // Lifts StrictMode limits for this background thread only, since the policy is set per
        // thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        httpParams.add(new BasicNameValuePair("mode", this.mode));
        httpParams.add(new BasicNameValuePair("kid", cValue.getkheunID()));
        httpParams.add(new BasicNameValuePair("kjisa", cValue.getkheunJisa()));
        // The date field's text is sent as it stands, whether picked or typed.
        httpParams.add(new BasicNameValuePair("kdate", textDate.getText().toString()));
        cmsHTTP cmsHttp = new cmsHTTP();
        cmsHttp.encoding = "utf-8";
        cmsHttp.act = this;
        String tmpData = cmsHttp.sendPost(theUrl, httpParams);
        // On a null response nothing is posted: the loading dialog closes and the list is
        // unchanged.
        if (tmpData == null) {
            cValue.endLoading();
            return;
        }
        // hm is replaced before updateGUI is posted, and updateGUI then reads this new map.
        hm = cmsutil.xml2HashMap(tmpData, cmsHttp.encoding);
        // Mode "B" waits 10000 ms before updateGUI, so its loading dialog stays up at least that
        // long; mode "A" posts at once.
        if (this.mode.equals("B")) {
            handler.postDelayed(doUpdateGUI, 10000);
        } else {
            handler.post(doUpdateGUI);
        }
    }

    private Runnable doUpdateGUI = new Runnable() {
        public void run() {
            // Update the GUI
            updateGUI();
        }
    };

    private void updateGUI() {
        // ListView 바인딩
        saleplanAdapter sAdapter = new saleplanAdapter(act, R.layout.saleplan_list, hm);
        ListView listViewObject = (ListView) act.findViewById(R.id.listView1);
        listViewObject.setAdapter(sAdapter);
        // count
        countTv.setText("조건에 맞는 데이터: " + hm.get("count") +" 건");

        // endLoading dismisses the dialog after 500 ms on a timer thread.
        cValue.endLoading();
        // count 가 0 이하이면 메시지 띄우기
        if(cmsutil.str2int(hm.get("count"), 0) > 0) {
            return;
        }

        Context context = act.getBaseContext();
        CharSequence text = "등록된 데이터가 없습니다.";
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

    }
}
