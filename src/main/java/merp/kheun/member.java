/*
 * Lists the members of the region picked in a spinner and sends a text message to the checked
 * ones. Each selection runs member_search, which shows the app's loading indicator and fetches the
 * list on a background thread. The parsed map is then handed to the UI thread, which builds a new
 * memberAdapter and updates the count label. The select-all check box and the SMS button both work
 * on the adapter's checked positions and do nothing until the first list has arrived.
 */
package merp.kheun;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class member extends Activity {

    /**
     * The latest parsed result, replaced on every search; keys are a field name with a row index
     * in brackets.
     */
    HashMap<String, String> hm;
    memberAdapter memberAdapter;
    Spinner spin;
    public Activity act;
    util cmsutil = new util();
    Activity actNext;
    TextView countTv;

    public member() {
        act = this;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member);

        merp_2 cValue = (merp_2) getApplication();

        ArrayList<String> list = new ArrayList<String>();

        list.add("전체");
        list.add("서울");
        list.add("부산");
        list.add("대구");
        list.add("대전");
        list.add("광주");

        // Starts the spinner on the region stored in merp_2, found by its position in the list
        // above.
        int jisaIndex = list.indexOf(cValue.getkheunJisa());

        spin = (Spinner) this.findViewById(R.id.spinner1);
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(aa);
        spin.setSelection(jisaIndex);

        // Android also fires onItemSelected once after the spinner is first laid out, so the first
        // search runs without a tap.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                member_search();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        CheckBox allchk = (CheckBox) findViewById(R.id.allchk);
        allchk.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // No list yet: nothing to check.
                if (memberAdapter == null) return;
                memberAdapter.setAllChecked(isChecked);
                // The label counts the checked rows after the change, e.g. 12 after checking all
                // of 12 rows.
                countTv.setText("선택: " + String.valueOf(memberAdapter.getChecked().size()) + " 건");
                memberAdapter.notifyDataSetChanged();
            }

        });

        findViewById(R.id.smsBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int memberChk = (memberAdapter == null) ? 0 : memberAdapter.getChecked().size();

                if (memberChk == 0) {
                    Toast.makeText(act.getBaseContext(), "선택된 번호가 없습니다.", Toast.LENGTH_LONG).show();
                } else {
                    String[] chkNumbers = new String[memberChk];
                    for (int i = 0; i < memberChk; i++) {
                        // Each checked entry serves as the row index of an shp key, so every
                        // number is taken from the current map.
                        chkNumbers[i] = hm.get("shp[" + String.valueOf(memberAdapter.getChecked().get(i)) + "]");
                    }
                    util.startSmsM(act, chkNumbers);
                }

            }
        });

        // Assigned last in onCreate but read only by callbacks, which run after onCreate returns.
        countTv = (TextView) findViewById(R.id.countTv);

    } // end OnCreate

    public void member_search() {
        ((merp_2) act.getApplication()).startLoading(act);
        // The network call runs off the UI thread; the loading indicator stays up until
        // getXMLDataList or updateGUI closes it.
        Thread thread = new Thread(null, doBackgroundThreadProcessing, "Background");
        thread.start();
    }

    /**
     * Created along with the activity on the main thread, so the runnables posted to it run there.
     */
    private Handler handler = new Handler();

    // Create runnable for thread
    private Runnable doBackgroundThreadProcessing = new Runnable() {
        public void run() {
            getXMLDataList();
        }
    };

    /**
     * xml 읽기
     */
    public void getXMLDataList() {
        String theUrl = "https://app.example/common/member_list.asp";
        ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();

        // The region name shown in the spinner is sent as the jisa parameter.
        httpParams.add(new BasicNameValuePair("jisa", (String) spin.getSelectedItem()));

        cmsHTTP cmsHttp = new cmsHTTP();
        cmsHttp.encoding = "utf-8";
        cmsHttp.act = act;

        String tmpData = cmsHttp.sendPost(theUrl, httpParams);

        // On a null response the loading indicator is closed and the list already shown stays as
        // it was.
        if (tmpData == null) {
            ((merp_2) act.getApplication()).endLoading();
            return;
        }
        hm = cmsutil.xml2HashMap(tmpData, cmsHttp.encoding);

        // Views may only change on the UI thread, so the update is posted through the handler.
        handler.post(doUpdateGUI);
    }

    private Runnable doUpdateGUI = new Runnable() {
        public void run() {
            updateGUI();
        }
    };

    private void updateGUI() {
        // A new adapter is built for each result, so checks made on the previous list are dropped.
        memberAdapter = new memberAdapter(act, R.layout.member_list, hm);
        ListView listView = (ListView) act.findViewById(R.id.listView1);
        listView.setAdapter(memberAdapter);
        countTv.setText("조회: " + hm.get("count") + " 건");

        ((merp_2) act.getApplication()).endLoading();
        // When count reads as 0 or less, or is missing, the empty-result notice is shown after the
        // list is replaced.
        if (cmsutil.str2int(hm.get("count"), 0) <= 0) {
            Toast.makeText(act.getBaseContext(), "등록된 데이터가 없습니다.", Toast.LENGTH_LONG).show();
        }
    }

}
