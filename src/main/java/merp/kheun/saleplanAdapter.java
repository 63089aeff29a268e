/*
 * Binds one sales-plan row per index from the map that saleplan fills, with keys like "ycustnm[4]"
 * and the row total under "count". Each row shows name with code, address, phone, visit time and
 * visit kind, with text colors chosen by business type and visit kind. Tapping the name opens the
 * customer view, the address opens a map search, and the phone starts a call. The button opens the
 * customer view with suburl "saleplan" and the row's sidx. listRowColors is optional and stays
 * null unless a caller sets it.
 */
package merp.kheun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class saleplanAdapter extends BaseAdapter {
    Activity act;
    /**
     * Used both to inflate rows and to start every activity the taps launch.
     */
    Context mContext = null;
    public String TAG = "saleplanAdapter";
    public int listCount		= 0;	// ListViewDisplay 줄수
    public util		cmsutil = new util();

    LayoutInflater 			inflater;
    HashMap<String, String> hm;

    // 리스트 줄 당 배경색 지정하기 위한 변수
    public int[] listRowColors;

    // 화면에 보여지는 레이아웃
    int mListLayout;

    public saleplanAdapter(Context tContext,  int listLayout, HashMap<String, String> hmTmp)
    {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mContext 		= tContext;
        mListLayout 	= listLayout;
        hm				= hmTmp;
        inflater		= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null map leaves listCount at 0, so the list shows no rows and getView never reads the
        // map.
        if(hm != null) {
            listCount = cmsutil.str2int(hm.get("count"));   // ListviewDisplay 줄수
        }
    }

    @Override
    public int getCount() {
        return listCount;
    }

    @Override
    public Object getItem(int rowNum) {
        // Returns the row's customer code string.
        return hm.get("ycustcd["+rowNum+"]");
    }

    public long getItemId(int position) {
        return position;
    }

    // position : 해당row값
    public View getView (final int position, View convertView, ViewGroup parent)
    {
        if(convertView == null) {
            convertView = inflater.inflate(mListLayout, parent, false);
        }
        // 리스트 줄 당 배경색 지정하기
        if(listRowColors != null && listRowColors.length > 0) {
            // Colors repeat in a cycle; with three colors, position 7 gives 7 % 3 = 1, the second
            // color.
            int colorPos = position % listRowColors.length;
            convertView.setBackgroundColor(listRowColors[colorPos]);
        }
        ///////////////////////////////////////////////////////////////////

        //사업자구분에 따라 색깔부여
        if("A".equals(hm.get("ygubun["+position+"]"))) {
            ((TextView)convertView.findViewById(R.id.sangho)).setTextColor(0xFF0000FF);
        }else {
            ((TextView)convertView.findViewById(R.id.sangho)).setTextColor(0xFFFF0000);
        }

        //업무구분 정기면 파란색
        if(hm.get("visitgubun["+position+"]") != null) {
            // "정기" gives blue, any other value red, and a missing key, through the outer else,
            // black. Every branch sets a color, so a recycled row never keeps the previous row's.
            if("정기".equals(hm.get("visitgubun["+position+"]"))) {
                ((TextView)convertView.findViewById(R.id.visitgubun)).setTextColor(0xFF0000FF);
            }else{
                ((TextView)convertView.findViewById(R.id.visitgubun)).setTextColor(0xFFFF0000);
            }
        }else{
            ((TextView)convertView.findViewById(R.id.visitgubun)).setTextColor(0xFF000000);
        }
        // 상호(사업자 구분표시)
        TextView tView;
        ((TextView)convertView.findViewById(R.id.sangho)).setText(hm.get("ycustnm["+position+"]") +"("+hm.get("ycustcd["+position+"]")+")");
        ((TextView)convertView.findViewById(R.id.addr)).setText(cmsutil.nvl(hm.get("caddr["+position+"]"),""));
        ((TextView)convertView.findViewById(R.id.ctel)).setText(cmsutil.nvl(hm.get("ctel["+position+"]"),""));
        ((TextView)convertView.findViewById(R.id.vwritedate)).setText("시간: "+cmsutil.nvl(hm.get("vwritedate["+position+"]"),""));
        ((TextView)convertView.findViewById(R.id.visitgubun)).setText("구분: "+cmsutil.nvl(hm.get("visitgubun["+position+"]"),""));
        //////////////////////////////////////////////

        tView = (TextView) convertView.findViewById(R.id.sangho);
        // Opens the customer view with code, name and suburl "custview" when findAct finds it;
        // otherwise the tap does nothing.
        tView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity actNext = cmsutil.findAct(mContext, mContext.getPackageName() +".custview");
                if (actNext != null) {
                    Intent intent = new Intent(mContext, actNext.getClass());
                    intent.putExtra("kcustcd", hm.get("ycustcd["+position+"]"));
                    intent.putExtra("kcustnm", hm.get("ycustnm["+position+"]"));
                    intent.putExtra("suburl", "custview");
                    mContext.startActivity(intent);
                }
            }
        });


        tView = (TextView) convertView.findViewById(R.id.addr);
        // Builds a map search query from the URL-encoded address and hands it to whatever app
        // handles ACTION_VIEW for that URI.
        tView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 구글지도 실행테스트
                Uri uri = Uri.parse("http://maps.google.co.kr/?q=" + Uri.encode(hm.get("caddr["+position+"]")));
                Intent it  = new Intent(Intent.ACTION_VIEW,uri);
                mContext.startActivity(it);
            }
        });
        //////////////////////////////////////////////
        //textview의 일부 문자열에 전화가능을 부여
        tView = (TextView) convertView.findViewById(R.id.ctel);
        // Dials the row's ctel value through cmsutil.startCall.
        tView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cmsutil.startCall(mContext, hm.get("ctel["+position+"]"));
            }
        });

        // 자세히버튼
        Button munjaBtn = (Button) convertView.findViewById(R.id.btnMunja);
        // Routes to munja, which opens the customer view in its saleplan form for this row.
        munjaBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                munja(position);
            }
        });
        return convertView;

    }

    /**
     * Starts the customer view with the code under "ycustcd", while the row taps and munja use
     * "kcustcd".
     */
    public void detailInfo(int position) {
        // 전화가 아닐 경우 상세화면으로 호출
        String ycustcd		= hm.get("ycustcd["+position+"]");
        Activity actNext = cmsutil.findAct(mContext, mContext.getPackageName() +".custview");
        if (actNext != null) {
            Intent intent = new Intent(mContext, actNext.getClass());
            intent.putExtra("ycustcd", ycustcd);
            mContext.startActivity(intent);
        }
    }

    /**
     * Sends code, name, an empty kbubincd, suburl "saleplan" and the row's sidx as "idx". When
     * findAct returns nothing, the button does nothing.
     */
    public void munja(int position) {
        // 전화가 아닐 경우 상세화면으로 호출
        String ycustcd		= hm.get("ycustcd["+position+"]");
        String ycustnm		= hm.get("ycustnm["+position+"]");
        String sidx		= hm.get("sidx["+position+"]");
        Activity actNext = cmsutil.findAct(mContext, mContext.getPackageName() +".custview");
        if (actNext != null) {
            Intent intent = new Intent(mContext, actNext.getClass());
            intent.putExtra("kcustcd", ycustcd);
            intent.putExtra("kbubincd", "");
            intent.putExtra("kcustnm", ycustnm);
            intent.putExtra("suburl", "saleplan");
            intent.putExtra("idx", sidx);
            mContext.startActivity(intent);
        }
    }
}
