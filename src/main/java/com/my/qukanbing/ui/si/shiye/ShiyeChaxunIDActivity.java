/*
 * Shows the current family member's name and ID number and opens the unemployment
 * application-detail page for that member. Both fields are filled once from UserUtils when the
 * screen binds. Their clear buttons only show a tip that the value cannot be edited. The confirm
 * button builds a WebTbsActivity URL from the stored user, not from the text in the fields, so
 * edits made on screen never reach the page.
 */
package com.my.qukanbing.ui.si.shiye;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;

public class ShiyeChaxunIDActivity extends BasicActivity{

    TextView back_btn;

    EditText id_name_edittext;

    EditText id_card_edittext;

    ImageButton id_name_clear_btn;

    ImageButton id_card_clear_btn;

    Button auth_result_opt_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sy_chaxun_id);
        bindView();
    }

    public void bindView(){
        // All wiring happens in bindView(), which onCreate calls after setContentView.
        back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        id_name_edittext = (EditText) findViewById(R.id.id_name_edittext);
        id_card_edittext = (EditText) findViewById(R.id.id_card_edittext);

        // Read once and kept final so the confirm listener below can reuse the same user object.
        final User user = UserUtils.getUser(this);
        // The "" + concatenation turns a null name or card id into the text "null" instead of
        // throwing.
        id_name_edittext.setText(""+ user.getFamilyMember().getPatientName());
        id_card_edittext.setText(""+user.getFamilyMember().getCardId());

        id_name_clear_btn = (ImageButton) findViewById(R.id.id_name_clear_btn);
        id_name_clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear buttons clear nothing; each one only shows a tip.
                Utils.showTip("姓名不可编辑");
            }
        });

        id_card_clear_btn = (ImageButton) findViewById(R.id.id_card_clear_btn);
        id_card_clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showTip("身份证号码不可编辑");
            }
        });

        auth_result_opt_btn = (Button) findViewById(R.id.auth_result_opt_btn);
        auth_result_opt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //打开申请详情页面
                Intent intent=new Intent(ShiyeChaxunIDActivity.this, WebTbsActivity.class);
                // patientName and cardId come from the stored family member, so the page gets
                // these values even if the text in the fields was changed.
                String url= RequestParams.getSubPlatformIp()+"wap/jump?target=applyDetail&classification=unemployment&patientName="+user.getFamilyMember().getPatientName()+"&cardId="+user.getFamilyMember().getCardId();
                intent.putExtra("url",url);
                Utils.start_Activity(ShiyeChaxunIDActivity.this,intent);
            }
        });

    }
}
