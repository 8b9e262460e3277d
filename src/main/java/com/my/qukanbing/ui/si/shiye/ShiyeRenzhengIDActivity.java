/*
 * Confirms the current family member by face before opening the unemployment application form.
 * onCreate sets cityFlag from the location held by BaseApplication and then binds the views. The
 * confirm button calls renlian(), which starts CardTools face authentication with the member's
 * name and card id and the realname app id and key from Constants. A result code of "0" opens the
 * applyTable web page with the mobile number, name, card id and isNN=cityFlag. Any other result
 * shows a dialog with the SDK's description, and its button opens the same page only when
 * Constants.DFECARD_SDK_IGNORE_RESULT is true.
 */
package com.my.qukanbing.ui.si.shiye;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.solraLin.androidsm2.callback.AutheCallBack;
import com.solraLin.androidsm2.callback.AutheResultVo;
import com.solraLin.androidsm2.util.CardTools;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;

public class ShiyeRenzhengIDActivity extends BasicActivity {

    TextView back_btn;

    EditText id_card_edittext;

    ImageButton id_card_clear_btn;

    Button auth_result_opt_btn;

    /**
     * The initial 1 is always overwritten in onCreate, because both branches there assign
     * cityFlag.
     */
    int cityFlag =1;    //0：非南宁市民 1：南宁市民

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sy_renzheng_id);
        // No location yet, a null city or another city gives cityFlag 0.
        BDLocation bd = BaseApplication.getBaseApplication().getLocation();
        // A located city of "南宁市" gives 1; any other city name gives 0.
        if (bd != null && !Utils.isNull(bd.getCity()) && "南宁市".equals(bd.getCity())) {
            cityFlag = 1;
        } else {
            cityFlag = 0;
        }
        // Views are bound after cityFlag is set; cityFlag is read only later, inside the
        // authentication callbacks.
        bindView();
    }

    public void bindView(){
        back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        auth_result_opt_btn = (Button) findViewById(R.id.auth_result_opt_btn);
        auth_result_opt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开始人脸识别
                renlian();
            }
        });

        id_card_edittext = (EditText) findViewById(R.id.id_card_edittext);

        final User user = UserUtils.getUser(this);
        // Only the card id is shown, filled through "" + concatenation, so a null value appears as
        // "null".
        id_card_edittext.setText(""+user.getFamilyMember().getCardId());

        id_card_clear_btn = (ImageButton) findViewById(R.id.id_card_clear_btn);
        id_card_clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear button leaves the field unchanged and only shows a tip.
                Utils.showTip("身份证号码不可编辑");
            }
        });

    }

    //人脸识别
    public void renlian(){
        // The user is read again at each click, so the latest stored family member is the one
        // authenticated.
        final User user = UserUtils.getUser(this);
        // The same "10003" string goes to both the constructor and identityFaceAuth.
        CardTools cardTools=new CardTools(this,"10003");
        cardTools.identityFaceAuth("10003",user.getFamilyMember().getPatientName(),user.getFamilyMember().getCardId(),true, Constants.REALNAME.AppID, Constants.REALNAME.appKey, new AutheCallBack() {
            @Override
            public void onAutheResult(AutheResultVo autheResultVo) {
                // Only the result code "0" counts as success; every other code goes to the dialog
                // branch.
                if (autheResultVo.getResultCode().equals("0")){
                    //认证成功，打开申请表页面
                    final User user = UserUtils.getUser(ShiyeRenzhengIDActivity.this);
                    Intent intent=new Intent(ShiyeRenzhengIDActivity.this, WebTbsActivity.class);
                    // isNN carries the cityFlag worked out in onCreate; for example, a device
                    // located in 南宁市 sends isNN=1.
                    String url= RequestParams.getSubPlatformIp()+"wap/jump?target=applyTable&classification=unemployment&mobileNo="+user.getUser().getMobileNo()+"&patientName="+user.getFamilyMember().getPatientName()+"&cardId="+user.getFamilyMember().getCardId()+"&isNN="+cityFlag;
                    intent.putExtra("url",url);
                    Utils.start_Activity(ShiyeRenzhengIDActivity.this,intent);


                }else{//认证失败
                    // The dialog shows the SDK's result description with a single confirm button,
                    // whose listener decides whether the form still opens.
                    DialogUtil.show(ShiyeRenzhengIDActivity.this, 2, "认证结果", autheResultVo.getResultDescribe(),null,"确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the flag is false, the listener does nothing more and the form
                            // does not open.
                            if (Constants.DFECARD_SDK_IGNORE_RESULT) {
                                //忽略认证结果，打开申请表页面
                                final User user = UserUtils.getUser(ShiyeRenzhengIDActivity.this);
                                Intent intent=new Intent(ShiyeRenzhengIDActivity.this, WebTbsActivity.class);
                                // Builds the same URL as the success branch, so both paths open an
                                // identical applyTable page.
                                String url= RequestParams.getSubPlatformIp()+"wap/jump?target=applyTable&classification=unemployment&mobileNo="+user.getUser().getMobileNo()+"&patientName="+user.getFamilyMember().getPatientName()+"&cardId="+user.getFamilyMember().getCardId()+"&isNN="+cityFlag;
                                intent.putExtra("url",url);
                                Utils.start_Activity(ShiyeRenzhengIDActivity.this,intent);
                            }
                        }
                    }, null);

                }
            }
        });
    }
}
