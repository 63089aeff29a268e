package merp.kheun;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide values read and written by the activities; every field starts null on each process
 * start.
 */
public class merp_2 extends Application
{
    public ProgressDialog loadingDialog;
    public String kheunId;
    public String kheunName;
    public String kheunJisa;
    public String kheunBuseo;
    public String kheunJikwi;
    public String kheunTeamtop;

	/* 이 클래스 내용
	   로딩바 표시
	   Application 상속 시 다른 액티비티에서 선언한 값을 다른 액티비티에서 사용할 수 있도록 해준다.
	   전역변수(Global 변수)
	*/
    public void onCreate(){
        kheunId 	= null;
        kheunJikwi 	= null;
        kheunBuseo  = null;
        kheunJisa 	= null;
        kheunName 	= null;
        kheunTeamtop = null;
        super.onCreate();
    }

    public void onTerminate(){
        super.onTerminate();
    }

    public void startLoading(Context context){
        // Indeterminate and not cancelable. One still up from an earlier load is closed first,
        // as endLoading only reaches the latest.
        if (loadingDialog != null) loadingDialog.dismiss();
        loadingDialog = ProgressDialog.show(context, "Loading...", "Please wait...", true, false);
        Thread mThread = new Thread(){ public void run() { } };
        mThread.start();
        Log.v("merp", "startLoading" + context.toString());
    }

    public void endLoading(){
        Log.v("merp", "endLoading");
        endLoader endTime = new endLoader();
        // Dismisses after 500 ms on the Timer's thread, which then ends; only the dialog stored
        // by the latest startLoading is closed.
        endTime.timer = new Timer(false);
        endTime.timer.schedule(endTime, 500);
    }

    public String getkheunID(){return kheunId;}
    public void	setkheunID(String mvalue){kheunId	= mvalue;}

    public String getkheunName(){return kheunName;}
    public void	setkheunName(String mvalue){kheunName 	= mvalue;}

    public String getkheunJisa(){return kheunJisa;}
    public void	setkheunJisa(String mvalue){kheunJisa 	= mvalue;}

    public String getkheunBuseo(){return kheunBuseo;}
    public void	setkheunBuseo(String mvalue){kheunBuseo 	= mvalue;}

    public String getkheunJikwi(){return kheunJikwi;}
    public void	setkheunJikwi(String mvalue){kheunJikwi 	= mvalue;}

    public String getkheunTeamtop(){return kheunTeamtop;}
    public void	setkheunTeamtop(String mvalue){kheunTeamtop 	= mvalue;}

    /**
     * The signed-in user's fields as the form body that the portal's and customers' pages are
     * posted, each value URL-encoded.
     */
    public String getkheunPostData(){
        return "kid=" + Uri.encode(kheunId)
                + "&kname=" + Uri.encode(kheunName)
                + "&kjisa=" + Uri.encode(kheunJisa)
                + "&kbuseo=" + Uri.encode(kheunBuseo)
                + "&kjikwi=" + Uri.encode(kheunJikwi)
                + "&kteamtop=" + Uri.encode(kheunTeamtop);
    }

    class endLoader extends TimerTask
    {
        Timer timer;

        /**
         * loadingDialog must already be set by startLoading, otherwise this throws.
         */
        public void run() { loadingDialog.dismiss(); timer.cancel(); }
    }
}
