/*
 * Feeds a ListView of members from a flat string map whose keys carry the row index, such as
 * "sname[2]", with the row total under "count". Each row shows name, info and phone. Tapping the
 * name opens the member view with that row's sid and sname, the image button calls the phone
 * number, and the checkbox flips a per-row flag. The flags live in one boolean array sized from
 * "count" at construction. After each checkbox click, the number of set flags is written into the
 * hosting activity's countTv.
 */
package merp.kheun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class memberAdapter extends BaseAdapter {

    public String TAG = "memberAdapter";
    public int listCount		= 0;	// ListViewDisplay 줄수
    public util	cmsutil         = new util();
    /**
     * This field is static, so every memberAdapter shares the context of the most recently
     * constructed one; totalCnt and detailInfo both use it.
     */
    static Context mContext     = null;
    LayoutInflater inflater;
    HashMap<String, String> hm;
    // 리스트 줄 당 배경색 지정하기 위한 변수
    public int[] listRowColors;
    // 화면에 보여지는 레이아웃
    int mListLayout;
    // 체크박스 체크유무
    private boolean[] isCheckedConfirm;

    public memberAdapter(Context tContext,  int listLayout, HashMap<String, String> hmTmp)
    {
        mContext 		= tContext;
        mListLayout 	= listLayout;
        hm				= hmTmp;  //store the hashmap in the global variable
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (hm != null) {
            listCount = cmsutil.str2int(hm.get("count"));   // ListviewDisplay 줄수
            // The flag array is created only when a map is given, so the check methods need an
            // adapter built with a non-null map.
            isCheckedConfirm = new boolean[listCount];
        }
    }

    /**
     * Sets every row to the same state but neither redraws the list nor updates countTv.
     */
    public void setAllChecked(boolean ischecked) {
        int tempSize = isCheckedConfirm.length;
        for(int i = 0; i < tempSize; i++){
            isCheckedConfirm[i] = ischecked;
        }
    }

    /**
     * The CheckBox toggles its own display on a click and this toggles the flag, so the two stay
     * in step as long as every click goes through here.
     */
    public void setChecked(int position) {
        isCheckedConfirm[position] = !isCheckedConfirm[position];
    }

    /**
     * Row indices come back in ascending order; with rows 1 and 3 checked it returns [1, 3], and
     * the checkbox listener then shows "선택: 2 건".
     */
    public ArrayList<Integer> getChecked() {
        int tempSize = isCheckedConfirm.length;
        ArrayList<Integer> mArrayList = new ArrayList<Integer>();
        for(int i = 0; i < tempSize; i++){
            if(isCheckedConfirm[i]) {
                mArrayList.add(i);
            }
        }
        return mArrayList;
    }

    @Override
    public int getCount() {
        return listCount;
    }

    @Override
    public Object getItem(int rowNum) {
        // Returns the row's sid string, the same key detailInfo passes on.
        return hm.get("sid["+rowNum+"]");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // position : 해당row값
    @Override
    public View getView (final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = inflater.inflate(mListLayout, parent, false);
        }
        ///////////////////////////////////////////////////////////////////
        TextView tView;
        ((TextView)convertView.findViewById(R.id.name)).setTextColor(Color.rgb(65,69,145));
        ((TextView)convertView.findViewById(R.id.name)).setText(hm.get("sname["+position+"]"));
        ((TextView)convertView.findViewById(R.id.info)).setText(hm.get("sinfo["+position+"]"));
        ((TextView)convertView.findViewById(R.id.ctel)).setText(hm.get("shp["+position+"]"));
        //////////////////////////////////////////////
        tView = (TextView) convertView.findViewById(R.id.name);
        tView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                detailInfo(position);
            }
        });
        //////////////////////////////////////////////
        //이미지 버튼클릭시 전화가능을 부여
        ImageButton telBtn = (ImageButton) convertView.findViewById(R.id.telBtn);
        telBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cmsutil.startCall(mContext, hm.get("shp["+position+"]"));
            }
        });
        //체크시, 체크상태 변경 후 선택건수 표시
        CheckBox chkBtn = (CheckBox)convertView.findViewById(R.id.chk);
        // Listeners are reattached on every call because rows are recycled; position keeps them
        // on the row now shown.
        chkBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setChecked(position);
                totalCnt(getChecked().size());
            }
        });
        // This restores the flag for the row now shown, since a recycled view still holds the
        // previous row's state. Setting it in code does not fire the OnClickListener, so the flag
        // is not flipped here.
        chkBtn.setChecked(isCheckedConfirm[position]);

        return convertView;
    }

    public void totalCnt(int i) {
        // mContext must be an Activity whose current layout holds countTv.
        TextView countTv = (TextView)((Activity)mContext).findViewById(R.id.countTv);
        countTv.setText("선택: "+String.valueOf(i)+ " 건");
    }
    public void detailInfo(int position) {
        String sid		= hm.get("sid["+position+"]");
        String sname	= hm.get("sname["+position+"]");
        Activity actNext = cmsutil.findAct(mContext, mContext.getPackageName() +".member_view");
        // When findAct returns nothing for "<package>.member_view", the tap does nothing.
        if (actNext != null) {
            Intent intent = new Intent(mContext, actNext.getClass());
            intent.putExtra("sid", sid);
            intent.putExtra("sname", sname);
            mContext.startActivity(intent);
        }
    }
}
