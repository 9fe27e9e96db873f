/*
 * Side-drawer menu for the home screen. It inflates its layout into itself, fills a profile header
 * from the MyProfile preferences, and turns button taps into screen launches through the running
 * HomeActivity. The account buttons appear only when a non-empty amCode is stored. Unbinding and
 * logout each ask for confirmation in a popup before starting their background request. The owner
 * wires the back icon through setBackClickListener and the unread marker through setRedDot, and
 * setContent re-reads the profile whenever it is called.
 */
package com.dorvovan.tiantian.ui.home.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.utils.StringUtils;
import com.dorvovan.tiantian.framework.works.auth.WorkGetLogOut;
import com.dorvovan.tiantian.framework.works.user.workGetUnbindAccount;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.login.activities.IntroActivity;
import com.dorvovan.tiantian.ui.my.activities.AboutUsActivity;
import com.dorvovan.tiantian.ui.my.activities.AccountBinding;
import com.dorvovan.tiantian.ui.my.activities.AccountChangeActivity;
import com.dorvovan.tiantian.ui.my.activities.MyInfoActivity;
import com.dorvovan.tiantian.ui.myfaq.activities.FAQActivity;
import com.dorvovan.tiantian.ui.mynotievent.activities.FunctionIntroductionActivity;
import com.dorvovan.tiantian.ui.mynotievent.activities.MyNotiEventActivity;
import com.dorvovan.tiantian.ui.myoneinquiry.activities.MyOneInquiryActivity;
import com.dorvovan.tiantian.ui.myrecommend.activities.MyRecommendActivity;
import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationListActivity;
import com.dorvovan.tiantian.ui.myschedule.activities.MyScheduleActivity;
import com.dorvovan.tiantian.ui.schedule.activities.TeacherExamActivity;
import com.youji.TianTianTeacher.R;

/**
 * 우측 메뉴 뷰
 */
public class RightMenuView extends LinearLayout implements View.OnClickListener{


    /**
     * Kept in a field so the positive button's callback can dismiss the same dialog it belongs to.
     */
    AlertDialog alertDialog1;

    /**
     * Inflating with attachToRoot true returns this view itself, so lookups through it reach the
     * same children as findViewById.
     */
    View inflateView;
    Context context;
    public RightMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Skipped in the layout editor preview, so the preview does no inflation, preference reads
        // or image loading.
        if(!isInEditMode()) {
            init();
            setContent();
        }
    }

    public RightMenuView(Context context) {
        super(context);
        this.context = context;
        if(!isInEditMode()) {
            init();
            setContent();
        }
    }

    private void init(){
        LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateView = li.inflate(R.layout.view_rightmenu, this, true);
        // llRightView has no case in onClick, so taps on it are consumed with no action.
        int[] BtnIds = new int[]{
                R.id.llRightView,R.id.ivEdit, R.id.btnLogout, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8 , R.id.btn9 , R.id.btn10 , R.id.btn11
        };

        for(int btnId : BtnIds){
            findViewById(btnId).setOnClickListener(this);
        }
        String amCode = PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile).getString("amCode");

        View btn9 = findViewById(R.id.btn9);
        View btn10 = findViewById(R.id.btn10);
        View btn11 = findViewById(R.id.btn11);

         // An amCode of any length above zero shows all three account buttons. A null or empty one
         // hides them with GONE, so they take no space.
         if(amCode != null && amCode.length()>0) {
                btn9.setVisibility(VISIBLE);

             btn10.setVisibility(VISIBLE);
             btn11.setVisibility(VISIBLE);
        } else{
             btn9.setVisibility(GONE);

             btn10.setVisibility(GONE);
             btn11.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        Class clazz = null;
        // Every case goes through the static HomeActivity.context, which must be a live
        // HomeActivity when the menu is tapped or the cast fails.
        HomeActivity act = (HomeActivity) HomeActivity.context;

        // Most cases close the drawer after launching. btn6, btn9, btn10 and the exam branch of
        // btn1 leave it open.
        switch (view.getId()){
            case R.id.ivEdit:
                clazz = MyInfoActivity.class;
                act.gotoActivity(clazz);
                ((HomeActivity)HomeActivity.context).closeDrawers();
                break;
            case R.id.btn1:
                String status = PreferenceMgr.getInstance(getContext() , PreferenceMgr.PrefName.MyProfile).getString("tPassExam");
                // Only an exact "Y" counts as passed. Any other value, including empty, sends the
                // user to the exam screen instead of the schedule.
                if("Y".equals(status)){
                    clazz = MyScheduleActivity.class;
                    act.gotoActivity(clazz);
                    ((HomeActivity)HomeActivity.context).closeDrawers();
                }else {
                    clazz = TeacherExamActivity.class;
                    act.gotoActivity(clazz);
                }
                break;
            case R.id.btn2:
                clazz = MyReservationListActivity.class;
                act.gotoActivity(clazz);
                ((HomeActivity)HomeActivity.context).closeDrawers();
                break;
            case R.id.btn3:
                clazz = MyOneInquiryActivity.class;
                act.gotoActivity(clazz);
                ((HomeActivity)HomeActivity.context).closeDrawers();
                break;
            case R.id.btn4:
                clazz = FAQActivity.class;
                act.gotoActivity(clazz);
                ((HomeActivity)HomeActivity.context).closeDrawers();
                break;
            case R.id.btn5:
                clazz = MyNotiEventActivity.class;
                act.gotoActivity(clazz);
                ((HomeActivity)HomeActivity.context).closeDrawers();
                break;
            case R.id.btn6:
                clazz = FunctionIntroductionActivity.class;
                act.gotoActivity(clazz);
                break;
            case R.id.btn7:
                clazz = MyRecommendActivity.class;
                act.gotoActivity(clazz);
                ((HomeActivity)HomeActivity.context).closeDrawers();
                break;
            case R.id.btn8:
                clazz = AboutUsActivity.class;
                act.gotoActivity(clazz);
                ((HomeActivity)HomeActivity.context).closeDrawers();
                break;

            case R.id.btn9:

                clazz = AccountBinding.class;
                act.gotoActivity(clazz);
                break;

            case R.id.btn10 :
                clazz = AccountChangeActivity.class;
                act.gotoActivity(clazz);
                break;

            case R.id.btn11 :
                // The positive button only dismisses. The negative button starts the unbind
                // request, and the AlertDialog closes itself after the click.
                alertDialog1 = new AlertDialog.Builder(context, R.style.BDAlertDialog)
                        .setMessage(context.getString(R.string.unbound))
                        .setPositiveButton(context.getString(R.string.call_exit_cancel),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                alertDialog1.dismiss();
                            }
                        })
                        .setNegativeButton(context.getString(R.string.booking_popup_product_done),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                new workGetUnbindAccount().start(); //연결된계정 해지
                            }
                        })
                        .create();
                alertDialog1.show();
                break;

            case R.id.btnLogout:
                new ExitPopupWindow(getContext() , new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // atIdx and refreshToken are read before pref.reset(), so the logout
                        // request is built from the values held before the reset.
                        PreferenceMgr pref = PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.MyProfile);
                        new WorkGetLogOut(pref.getString("atIdx"), pref.getString("refreshToken")).start();
                        pref.reset();
                        // Starts the intro screen, then finishes HomeActivity so that back does
                        // not return to the logged-out home.
                        Intent i = new Intent(getContext() ,IntroActivity.class);
                        context.startActivity(i);
                        ((HomeActivity)HomeActivity.context).finish();
                    }
                }).show();
                break;
        }
    }
    /**
     * The back icon lives inside this menu, but its action is left to the owner.
     */
    public void setBackClickListener(OnClickListener clickListener){
        ImageView ivBack = inflateView.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(clickListener);
    }

    public void setContent() {
        Context ctx =getContext();
        ImageView ivUser1 = inflateView.findViewById(R.id.ivUser1);
        ImageView ivUser2 = inflateView.findViewById(R.id.ivUser2);
        TextView tvUser = inflateView.findViewById(R.id.tvUser);
        TextView tvRating = inflateView.findViewById(R.id.tvRating);
        TextView tvVersion = inflateView.findViewById(R.id.tvVersion);
        TextView tv_rm_version = inflateView.findViewById(R.id.tv_rm_version);

        ImageLoaderMgr bitmapMgr = ImageLoaderMgr.getInstance(context);
        PreferenceMgr pref = PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile);
        bitmapMgr.DisplayImageBlur(pref.getString("usProfileImg_large"), ivUser1,R.drawable.avatar1);
        bitmapMgr.DisplayImageRound(pref.getString("usProfileImg_thumb"), ivUser2 , R.drawable.avatar1);
        tvUser.setText(pref.getString("uName"));
        // An empty tRating shows "0.0". Otherwise the value parsed by StringUtils.getDouble is
        // shown with one decimal in the default locale; for example, "4.67" becomes "4.7".
        tvRating.setText(pref.getString("tRating").length()==0?"0.0":String.format("%.1f", StringUtils.getDouble(pref.getString("tRating"))));
        // Fallback kept if the package lookup throws, which gives "V 2.0.0".
        String apkVer = "2.0.0";
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            apkVer = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
            tv_rm_version.setText("V "+apkVer);
            // The version text goes to tv_rm_version. tvVersion stays hidden but keeps its space,
            // because it is INVISIBLE rather than GONE.
            tvVersion.setVisibility(View.INVISIBLE);
    }
    public void setRedDot(boolean isUnread){
        // true shows the unread dot; false removes it from the layout.
        inflateView.findViewById(R.id.iv_dot).setVisibility(isUnread?VISIBLE:GONE);
    }

}
