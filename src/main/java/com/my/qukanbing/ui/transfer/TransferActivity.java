/*
 * Collects a holder name, card number and amount for a transfer to a bank card, asks for a payment
 * password, then opens the result screen with the amount. Pressing next checks the three fields
 * for emptiness and only then shows a PopEnterPassword popup. When password entry finishes, money
 * is parsed into a double, TransferResultActivity is started with it, and this screen closes. The
 * replace-account link starts BankAccountActivity for a result, and onActivityResult copies the
 * returned account into the form.
 */
package com.my.qukanbing.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.transfer.bean.BankAccountBean;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.keyboard.OnPasswordInputFinish;
import com.my.qukanbing.view.keyboard.PopEnterPassword;

/**
 * 转到银行卡
 *
 */
@SuppressWarnings("ResourceType")
public class TransferActivity extends BasicActivity implements View.OnClickListener {

    private TextView     titletext;
    private ImageView    btn_back;
    private EditText mEt_name; // 户主姓名
    private EditText mEt_cardNo; // 卡号
    private EditText mEt_money; // 金额
    private Button mBtn_next;
    private TextView tv_bankname;
    private TextView tv_cardno;
    private TextView mTv_replace; // 更换账户
    /**
     * Set from the inputs on each press of next; the password callback reads money after onClick
     * has returned, so it holds the value from the last validated press.
     */
    private String cardNo;
    private String money; // 提交到下一页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        AppManager.getInstance().addActivity(this);

        findViewById();
        initView();
    }

    private void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_cardNo = (EditText) findViewById(R.id.et_cardNo);
        mEt_money = (EditText) findViewById(R.id.et_money);
        mBtn_next = (Button) findViewById(R.id.btn_next);
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        tv_cardno = (TextView) findViewById(R.id.tv_cardno);
        mTv_replace = (TextView) findViewById(R.id.tv_replace);
    }

    private void initView() {
        titletext.setText("转到银行卡");
        btn_back.setOnClickListener(this);
        mBtn_next.setOnClickListener(this);
        mTv_replace.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                // Inputs are trimmed first, so surrounding spaces are dropped both before the
                // checks and before money is parsed.
                String name = mEt_name.getText().toString().trim();
                cardNo = mEt_cardNo.getText().toString().trim();
                money = mEt_money.getText().toString().trim();

                // The checks run in order: name, card number, amount. The first empty one shows
                // its tip, and break leaves the switch without opening the password popup.
                if (Utils.isNull(name)) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (Utils.isNull(cardNo)) {
                    Toast.makeText(this, "卡号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (Utils.isNull(money)) {
                    Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Reached only when all three fields passed their checks.
                showVerifyPasswordSetKeyBoard();
                break;
            case R.id.tv_replace:
                Intent intent = new Intent(TransferActivity.this,BankAccountActivity.class);
                // Request code 0; the chosen account comes back with result code 1.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择账户: shown above the form, and its card number is the one transferred to
        if (resultCode == 1) {
            // Any result code 1 is taken as an account pick; requestCode is not compared.
            BankAccountBean bankAccountBean = (BankAccountBean) data.getSerializableExtra("bankAccountBean");
            tv_bankname.setText(bankAccountBean.getBankName());
            tv_cardno.setText(bankAccountBean.getCardNo());
            // The editable card field is overwritten, so any number typed before picking is
            // replaced.
            mEt_cardNo.setText(bankAccountBean.getCardNo());
        }
    }

    public void showVerifyPasswordSetKeyBoard(){
        // A new popup is built on each call, so its listeners belong to this instance only.
        final PopEnterPassword popEnterPassword = new PopEnterPassword(this);
        popEnterPassword.setBtn_backClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the popup's back button dismisses it without calling
                // inputFinish, so no result screen opens.
                popEnterPassword.dismiss();
            }
        });
        popEnterPassword.setitleText("身份验证");
        popEnterPassword.setTipText("请输入支付密码，以验证身份");
        popEnterPassword.setOnFinishInputListener(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String password) {
                // The popup is dismissed before parsing, so on a bad amount it is already gone and
                // the form stays open for correction.
                popEnterPassword.dismiss();
                Intent intent = new Intent(TransferActivity.this,TransferResultActivity.class);
                // money was checked only for emptiness, so text that is not a number, such as a lone
                // ".", is refused here with a tip instead of reaching the result screen.
                double dmoney;
                try {
                    // Double.valueOf accepts forms such as "12.5" or "1e3", giving 12.5 and
                    // 1000.0; non-numeric text throws NumberFormatException.
                    dmoney = Double.valueOf(money);
                } catch (NumberFormatException e) {
                    Toast.makeText(TransferActivity.this, "金额格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sent as a double under "money", the key TransferResultActivity reads with
                // getDoubleExtra.
                intent.putExtra("money",dmoney);
                Utils.start_Activity(TransferActivity.this, intent);
                // Finishing here means pressing back on the result screen does not return to this
                // form.
                finish();
            }
        });
        popEnterPassword.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // Anchors the popup to the view with id transfer, at bottom centre with no offset, so the
        // layout must contain that id.
        popEnterPassword.showAtLocation((View) findViewById(R.id.transfer), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
