/*
 * Lets the user pick a bank account from a list and returns it to the caller. onCreate looks up
 * the views, then initView wires the listeners and fills a BankAccountAdapter with two accounts
 * built in code. Tapping a row marks it checked and puts the chosen BankAccountBean into the
 * result intent under "bankAccountBean" with result code 1, then closes the screen. The back
 * button closes without setting a result.
 */
package com.my.qukanbing.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.transfer.adapter.BankAccountAdapter;
import com.my.qukanbing.ui.transfer.bean.BankAccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行账户
 *
 */
public class BankAccountActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView     titletext;
    private ImageView    btn_back;
    private ListView mLl_bank_account;
    private TextView mTv_add_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_account);

        // Must run before initView, which dereferences the view fields it assigns.
        findViewById();
        initView();
    }

    private void initView() {
        titletext.setText("选择账户");
        btn_back.setOnClickListener(this);
        mLl_bank_account.setOnItemClickListener(this);
        // onClick handles only btn_back, so taps on this text reach its default branch.
        mTv_add_account.setOnClickListener(this);

        BankAccountBean bankAccountBean = new BankAccountBean();
        bankAccountBean.setIcon("1");
        bankAccountBean.setBankName("中国银行");
        bankAccountBean.setCardNo("12345678983434");
        bankAccountBean.setCardType("1");

        BankAccountBean bankAccountBean1 = new BankAccountBean();
        bankAccountBean1.setIcon("2");
        bankAccountBean1.setBankName("中国农业银行");
        bankAccountBean1.setCardNo("12345678985434");
        bankAccountBean1.setCardType("2");

        List<BankAccountBean> bankAccountList = new ArrayList<BankAccountBean>();
        bankAccountList.add(bankAccountBean);
        bankAccountList.add(bankAccountBean1);


        BankAccountAdapter bankAccountAdapter = new BankAccountAdapter(BankAccountActivity.this,bankAccountList);
        mLl_bank_account.setAdapter(bankAccountAdapter);
    }

    /**
     * A private overload with no arguments; the lookups inside still call
     * Activity.findViewById(int).
     */
    private void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        mLl_bank_account = (ListView) findViewById(R.id.ll_bank_account);
        mTv_add_account = (TextView) findViewById(R.id.tv_add_account);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is read back from the list, because initView kept it only in a local
        // variable.
        BankAccountAdapter adapter = (BankAccountAdapter) parent.getAdapter();
        // Marking the row and redrawing shows the new selection before the screen closes.
        adapter.setChecked(position);
        adapter.notifyDataSetChanged();

        BankAccountBean bankAccountBean = adapter.getItem(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The bean must be Serializable for putSerializable; TransferActivity reads it back with
        // getSerializableExtra under the same key.
        bundle.putSerializable("bankAccountBean",bankAccountBean);
        intent.putExtras(bundle);
        // Result code 1 is the value TransferActivity.onActivityResult checks; it is neither
        // RESULT_OK (-1) nor RESULT_CANCELED (0).
        setResult(1,intent);
        finish();
    }
}
