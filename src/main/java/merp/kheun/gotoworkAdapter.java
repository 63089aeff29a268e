/*
 * Binds the rows of a result map to a list, one text field per key. Map keys are a field name with
 * a row index in brackets, such as sname[2], and the row count comes from the count key. getView
 * fills six text views for a position, and detailInfo opens another screen with only that row's
 * rowid.
 */
package merp.kheun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

public class gotoworkAdapter extends BaseAdapter {
    /**
     * 전달받은 컨텍스트
     */
    Context mContext;

    /**
     * 전달받은 라이아웃정보
     */
    int mListLayout;

    /**
     * 리스트뷰의 항목수
     */
    public int listCount = 0;

    Activity act;
    /**
     * 같은 항목을 뿌려주기 위한 레이아웃 생성에 필요
     */
    LayoutInflater inflater;
    HashMap<String, String> hm;

    public String TAG = "gotoworkAdapter";
    public util cmsutil = new util();
    public int[] listRowColors;

    /**
     * 리스트뷰 생성자
     *
     * @param tContext:부모클래스컨텍스트
     * @param listLayout:리스트한줄레이아웃
     * @param hmTmp:조회결과 데이터
     */
    public gotoworkAdapter(Context tContext, int listLayout, HashMap<String, String> hmTmp) {
        mContext = tContext;
        mListLayout = listLayout;
        hm = hmTmp;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null map leaves the count at 0, so the list shows no rows and the map is never read.
        if (hm != null)
            listCount = cmsutil.str2int(hm.get("count"));
    }

    /**
     * getCount가 호출됐을경우 전달받은 갯수를 반환해야한다.
     */
    public int getCount() {
        return listCount;
    }

    /**
     * 한건의 데이터를 리턴한다.
     */
    public Object getItem(int rowNum) {
        // Returns the row's rowid value, the same key that detailInfo sends.
        return hm.get("rowid[" + rowNum + "]");
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
        //리스트한창(한줄)에 대한 레이아웃을 설정해준다.
        {
            // 새로운 뷰 객체를 생성해서 디자인된 .xml 파일로부터 내용을 인플레이트 합니다.
            convertView = inflater.inflate(mListLayout, parent, false);
        }

        //리스트한줄 배경색설정
        if (listRowColors != null && listRowColors.length > 0) {
            // Colors repeat by position: with three colors, row 4 gets index 4 % 3 = 1; the length
            // check keeps the modulo off zero.
            int colorPos = position % listRowColors.length;
            convertView.setBackgroundColor(listRowColors[colorPos]);
        }

        ((TextView) convertView.findViewById(R.id.sbuseo)).setText(hm.get("sbuseo[" + position + "]"));
        ((TextView) convertView.findViewById(R.id.sname)).setText(hm.get("sname[" + position + "]"));
        ((TextView) convertView.findViewById(R.id.sipdate)).setText(hm.get("sipdate[" + position + "]"));
        ((TextView) convertView.findViewById(R.id.swsdate)).setText(hm.get("swsdate[" + position + "]"));
        ((TextView) convertView.findViewById(R.id.swedate)).setText(hm.get("swedate[" + position + "]"));
        ((TextView) convertView.findViewById(R.id.soutdate)).setText(hm.get("soutdate[" + position + "]"));

        return convertView;
    }

    public void detailInfo(int thePosition) {
        String rowid = hm.get("rowid[" + thePosition + "]");

        // If findAct returns null, nothing opens; otherwise the row's rowid is the only extra
        // passed.
        Activity actNext = cmsutil.findAct(mContext, mContext.getPackageName() + ".gotowork_view");
        if (actNext != null) {
            Intent openViewIntent = new Intent(mContext, actNext.getClass());
            openViewIntent.putExtra("rowid", rowid);
            mContext.startActivity(openViewIntent);
        }
    }

}
