/*
 * Binds the rows of a customer search result to a list. The constructor takes a flat map whose
 * keys are a field name with a row index in brackets, such as param5[3], and reads the row count
 * once from totrec[0]. getView fills each row from the keys for its position and wires three tap
 * targets. Tapping the name opens the customer detail screen through detailInfo, tapping the
 * address opens a map search, and tapping the phone line starts a call. The map is kept by
 * reference, so later changes to it show up on the next bind.
 */
package merp.kheun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

public class custSearchAdapter extends BaseAdapter {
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
    /**
     * Result rows keyed as name[index], shared by reference with the caller and read by every bind
     * and every click listener.
     */
    HashMap<String, String> hm;

    public String TAG = "custSearchAdapter";
    public util cmsutil = new util();
    /**
     * Optional background colors cycled by row position; while null, no background is set here.
     */
    public int[] listRowColors;

    /**
     * 리스트뷰 생성자
     *
     * @param tContext:부모클래스컨텍스트
     * @param listLayout:리스트한줄레이아웃
     * @param hmTmp:조회결과 데이터
     */
    public custSearchAdapter(Context tContext, int listLayout, HashMap<String, String> hmTmp) {
        mContext = tContext;
        mListLayout = listLayout;
        hm = hmTmp;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null map the count stays 0, so the list never asks for rows and getView never
        // reads the map; otherwise the totrec[0] text is turned into the count through str2int.
        if (hm != null)
            listCount = cmsutil.str2int(hm.get("totrec[0]"));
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
        // Returns the raw string stored under totrec[rowNum], or null where that key is absent.
        return hm.get("totrec[" + rowNum + "]");
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no recycled row to hand back; a reused row keeps the
        // text, colors and listeners of its previous position until they are overwritten below.
        if (convertView == null)
        //리스트한창(한줄)에 대한 레이아웃을 설정해준다.
        {
            // 새로운 뷰 객체를 생성해서 디자인된 .xml 파일로부터 내용을 인플레이트 합니다.
            convertView = inflater.inflate(mListLayout, parent, false);
        }

        //리스트한줄 배경색설정
        if (listRowColors != null && listRowColors.length > 0) {
            // Position modulo the array length picks the color, so with two colors rows 0, 2 and 4
            // get the first and rows 1, 3 and 5 the second; the length check above keeps this from
            // a modulo by zero.
            int colorPos = position % listRowColors.length;
            convertView.setBackgroundColor(listRowColors[colorPos]);
        }

        // The gubun text color depends on the param2 value; a value other than these four leaves
        // the color as it already was on the view.
        if ("지원".equals(hm.get("param2[" + position + "]"))) {
            ((TextView) convertView.findViewById(R.id.gubun)).setTextColor(Color.parseColor("#0042ED"));
        } else if ("영업".equals(hm.get("param2[" + position + "]"))) {
            ((TextView) convertView.findViewById(R.id.gubun)).setTextColor(Color.parseColor("#2F9D27"));
        } else if ("해지".equals(hm.get("param2[" + position + "]"))) {
            ((TextView) convertView.findViewById(R.id.gubun)).setTextColor(Color.parseColor("#CC3D3D"));
        } else if ("삭제".equals(hm.get("param2[" + position + "]"))) {
            ((TextView) convertView.findViewById(R.id.gubun)).setTextColor(Color.GRAY);
        }
        ((TextView) convertView.findViewById(R.id.gubun)).setText(util.nvl(hm.get("param2[" + position + "]"), ""));
        ((TextView) convertView.findViewById(R.id.param2)).setText(hm.get("param5[" + position + "]") + "(" + hm.get("param3[" + position + "]") + ")");
        ((TextView) convertView.findViewById(R.id.param4)).setText(hm.get("param9[" + position + "]"));
        ((TextView) convertView.findViewById(R.id.param5)).setText(Html.fromHtml("<FONT COLOR=\"#4641D9\">전화:</FONT> " + util.nvl(hm.get("param10[" + position + "]"), "")));
        ((TextView) convertView.findViewById(R.id.param6)).setText(Html.fromHtml("<FONT COLOR=\"#4641D9\">팩스:</FONT> " + util.nvl(hm.get("param11[" + position + "]"), "")));
        ((TextView) convertView.findViewById(R.id.param8)).setText(Html.fromHtml("<FONT COLOR=\"#4641D9\">영:</FONT> " + util.nvl(hm.get("param13[" + position + "]"), "") + " <FONT COLOR=\"#4641D9\">보:</FONT> " + util.nvl(hm.get("param14[" + position + "]"), "")));
        ((TextView) convertView.findViewById(R.id.param9)).setText(util.nvl(hm.get("param7[" + position + "]"), "") + "(" + util.nvl(hm.get("param8[" + position + "]"), "") + ")");

        ((TextView) convertView.findViewById(R.id.param13)).setText(Html.fromHtml("<FONT COLOR=\"#4641D9\">업무:</FONT> " + util.nvl(hm.get("param15[" + position + "]"), "")));
        ((TextView) convertView.findViewById(R.id.param14)).setText(Html.fromHtml("<FONT COLOR=\"#4641D9\">P.G:</FONT> " + util.nvl(hm.get("param16[" + position + "]"), "")));
        ((TextView) convertView.findViewById(R.id.param11)).setText(Html.fromHtml("<FONT COLOR=\"#4641D9\">관리법인:</FONT> <FONT COLOR=\"#2F9D27\">" + util.nvl(hm.get("param12[" + position + "]"), "") + "</FONT>"));

        //**** 고객정보 자세히 보기 START ****//
        TextView infoView = (TextView) convertView.findViewById(R.id.param2);
        // Listeners are set again on every bind so the captured position is the row now shown, not
        // the one the recycled view held before.
        infoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                detailInfo(position);
            }
        });
        //**** 고객정보 자세히 보기 END****//

        //**** 고객위치정보 START ****//
        TextView addrView = (TextView) convertView.findViewById(R.id.param4);
        addrView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uri.encode escapes the param9 text so spaces and other characters reach the map
                // search as one query value.
                Uri uri = Uri.parse("http://maps.google.co.kr/?q=" + Uri.encode(hm.get("param9[" + position + "]")));
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        });
        //**** 고객위치정보 END****//

        //**** 전화하기 START ****//
        TextView telView = (TextView) convertView.findViewById(R.id.param5);
        telView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dials the number stored under param10 for this row through util.startCall.
                util.startCall(mContext, hm.get("param10[" + position + "]"));
            }
        });
        //**** 전화하기 END ****//
        return convertView;
    }

    /**
     * Sends the row's param3, param4 and param5 values as kcustcd, kbubincd and kcustnm, which
     * custview reads back in its onCreate; suburl set to custview makes that screen load its
     * customer page, and idx is passed empty. If findAct returns null, nothing is opened.
     */
    public void detailInfo(int thePosition) {
        String kcustcd = hm.get("param3[" + thePosition + "]");
        String kbubincd = hm.get("param4[" + thePosition + "]");
        String kcustnm = hm.get("param5[" + thePosition + "]");
        Activity actNext = cmsutil.findAct(mContext, mContext.getPackageName() + ".custview");
        if (actNext != null) {
            Intent openViewIntent = new Intent(mContext, actNext.getClass());
            openViewIntent.putExtra("kcustcd", kcustcd);
            openViewIntent.putExtra("kbubincd", kbubincd);
            openViewIntent.putExtra("kcustnm", kcustnm);
            openViewIntent.putExtra("suburl", "custview");
            openViewIntent.putExtra("idx", "");
            mContext.startActivity(openViewIntent);
        }
    }

}
